/*
 * Gson model with the same shape as About_us_Model: a status flag and data as one string.
 */
package com.cyrilio.tnawalZba2Eh.models.about_policy;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Policy_model {
    @SerializedName("status")
    @Expose
    private Boolean status;

    @SerializedName("data")
    @Expose
    private String data;

    public Boolean getStatus() {
        return status;
    }

    public String getData() {
        return data;
    }
}
