/*
 * Fetches one page of ride history for a token by posting a form to GET_HISTORY and parsing the
 * reply into a RideHistoryModel. doInBackground does the network call and the parsing off the main
 * thread. onPostExecute hands the model to AsyncResponse.processFinish on the main thread.
 */
package com.selrinia.oyicabpartner.async_task;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.selrinia.oyicabpartner.adapter.RideHistoryModel;
import com.selrinia.oyicabpartner.util.AsyncResponse;
import com.selrinia.oyicabpartner.util.Constants;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RideHistoryAsync extends AsyncTask<String, String, RideHistoryModel> {
    private String token;
    private AsyncResponse asyncResponse;
    private String page;

    public RideHistoryAsync(String token, String page, AsyncResponse asyncResponse) {
        this.token = token;
        this.asyncResponse = asyncResponse;
        this.page = page;

    }

    @Override
    protected RideHistoryModel doInBackground(String... strings) {
        Log.i("asflkasklfnlkasnflkans",page+"");
        OkHttpClient client = new OkHttpClient();

        // The token has "" appended, so a null token is sent as "null". userType is fixed at "2",
        // and page is sent exactly as given.
        RequestBody formBody = new FormBody.Builder()
                .add("token", token+"")
                .add("userType", "2" )
                .add("page", page)
                .build();

        Request request = new Request.Builder()
                .url(Constants.GET_HISTORY)
                .post(formBody)
                .build();

        try {
            Response response = client.newCall(request).execute();
            String responseResult = response.body().string();
            Log.i("Responsesdklglksd", responseResult+"");
            // Starts as null so that a parse failure, caught just below, still reaches the return
            // and delivers null instead of ending the task.
            RideHistoryModel tripDetailModel=null;
            try{
                Gson gson = new Gson();
                tripDetailModel = gson.fromJson(responseResult, RideHistoryModel.class);

            }catch (Exception e){
                e.printStackTrace();
            }
            return tripDetailModel;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(RideHistoryModel response) {
        super.onPostExecute(response);
        // The receiver gets null after a network error or an unparseable reply, and has to check
        // for it.
        asyncResponse.processFinish(response);
    }
}
