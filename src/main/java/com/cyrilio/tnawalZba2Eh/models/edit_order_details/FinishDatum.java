/*
 * Gson model for one finish option on an order line, with id, name and price mapped from the JSON
 * keys of the same names; the setters also let code build or change an option without parsing.
 */
package com.cyrilio.tnawalZba2Eh.models.edit_order_details;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A finish choice of an order line. toString gives the name, which the spinner shows.
 */
public class FinishDatum {
    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("name")
    @Expose
    private String name;

    /**
     * Price is kept as text, so any arithmetic on it must parse it first.
     */
    @SerializedName("price")
    @Expose
    private String price;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    @Override
    public String toString() {
        // No getter exposes name, so this is its only reader; it returns null when name was never
        // set.
        return name;
    }
}
