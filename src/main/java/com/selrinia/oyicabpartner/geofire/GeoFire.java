package com.selrinia.oyicabpartner.geofire;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.selrinia.oyicabpartner.geofire.core.GeoHash;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Stores keyed locations under one database reference. Each entry is a map with "g" (the geohash
 * string), "l" ([latitude, longitude]) and "info" (the GeoFireInfo bean), and has the geohash as
 * its priority. HomeFragment writes single fields of the same layout, so keep the two in step.
 */
public class GeoFire {

    private final DatabaseReference databaseReference;

    public GeoFire(DatabaseReference databaseReference) {
        this.databaseReference = databaseReference;
    }

    /**
     * Replaces the entry at key with the location and info. Every caller passes null as the
     * completionListener, which is not called.
     */
    public void setLocation(final String key, GeoLocation location, GeoFireInfo info, final CompletionListener completionListener) {
        DatabaseReference keyRef = databaseReference.child(key);
        GeoHash geoHash = new GeoHash(location);

        Map<String, Object> updates = new HashMap<>();
        updates.put("g", geoHash.getGeoHashString());
        updates.put("l", Arrays.asList(location.latitude, location.longitude));
        updates.put("info", info);

        keyRef.setValue(updates);
        keyRef.setPriority(geoHash.getGeoHashString());
    }

    /**
     * Told once a setLocation write has finished.
     */
    public interface CompletionListener {
        /**
         * @param key   The key whose location was written
         * @param error The error that occurred, or null if the write succeeded
         */
        void onComplete(String key, DatabaseError error);
    }
}
