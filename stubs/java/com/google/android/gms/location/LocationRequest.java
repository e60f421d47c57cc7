// Stand-in for fused location (com.google.android.gms:play-services-location): the fused provider
// lives in Google Play services, absent under Robolectric, so it never answers. Own code written
// from the app's calls (SelectLocationActivity), backed by the platform LocationManager.
package com.google.android.gms.location;

public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    int priority;
    long interval;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        this.interval = millis;
        return this;
    }

    /** The platform manager has no fastest interval; updates come at most every interval. */
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }
}
