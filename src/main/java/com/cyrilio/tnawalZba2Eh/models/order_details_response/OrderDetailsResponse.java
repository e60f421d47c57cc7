/*
 * Gson model of the order-details reply: a status flag, the order header and the read-only lines.
 * The header reuses NewOrderDetails.Order, so changing that nested type changes how both replies
 * parse.
 */
package com.cyrilio.tnawalZba2Eh.models.order_details_response;

import com.cyrilio.tnawalZba2Eh.models.edit_order_details.NewOrderDetails;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The same order header as the edit call, with read-only lines.
 */
public class OrderDetailsResponse {
    @SerializedName("status")
    @Expose
    private Boolean status;

    @SerializedName("order")
    @Expose
    private NewOrderDetails.Order order;

    /**
     * This resolves to this package's Detail, not the edit package's, because only NewOrderDetails
     * is imported from there.
     */
    @SerializedName("details")
    @Expose
    private List<Detail> details;

    public Boolean getStatus() {
        return status;
    }

    public NewOrderDetails.Order getOrder() {
        return order;
    }

    public List<Detail> getDetails() {
        return details;
    }
}
