/*
 * Asks the Google Distance Matrix API for the distance and travel time between two coordinates,
 * and hands the parsed DistanceMatrixResult to an AsyncResponse. The constructor turns each point
 * into a lat,lng string. doInBackground builds the request URL and fetches it through
 * JSONParserNormal. onPostExecute passes the result, possibly null, to processFinish on the main
 * thread.
 */
package com.selrinia.oyicabpartner.async_task;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.selrinia.oyicabpartner.R;
import com.selrinia.oyicabpartner.util.AsyncResponse;
import com.selrinia.oyicabpartner.util.DistanceMatrixResult;
import com.selrinia.oyicabpartner.util.JSONParserNormal;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DistanceTimeAsync extends AsyncTask<String, String, DistanceMatrixResult> {
    private String origin;
    private String destination;
    private JSONParserNormal jParser;
    private Activity activity;
    private AsyncResponse asyncResponse;

    public DistanceTimeAsync(double originLat, double originLong, double destinationLat, double destinationLong, Activity activity, AsyncResponse asyncResponse) {
        // Doubles join in Java's default text form, so 12.97 and 77.59 give "12.97,77.59", which
        // appears in the URL as 12.97%2C77.59 after encoding.
        this.origin = originLat + "," + originLong;
        this.destination = destinationLat + "," + destinationLong;
        this.activity = activity;
        this.asyncResponse = asyncResponse;
    }

    @Override
    protected DistanceMatrixResult doInBackground(String... params) {
        jParser = new JSONParserNormal();
        try {

            String url="https://maps.googleapis.com/maps/api/distancematrix/json?units=metric&origins="+
                    URLEncoder.encode(origin, "UTF-8")+"&destinations="+
                    URLEncoder.encode(destination, "UTF-8")+"&key="+
                    URLEncoder.encode(activity.getResources().getString(R.string.browser_key), "UTF-8");

            String json = jParser.getJSON(url, 60000, activity);
            Gson gson = new Gson();
            return gson.fromJson(json, DistanceMatrixResult.class);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(DistanceMatrixResult distanceMatrixResult) {
        super.onPostExecute(distanceMatrixResult);
        asyncResponse.processFinish(distanceMatrixResult);
    }
}
