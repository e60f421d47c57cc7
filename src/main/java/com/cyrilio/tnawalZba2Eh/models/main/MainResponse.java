/*
 * Gson model of the home reply: a boxed status flag and the list of main-package Datum categories,
 * each null when its key is missing.
 */
package com.cyrilio.tnawalZba2Eh.models.main;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MainResponse {
    @SerializedName("status")
    @Expose
    private Boolean status;

    @SerializedName("data")
    @Expose
    private List<Datum> data;

    public Boolean getStatus() {
        return status;
    }

    public List<Datum> getData() {
        return data;
    }
}
