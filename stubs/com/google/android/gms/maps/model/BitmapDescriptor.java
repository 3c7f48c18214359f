// Stand-in for the Google Maps SDK BitmapDescriptor: keeps the drawable resource id it was made
// from, so a reader can tell which pin a marker shows.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
