/*
 * Shows the fare breakdown of a ride the driver has just finished. initView reads each fare
 * component from the intent, where a missing extra defaults to 0.0, and writes it as a plain
 * number into the ride_fare layout without recomputing anything. The only change it makes is to
 * negate the free-ride amount. Tapping Done closes the screen.
 */
package com.selrinia.oyicabpartner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrinia.oyicabpartner.R;

public class ShowFareActivity extends AppCompatActivity {

    private TextView tvFare;
    private TextView tvDistanceCost;
    private TextView tvDistanceCovered;
    private TextView tvRideTimeTaken;
    private TextView tvTimeTakenCost;
    private LinearLayout llFrareBrekdown;
    private TextView tvTotal;
    private Button btnDone;
    private TextView tvNightFare;
    private TextView tvMinimumFare;
    private TextView tvVehicleIncomingFare;
    private TextView tvTax;
    private TextView tvCc;
    private TextView tvComapanyTotal;
    private TextView tvFreeRide;
    private TextView tvFreeRide2;
    private TextView tvCustomerPreviousChargesCost;
    private TextView tvCustomerPreviousChargesCost2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ride_fare);
        initView();


    }



    /**
     * getDoubleExtra falls back to 0.0 for any key the caller did not set, so a missing component
     * shows as "0.0".
     */
    private void initView() {

        Intent i = getIntent();
        double cancellationCharge = i.getDoubleExtra("cancellationCharge",0.0);
        double distanceFare = i.getDoubleExtra("distanceFare",0.0);
        double etaFare = i.getDoubleExtra("etaFare",0.0);
        double nightFare = i.getDoubleExtra("nightFare",0.0);
        double vehicleIncomingFare = i.getDoubleExtra("vehicleIncomingFare",0.0);
        double totalFare = i.getDoubleExtra("totalFare",0.0);
        double convenienceCharge = i.getDoubleExtra("convenienceCharge",0.0);
        double tax = i.getDoubleExtra("tax",0.0);
        double distance = i.getDoubleExtra("distance",0.0);
        double eta = i.getDoubleExtra("eta",0.0);
        double perMinute = i.getDoubleExtra("perMinute",0.0);
        double perKMafterLimit = i.getDoubleExtra("perKMafterLimit",0.0);
        double minimumFare = i.getDoubleExtra("minimumFare",0.0);
        double totalCompanyPayment = i.getDoubleExtra("totalCompanyPayment",0.0);
        double customerPreviousCharges = i.getDoubleExtra("customerPreviousCharges",0.0);
        double freeRideFare = i.getDoubleExtra("freeRideFare",0.0);

        btnDone = (Button) findViewById(R.id.btnDone);
        tvFare = (TextView) findViewById(R.id.tvFare);
        llFrareBrekdown = (LinearLayout) findViewById(R.id.llFrareBrekdown);
        tvTax = (TextView) findViewById(R.id.tvTax);
        tvCc = (TextView) findViewById(R.id.tvCc);
        tvMinimumFare = (TextView) findViewById(R.id.tvMinimumFare);
        tvVehicleIncomingFare = (TextView) findViewById(R.id.tvVehicleIncomingFare);
        tvTotal = (TextView) findViewById(R.id.tvTotal);
        tvMinimumFare.setText(String.valueOf(minimumFare));
        // Appends to whatever text the layout already gives tvFare instead of replacing it. The
        // total is not rounded here, so 123.6 shows as "123.6".
        tvFare.append(String.valueOf(totalFare));
        tvTax.setText(String.valueOf(tax));
        tvCc.setText(String.valueOf(convenienceCharge));
        tvVehicleIncomingFare.setText(String.valueOf(vehicleIncomingFare));
        tvTotal.setText(String.valueOf(totalFare));

        tvDistanceCost = (TextView) findViewById(R.id.tvDistanceCost);
        tvDistanceCovered = (TextView) findViewById(R.id.tvDistanceCovered);
        tvCustomerPreviousChargesCost = (TextView) findViewById(R.id.tvCustomerPreviousChargesCost);
        tvCustomerPreviousChargesCost.setText(String.valueOf(customerPreviousCharges));
        tvCustomerPreviousChargesCost2 = (TextView) findViewById(R.id.tvCustomerPreviousChargesCost2);
        // Copies the text of the first view, so it must run after that view's setText on the line
        // above.
        tvCustomerPreviousChargesCost2.setText(tvCustomerPreviousChargesCost.getText());
        tvRideTimeTaken = (TextView) findViewById(R.id.tvRideTimeTaken);
        tvTimeTakenCost = (TextView) findViewById(R.id.tvTimeTakenCost);
        tvNightFare = (TextView) findViewById(R.id.tvNightFare);
        tvComapanyTotal = (TextView) findViewById(R.id.tvComapanyTotal);
        tvNightFare.setText(String.valueOf(nightFare));

        // Spells out the factors with units: distance 5.2 and perKMafterLimit 10.0 give "Distance
        // Fare (5.2 KMs * Rs 10.0): ".
        tvDistanceCovered.setText("Distance Fare (" +String.valueOf(distance)+" KMs * Rs "+perKMafterLimit +"): ");
        tvRideTimeTaken.setText("Time Fare ("  +String.valueOf(eta)+" mins * Rs "+perMinute +"): ");
        tvDistanceCost.setText(String.valueOf(distanceFare));
        tvTimeTakenCost.setText(String.valueOf(etaFare));
        tvComapanyTotal.setText(String.valueOf(totalCompanyPayment));

        tvFreeRide = (TextView) findViewById(R.id.tvFreeRide);
        tvFreeRide2 = (TextView) findViewById(R.id.tvFreeRide2);
        // Shows the free-ride amount as a negative value: 50.0 becomes "-50.0", and 0.0 stays
        // "0.0".
        tvFreeRide.setText(String.valueOf(0-freeRideFare));
        tvFreeRide2.setText(String.valueOf(0-freeRideFare));

        // Done only finishes this activity without setting a result, which returns the user to the
        // screen below it.
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
