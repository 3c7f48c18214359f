// Stand-in for the Google Maps SDK Marker: a pin placed by GoogleMap.addMarker. It keeps what the
// options said; remove() takes it off the map it was added to.
package com.google.android.gms.maps.model;

public final class Marker {

    /** Called by remove(); set by the map that owns the marker. */
    public interface Owner {
        void removeMarker(Marker marker);
    }

    private final Owner owner;
    private final LatLng position;
    private final String title;
    private final BitmapDescriptor icon;

    /** Made by GoogleMap.addMarker; apps do not create markers themselves. */
    public Marker(Owner owner, MarkerOptions options) {
        this.owner = owner;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    /** The icon from the options (null for the default pin). Not in the real SDK; for readers. */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    /** Takes the marker off the map; calling it again does nothing. */
    public void remove() {
        owner.removeMarker(this);
    }

    @Override
    public String toString() {
        return "Marker{position=" + position + ", title=" + title + ", icon=" + icon + "}";
    }
}
