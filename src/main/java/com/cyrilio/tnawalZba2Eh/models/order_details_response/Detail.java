/*
 * Gson model of one line in the order-details reply: the product name and image, the size, cut and
 * finish as display text, plus quantity, price and notes, all kept as strings and exposed only
 * through getters.
 */
package com.cyrilio.tnawalZba2Eh.models.order_details_response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A read-only order line with the chosen option names. price is the line total.
 */
public class Detail {
    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("image")
    @Expose
    private String image;

    @SerializedName("size_name")
    @Expose
    private String sizeName;

    @SerializedName("cut_name")
    @Expose
    private String cutName;

    @SerializedName("finish_name")
    @Expose
    private String finishName;

    /**
     * A count held as text; Gson's string handling also accepts a JSON number here, so parse it
     * before doing any math.
     */
    @SerializedName("quantity")
    @Expose
    private String quantity;

    @SerializedName("price")
    @Expose
    private String price;

    /**
     * Null when the line has no notes key.
     */
    @SerializedName("notes")
    @Expose
    private String notes;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getSizeName() {
        return sizeName;
    }

    public String getCutName() {
        return cutName;
    }

    public String getFinishName() {
        return finishName;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getPrice() {
        return price;
    }

    public String getNotes() {
        return notes;
    }
}
