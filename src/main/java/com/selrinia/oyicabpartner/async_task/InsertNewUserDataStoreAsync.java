/*
 * Posts the DriverModel's fields and a token as a form to the DATASTORE_INSERT_NEW_USER endpoint.
 * The reply body is only logged and no callback is invoked, so the caller learns nothing about the
 * outcome.
 */
package com.selrinia.oyicabpartner.async_task;

import android.os.AsyncTask;
import android.util.Log;

import com.selrinia.oyicabpartner.model.DriverModel;
import com.selrinia.oyicabpartner.util.Constants;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class InsertNewUserDataStoreAsync extends AsyncTask<String, String, String> {
    private DriverModel driverModel;
    private String token;

    public InsertNewUserDataStoreAsync(DriverModel driverModel,String token) {
        this.token=token;
        this.driverModel = driverModel;
    }

    @Override
    protected String doInBackground(String... strings) {
        OkHttpClient client = new OkHttpClient();

        // Each field has "" appended, so a null value is sent as the text "null" and numbers go as
        // their decimal text. user_type is always "2".
        RequestBody formBody = new FormBody.Builder()
                .add("email", driverModel.getEmail()+"")
                .add("gender", driverModel.getGender()+"")
                .add("name", driverModel.getName()+"")
                .add("phone", driverModel.getPhone()+"")
                .add("allowed_passenger", driverModel.getAllowed_passenger()+"")
                .add("vehicle_info", driverModel.getVehicle_info()+"")
                .add("vehicle_license", driverModel.getVehicle_license()+"")
                .add("vehicle_registration", driverModel.getVehicle_registration()+"")
                .add("vehicle_type", driverModel.getVehicle_type()+"")
                .add("user_type", "2")
                .add("token", token)
                .build();

        Request request = new Request.Builder()
                .url(Constants.DATASTORE_INSERT_NEW_USER)
                .post(formBody)
                .build();

        try {
            Response response = client.newCall(request).execute();
            // The body is read as text whatever the HTTP status, so an error reply is returned the
            // same way as a success.
            String s=response.body().string();
            Log.i("Response",s);
            return s;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // A null result means the request failed with an IOException, and nothing is logged in
        // that case.
        if(s!=null){
            Log.i("afnlahfkaklfna",s);
        }
    }
}
