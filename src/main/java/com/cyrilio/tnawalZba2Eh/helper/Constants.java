/*
 * String keys for latitude, longitude and address, request codes, and integer type values, where
 * each TYPE pair shares a value.
 */
package com.cyrilio.tnawalZba2Eh.helper;

public class Constants {

    public static final String LAT = "lat";
    public static final String LON = "lon";
    public static final String ADDRESS = "address";
    public static final int GET_LOCATION_INTENT = 312;

    public static final int LOCATION_REQUEST = 2324;

    /**
     * TYPE_REGISTER and TYPE_POLICY are both 1, and TYPE_ABOUTUS and TYPE_PROFILE are both 2, so a
     * comparison cannot tell either pair apart.
     */
    public static final int TYPE_REGISTER = 1;
    public static final int TYPE_POLICY = 1;
    public static final int TYPE_ABOUTUS = 2;
    public static final int TYPE_PROFILE = 2;
}
