package com.selrinia.oyicabpartner.geofire;

import com.google.firebase.database.DatabaseError;

/**
 * A key that is missing arrives through onLocationResult with a null location, not through
 * onCancelled.
 */
public interface LocationCallback {
    /**
     * Called with the location of a key, or null if the key does not exist
     *
     * @param key      The key whose location was looked up
     * @param location The location of key or null if the key does not exist
     */
    void onLocationResult(String key, GeoLocation location);

    /**
     * Called if there is an error getting the location.
     *
     * @param databaseError The error that occurred
     */
    void onCancelled(DatabaseError databaseError);
}
