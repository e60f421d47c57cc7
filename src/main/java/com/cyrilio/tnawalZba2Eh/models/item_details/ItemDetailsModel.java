/*
 * Gson model of the item-details reply: a status flag and a Data object that names one category,
 * gives its image URL and carries three option lists for size, cut and finish, all built from the
 * same Option type.
 */
package com.cyrilio.tnawalZba2Eh.models.item_details;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ItemDetailsModel {
    @SerializedName("status")
    @Expose
    private Boolean status;

    @SerializedName("data")
    @Expose
    private Data data;

    public Boolean getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    /**
     * A category with the options it can be ordered with.
     */
    public static class Data {
        @SerializedName("name")
        @Expose
        private String name;

        @SerializedName("image_url")
        @Expose
        private String imageUrl;

        /**
         * Each of the three lists is null, not empty, when its key is absent, so callers must
         * check it before iterating.
         */
        @SerializedName("size")
        @Expose
        private List<Option> size;

        @SerializedName("cut")
        @Expose
        private List<Option> cut;

        @SerializedName("finish")
        @Expose
        private List<Option> finish;

        public String getName() {
            return name;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public List<Option> getSize() {
            return size;
        }

        public List<Option> getCut() {
            return cut;
        }

        public List<Option> getFinish() {
            return finish;
        }
    }

    /**
     * One size, cut or finish choice. The price is per unit.
     */
    public static class Option {
        /**
         * Boxed, so it is null if the key is absent.
         */
        @SerializedName("id")
        @Expose
        private Integer id;

        @SerializedName("name")
        @Expose
        private String name;

        /**
         * Primitive double, unlike the boxed id: a missing price reads as 0.0 instead of null, so
         * a free option and an absent price look the same.
         */
        @SerializedName("price")
        @Expose
        private double price;

        public Integer getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public double getPrice() {
            return price;
        }
    }
}
