/*
 * Holds fixed Earth-shape figures and a tolerance for comparing doubles as static finals. The
 * private constructor keeps the class from being instantiated, so the values are read only through
 * the class name.
 */
package com.selrinia.oyicabpartner.geofire.util;

public class Constants {

    private Constants() {
        // Util class
    }

    public static final double EARTH_EQ_RADIUS = 6.378137E06;

    public static final double EARTH_E2 = 0.00669447819799;

    public static final double EARTH_MERIDIONAL_CIRCUMFERENCE = 4.000786E07; // in meters

    public static final double EARTH_POLAR_RADIUS = 6357852.3; // in meters

    public static final double METERS_PER_DEGREE_LATITUDE = 110574.0;

    public static final double EPSILON = 1e-12; // used for double equality
}
