/*
 * Reports a new ride status code for a request to the BOOKING_RESPONSE endpoint and parses the
 * reply as a FinalFareModel. The constructor stores the code, the request id and the driver token.
 * doInBackground posts them as a form. onPostExecute passes the model, or null after a network or
 * parse error, to OnAsyncTaskCompletedCallback on the main thread.
 */
package com.selrinia.oyicabpartner.async_task;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.selrinia.oyicabpartner.other.FinalFareModel;
import com.selrinia.oyicabpartner.util.Constants;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UpdateStatusAsync extends AsyncTask<String, String, FinalFareModel> {
    private int rideStatusCode;
    private String requestID;
    private String driverToken;
    private OnAsyncTaskCompletedCallback onAsyncTaskCompletedCallback;

    public UpdateStatusAsync(int rideStatusCode, String requestID, String token, OnAsyncTaskCompletedCallback onAsyncTaskCompletedCallback) {
        this.rideStatusCode = rideStatusCode;
        this.requestID = requestID;
        this.driverToken = token;
        this.onAsyncTaskCompletedCallback = onAsyncTaskCompletedCallback;
        Log.i("hvghjhhjjghgjh", "called");
    }

    @Override
    protected FinalFareModel doInBackground(String... strings) {
        Log.i("hvghjhhjjghgjh", "do in back");
        OkHttpClient client = new OkHttpClient();

        // The status code goes as its decimal text, so 4 is sent as "4". The dev field always
        // carries "proc", because an enum constant's toString gives its name.
        RequestBody formBody = new FormBody.Builder()
                .add("rideStatusCode",rideStatusCode + "")
                .add("requestID", requestID )
                .add("token", driverToken)
                .add("dev", ENV.proc +"")
                .build();

        Request request = new Request.Builder()
                .url(Constants.BOOKING_RESPONSE)
                .post(formBody)
                .build();

        try {
            Response response = client.newCall(request).execute();
            String res=response.body().string();
            Log.i("ResponseStaus",res);
            try {
                Gson gson=new Gson();
                // A parse failure is logged here and falls through to the final return null.
                return gson.fromJson(res,FinalFareModel.class);
            }catch (Exception e){
                e.printStackTrace();

            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return null;
    }

    @Override
    protected void onPostExecute(FinalFareModel response) {
        super.onPostExecute(response);
        onAsyncTaskCompletedCallback.onTaskCompleted(response);
    }

    /**
     * The constant names are the text values sent in the dev field; only proc is used here.
     */
    public enum  ENV {
        dev,
        proc
    }
}
