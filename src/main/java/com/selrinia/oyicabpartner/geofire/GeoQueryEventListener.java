package com.selrinia.oyicabpartner.geofire;

import com.google.firebase.database.DatabaseError;

/**
 * onKeyExited carries no location. A listener that needs a key's last position must keep it from
 * onKeyEntered or onKeyMoved.
 */
public interface GeoQueryEventListener {
    /**
     * Called if a key enters the search area
     *
     * @param key      The key of the location that entered the search area
     * @param location The location that entered the search area
     */
    void onKeyEntered(String key, GeoLocation location);

    /**
     * Called if a location in the search area moves (but remains within the search area)
     *
     * @param key      The key of the location that moved within the search area
     * @param location The location that moved within the search area
     */
    void onKeyMoved(String key, GeoLocation location);

    /**
     * Called if a key exits the search area
     *
     * @param key The key of the location that exited the search area
     */
    void onKeyExited(String key);

    /**
     * Called once the query is ready
     */
    void onGeoQueryReady();

    /**
     * Called if there is an error performing the query
     *
     * @param error The error that occurred while performing the query
     */
    void onGeoQueryError(DatabaseError error);
}
