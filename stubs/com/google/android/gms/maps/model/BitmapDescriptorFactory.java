// Stand-in for the Google Maps SDK BitmapDescriptorFactory: fromResource returns a descriptor
// that remembers the resource id (nothing is decoded).
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
