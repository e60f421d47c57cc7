/*
 * Gson request body for adding a unit. The constructor fills every field at once, and each field
 * is sent under the key named in its annotation. It carries the unit's type, the auth token, a
 * video, location (address, province, city, district, lat, lon), three prices, capacity, name,
 * feature ids, festivals and owner contact. @Expose only limits output when the Gson instance is
 * built to exclude fields without it.
 */
package com.cyrilio.tnawalZba2Eh.models;

import com.google.gson.JsonArray;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AddUnitParams {
    @SerializedName("unit_type_id")
    @Expose
    private int unit_type_id;

    @SerializedName("api_token")
    @Expose
    private String api_token;

    @SerializedName("video")
    @Expose
    private String video;

    @SerializedName("address")
    @Expose
    private String address;

    @SerializedName("province")
    @Expose
    private int province;

    @SerializedName("city")
    @Expose
    private int city;

    @SerializedName("district")
    @Expose
    private int district;

    @SerializedName("price1")
    @Expose
    private int price1;

    @SerializedName("price2")
    @Expose
    private int price2;

    @SerializedName("price3")
    @Expose
    private int price3;

    @SerializedName("no_of_people")
    @Expose
    private int no_of_people;

    @SerializedName("name")
    @Expose
    private String name;

    /**
     * The key includes square brackets, so each feature id goes out under the literal name
     * "features[]".
     */
    @SerializedName("features[]")
    @Expose
    private List<Integer> features;

    /**
     * Kept as a raw JsonArray, so it is serialized exactly as the caller built it.
     */
    @SerializedName("festivals")
    @Expose
    private JsonArray festivals;

    @SerializedName("owner_name")
    @Expose
    private String owner_name;

    @SerializedName("owner_phone")
    @Expose
    private String owner_phone;

    /**
     * Primitive doubles, so an unset coordinate still goes out as 0.0 rather than being left out.
     */
    @SerializedName("lat")
    @Expose
    private double lat;

    @SerializedName("lon")
    @Expose
    private double lon;

    /**
     * Arguments follow the field order, so with many adjacent ints and Strings a swapped argument
     * compiles without error.
     */
    public AddUnitParams(int unit_type_id, String api_token, String video, String address, int province, int city, int district, int price1, int price2, int price3, int no_of_people, String name, List<Integer> features, JsonArray festivals, String owner_name, String owner_phone, double lat, double lon) {
        this.unit_type_id = unit_type_id;
        this.api_token = api_token;
        this.video = video;
        this.address = address;
        this.province = province;
        this.city = city;
        this.district = district;
        this.price1 = price1;
        this.price2 = price2;
        this.price3 = price3;
        this.no_of_people = no_of_people;
        this.name = name;
        this.features = features;
        this.festivals = festivals;
        this.owner_name = owner_name;
        this.owner_phone = owner_phone;
        this.lat = lat;
        this.lon = lon;
    }
}
