// Stand-in for the Google Maps SDK UiSettings: takes the switches the app sets; nothing reads them.
package com.google.android.gms.maps;

public final class UiSettings {

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setAllGesturesEnabled(boolean enabled) {
    }
}
