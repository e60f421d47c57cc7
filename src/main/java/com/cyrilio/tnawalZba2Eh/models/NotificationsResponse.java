/*
 * Gson model of the notification list reply: a status flag and the notifications, each with an id,
 * message text, a read flag and a date string.
 */
package com.cyrilio.tnawalZba2Eh.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotificationsResponse {
    @SerializedName("status")
    @Expose
    private Boolean status;

    @SerializedName("data")
    @Expose
    private List<NotificationModel> data;

    public Boolean getStatus() {
        return status;
    }

    public List<NotificationModel> getData() {
        return data;
    }

    /**
     * read is 0 while unread. date is yyyy-MM-dd hh:mm:ss.
     */
    public static class NotificationModel {
        @SerializedName("id")
        @Expose
        private String id;

        @SerializedName("message")
        @Expose
        private String message;

        /**
         * An int rather than a boolean, matching the reply's numeric flag; it reads as 0, the
         * unread value, when the key is missing.
         */
        @SerializedName("read")
        @Expose
        private int read;

        @SerializedName("date")
        @Expose
        private String date;

        public String getId() {
            return id;
        }

        public String getMessage() {
            return message;
        }

        public int getRead() {
            return read;
        }

        public String getDate() {
            return date;
        }
    }
}
