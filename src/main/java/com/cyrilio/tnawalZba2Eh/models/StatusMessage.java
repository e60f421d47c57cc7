/*
 * Gson model of a reply with a status flag, a msg string, a list of errors and an order id.
 */
package com.cyrilio.tnawalZba2Eh.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Shared reply of several calls. order_id is filled only by create-order.
 */
public class StatusMessage {
    @SerializedName("status")
    @Expose
    private Boolean status;

    @SerializedName("msg")
    @Expose
    private String msg;

    @SerializedName("error")
    @Expose
    private List<String> error;

    /**
     * A boxed Integer, so a reply without order_id gives null instead of 0.
     */
    @SerializedName("order_id")
    @Expose
    private Integer orderId;

    public Boolean getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<String> getError() {
        return error;
    }

    /**
     * The getter name keeps the JSON key's underscore while the field name is camelCase.
     */
    public Integer getOrder_id() {
        return orderId;
    }
}
