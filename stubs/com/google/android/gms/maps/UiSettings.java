// Stand-in for the Google Maps SDK UiSettings: remembers the switches the app sets so a reader can
// check them. Both start enabled, as on a new map.
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean myLocationButtonEnabled = true;
    private boolean allGesturesEnabled = true;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }

    /** Turns scroll, zoom, tilt and rotate gestures on or off together. */
    public void setAllGesturesEnabled(boolean enabled) {
        allGesturesEnabled = enabled;
    }

    /** Last value given to setAllGesturesEnabled (true if never called). Not in the real SDK. */
    public boolean areAllGesturesEnabled() {
        return allGesturesEnabled;
    }
}
