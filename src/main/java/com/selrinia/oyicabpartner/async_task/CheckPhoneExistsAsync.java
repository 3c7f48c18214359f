/*
 * Sends a phone number to the CHECK_PHONE_EXISTS endpoint and hands the reply, parsed as a
 * CheckNumberModel, to an AsyncResponse. doInBackground makes the blocking call off the main
 * thread. onPostExecute then passes its result, possibly null, to processFinish on the main
 * thread.
 */
package com.selrinia.oyicabpartner.async_task;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.selrinia.oyicabpartner.model.CheckNumberModel;
import com.selrinia.oyicabpartner.util.AsyncResponse;
import com.selrinia.oyicabpartner.util.Constants;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CheckPhoneExistsAsync extends AsyncTask<String, String, CheckNumberModel> {
    private String phone;
    private AsyncResponse asyncResponse;

    public CheckPhoneExistsAsync(String phone, AsyncResponse asyncResponse){
        this.phone=phone;
        this.asyncResponse=asyncResponse;
    }

    @Override
    protected CheckNumberModel doInBackground(String... strings) {
        // The arguments given to execute() are ignored; the phone number comes from the
        // constructor.
        OkHttpClient client = new OkHttpClient();
        // The number is appended to the base URL as is, without encoding. No method is set, so
        // OkHttp sends a GET.
        Request request = new Request.Builder().url(Constants.CHECK_PHONE_EXISTS+phone).build();
        try {
            Response response = client.newCall(request).execute();
            String result=response.body().string();
            Log.i("resultisresponse",result);
            Gson gson=new Gson();
            return gson.fromJson(result,CheckNumberModel.class);
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
            // A network failure or a reply that is not JSON delivers null to processFinish, so
            // callers must handle a null model.
            return null;
        }

    }

    @Override
    protected void onPostExecute(CheckNumberModel checkNumberModel) {
        super.onPostExecute(checkNumberModel);
        asyncResponse.processFinish(checkNumberModel);
    }
}
