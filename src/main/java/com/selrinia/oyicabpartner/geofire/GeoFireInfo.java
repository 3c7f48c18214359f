/*
 * Serializable holder of a vehicle type and a status. The constructor sets only the vehicle type,
 * so status starts at 0 until setStatus is called.
 */
package com.selrinia.oyicabpartner.geofire;

import java.io.Serializable;

public class GeoFireInfo implements Serializable {
    private int vehicle_type;
    private int status;

    public GeoFireInfo(int vehicle_type) {
        this.vehicle_type = vehicle_type;
    }

    public int getVehicle_type() {
        return vehicle_type;
    }

    public void setVehicle_type(int vehicle_type) {
        this.vehicle_type = vehicle_type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
