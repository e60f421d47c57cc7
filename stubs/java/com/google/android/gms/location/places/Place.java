// Stand-in for the legacy Places SDK (com.google.android.gms:play-services-places), which no Maven
// registry serves any more. Own code written from the app's calls.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

/** A picked place. */
public interface Place {
    LatLng getLatLng();

    CharSequence getAddress();

    CharSequence getName();
}
