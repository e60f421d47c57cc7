/*
 * Gson model of a reply whose only mapped field is the boxed status flag, which is null when the
 * key is absent.
 */
package com.cyrilio.tnawalZba2Eh.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Order_details_model {
    @SerializedName("status")
    @Expose
    private Boolean status;

    public Boolean getStatus() {
        return status;
    }
}
