package com.cyrilio.tnawalZba2Eh.models.order_edit;

import com.cyrilio.tnawalZba2Eh.models.order.OrderDetails;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of update-order: the order's new lines replace the old ones. The reply adds the status and,
 * when refused, the server's message.
 */
public class OrderEditModel {
    @SerializedName("api_token")
    @Expose
    private String apiToken;

    @SerializedName("order_id")
    @Expose
    private int orderId;

    @SerializedName("order_details")
    @Expose
    private List<OrderDetails> orderDetails;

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

    public void setApi_token(String apiToken) {
        this.apiToken = apiToken;
    }

    public void setOrder_id(int orderId) {
        this.orderId = orderId;
    }

    public void setOrder_details(List<OrderDetails> orderDetails) {
        this.orderDetails = orderDetails;
    }
}
