// Stand-in for Google Maps (com.google.android.gms:play-services-maps): its map lives in Google Play
// services, absent under Robolectric, so the map never becomes ready. Own code written from the
// app's calls (SelectLocationActivity).
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain view of one solid colour standing for the map. getMapAsync hands over the GoogleMap (on the main thread)
 * once the view exists; a tap on the view becomes a LatLng for the map's click listener (a click
 * without a touch position counts as a tap in the centre, the camera target).
 */
public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private float tapX = Float.NaN, tapY = Float.NaN;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(requireContext());
        view.setBackgroundColor(0xFFB5D9A8);
        view.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                tapX = event.getX();
                tapY = event.getY();
            }
            return false;
        });
        view.setOnClickListener(v -> {
            float density = v.getResources().getDisplayMetrics().density;
            float dx = Float.isNaN(tapX) ? 0 : tapX - v.getWidth() / 2f;
            float dy = Float.isNaN(tapY) ? 0 : tapY - v.getHeight() / 2f;
            tapX = tapY = Float.NaN;
            map.onTap(dx / density, dy / density);
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        handOver();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        waiting.add(callback);
        if (getView() != null) {
            handOver();
        }
    }

    private void handOver() {
        new Handler(Looper.getMainLooper()).post(() -> {
            while (!waiting.isEmpty()) {
                waiting.remove(0).onMapReady(map);
            }
        });
    }
}
