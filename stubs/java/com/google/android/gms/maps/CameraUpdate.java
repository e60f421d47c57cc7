// Stand-in for Google Maps (com.google.android.gms:play-services-maps): its map lives in Google Play
// services, absent under Robolectric, so the map never becomes ready. Own code written from the
// app's calls (SelectLocationActivity).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/** Where the camera goes. */
public final class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
