/*
 * Holds one process-wide cart, made of a list of chosen ids and a list of order details, reached
 * through getLIST. The getters hand out the live lists, so callers edit the cart directly, and
 * setOrderDetails swaps in a whole new details list.
 */
package com.cyrilio.tnawalZba2Eh.data;

import com.cyrilio.tnawalZba2Eh.models.order.OrderDetails;

import java.util.ArrayList;
import java.util.List;

public class CartList {
    private static final CartList LIST = new CartList();

    private List<Integer> cartIds = new ArrayList<>();
    private List<OrderDetails> orderDetails = new ArrayList<>();


    public static CartList getLIST() {
        return LIST;
    }

    public List<Integer> getCartIds() {
        return cartIds;
    }

    public List<OrderDetails> getOrderDetails() {
        return orderDetails;
    }

    public void setOrderDetails(List<OrderDetails> orderDetails) {
        this.orderDetails = orderDetails;
    }
}
