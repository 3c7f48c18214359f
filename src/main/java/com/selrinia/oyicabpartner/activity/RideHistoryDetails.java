/*
 * Shows the details of one finished ride. It reads the fare breakdown, customer name, ride id and
 * pickup and drop coordinates from the intent extras and writes them into rupee-prefixed text
 * views, then asks the map fragment for its map. When the map is ready and a location permission
 * is granted, it styles the map and freezes its gestures. It then either pins the pickup point
 * alone or starts a DirectionFinder request. The finder's start callback shows a progress dialog
 * and clears earlier drawings; its success callback dismisses the dialog, draws markers and the
 * route line, and fits the camera.
 */
package com.selrinia.oyicabpartner.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.selrinia.oyicabpartner.R;
import com.selrinia.oyicabpartner.other.MapStateListener;
import com.selrinia.oyicabpartner.other.TouchableMapFragment;
import com.selrinia.oyicabpartner.xyz.Modules.DirectionFinder;
import com.selrinia.oyicabpartner.xyz.Modules.DirectionFinderListener;
import com.selrinia.oyicabpartner.xyz.Modules.Route;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own map-ready callback and direction-finder listener, so initViews must fill pickLoc
 * and dropLoc before the map request it issues comes back.
 */
public class RideHistoryDetails extends AppCompatActivity implements OnMapReadyCallback, DirectionFinderListener {

    private TextView tvDistanceCost;
    private TextView tvDistanceCovered;
    private TextView tvRideTimeTaken;
    private TextView tvTimeTakenCost;
    private TextView tvTotal;
    private TextView tvTotalFinalFare;

    private TextView tvNightFare;
    private TextView tvMinimumFare;
    private TextView tvVehicleIncomingFare;
    private TextView tvTax;
    private TextView tvCc;
    private TextView tvComapanyTotal;
    private TextView tvDiscount;
    private TextView tvDiscount2;
    private TextView tvCustomerPreviousChargesCost;
    private TextView tvCustomerPreviousChargesCost2;

    private ProgressDialog progressDialog;
    /**
     * Stays null until onMapReady, and every drawing call in the direction callbacks goes through
     * it.
     */
    private GoogleMap mMap;
    private TouchableMapFragment mapFragment;
    /**
     * Both points are built from extras in initViews, and a missing extra becomes 0.0 there.
     */
    private LatLng pickLoc;
    private LatLng dropLoc;
    /**
     * These three lists hold what is on the map, so onDirectionFinderStart can remove it before a
     * new route is drawn.
     */
    private List<Marker> originMarkers = new ArrayList<>();
    private List<Marker> destinationMarkers = new ArrayList<>();
    private List<Polyline> polylinePaths = new ArrayList<>();
    private TextView tvCustomerName;
    private TextView tvRideID;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ride_history_details);
        initViews();
    }

    private void initViews() {
        // The activity must be started with extras, because the bundle is used directly with no
        // null check.
        Bundle b = getIntent().getExtras();
        String customer_name = b.getString("customer_name");
        // Bundle.getDouble returns 0.0 for a missing key, so a ride with no drop extras gets a
        // drop point of (0, 0), which onMapReady treats as absent.
        dropLoc = new LatLng(b.getDouble("dropLocation_lat"), b.getDouble("dropLocation_lng"));
        pickLoc = new LatLng(b.getDouble("pickupLocation_lat"), b.getDouble("pickupLocation_lng"));
        double cancellationCharge = b.getDouble("cancellationCharge",0.0);
        double customerPreviousCharges = b.getDouble("customerPreviousCharges",0.0);
        double distanceFare = b.getDouble("distanceFare",0.0);
        double etaFare = b.getDouble("etaFare",0.0);
        double nightFare = b.getDouble("nightFare",0.0);
        double vehicleIncomingFare = b.getDouble("vehicleIncomingFare",0.0);
        // Rounds to the nearest whole number but stays a double, so 123.6 is shown as "124.0".
        double totalFare = Math.round(b.getDouble("totalFare",0.0));
        double convenienceCharge = b.getDouble("convenienceCharge",0.0);
        double tax = b.getDouble("tax",0.0);
        double distance = b.getDouble("distance",0.0);
        double eta = b.getDouble("eta",0.0);
        double perMinute = b.getDouble("perMinute",0.0);
        double perKMafterLimit = b.getDouble("perKMafterLimit",0.0);
        double minimumFare = b.getDouble("minimumFare",0.0);
        double totalCompanyPayment = b.getDouble("totalCompanyPayment",0.0);
        String rideID = b.getString("ride_ID");
        double freeRideFare = b.getDouble("freeRideFare",0.0);

        tvNightFare = (TextView) findViewById(R.id.tvNightFare);
        tvMinimumFare = (TextView) findViewById(R.id.tvMinimumFare);
        tvVehicleIncomingFare = (TextView) findViewById(R.id.tvVehicleIncomingFare);
        tvTotal = (TextView) findViewById(R.id.tvTotal);

        tvRideID = (TextView) findViewById(R.id.tvRideID);
        tvRideID.setText("Ride id: " +rideID);
        // String.valueOf on a double always prints a decimal part, so 45 becomes "₹ 45.0".
        tvNightFare.setText("₹ " +String.valueOf(nightFare));
        tvMinimumFare.setText("₹ " +String.valueOf(minimumFare));
        tvVehicleIncomingFare.setText("₹ " +String.valueOf(vehicleIncomingFare));
        tvTotal.setText("₹ " +String.valueOf(totalFare));

        tvDistanceCost = (TextView) findViewById(R.id.tvDistanceCost);
        tvDistanceCovered = (TextView) findViewById(R.id.tvDistanceCovered);
        tvRideTimeTaken = (TextView) findViewById(R.id.tvRideTimeTaken);
        tvTimeTakenCost = (TextView) findViewById(R.id.tvTimeTakenCost);

        // The label shows the two factors, not their product: distance 5.2 and perKMafterLimit
        // 10.0 give "Distance Fare (5.2 * 10.0): ".
        tvDistanceCovered.setText("Distance Fare (" +String.valueOf(distance)+" * "+perKMafterLimit +"): ");
        tvRideTimeTaken.setText("Time Fare ("  +String.valueOf(eta)+" * "+perMinute +"): ");
        tvDistanceCost.setText("₹ " +String.valueOf(distanceFare));
        tvTimeTakenCost.setText("₹ " +String.valueOf(etaFare));

        tvTotalFinalFare = (TextView) findViewById(R.id.tvTotalFinalFare);
        // Copies the already formatted total, so it reads "Trip Fare: ₹ 124.0", and it must run
        // after tvTotal has been set.
        tvTotalFinalFare.setText("Trip Fare: "+tvTotal.getText().toString());

        tvCustomerName = (TextView) findViewById(R.id.tvCustomerName);
        tvCustomerName.setText("Customer Name : "+customer_name);

        tvTax = (TextView) findViewById(R.id.tvTax);
        tvTax.setText("₹ " +String.valueOf(tax));

        tvCc = (TextView) findViewById(R.id.tvCc);
        tvCc.setText("₹ " +String.valueOf(convenienceCharge));

        tvComapanyTotal = (TextView) findViewById(R.id.tvComapanyTotal);
        tvComapanyTotal.setText("₹ " + String.valueOf(totalCompanyPayment));

        tvCustomerPreviousChargesCost = (TextView) findViewById(R.id.tvCustomerPreviousChargesCost);
        tvCustomerPreviousChargesCost2 = (TextView) findViewById(R.id.tvCustomerPreviousChargesCost2);
        // The same previous-charges amount is written to two separate views in the layout.
        tvCustomerPreviousChargesCost.setText("₹ " + String.valueOf(customerPreviousCharges));
        tvCustomerPreviousChargesCost2.setText("₹ " + String.valueOf(customerPreviousCharges));

        tvDiscount = (TextView) findViewById(R.id.tvDiscount);
        tvDiscount2 = (TextView) findViewById(R.id.tvDiscount2);
        // Shows the free-ride amount as a deduction: 50.0 becomes "₹ -50.0", and 0.0 gives "₹
        // 0.0".
        tvDiscount.setText("₹ " + String.valueOf(0-freeRideFare));
        tvDiscount2.setText("₹ " + String.valueOf(0-freeRideFare));

        // The layout's map fragment must be a TouchableMapFragment for this cast to work, and the
        // MapStateListener in onMapReady needs it.
        mapFragment = (TouchableMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);

        // onMapReady runs later, after every field above has been set.
        mapFragment.getMapAsync(this);

    }


    /**
     * Hides the progressBar view in the current layout.
     */
    private void hideImageProgressBar() {
        findViewById(R.id.progressBar).setVisibility(View.GONE);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // Either fine or coarse location is enough, and with neither granted the method does
        // nothing more: no style, no markers, no route. setMyLocationEnabled below needs one of
        // them.
        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){

            try {
                // Customise the styling of the base map using a JSON object defined
                // in a raw resource file.
                boolean success = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.style_json));
                // setMapStyle returns false when the JSON cannot be parsed, and the map keeps its
                // default look.
                if (!success) {
                    Log.e("MapsActivityRaw", "Style parsing failed.");
                }

            } catch (Resources.NotFoundException e) {
                Log.e("MapsActivityRaw", "Can't find style.", e);
            }

            // Shows the device's own location dot, but without the button that recenters on it.
            googleMap.setMyLocationEnabled(true);
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);

            // The map cannot be panned or zoomed, so the camera moves below decide what the user
            // sees.
            googleMap.getUiSettings().setAllGesturesEnabled(false);

            // Built with the map, the fragment and this activity; the four overridden callbacks
            // only write log lines.
            MapStateListener mapStateListener =
                    new MapStateListener(googleMap,mapFragment,RideHistoryDetails.this) {
                        @Override
                        public void onMapTouched() {
                            Log.i("ASfnkjasnfkasmfasf","Map touched");
                        }

                        @Override
                        public void onMapReleased() {
                            Log.i("ASfnkjasnfkasmfasf","Map released");
                        }

                        @Override
                        public void onMapUnsettled() {
                            Log.i("ASfnkjasnfkasmfasf","Map unsettled");
                        }

                        @Override
                        public void onMapSettled() {
                            Log.i("ASfnkjasnfkasmfasf","Map settled");
                        }
                    };

            try {
                // A zero latitude or longitude counts as no drop point. For example, a ride whose
                // drop extras were missing has (0, 0) and shows only the pickup pin.
                if (dropLoc == null || dropLoc.latitude == 0 || dropLoc.longitude == 0){

                    Marker m = mMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.pick_pin)).title("Pickup Location").position(new LatLng(pickLoc.latitude, pickLoc.longitude)));
                    // Centres on the pickup pin at zoom 16.
                    pointToPosition(m.getPosition());

                } else {
                    // Points are sent as "lat,lng" strings, and results arrive through
                    // onDirectionFinderStart and onDirectionFinderSuccess on this activity. The
                    // catch is there because this call declares UnsupportedEncodingException.
                    new DirectionFinder(this,
                            pickLoc.latitude + "," + pickLoc.longitude,
                            dropLoc.latitude + "," + dropLoc.longitude
                    ).execute();
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }

    }



    /**
     * Moves the camera at once, with no animation, to zoom level 16.
     */
    private void pointToPosition(LatLng position) {
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 16F));
    }


    @Override
    public void onDirectionFinderStart() {

        // The dialog is indeterminate and stays up until onDirectionFinderSuccess dismisses it.
        progressDialog = ProgressDialog.show(this, "Please wait.",
                "Finding direction..!", true);

        // Removes the markers and lines from any earlier request so a second route does not stack
        // on the first.
        if (originMarkers != null) {
            for (Marker marker : originMarkers) {
                marker.remove();
            }
        }

        if (destinationMarkers != null) {
            for (Marker marker : destinationMarkers) {
                marker.remove();
            }
        }

        if (polylinePaths != null) {
            for (Polyline polyline:polylinePaths ) {
                polyline.remove();
            }
        }
    }

    @Override
    public void onDirectionFinderSuccess(List<Route> routes) {
        // Relies on onDirectionFinderStart having run first; otherwise progressDialog is null.
        progressDialog.dismiss();
        // New lists replace the old ones, whose map objects were already removed in
        // onDirectionFinderStart.
        polylinePaths = new ArrayList<>();
        originMarkers = new ArrayList<>();
        destinationMarkers = new ArrayList<>();

        // Each route gets its own pins, line and camera move, so with several routes the camera
        // ends on the last one. With an empty list nothing is drawn and the camera does not move.
        for (Route route : routes) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(route.startLocation, 16F));

            originMarkers.add(mMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.pick_pin))
                    .title(route.startAddress)
                    .position(route.startLocation)));
            destinationMarkers.add(mMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.drop_pin))
                    .title(route.endAddress)
                    .position(route.endLocation)));

            // The line is black, 10 pixels wide, and follows the earth's curve between points.
            PolylineOptions polylineOptions = new PolylineOptions().
                    geodesic(true).
                    color(Color.BLACK).
                    width(10);

            // Copies every decoded route point into the line, in order.
            for (int i = 0; i < route.points.size(); i++)
                polylineOptions.add(route.points.get(i));

            polylinePaths.add(mMap.addPolyline(polylineOptions));

            // The bounds cover only the start and end points, so a route that bends far outside
            // them can run past the edges of the screen.
            LatLngBounds.Builder b = new LatLngBounds.Builder();
            b.include (route.startLocation);
            b.include (route.endLocation);
            LatLngBounds bounds = b.build ();
            int padding = 150; // offset from edges of the map in pixels
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds (bounds, padding);
            mMap.moveCamera (cu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The home id is the action bar's Up arrow, and it is handled the same way as the system
        // back button.
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Adds nothing to the default behaviour, which finishes this activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
}
