/*
 * Lets the user pick a point on a Google map and returns its coordinates and address to the
 * calling screen as an activity result. When a location permission is already held, onCreate sets
 * up the geocoder, the fused location client, a high-accuracy request and its callback, then asks
 * for the map. onMapReady calls getLocation, which places the last known fix or, failing that,
 * starts periodic updates. The last fix, the updates and map taps all write the same wayLatitude
 * and wayLongitude fields, and the Save button reads them. A tap stops the updates only when its
 * address lookup succeeds.
 */
package com.cyrilio.tnawalZba2Eh.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.cyrilio.tnawalZba2Eh.R;
import com.cyrilio.tnawalZba2Eh.helper.Constants;
import com.cyrilio.tnawalZba2Eh.helper.GpsUtils;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class SelectLocationActivity extends AppCompatActivity implements OnMapReadyCallback {

    private static final String TAG = "LocationFragment";

    private FusedLocationProviderClient mFusedLocationClient;
    private SupportMapFragment mapFragment;
    private GoogleMap map;
    private MarkerOptions markerOptions;
    /**
     * Selected point. It stays 0.0, 0.0 until a fix or a geocoded tap sets it, so saving before
     * then returns "0.0" for both values.
     */
    private double wayLatitude = 0.0, wayLongitude = 0.0;
    private LocationRequest locationRequest;
    private LocationCallback locationCallback;
    private Geocoder geocoder;
    /**
     * First address line of the most recently geocoded point, also shown in tvCurrentLocation.
     */
    private String currentLocation;

    private TextView tvCurrentLocation;

    @SuppressLint("MissingPermission")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_location);

        tvCurrentLocation = findViewById(R.id.tvAddress);

        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);

        // Location setup runs only when fine or coarse location is already granted; otherwise
        // permissions are requested, only the back button is wired, and a grant recreates the screen.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED) {

            // The answer arrives in onRequestPermissionsResult under the same
            // Constants.LOCATION_REQUEST code.
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION},
                    Constants.LOCATION_REQUEST);

        } else {

            // onMapReady uses geocoder, markerOptions and mFusedLocationClient, so all three must
            // be set in this branch.
            mapFragment.getMapAsync(this);

            // init geocoding service with specific locale
            geocoder = new Geocoder(this, new Locale("ar"));

            // A single MarkerOptions is reused everywhere. position() changes it and returns it,
            // so each addMarker takes the position just set.
            markerOptions = new MarkerOptions();

            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

            // The callback does nothing with the outcome, and the setup below does not wait for
            // it.
            new GpsUtils(this).turnGPSOn(isGPSEnable -> {

            });

            // High accuracy, with a fix at most every 5 seconds and normally every 10.
            locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setInterval(10 * 1000)        // 10 seconds, in milliseconds
                    .setFastestInterval(5 * 1000); // 5 seconds, in milliseconds

            // used when no last known location is available
            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    if (locationResult == null) {
                        return;
                    }
                    // A batch can hold several fixes. Each one overwrites the coordinates, so the
                    // last one wins, and each adds a marker without clearing the old ones. This
                    // callback does not move the camera or update the address.
                    for (Location location : locationResult.getLocations()) {
                        if (location != null) {
                            wayLatitude = location.getLatitude();
                            wayLongitude = location.getLongitude();
                            // The callback is registered only from getLocation, which runs after
                            // onMapReady has set map.
                            map.addMarker(markerOptions.position(new LatLng(location.getLatitude(), location.getLongitude())));
                            Log.d(TAG, "onLocationResult: ");

                        }
                    }
                }
            };

            // Results travel back on the launching intent.
            findViewById(R.id.btnSave).setOnClickListener(v -> {
                // lat and lon are sent as strings, such as "24.7" rather than a double.
                Intent intent = getIntent();
                intent.putExtra("lat", String.valueOf(wayLatitude));
                intent.putExtra("lon", String.valueOf(wayLongitude));
                // The address is whatever the label holds: the last successful geocode, or the
                // layout's initial text if there was none.
                intent.putExtra("address", tvCurrentLocation.getText().toString().trim());
                setResult(Activity.RESULT_OK, intent);
                finish();
            });
        }

        // Wired in both branches, so the user can always leave.
        findViewById(R.id.backBtn).setOnClickListener(v -> onBackPressed());
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // map must be set before getLocation, because its listener adds markers and moves the
        // camera.
        map = googleMap;
        // This line runs only through getMapAsync in the granted branch, so a permission is held
        // here.
        map.setMyLocationEnabled(true);
        // The location fills the map, so it is asked for once the map is ready.
        getLocation();

        // picking a point on the map resolves its address and moves the marker there
        map.setOnMapClickListener(latLng -> {

            List<Address> addresses = null;
            try {
                // This is a blocking lookup on the UI thread, capped at one result. An IOException
                // leaves addresses null.
                addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // If nothing is found, the coordinates and the label keep their previous values, but
            // the marker below still moves to the tapped point.
            if (addresses != null && addresses.size() != 0) {
                currentLocation = addresses.get(0).getAddressLine(0);
                wayLatitude = latLng.latitude;
                wayLongitude = latLng.longitude;
                // A later fix must not replace the point the user picked.
                mFusedLocationClient.removeLocationUpdates(locationCallback);
                tvCurrentLocation.setText(currentLocation);
                Log.d(TAG, "onMapClick: " + new Gson().toJson(currentLocation));
            }
            // Clearing removes every marker, including those added by the location callback.
            map.clear();
            map.addMarker(markerOptions.position(latLng));
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This checks the current permission state, not grantResults. Either permission is enough.
        // recreate() reruns onCreate, which then takes the granted branch. If both are denied, the
        // screen stays with only the back button active.
        if (requestCode == Constants.LOCATION_REQUEST && (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            recreate();
        }
    }

    @Override
    protected void onDestroy() {
        // locationCallback and mFusedLocationClient are set together only when permission was held
        // at creation, so this one check guards both.
        if (locationCallback != null) {
            mFusedLocationClient.removeLocationUpdates(locationCallback);
        }
        super.onDestroy();
    }

    @SuppressLint("MissingPermission")
    private void getLocation() {

        // The listener is tied to this activity's lifecycle. The result is null when the device
        // has no cached fix.
        mFusedLocationClient.getLastLocation().addOnSuccessListener(this, location -> {
            if (location != null) {
                wayLatitude = location.getLatitude();
                wayLongitude = location.getLongitude();

                map.addMarker(markerOptions.position(new LatLng(location.getLatitude(), location.getLongitude())));

                // The second animation below starts at once and takes over from this one. The
                // camera ends at zoom 17, bearing 90 and tilt 40 on the fix.
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 13));

                CameraPosition mCameraPosition = new CameraPosition.Builder().target(new LatLng(location.getLatitude(), location.getLongitude())).zoom(17).bearing(90).tilt(40).build();
                map.animateCamera(CameraUpdateFactory.newCameraPosition(mCameraPosition));

                List<Address> addresses = null;
                try {
                    // This is the same one-result lookup as a map tap. A failure leaves the label
                    // and currentLocation unchanged.
                    addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (addresses != null && !addresses.isEmpty() && addresses.get(0) != null) {
                    currentLocation = addresses.get(0).getAddressLine(0);
                    tvCurrentLocation.setText(currentLocation);
                    Log.d(TAG, "onMapClick: " + new Gson().toJson(currentLocation));
                }
                Log.d(TAG, "getLocation: " + String.format(Locale.US, "%s - %s", wayLatitude, wayLongitude));

            } else {
                // Once started, updates keep running until a geocoded map tap or onDestroy removes
                // them.
                mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
            }
        });
    }
}
