package com.selrinia.oyicabpartner.xyz.Modules;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * One route from the Directions API: the first leg's ends and addresses, and the decoded points of
 * the overview polyline.
 */
public class Route {
    public LatLng startLocation;
    public LatLng endLocation;
    public String startAddress;
    public String endAddress;
    public List<LatLng> points;
}
