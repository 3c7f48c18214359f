// Stand-in for the Google Maps SDK PolylineOptions: the points, colour, width and geodesic flag
// of a line, with chained setters and getters.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {

    private final List<LatLng> points = new ArrayList<>();
    private boolean geodesic = false;
    private int color = 0xff000000;
    private float width = 10f;

    public PolylineOptions add(LatLng point) {
        if (point == null) {
            throw new NullPointerException("point must not be null");
        }
        points.add(point);
        return this;
    }

    public PolylineOptions geodesic(boolean geodesic) {
        this.geodesic = geodesic;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    /** The points added so far, in order (a copy). */
    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public boolean isGeodesic() {
        return geodesic;
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }
}
