/*
 * Gson model of the registration reply: a boxed status flag and a list of error strings, which
 * stays null when the reply carries no error key.
 */
package com.cyrilio.tnawalZba2Eh.models.register;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RegisterResponse {
    @SerializedName("status")
    @Expose
    private Boolean status;

    @SerializedName("error")
    @Expose
    private List<String> error;

    public Boolean getStatus() {
        return status;
    }

    public List<String> getError() {
        return error;
    }
}
