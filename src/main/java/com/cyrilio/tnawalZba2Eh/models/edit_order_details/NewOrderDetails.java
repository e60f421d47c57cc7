/*
 * Gson model of the reply that loads an order for editing: a boxed status flag, the Order header
 * and the list of its lines. Neither class has setters, so values come only from parsing JSON.
 */
package com.cyrilio.tnawalZba2Eh.models.edit_order_details;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewOrderDetails {
    /**
     * Boxed, so it is null when the key is missing; testing it with a plain if unboxes it and
     * throws NullPointerException in that case.
     */
    @SerializedName("status")
    @Expose
    private Boolean status;

    @SerializedName("order")
    @Expose
    private Order order;

    /**
     * Null, not an empty list, when the reply has no details key.
     */
    @SerializedName("details")
    @Expose
    private List<Detail> details;

    public Boolean getStatus() {
        return status;
    }

    public Order getOrder() {
        return order;
    }

    public List<Detail> getDetails() {
        return details;
    }

    /**
     * The order header. type is the payment type as text, image the transfer receipt URL ("" when
     * none). Amounts come as numbers or numeric text; net is total after the coupon.
     */
    public static class Order {
        @SerializedName("id")
        @Expose
        private Integer id;

        @SerializedName("type")
        @Expose
        private String type;

        @SerializedName("image")
        @Expose
        private String image;

        /**
         * Declared String so that Gson's string handling takes either a JSON number or quoted
         * numeric text here; callers must parse it before doing arithmetic.
         */
        @SerializedName("total")
        @Expose
        private String total;

        /**
         * Same String handling as total; a missing key leaves it null rather than "0".
         */
        @SerializedName("coupon_value")
        @Expose
        private String couponValue;

        @SerializedName("net")
        @Expose
        private String net;

        @SerializedName("discount")
        @Expose
        private String discount;

        public Integer getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getImage() {
            return image;
        }

        public String getTotal() {
            return total;
        }

        public String getCouponValue() {
            return couponValue;
        }

        public String getNet() {
            return net;
        }

        public String getDiscount() {
            return discount;
        }
    }
}
