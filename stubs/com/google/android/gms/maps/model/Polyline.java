// Stand-in for the Google Maps SDK Polyline: a line placed by GoogleMap.addPolyline. It keeps
// what the options said; remove() takes it off the map it was added to.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    /** Called by remove(); set by the map that owns the line. */
    public interface Owner {
        void removePolyline(Polyline polyline);
    }

    private final Owner owner;
    private final List<LatLng> points;
    private final boolean geodesic;
    private final int color;
    private final float width;

    /** Made by GoogleMap.addPolyline; apps do not create lines themselves. */
    public Polyline(Owner owner, PolylineOptions options) {
        this.owner = owner;
        this.points = options.getPoints();
        this.geodesic = options.isGeodesic();
        this.color = options.getColor();
        this.width = options.getWidth();
    }

    /** The points of the line, in order (a copy). */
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

    /** Takes the line off the map; calling it again does nothing. */
    public void remove() {
        owner.removePolyline(this);
    }

    @Override
    public String toString() {
        return "Polyline{" + points.size() + " points, color=0x" + Integer.toHexString(color)
                + ", width=" + width + ", geodesic=" + geodesic + "}";
    }
}
