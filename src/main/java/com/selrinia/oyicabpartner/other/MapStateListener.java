package com.selrinia.oyicabpartner.other;

import android.app.Activity;

import com.google.android.gms.maps.GoogleMap;

/**
 * Reports what happens to a map: a finger going down on it (touched) or up (released), the camera
 * starting to move (unsettled) and the camera coming to rest (settled). Each event is passed on
 * directly, on the main thread, as it arrives. The activity is accepted for callers but not needed.
 */
public abstract class MapStateListener {

    public MapStateListener(GoogleMap map, TouchableMapFragment touchableMapFragment, Activity activity) {
        map.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int reason) {
                onMapUnsettled();
            }
        });

        map.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                onMapSettled();
            }
        });

        touchableMapFragment.setTouchListener(new TouchableWrapper.OnTouchListener() {
            @Override
            public void onTouch() {
                onMapTouched();
            }

            @Override
            public void onRelease() {
                onMapReleased();
            }
        });
    }

    public abstract void onMapTouched();

    public abstract void onMapReleased();

    public abstract void onMapUnsettled();

    public abstract void onMapSettled();
}
