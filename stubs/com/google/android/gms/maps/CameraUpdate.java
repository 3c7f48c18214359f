// Stand-in for the Google Maps SDK CameraUpdate: an opaque camera move made by
// CameraUpdateFactory and applied by GoogleMap.moveCamera. A bounds update centres on the bounds
// and picks the largest zoom at which the bounds, inset by the padding, fit a fixed
// VIEWPORT_WIDTH_PX x VIEWPORT_HEIGHT_PX viewport (Web Mercator, 256 px tiles).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    /** Size of the imagined map view used to fit bounds; the stand-in never measures a view. */
    static final int VIEWPORT_WIDTH_PX = 1080;
    static final int VIEWPORT_HEIGHT_PX = 1080;
    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    private static final double TILE_PX = 256.0;
    private static final double MAX_MERCATOR_LAT = 85.05112878;

    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    private CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    static CameraUpdate latLngZoom(LatLng target, float zoom) {
        if (target == null) {
            throw new NullPointerException("latLng must not be null");
        }
        return new CameraUpdate(target, zoom, null, 0);
    }

    static CameraUpdate latLngBounds(LatLngBounds bounds, int padding) {
        if (bounds == null) {
            throw new NullPointerException("bounds must not be null");
        }
        return new CameraUpdate(null, 0f, bounds, padding);
    }

    /** The camera position after this update. */
    CameraPosition apply() {
        if (bounds == null) {
            return new CameraPosition(target, clampZoom(zoom));
        }
        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        if (lngSpan < 0) {
            lngSpan += 360.0;
        }
        double xFraction = lngSpan / 360.0;
        double yFraction = (mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude))
                / (2.0 * Math.PI);
        double width = Math.max(1, VIEWPORT_WIDTH_PX - 2 * padding);
        double height = Math.max(1, VIEWPORT_HEIGHT_PX - 2 * padding);
        double zoomX = xFraction > 0 ? log2(width / (TILE_PX * xFraction)) : MAX_ZOOM;
        double zoomY = yFraction > 0 ? log2(height / (TILE_PX * yFraction)) : MAX_ZOOM;
        return new CameraPosition(bounds.getCenter(), clampZoom((float) Math.min(zoomX, zoomY)));
    }

    private static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    private static double mercatorY(double latitude) {
        double lat = Math.toRadians(Math.max(-MAX_MERCATOR_LAT, Math.min(MAX_MERCATOR_LAT, latitude)));
        return Math.log(Math.tan(Math.PI / 4.0 + lat / 2.0));
    }

    private static double log2(double x) {
        return Math.log(x) / Math.log(2.0);
    }
}
