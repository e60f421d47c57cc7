/*
 * Gson model of a user record with an email, a name, a phone, an address, coordinates and an
 * image, all as strings.
 */
package com.cyrilio.tnawalZba2Eh.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The user as the profile call returns it after an update.
 */
public class UpdateUserModel {
    @SerializedName("email")
    @Expose
    private String email;

    /**
     * The key user_name maps to userName; every other key matches its field name.
     */
    @SerializedName("user_name")
    @Expose
    private String userName;

    @SerializedName("phone")
    @Expose
    private String phone;

    @SerializedName("address")
    @Expose
    private String address;

    /**
     * Latitude and longitude are kept as strings, exactly as received.
     */
    @SerializedName("lat")
    @Expose
    private String lat;

    @SerializedName("lon")
    @Expose
    private String lon;

    /**
     * Null when the key is missing; nothing here replaces it with a placeholder.
     */
    @SerializedName("image")
    @Expose
    private String image;

    public String getEmail() {
        return email;
    }

    public String getUserName() {
        return userName;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public String getImage() {
        return image;
    }
}
