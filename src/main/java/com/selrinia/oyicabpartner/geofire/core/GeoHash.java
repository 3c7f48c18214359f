package com.selrinia.oyicabpartner.geofire.core;

import com.selrinia.oyicabpartner.geofire.GeoLocation;

/**
 * Standard base-32 geohash of a location. Bits alternate between longitude and latitude, starting
 * with longitude; each bit halves the remaining range (1 for the upper half, the midpoint
 * included). Every 5 bits become one character, so (57.64911, 10.40744) gives "u4pruydqqv".
 */
public class GeoHash {

    private static final int BITS_PER_CHAR = 5;

    private static final String BASE32 = "0123456789bcdefghjkmnpqrstuvwxyz";

    private final String geoHash;

    public GeoHash(GeoLocation location) {
        double[] latRange = {-90, 90};
        double[] lngRange = {-180, 180};
        boolean even = true; // even bits are longitude
        StringBuilder hash = new StringBuilder();
        // 10 characters: 50 bits, well under a metre.
        for (int i = 0; i < 10; i++) {
            int value = 0;
            for (int j = 0; j < BITS_PER_CHAR; j++) {
                double[] range = even ? lngRange : latRange;
                double coordinate = even ? location.longitude : location.latitude;
                double mid = (range[0] + range[1]) / 2;
                if (coordinate >= mid) {
                    value = (value << 1) | 1;
                    range[0] = mid;
                } else {
                    value = value << 1;
                    range[1] = mid;
                }
                even = !even;
            }
            hash.append(BASE32.charAt(value));
        }
        this.geoHash = hash.toString();
    }

    public String getGeoHashString() {
        return geoHash;
    }
}
