// Stand-in for the Google Maps SDK CameraUpdate: a camera move made by CameraUpdateFactory and
// applied by GoogleMap.moveCamera. A bounds update centres on the bounds, at the largest zoom at
// which their span, inset by the padding, fits an imagined 1080 px square view of 256 px tiles.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    static final float MIN_ZOOM = 2f, MAX_ZOOM = 21f;

    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** The camera position after this update. */
    CameraPosition apply() {
        if (bounds == null) {
            return new CameraPosition(target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
        }
        double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude, bounds.northeast.longitude - bounds.southwest.longitude);
        double fit = Math.log((1080 - 2 * padding) * 360.0 / (256 * Math.max(span, 1e-9))) / Math.log(2);
        return new CameraPosition(bounds.getCenter(), (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, fit)));
    }
}
