// Stand-in for the legacy Places SDK (com.google.android.gms:play-services-places), which no Maven
// registry serves any more. Own code written from the app's calls.
package com.google.android.gms.location.places.ui;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

public class PlacePicker {

    /** Reads the place a picker's result intent carries: extras "lat", "lon" (strings), "address", "name". */
    public static Place getPlace(Intent data, Context context) {
        final LatLng latLng = new LatLng(Double.parseDouble(data.getStringExtra("lat")),
                Double.parseDouble(data.getStringExtra("lon")));
        final String address = data.getStringExtra("address");
        final String name = data.getStringExtra("name");
        return new Place() {
            @Override
            public LatLng getLatLng() {
                return latLng;
            }

            @Override
            public CharSequence getAddress() {
                return address;
            }

            @Override
            public CharSequence getName() {
                return name;
            }
        };
    }
}
