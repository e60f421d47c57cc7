/*
 * Gson model of the sign-in reply: a status flag, the user record in data and a list of error
 * messages. Fields map to snake_case JSON keys through @SerializedName, so renaming a Java field
 * does not change the JSON key it reads.
 */
package com.cyrilio.tnawalZba2Eh.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LoginResponse {
    @SerializedName("status")
    @Expose
    private Boolean status;

    @SerializedName("data")
    @Expose
    private Data data;

    /**
     * A list, so one reply can carry several messages; it is null when the key is absent.
     */
    @SerializedName("error")
    @Expose
    private List<String> error;

    public Boolean getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public List<String> getError() {
        return error;
    }

    /**
     * The signed-in user. The token is what authenticated calls send as api_token.
     */
    public static class Data {
        @SerializedName("api_token")
        @Expose
        private String apiToken;

        /**
         * id is a primitive int and reads as 0 when the key is missing.
         */
        @SerializedName("id")
        @Expose
        private int id;

        @SerializedName("email")
        @Expose
        private String email;

        @SerializedName("user_name")
        @Expose
        private String userName;

        @SerializedName("phone")
        @Expose
        private String phone;

        @SerializedName("address")
        @Expose
        private String address;

        /**
         * The coordinates arrive as strings, not numbers, and are kept that way.
         */
        @SerializedName("lat")
        @Expose
        private String lat;

        @SerializedName("lon")
        @Expose
        private String lon;

        @SerializedName("image")
        @Expose
        private String image;

        public String getApiToken() {
            return apiToken;
        }

        public int getId() {
            return id;
        }

        public String getEmail() {
            return email;
        }

        public String getUserName() {
            return userName;
        }

        public String getPhone() {
            return phone;
        }

        public String getAddress() {
            return address;
        }

        public String getLat() {
            return lat;
        }

        public String getLon() {
            return lon;
        }

        public String getImage() {
            return image;
        }
    }
}
