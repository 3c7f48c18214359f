/*
 * Immutable latitude/longitude pair that rejects out-of-range coordinates at construction and
 * compares by exact double values.
 */
package com.selrinia.oyicabpartner.geofire;

public final class GeoLocation {
    public final double latitude;
    public final double longitude;

    public static boolean coordinatesValid(double latitude, double longitude) {
        // Bounds are inclusive, so 90 and -180 pass, while NaN fails every comparison and is
        // rejected.
        return latitude >= -90 && latitude <= 90 && longitude >= -180 && longitude <= 180;
    }

    public GeoLocation(double latitude, double longitude) {
        if (!coordinatesValid(latitude, longitude)) {
            throw new IllegalArgumentException("Not a valid geo location: " + latitude + ", " + longitude);
        }
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Returns true if o has exactly the same latitude and longitude
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GeoLocation that = (GeoLocation) o;
        // Double.compare treats 0.0 and -0.0 as different, so GeoLocation(0.0, 0.0) does not equal
        // GeoLocation(-0.0, 0.0).
        return Double.compare(that.latitude, latitude) == 0 && Double.compare(that.longitude, longitude) == 0;

    }

    @Override
    public int hashCode() {
        // Folds each double's 64 bits into an int as Double.hashCode does, then combines the two
        // with 31. This matches equals, since both use the raw bit patterns.
        long temp = Double.doubleToLongBits(latitude);
        int result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(longitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "GeoLocation(" + latitude + ", " + longitude + ")";
    }
}
