// Stand-in for the Google Maps SDK GoogleMap. Nothing is drawn: the map keeps the markers, lines,
// style, camera and settings it is given so that a run or a test can read them back
// (getMarkers, getPolylines, getCameraPosition, getMapStyle, isMyLocationEnabled, getUiSettings).
// Like the real map, calls that change it must be made on the main thread.
package com.google.android.gms.maps;

import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

    public interface OnCameraMoveStartedListener {
        /** Reason given for camera moves made through moveCamera. */
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), CameraUpdate.MIN_ZOOM);
    private MapStyleOptions mapStyle;
    private boolean myLocationEnabled;
    private OnCameraMoveStartedListener onCameraMoveStartedListener;
    private OnCameraIdleListener onCameraIdleListener;

    private final Marker.Owner markerOwner = new Marker.Owner() {
        @Override
        public void removeMarker(Marker marker) {
            checkMainThread();
            markers.remove(marker);
        }
    };

    private final Polyline.Owner polylineOwner = new Polyline.Owner() {
        @Override
        public void removePolyline(Polyline polyline) {
            checkMainThread();
            polylines.remove(polyline);
        }
    };

    /** Made by SupportMapFragment; apps receive the map through OnMapReadyCallback. */
    GoogleMap() {
    }

    /**
     * Applies the style if its JSON text parses as a JSON array and returns true; otherwise keeps
     * the previous style and returns false. Null clears the style and returns true.
     */
    public boolean setMapStyle(MapStyleOptions style) {
        checkMainThread();
        if (style == null) {
            mapStyle = null;
            return true;
        }
        if (style.getJson() == null) {
            return false;
        }
        try {
            new JSONArray(style.getJson());
        } catch (JSONException e) {
            return false;
        }
        mapStyle = style;
        return true;
    }

    /** The style last accepted by setMapStyle, or null. Not in the real SDK; for readers. */
    public MapStyleOptions getMapStyle() {
        return mapStyle;
    }

    public void setMyLocationEnabled(boolean enabled) {
        checkMainThread();
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** Always the same settings object for this map. */
    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        checkMainThread();
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        Marker marker = new Marker(markerOwner, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        checkMainThread();
        Polyline polyline = new Polyline(polylineOwner, options);
        polylines.add(polyline);
        return polyline;
    }

    /** Markers still on the map, in the order they were added. Not in the real SDK; for readers. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    /** Lines still on the map, in the order they were added. Not in the real SDK; for readers. */
    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(new ArrayList<>(polylines));
    }

    /**
     * Moves the camera at once: reports onCameraMoveStarted(REASON_DEVELOPER_ANIMATION), sets the
     * new position, then reports onCameraIdle.
     */
    public void moveCamera(CameraUpdate update) {
        checkMainThread();
        if (update == null) {
            throw new NullPointerException("CameraUpdate must not be null");
        }
        OnCameraMoveStartedListener started = onCameraMoveStartedListener;
        if (started != null) {
            started.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        }
        cameraPosition = update.apply();
        OnCameraIdleListener idle = onCameraIdleListener;
        if (idle != null) {
            idle.onCameraIdle();
        }
    }

    /** Target (0, 0) at zoom 2 until the first moveCamera. */
    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /** Null removes the listener. */
    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        checkMainThread();
        onCameraMoveStartedListener = listener;
    }

    /** Null removes the listener. */
    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        checkMainThread();
        onCameraIdleListener = listener;
    }

    private static void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Not on the main thread");
        }
    }
}
