/*
 * Request body for creating an order, filled only through setters and serialized by Gson. It holds
 * the session token, the customer's name, phone and coordinates, the payment type, the coupon and
 * the cart lines as OrderDetails.
 */
package com.cyrilio.tnawalZba2Eh.models.order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of create-order. type 0 is cash on delivery and 1 is bank transfer; coupon_id 0 means no coupon.
 * notes stays null, and so is left out, when the user wrote none.
 */
public class CreateOrderModel {
    @SerializedName("api_token")
    @Expose
    private String apiToken;

    @SerializedName("client_name")
    @Expose
    private String clientName;

    @SerializedName("phone")
    @Expose
    private String phone;

    /**
     * Coordinates are sent as JSON strings, not numbers, so they carry whatever text the caller
     * put in.
     */
    @SerializedName("lat")
    @Expose
    private String lat;

    @SerializedName("lon")
    @Expose
    private String lon;

    /**
     * Primitive int, so it is never left out: an unset type goes out as 0, the cash-on-delivery
     * value.
     */
    @SerializedName("type")
    @Expose
    private int type;

    /**
     * Also primitive, so an order built without setCoupon_id is sent with 0, meaning no coupon.
     */
    @SerializedName("coupon_id")
    @Expose
    private int couponId;

    @SerializedName("notes")
    @Expose
    private String notes;

    /**
     * Each element is serialized with all of its exposed fields, so name, image and
     * total_item_price go out alongside the ids.
     */
    @SerializedName("order_details")
    @Expose
    private List<OrderDetails> orderDetails;

    public void setApi_token(String apiToken) {
        this.apiToken = apiToken;
    }

    public void setClient_name(String clientName) {
        this.clientName = clientName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCoupon_id(int couponId) {
        this.couponId = couponId;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setOrder_details(List<OrderDetails> orderDetails) {
        this.orderDetails = orderDetails;
    }
}
