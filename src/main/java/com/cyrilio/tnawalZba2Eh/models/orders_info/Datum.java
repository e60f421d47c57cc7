package com.cyrilio.tnawalZba2Eh.models.orders_info;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An order in the my-orders list. status is one of the three status labels; created_at is
 * yyyy-MM-dd hh:mm:ss.
 */
public class Datum {
    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("total")
    @Expose
    private String total;

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("created_at")
    @Expose
    private String createdAt;

    public Integer getId() {
        return id;
    }

    public String getTotal() {
        return total;
    }

    public String getStatus() {
        return status;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
