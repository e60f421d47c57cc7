/*
 * Gson model of one order line being edited: the item's id, name, image and line price; the chosen
 * quantity, size, cut, finish and notes; and the lists of sizes, cuts and finishes to choose from.
 * Setters exist only for the chosen values and the price, so editing code can change a line's
 * selection and total while the item's identity and its option lists stay as received.
 */
package com.cyrilio.tnawalZba2Eh.models.edit_order_details;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An editable order line. Ids and quantity are numbers as strings ("0" = no cut or finish); price is the
 * line total. The option lists hold every choice, each with its unit price.
 */
public class Detail {
    @SerializedName("item_id")
    @Expose
    private String itemId;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("image")
    @Expose
    private String image;

    /**
     * A primitive double, so a missing key reads as 0.0; setPrice replaces the stored total with
     * whatever value the caller has worked out.
     */
    @SerializedName("price")
    @Expose
    private double price;

    /**
     * Held as a string, so any arithmetic needs parsing first: "3" becomes 3.
     */
    @SerializedName("quantity")
    @Expose
    private String quantity;

    @SerializedName("size")
    @Expose
    private String size;

    /**
     * cut and finish are compared as text, so "0" means no choice but "00" would not match it.
     */
    @SerializedName("cut")
    @Expose
    private String cut;

    @SerializedName("finish")
    @Expose
    private String finish;

    @SerializedName("notes")
    @Expose
    private String notes;

    /**
     * Each option list is null, not empty, when the reply leaves out its key.
     */
    @SerializedName("size_data")
    @Expose
    private List<SizeDatum> sizeData;

    @SerializedName("cut_data")
    @Expose
    private List<CutDatum> cutData;

    @SerializedName("finish_data")
    @Expose
    private List<FinishDatum> finishData;

    public String getItemId() {
        return itemId;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public double getPrice() {
        return price;
    }

    /**
     * Only the stored number changes; quantity and the chosen options are not read here.
     */
    public void setPrice(double price) {
        this.price = price;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getCut() {
        return cut;
    }

    public void setCut(String cut) {
        this.cut = cut;
    }

    public String getFinish() {
        return finish;
    }

    public void setFinish(String finish) {
        this.finish = finish;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public List<SizeDatum> getSizeData() {
        return sizeData;
    }

    public List<CutDatum> getCutData() {
        return cutData;
    }

    public List<FinishDatum> getFinishData() {
        return finishData;
    }
}
