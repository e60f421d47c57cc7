// Stand-in for Google Maps (com.google.android.gms:play-services-maps): its map lives in Google Play
// services, absent under Robolectric, so the map never becomes ready. Own code written from the
// app's calls (SelectLocationActivity).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/** The map state behind a SupportMapFragment's view: camera and click listener. */
public final class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    private CameraPosition camera = new CameraPosition.Builder().target(new LatLng(0, 0)).build();
    private OnMapClickListener onMapClickListener;

    GoogleMap() {
    }

    /** The plain view draws no location dot. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    /** The plain view draws no markers. */
    public void addMarker(MarkerOptions options) {
    }

    public void clear() {
    }

    /** Moves the camera at once. */
    public void animateCamera(CameraUpdate update) {
        camera = update.position;
    }

    /**
     * A tap dx, dy dp away from the view's centre: Web Mercator scale at the camera's zoom
     * (256 dp for the whole world at zoom 0), latitude shrunk by its cosine.
     */
    void onTap(float dx, float dy) {
        if (onMapClickListener == null) {
            return;
        }
        double degreesPerDp = 360 / (256 * Math.pow(2, camera.zoom));
        LatLng target = camera.target;
        onMapClickListener.onMapClick(new LatLng(
                target.latitude - dy * degreesPerDp * Math.cos(Math.toRadians(target.latitude)),
                target.longitude + dx * degreesPerDp));
    }
}
