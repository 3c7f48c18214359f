package com.selrinia.oyicabpartner.model;

/**
 * The driver's position as written to a ride request (driver_coordinate).
 */
public class LatLngModel {

    private double latitude;
    private double longitude;

    public LatLngModel(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
