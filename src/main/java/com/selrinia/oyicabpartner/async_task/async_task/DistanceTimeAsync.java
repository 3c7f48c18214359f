/*
 * Fetches road distance and travel time between two coordinates from the Google Distance Matrix
 * web service off the main thread, then hands the parsed result to a caller-supplied AsyncResponse
 * on the main thread. The constructor fixes both points as "lat,lng" strings. doInBackground
 * builds the request URL, downloads it through JSONParserNormal and maps the JSON onto
 * DistanceMatrixResult with Gson. onPostExecute forwards that object, or null, to processFinish.
 */
package com.selrinia.oyicabpartner.async_task.async_task;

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

    private AsyncResponse asyncResponse;
    private JSONParserNormal jParser;
    private String origin;
    private String destination;
    private Activity activity;

    public DistanceTimeAsync(double originLat, double originLng, double destinationLat, double destinationLng, Activity activity, AsyncResponse asyncResponse) {

        // Double concatenation gives text such as "12.5,77.6", which URLEncoder later turns into
        // "12.5%2C77.6" in the URL.
        this.origin = originLat + "," + originLng;
        this.destination = destinationLat + "," + destinationLng;
        this.activity = activity;
        this.asyncResponse = asyncResponse;

    }

    @Override
    protected DistanceMatrixResult doInBackground(String... params) {
        jParser = new JSONParserNormal();
        DistanceMatrixResult matrixResult;
        try {
            String url = "https://maps.googleapis.com/maps/api/distancematrix/json?units=metric&origins=";
            url += URLEncoder.encode(origin, "UTF-8") + "&destinations=" + URLEncoder.encode(destination, "UTF-8");
            url += "&key=" + URLEncoder.encode(activity.getResources().getString(R.string.browser_key), "UTF-8");

            String data = jParser.getJSON(url, 60000, activity);
            Gson gson = new Gson();
            matrixResult = gson.fromJson(data, DistanceMatrixResult.class);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // The null reaches processFinish, so callers must handle a missing result.
            matrixResult = null;
        }
        return matrixResult;
    }

    @Override
    protected void onPostExecute(DistanceMatrixResult distanceMatrixResult) {
        super.onPostExecute(distanceMatrixResult);
        // Runs on the main thread, so the callback may touch views.
        asyncResponse.processFinish(distanceMatrixResult);
    }
}
