/*
 * Gson model of one home-grid category: id, display name and image URL, read-only after parsing.
 */
package com.cyrilio.tnawalZba2Eh.models.main;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A category on the home grid.
 */
public class Datum {
    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("name")
    @Expose
    private String name;

    /**
     * Maps the JSON key image_url; null when absent.
     */
    @SerializedName("image_url")
    @Expose
    private String imageUrl;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
