/*
 * Gson model of a coupon reply: a status flag, the coupon id, the discount and any error messages.
 */
package com.cyrilio.tnawalZba2Eh.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The discount is a percentage sent as a string.
 */
public class CouponModel {
    @SerializedName("status")
    @Expose
    private Boolean status;

    /**
     * A primitive int, so it stays 0 when the reply has no coupon_id key.
     */
    @SerializedName("coupon_id")
    @Expose
    private int couponId;

    @SerializedName("discount")
    @Expose
    private String discount;

    /**
     * A list, so one reply can carry several messages; it is null when the key is absent.
     */
    @SerializedName("error")
    @Expose
    private List<String> error;

    public Boolean getStatus() {
        return status;
    }

    public int getCouponId() {
        return couponId;
    }

    public String getDiscount() {
        return discount;
    }

    public List<String> getError() {
        return error;
    }
}
