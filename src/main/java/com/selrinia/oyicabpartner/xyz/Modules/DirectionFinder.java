package com.selrinia.oyicabpartner.xyz.Modules;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.selrinia.oyicabpartner.R;
import com.selrinia.oyicabpartner.util.JSONParserNormal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks the Google Directions API for the routes between two places ("lat,lng" or an address) and
 * reports them to the listener on the main thread.
 */
public class DirectionFinder {
    private static final String DIRECTION_URL_API = "https://maps.googleapis.com/maps/api/directions/json?";
    private static final int TIMEOUT = 60000;

    private DirectionFinderListener listener;
    private String origin;
    private String destination;

    public DirectionFinder(DirectionFinderListener listener, String origin, String destination) {
        this.listener = listener;
        this.origin = origin;
        this.destination = destination;
    }

    /**
     * Calls onDirectionFinderStart at once, then downloads in the background. The routes, or an
     * empty list when anything fails, arrive later through onDirectionFinderSuccess.
     */
    public void execute() throws UnsupportedEncodingException {
        listener.onDirectionFinderStart();
        new DownloadRawData().execute(createUrl());
    }

    private String createUrl() throws UnsupportedEncodingException {
        return DIRECTION_URL_API + "origin=" + URLEncoder.encode(origin, "UTF-8")
                + "&destination=" + URLEncoder.encode(destination, "UTF-8")
                + "&key=" + URLEncoder.encode(getKey(), "UTF-8");
    }

    /**
     * The constructor gets no Context, so the key is read through the listener when it is one
     * (an Activity); otherwise the request goes without a key.
     */
    private String getKey() {
        if (listener instanceof Context) {
            return ((Context) listener).getString(R.string.browser_key);
        }
        return "";
    }

    private Context getContext() {
        return listener instanceof Context ? (Context) listener : null;
    }

    private class DownloadRawData extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            return new JSONParserNormal().getJSON(params[0], TIMEOUT, getContext());
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            List<Route> routes;
            try {
                routes = parseJSon(res);
            } catch (JSONException | IllegalArgumentException e) {
                Log.e("DirectionFinder", "Could not read directions", e);
                routes = new ArrayList<>();
            }
            listener.onDirectionFinderSuccess(routes);
        }
    }

    /**
     * Reads every route of the answer. A null answer or one without routes (status other than
     * "OK") gives an empty list.
     */
    private List<Route> parseJSon(String data) throws JSONException {
        List<Route> routes = new ArrayList<>();
        if (data == null) {
            return routes;
        }

        JSONObject jsonData = new JSONObject(data);
        JSONArray jsonRoutes = jsonData.optJSONArray("routes");
        if (jsonRoutes == null) {
            return routes;
        }
        for (int i = 0; i < jsonRoutes.length(); i++) {
            JSONObject jsonRoute = jsonRoutes.getJSONObject(i);
            Route route = new Route();

            JSONObject overviewPolylineJson = jsonRoute.getJSONObject("overview_polyline");
            JSONArray jsonLegs = jsonRoute.getJSONArray("legs");
            JSONObject jsonLeg = jsonLegs.getJSONObject(0);
            JSONObject jsonStartLocation = jsonLeg.getJSONObject("start_location");
            JSONObject jsonEndLocation = jsonLeg.getJSONObject("end_location");

            route.startAddress = jsonLeg.getString("start_address");
            route.endAddress = jsonLeg.getString("end_address");
            route.startLocation = new LatLng(jsonStartLocation.getDouble("lat"), jsonStartLocation.getDouble("lng"));
            route.endLocation = new LatLng(jsonEndLocation.getDouble("lat"), jsonEndLocation.getDouble("lng"));
            route.points = decodePolyLine(overviewPolylineJson.getString("points"));

            routes.add(route);
        }

        return routes;
    }

    /**
     * Decodes an encoded polyline: each value is a zigzag-encoded difference from the previous one
     * in 1e-5 degrees, sent in 5-bit chunks offset by 63 with 0x20 marking "more chunks follow".
     * Throws IllegalArgumentException when the text ends inside a value.
     */
    private List<LatLng> decodePolyLine(final String poly) {
        int len = poly.length();
        int index = 0;
        List<LatLng> decoded = new ArrayList<>();
        int lat = 0;
        int lng = 0;

        while (index < len) {
            int[] result = new int[2];
            index = decodeValue(poly, index, result);
            lat += result[0];
            index = decodeValue(poly, index, result);
            lng += result[0];

            decoded.add(new LatLng(lat / 100000d, lng / 100000d));
        }

        return decoded;
    }

    private int decodeValue(String poly, int index, int[] result) {
        int shift = 0;
        int value = 0;
        int b;
        do {
            if (index >= poly.length()) {
                throw new IllegalArgumentException("Truncated polyline");
            }
            b = poly.charAt(index++) - 63;
            value |= (b & 0x1f) << shift;
            shift += 5;
        } while (b >= 0x20);
        result[0] = (value & 1) != 0 ? ~(value >> 1) : (value >> 1);
        return index;
    }
}
