/*
 * Gson model of the contact-form reply: a status flag and a message string.
 */
package com.cyrilio.tnawalZba2Eh.models.contact_info;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Contact_Us {
    @SerializedName("status")
    @Expose
    private Boolean status;

    @SerializedName("message")
    @Expose
    private String message;

    public Boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
