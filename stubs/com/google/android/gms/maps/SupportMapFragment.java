// Stand-in for the Google Maps SDK SupportMapFragment. Its view is a plain light FrameLayout (no
// map tiles; the real one needs Google Play services). getMapAsync hands this fragment's single
// GoogleMap to the callback on the main thread, always through a post to the main looper.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

    private static final int MAP_BACKGROUND = 0xFFF2EFE9;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout mapView = new FrameLayout(inflater.getContext());
        mapView.setBackgroundColor(MAP_BACKGROUND);
        return mapView;
    }

    /** Posts callback.onMapReady(map) to the main looper; every call gets the same map. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        if (callback == null) {
            throw new NullPointerException("callback must not be null");
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(getOrCreateMap());
            }
        });
    }

    private GoogleMap getOrCreateMap() {
        if (map == null) {
            map = new GoogleMap();
        }
        return map;
    }
}
