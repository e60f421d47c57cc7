/*
 * Mutable model of one cart line. The boxed ids select a category and its size, cut and finish,
 * quantity and notes come from the user, and name, image and total_item_price travel with them.
 * Getters return Integer while setters take int, so a value set in code is autoboxed and never
 * null, but a field that was never set or parsed stays null.
 */
package com.cyrilio.tnawalZba2Eh.models.order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One cart line, also sent as is inside create-order and update-order. Ids are boxed so that indexOf
 * on the lists of Integer ids finds them; 0 means no cut or finish. The price is the line total.
 */
public class OrderDetails {
    /**
     * Null until setCategory_id runs or JSON supplies it; unboxing a null result of getCategory_id
     * throws NullPointerException.
     */
    @SerializedName("category_id")
    @Expose
    private Integer categoryId;

    @SerializedName("size")
    @Expose
    private Integer size;

    /**
     * A null here differs from 0: it means that neither setCut nor parsing gave a value.
     */
    @SerializedName("cut")
    @Expose
    private Integer cut;

    @SerializedName("finish")
    @Expose
    private Integer finish;

    /**
     * Primitive, so an unset quantity both reads and is sent as 0.
     */
    @SerializedName("quantity")
    @Expose
    private int quantity;

    @SerializedName("notes")
    @Expose
    private String notes;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("image")
    @Expose
    private String image;

    /**
     * Line total as a double, so sums of these can carry binary rounding; for example, 0.1 + 0.2
     * gives 0.30000000000000004.
     */
    @SerializedName("total_item_price")
    @Expose
    private double totalItemPrice;

    public Integer getCategory_id() {
        return categoryId;
    }

    /**
     * Takes int and autoboxes into the Integer field, so the value stored here is non-null.
     */
    public void setCategory_id(int categoryId) {
        this.categoryId = categoryId;
    }

    public Integer getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public Integer getCut() {
        return cut;
    }

    public void setCut(int cut) {
        this.cut = cut;
    }

    public Integer getFinish() {
        return finish;
    }

    public void setFinish(int finish) {
        this.finish = finish;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public double getTotalItemPrice() {
        return totalItemPrice;
    }

    public void setTotalItemPrice(double totalItemPrice) {
        this.totalItemPrice = totalItemPrice;
    }
}
