// Stand-in for fused location (com.google.android.gms:play-services-location): the fused provider
// lives in Google Play services, absent under Robolectric, so it never answers. Own code written
// from the app's calls (SelectLocationActivity), backed by the platform LocationManager.
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult locationResult) {
    }
}
