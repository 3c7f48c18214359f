/*
 * Runs the driver's home screen: it keeps the driver's position and online flag in the Firebase
 * Realtime Database, watches the request node addressed to this driver, and moves the screen
 * through pending, accepted, started and ended states. initView binds the views, starts a 5-second
 * position writer, listens to the driver record and the request node, and switches a stored status
 * of 0 to 1. Every change of the request node re-reads the request details once and passes their
 * status code to changeVisibility, which picks the visible card, records rideStatus and starts or
 * stops a looping tone with a 45-second countdown. rideStatus is shared by changeVisibility, the
 * per-ride coordinate loop in updateLocationRide and the countdown callbacks, while ride_id names
 * the request that every updateStatus call acts on. Driver actions go through updateStatus, which
 * sends the code with a refreshed ID token through UpdateStatusAsync, and onDestroyView removes
 * the listeners and stops the writer and the alert.
 */
package com.selrinia.oyicabpartner.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.iwgang.countdownview.CountdownView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.greysonparrelli.permiso.Permiso;
import com.selrinia.oyicabpartner.R;
import com.selrinia.oyicabpartner.RequestModel;
import com.selrinia.oyicabpartner.activity.HomeActivity;
import com.selrinia.oyicabpartner.activity.ShowFareActivity;
import com.selrinia.oyicabpartner.async_task.OnAsyncTaskCompletedCallback;
import com.selrinia.oyicabpartner.async_task.UpdateStatusAsync;
import com.selrinia.oyicabpartner.geofire.GeoFire;
import com.selrinia.oyicabpartner.geofire.GeoFireInfo;
import com.selrinia.oyicabpartner.geofire.GeoLocation;
import com.selrinia.oyicabpartner.geofire.core.GeoHash;
import com.selrinia.oyicabpartner.model.DriverModel;
import com.selrinia.oyicabpartner.model.LatLngModel;
import com.selrinia.oyicabpartner.model.RequestDetailModel;
import com.selrinia.oyicabpartner.other.FinalFareModel;
import com.selrinia.oyicabpartner.other.NetworkUtility;
import com.selrinia.oyicabpartner.util.Constants;
import com.serhatsurguvec.continuablecirclecountdownview.ContinuableCircleCountDownView;

import java.util.Arrays;

import rx.Subscription;

public class HomeFragment extends Fragment implements ContinuableCircleCountDownView.OnCountDownCompletedListener {

    /**
     * Screen code for "no current request". It matches none of the ride status codes in the
     * request switch, so changeVisibility gives it its own case, and the updateLocationRide gate
     * rejects it.
     */
    private static final int DEFAULT_STATUS = 83;
    private ToggleButton modeToggleBtn;
    private CardView cvNavigateCustomer, cvCallCustomer, cvRideFinish, cvRideAccept, cvCustomerFinish, cvRideCancel;
    private CardView cvRideStart;
    private TextView tvCustomerName, tvCustomerPhone;
    private DatabaseReference updateLocationRide;
    private DatabaseReference driver_info_ref;
    private CardView cvAcceptRide, cvFinishCurrentRide, cvFinishNavigateRide, cvDriverStatus;
    private CardView cvRejectRide;
    private CardView cvStartRide;
    private TextView tvPickLoc, tvDestination;
    /**
     * Non-null only while the request tone plays. startSound uses it as its already-playing flag,
     * and stopSound releases it and sets it back to null.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Created on first use and then reused. It is shared by the driver-record load in initView and
     * by updateStatus, so whichever of their callbacks finishes first hides it.
     */
    private ProgressDialog mProgressDialog;
    private FirebaseUser user;
    private View rootView;
    private Activity activity;
    /**
     * Last code applied by changeVisibility. Java starts it at 0, the pending code, so until
     * changeVisibility first runs, the coordinate loop gate treats the screen as pending. It is
     * read by updateLocationRide, onTick and onCompleted.
     */
    private int rideStatus;
    private int driverType;
    private ContinuableCircleCountDownView mCountDownView;
    /**
     * Holds an empty model until the first driver-record snapshot arrives. After that, each
     * snapshot replaces it.
     */
    private DriverModel driverModel = new DriverModel();
    /**
     * Id of the request shown on screen, where empty means none. It is set by the request
     * listener, and cleared when the request node disappears or after a reject or time-out
     * succeeds. Every updateStatus call reads it.
     */
    private String ride_id = "";
    private TextView tvDropLocation, tvPickLocation;
    private LinearLayout ll_hide_when_no_drop_location, hide_when_no_drop_location_ride_accept;
    private String TAG = "SocketTesting";
    private boolean isRunning;
    /**
     * handler and run always hold the most recent scheduleThread post, which lets onDestroyView
     * cancel the pending position write.
     */
    private Handler handler;
    private Runnable run;
    CountdownView mCvCountdownView;
    /**
     * Unsubscribed in onDestroyView, so its callback stops touching rootView once the view is
     * gone.
     */
    private Subscription connectionSubscription;
    /**
     * Stored so that onDestroyView can pass these same instances to removeEventListener.
     */
    private ValueEventListener driverValueEventListener, locationValueEventListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated first, because initView and the connectivity callback look up every view
        // through rootView.
        rootView = inflater.inflate(R.layout.home_activity, container, false);

        Log.i("asnkfjbaskjbfkjasbf", "created");

        initView();

        checkAndWriteLocation();

        // Each connectivity status this subscription reports toggles the placeholders: online
        // shows the no-ride text, and offline swaps it for the no-internet image and text.
        connectionSubscription = NetworkUtility.isConnectedToInternet(new NetworkUtility.OnConnectionStatus() {
            @Override
            public void status(boolean status) {
                if (status) {
                    rootView.findViewById(R.id.tvNoCurrentRide).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.noInternetConnectionFound).setVisibility(View.GONE);
                    rootView.findViewById(R.id.noInternetText).setVisibility(View.GONE);

                } else {
                    rootView.findViewById(R.id.tvNoCurrentRide).setVisibility(View.GONE);
                    rootView.findViewById(R.id.noInternetConnectionFound).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.noInternetText).setVisibility(View.VISIBLE);
                }
            }
        });

        return rootView;
    }


    /**
     * Registers a lasting listener on the driver's location entry. Whenever the entry is missing,
     * it writes one at the current position through GeoFire. Because the listener lasts, the entry
     * is recreated any time it is deleted, not only on the first read. The write makes the node
     * exist, so the callback it triggers does nothing, and the two do not loop. Without a
     * signed-in user nothing is registered, and locationValueEventListener stays null.
     */
    private void checkAndWriteLocation() {

        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        if (user != null) {

            DatabaseReference refVType = FirebaseDatabase.getInstance().getReference("users_current_location/drivers");

            locationValueEventListener = refVType.child(user.getUid()).addValueEventListener(new ValueEventListener() {


                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    Log.i("tvrvbtvrgvevcv", dataSnapshot.exists() + "d");

                    if (!dataSnapshot.exists()) {
                        try {

                            FirebaseDatabase database = FirebaseDatabase.getInstance();
                            DatabaseReference ref = database.getReference("users_current_location/drivers");

                            GeoFire geoFire = new GeoFire(ref);
                            GeoFireInfo g_info = new GeoFireInfo(0);
                            // Without a known position, the entry is written at 0, 0. The 5-second
                            // writer replaces its g and l values once HomeActivity.latLng is set.
                            if (HomeActivity.latLng != null) {
                                geoFire.setLocation(FirebaseAuth.getInstance().getCurrentUser().getUid(), new GeoLocation(HomeActivity.latLng.latitude, HomeActivity.latLng.longitude), g_info, null);
                            } else
                                geoFire.setLocation(FirebaseAuth.getInstance().getCurrentUser().getUid(), new GeoLocation(0, 0), g_info, null);

                        } catch (Exception e) {
                            // Errors while building or writing the entry are printed and otherwise
                            // ignored.
                            e.printStackTrace();

                        }

                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }

    }

    /**
     * Binds the views, then in this order: shows the dialog, listens to the driver record, starts
     * the position writer, wires the toggle, sets driver_info_ref, listens for requests and checks
     * the stored status. getUid is called on the user field at once, so this method requires a
     * signed-in user.
     */
    private void initView() {
        activity = getActivity();

        mCvCountdownView = (CountdownView) rootView.findViewById(R.id.cv_countdownView);

        mCountDownView = (ContinuableCircleCountDownView) rootView.findViewById(R.id.countDownView);

        user = FirebaseAuth.getInstance().getCurrentUser();
        cvNavigateCustomer = (CardView) rootView.findViewById(R.id.cvNavigateCustomer);
        cvStartRide = (CardView) rootView.findViewById(R.id.cvStartRide);
        cvCustomerFinish = (CardView) rootView.findViewById(R.id.cvCustomerFinish);
        cvRideCancel = (CardView) rootView.findViewById(R.id.cvRideCancel);
        cvCallCustomer = (CardView) rootView.findViewById(R.id.cvCallCustomer);
        cvRideStart = (CardView) rootView.findViewById(R.id.cvRideStart);
        cvRideFinish = (CardView) rootView.findViewById(R.id.cvRideFinish);
        cvRideAccept = (CardView) rootView.findViewById(R.id.cvRideAccept);
        cvAcceptRide = (CardView) rootView.findViewById(R.id.cvAcceptRide);
        cvRejectRide = (CardView) rootView.findViewById(R.id.cvRejectRide);
        cvFinishCurrentRide = (CardView) rootView.findViewById(R.id.cvFinishCurrentRide);
        cvFinishNavigateRide = (CardView) rootView.findViewById(R.id.cvFinishNavigateRide);
        cvDriverStatus = (CardView) rootView.findViewById(R.id.cvDriverStatus);
        tvPickLoc = (TextView) rootView.findViewById(R.id.tvPickLoc);
        tvCustomerName = (TextView) rootView.findViewById(R.id.tvCustomerName);
        tvCustomerPhone = (TextView) rootView.findViewById(R.id.tvCustomerPhone);
        tvDestination = (TextView) rootView.findViewById(R.id.tvDestination);
        tvDropLocation = (TextView) rootView.findViewById(R.id.tvDropLocation);
        modeToggleBtn = (ToggleButton) rootView.findViewById(R.id.modeToggleBtn);
        tvPickLocation = (TextView) rootView.findViewById(R.id.tvPickLocation);
        ll_hide_when_no_drop_location = (LinearLayout) rootView.findViewById(R.id.ll_hide_when_no_drop_location);
        hide_when_no_drop_location_ride_accept = (LinearLayout) rootView.findViewById(R.id.hide_when_no_drop_location_ride_accept);
        updateLocationRide = FirebaseDatabase.getInstance().getReference();

        DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference();
        // Stays up until the first driver-record callback hides it, whether that callback succeeds
        // or is cancelled.
        showProgressDialog("Processing");
        // Lasting listener on the driver record. Each change replaces driverModel and syncs the
        // online toggle with the stored status.
        driverValueEventListener = mDatabase.child("users/drivers").child(user.getUid()).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                hideProgressDialog();
                if (dataSnapshot.exists()) {

                    Log.i("Amflkanfklnalfafa", "scheduleThread called");
                    driverModel = dataSnapshot.getValue(DriverModel.class);
                    driverType = driverModel.getVehicle_type();
                    // A status of 0 unchecks the toggle, and any other value checks it. When this
                    // flips the state and the change listener below is attached,
                    // updateOnlineStatus writes the same value back to both status paths.
                    modeToggleBtn.setChecked(driverModel.getStatus() == 0 ? false : true);

                } else {
                    Log.i("Amflkanfklnalfafa", "not  called");
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                hideProgressDialog();
            }
        });

        // Starts the 5-second position writer. It keeps rescheduling itself until onDestroyView
        // removes the pending post.
        scheduleThread();

        // Every change of the toggle, whether by the driver or by setChecked above, writes 1 or 0
        // to both status paths.
        modeToggleBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
                updateOnlineStatus(check);
            }
        });
        // Must be set before checkStatus and any updateOnlineStatus call, because both build their
        // paths from it.
        driver_info_ref = FirebaseDatabase.getInstance().getReference("users/drivers");

        listenToRequestV2();

        checkStatus();
    }

    /**
     * Reads the stored driver status once. If it is 0, the driver is switched to 1 in both status
     * paths. A missing value, any other value or a cancelled read leaves things as they are.
     */
    private void checkStatus() {
        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        if (user != null && user.getUid() != null) {

            driver_info_ref.child(this.user.getUid()).child("status").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Integer status = dataSnapshot.getValue(Integer.class);

                    if (status != null && status == 0) {
                        updateOnlineStatus(true);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
    }

    /**
     * Kept so that onDestroyView can remove the request listener.
     */
    ValueEventListener outerValueEventListener;

    /**
     * Follows the request node addressed to this driver. Each change sets ride_id, checks the
     * request's age, and either re-reads its details or times it out. A missing node clears
     * ride_id and resets the screen to DEFAULT_STATUS.
     */
    private void listenToRequestV2() {

        Log.i("asnkfjbaskjbfkjasbf", "listenToRequestV2 called");
        outerValueEventListener = FirebaseDatabase.getInstance().getReference().child("requests/public/individual_requests").child(user.getUid())
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Log.i("asnkfjbaskjbfkjasbf", "outer");
                        if (dataSnapshot.exists()) {

                            Log.i("asnkfjbaskjbfkjasbf", "outer exists");

                            // A null model is ignored, and ride_id keeps its old value.
                            RequestModel requestModel = dataSnapshot.getValue(RequestModel.class);
                            if (requestModel != null) {

                                // Replaced before the age check, so even an expired request
                                // becomes the one that updateStatus(6) acts on.
                                ride_id = requestModel.getRequestID();

                                try { // 5 Mins
                                    // Requests younger than 300000 ms, five minutes, are shown.
                                    // For example, a request stamped 120000 ms ago is followed.
                                    // One stamped 420000 ms ago with status 0 is sent as time out,
                                    // code 6. One that old with any other status leaves the screen
                                    // as it was.
                                    long diffrence = System.currentTimeMillis() - requestModel.getTimestamp();
                                    if (diffrence < 300000)
                                        listenToStatusChanges();
                                    else if (requestModel.getStatus() == 0)
                                        updateStatus(6);

                                    Log.i("afnkasbjkfbaskfbgia", diffrence + "-");
                                } catch (Exception e) {
                                    // If the age check throws, the request is followed as if it
                                    // were recent.
                                    e.printStackTrace();
                                    listenToStatusChanges();
                                }
                            }
                        } else {
                            Log.i("asnkfjbaskjbfkjasbf", "outer dont exists");

                            // With ride_id empty, later updateStatus calls fall through to the
                            // default screen instead of contacting the server.
                            ride_id = "";
                            changeVisibility(DEFAULT_STATUS);
                        }
                    }

                    // Reads request_info once per call. Status changes reach the screen only
                    // because each change of the outer request node calls this again, so a change
                    // to request_info alone is not seen here. An empty ride_id shows the default
                    // screen without reading.
                    private void listenToStatusChanges() {

                        if (ride_id == null || ride_id.length() <= 0) {

                            changeVisibility(DEFAULT_STATUS);
                            return;
                        }

                        final DatabaseReference childRef = FirebaseDatabase.getInstance().getReference();
                        childRef.child(Constants.FIRE_BASE_DRIVER_REQUEST_DETAILS).child(ride_id).child("request_info").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // A missing node yields null and leaves the screen unchanged.
                                // Status codes outside the switch also change nothing.
                                final RequestDetailModel requestDetailModel = dataSnapshot.getValue(RequestDetailModel.class);
                                if (requestDetailModel != null) {

                                    // Ride status codes: 0 pending, 1 accepted, 2 rejected, 3 started, 4 completed, 5 user cancel, 6 time out, 8 driver cancel
                                    switch (requestDetailModel.getStatus()) {
                                        case 2:
                                            Log.i("asnkfjbaskjbfkjasbf", "Constants.RIDE_DRIVER_REJECTED");
                                            changeVisibility(2);
                                            break;
                                        case 0:

                                            Log.i("asnkfjbaskjbfkjasbf", "Constants.RIDE_PENDING" + " " + ride_id);

                                            changeVisibility(0);
                                            // The pending card shows the pickup address and, when
                                            // present, the drop address. Without a drop address,
                                            // both drop rows are hidden.
                                            tvPickLocation.setText(requestDetailModel.getBooking_info().getPickupAddress());
                                            if (requestDetailModel.getBooking_info().getDropAddress() != null) {
                                                tvDropLocation.setText(requestDetailModel.getBooking_info().getDropAddress());
                                                ll_hide_when_no_drop_location.setVisibility(View.VISIBLE);
                                                hide_when_no_drop_location_ride_accept.setVisibility(View.VISIBLE);
                                            } else {
                                                ll_hide_when_no_drop_location.setVisibility(View.GONE);
                                                hide_when_no_drop_location_ride_accept.setVisibility(View.GONE);
                                            }

                                            tvPickLoc.setText(requestDetailModel.getBooking_info().getPickupAddress());
                                            tvDestination.setText(requestDetailModel.getBooking_info().getDropAddress());

                                            // Accept sends code 1 and reject sends code 2. The
                                            // screen follows when the request node changes, except
                                            // that a successful reject also switches to code 2
                                            // locally inside updateStatus.
                                            cvAcceptRide.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    updateStatus(1);
                                                }
                                            });

                                            cvRejectRide.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    updateStatus(2);
                                                }
                                            });

                                            break;

                                        case 1:
                                            Log.i("asnkfjbaskjbfkjasbf", "Constants.RIDE_ACCEPTED" + " " + ride_id);

                                            changeVisibility(1);

                                            // Starts a loop that writes the driver's position into
                                            // this request every 5 seconds. A new loop starts on
                                            // every read that finds status 1.
                                            updateLocationRide(ride_id);

                                            cvCallCustomer.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {

                                                    // Permiso needs the current activity before it
                                                    // requests. The call is placed only when CALL_PHONE
                                                    // is granted, and the platform permission check is
                                                    // repeated just before startActivity.
                                                    Permiso.getInstance().setActivity(activity);
                                                    Permiso.getInstance().requestPermissions(new Permiso.IOnPermissionResult() {
                                                        @Override
                                                        public void onPermissionResult(Permiso.ResultSet resultSet) {

                                                            if (resultSet.areAllPermissionsGranted()) {

                                                                Intent callIntent = new Intent(Intent.ACTION_CALL);
                                                                callIntent.setData(Uri.parse("tel:" + requestDetailModel.getCustomer_info().getPhone()));

                                                                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                                                    startActivity(callIntent);
                                                                }
                                                            }
                                                        }

                                                        @Override
                                                        public void onRationaleRequested(Permiso.IOnRationaleProvided callback, String... permissions) {
                                                            // Shown when a rationale is requested after an
                                                            // earlier denial. The callback is passed so that
                                                            // Permiso can go on with the request after the
                                                            // dialog.
                                                            Permiso.getInstance().showRationaleInDialog("Attention", "It seems call permissions is denied, please enable call permissions for Cabora App", null, callback);
                                                        }

                                                    }, Manifest.permission.CALL_PHONE);
                                                }
                                            });

                                            cvNavigateCustomer.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {

                                                    // Builds a maps link whose daddr is the first and
                                                    // second pickup entries joined by a comma; for
                                                    // example, entries 12.9 and 77.6 give
                                                    // daddr=12.9,77.6. The intent is then limited to the
                                                    // Google Maps app by its package name.
                                                    String geoCoordinates = "http://maps.google.com/maps?&daddr=" + requestDetailModel.getBooking_info().getPickupLocation().get(0) + "," + requestDetailModel.getBooking_info().getPickupLocation().get(1);

                                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(geoCoordinates));
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    intent.setPackage("com.google.android.apps.maps");
                                                    startActivity(intent);

                                                }
                                            });

                                            // Start sends code 3 and cancel sends code 8. Their
                                            // screens arrive through the request listener, since
                                            // updateStatus changes the view itself only for codes
                                            // 2 and 6.
                                            cvStartRide.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {

                                                    updateStatus(3);
                                                }
                                            });

                                            cvRideCancel.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    updateStatus(8);
                                                }
                                            });

                                            tvCustomerName.setText(requestDetailModel.getCustomer_info().getName());
                                            tvCustomerPhone.setText(requestDetailModel.getCustomer_info().getPhone());

                                            break;

                                        case 3:
                                            Log.i("asnkfjbaskjbfkjasbf", "Constants.RIDE_START" + " " + ride_id);

                                            changeVisibility(3);

                                            tvPickLocation.setText(String.valueOf(requestDetailModel.getBooking_info().getPickupAddress()));
                                            tvDropLocation.setText(String.valueOf(requestDetailModel.getBooking_info().getDropAddress()));
                                            Log.i("caskjcbkjascasfjfsdc", requestDetailModel.getBooking_info().getPickupAddress() + "");

                                            // Finish sends code 4. On success, updateStatus opens
                                            // the fare screen with the server's result.
                                            cvFinishCurrentRide.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {

                                                    updateStatus(4);

                                                }
                                            });

                                            // With no drop location, the navigate card loses any
                                            // earlier ride's click handler and is greyed out.
                                            if (requestDetailModel.getBooking_info().getDropLocation() != null) {

                                                cvFinishNavigateRide.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.btnNavigate));
                                                cvFinishNavigateRide.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {

                                                        String geoCoordinates = "http://maps.google.com/maps?&daddr=" + requestDetailModel.getBooking_info().getDropLocation().get(0) + "," + requestDetailModel.getBooking_info().getDropLocation().get(1);

                                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(geoCoordinates));
                                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        intent.setPackage("com.google.android.apps.maps");
                                                        startActivity(intent);

                                                    }
                                                });
                                            } else {
                                                cvFinishNavigateRide.setOnClickListener(null);
                                                cvFinishNavigateRide.setCardBackgroundColor(Color.parseColor("#adadad"));
                                            }

                                            break;

                                        case 4:
                                            Log.i("asnkfjbaskjbfkjasbf", "Constants.RIDE_COMPLETED");
                                            changeVisibility(4);
                                            break;

                                        case 5:
                                            Log.i("asnkfjbaskjbfkjasbf", "Constants.RIDE_USER_CANCEL");
                                            changeVisibility(5);
                                            break;

                                        case 6:
                                            Log.i("asnkfjbaskjbfkjasbf", "Constants.RIDE_TIME_OUT");
                                            changeVisibility(6);
                                            break;

                                        case 8:
                                            Log.i("asnkfjbaskjbfkjasbf", "Constants.RIDE_DRIVER_CANCEL");
                                            changeVisibility(8);
                                            break;
                                    }
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }

    /**
     * Starts the looping request tone and a countdown of 45000 ms, or 45 seconds, with this
     * fragment as its listener. A call while the tone is already playing does nothing, so repeated
     * pending reads neither restart the sound nor reset the countdown.
     */
    private void startSound() {

        Log.i("asnkfjbaskjbfkjasbf", "Start sound called" + " " + ride_id);
        if (mediaPlayer == null) {

            Log.i("asnkfjbaskjbfkjasbf", "Start sound called null");
            mediaPlayer = MediaPlayer.create(activity, R.raw.track);
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
            // Cancels a countdown still running from earlier, so that setTimer starts again from
            // the full 45 seconds.
            if (mCountDownView.isStarted())
                mCountDownView.cancel();
            mCountDownView.setTimer(45000);
            mCountDownView.start();
            mCountDownView.setListener(this);
        }
    }

    /**
     * Releases the tone and cancels the countdown, but only when a tone exists, so a countdown
     * running without a tone is left for onTick to cancel. Exceptions from release are printed and
     * swallowed.
     */
    private void stopSound() {

        Log.i("asnkfjbaskjbfkjasbf", "Stop sound called");
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
                if (mCountDownView.isStarted())
                    mCountDownView.cancel();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Pushes the driver's coordinates to the request every 5 seconds while the request exists
    public void updateLocationRide(final String request_id) {

        // The gate is checked again on every reschedule. Once changeVisibility moves rideStatus to
        // 2, 4, 5, 6, 8 or DEFAULT_STATUS, the loop ends at its next tick without writing.
        if (rideStatus == 0 || rideStatus == 1 || rideStatus == 3) {
            Log.i(TAG, rideStatus + "-");

            // A fresh Handler is made on each tick and is not stored, so the removeCallbacks in
            // onDestroyView does not reach it.
            Handler handler = new Handler();

            handler.postDelayed(new Runnable() {
                public void run() {

                    // Each tick checks that the request still exists. If it does, the coordinate
                    // is written when a position is known, and updateLocationRide is called again,
                    // whose gate decides whether another tick is posted. A tick that is already
                    // posted therefore still writes once after rideStatus leaves 0, 1 and 3.
                    updateLocationRide.child(Constants.FIRE_BASE_DRIVER_REQUEST_DETAILS).child(request_id).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if (dataSnapshot.exists()) {

                                if (HomeActivity.latLng != null) {
                                    updateLocationRide.child(Constants.FIRE_BASE_DRIVER_REQUEST_DETAILS).child(request_id)
                                            .child("driver_coordinate").setValue(new LatLngModel(HomeActivity.latLng.latitude, HomeActivity.latLng.longitude));
                                }

                                updateLocationRide(request_id);
                                Log.i(TAG, "Exists ");
                            } else {
                                // Once the request is gone, its driver_coordinate is removed, and
                                // the loop stops because nothing is rescheduled.
                                updateLocationRide.child(Constants.FIRE_BASE_DRIVER_REQUEST_DETAILS).child(request_id)
                                        .child("driver_coordinate").removeValue();

                                updateLocationRide.removeEventListener(this);

                                Log.i(TAG, "dataSnapshot doesn't exists");

                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });

                }
            }, 5000);
        }
    }

    /**
     * Each code shows exactly one card group and records the code in rideStatus, which gates the
     * location loop and the countdown. Code 0 starts the alert. Codes 1, 2, 5, 6, 8 and
     * DEFAULT_STATUS stop it. Codes 3 and 4 leave it alone. Any other code changes nothing,
     * including rideStatus.
     */
    private void changeVisibility(int code) {

        // cvCustomerFinish is hidden by every case, so no code ever shows it.
        switch (code) {
            case 0:
                cvDriverStatus.setVisibility(View.GONE);
                cvRideAccept.setVisibility(View.VISIBLE);
                cvRideStart.setVisibility(View.GONE);
                cvRideFinish.setVisibility(View.GONE);
                cvCustomerFinish.setVisibility(View.GONE);

                // Set before startSound, so the countdown's first onTick sees 0 and keeps it
                // running.
                rideStatus = 0;
                startSound();
                break;

            case 1:
                cvDriverStatus.setVisibility(View.GONE);
                cvRideAccept.setVisibility(View.GONE);
                cvRideStart.setVisibility(View.VISIBLE);
                cvRideFinish.setVisibility(View.GONE);
                cvCustomerFinish.setVisibility(View.GONE);

                rideStatus = 1;
                // Acceptance ends the alert. The coordinate loop that the caller starts keeps
                // going, because 1 passes its gate.
                stopSound();
                break;

            case 2:
                cvDriverStatus.setVisibility(View.VISIBLE);
                cvRideAccept.setVisibility(View.GONE);
                cvRideStart.setVisibility(View.GONE);
                cvRideFinish.setVisibility(View.GONE);
                cvCustomerFinish.setVisibility(View.GONE);

                rideStatus = 2;
                stopSound();
                break;

            case 3:
                cvDriverStatus.setVisibility(View.GONE);
                cvRideAccept.setVisibility(View.GONE);
                cvRideStart.setVisibility(View.GONE);
                cvRideFinish.setVisibility(View.VISIBLE);
                cvCustomerFinish.setVisibility(View.GONE);

                // With rideStatus no longer 0, onTick cancels any countdown still running at its
                // next tick.
                rideStatus = 3;
                break;

            case 4:
                cvDriverStatus.setVisibility(View.VISIBLE);
                cvRideAccept.setVisibility(View.GONE);
                cvRideStart.setVisibility(View.GONE);
                cvRideFinish.setVisibility(View.GONE);
                cvCustomerFinish.setVisibility(View.GONE);

                rideStatus = 4;
                break;

            case 5:
                cvDriverStatus.setVisibility(View.VISIBLE);
                cvRideAccept.setVisibility(View.GONE);
                cvRideStart.setVisibility(View.GONE);
                cvRideFinish.setVisibility(View.GONE);
                cvCustomerFinish.setVisibility(View.GONE);

                rideStatus = 5;

                // The toast needs an attached activity. When detached, only the views and
                // rideStatus change.
                if (activity != null)
                    Toast.makeText(activity, "Ride Canceled by user", Toast.LENGTH_LONG).show();

                stopSound();
                break;

            case 6:
            case 8:
                cvDriverStatus.setVisibility(View.VISIBLE);
                cvRideAccept.setVisibility(View.GONE);
                cvRideStart.setVisibility(View.GONE);
                cvRideFinish.setVisibility(View.GONE);
                cvCustomerFinish.setVisibility(View.GONE);

                // Keeps 6 or 8 as given. Both fail the coordinate loop gate.
                rideStatus = code;

                stopSound();

                break;

            case DEFAULT_STATUS:
                cvDriverStatus.setVisibility(View.VISIBLE);
                cvRideAccept.setVisibility(View.GONE);
                cvRideStart.setVisibility(View.GONE);
                cvRideFinish.setVisibility(View.GONE);
                cvCustomerFinish.setVisibility(View.GONE);
                rideStatus = DEFAULT_STATUS;

                stopSound();

                break;

            default:
                break;
        }
    }

    /**
     * Writes 1 for a checked toggle or 0 for an unchecked one, both to the driver record and to
     * the info child of the location entry. The two writes are separate calls, so one can land
     * without the other. Nothing is written without a signed-in user.
     */
    private void updateOnlineStatus(boolean check) {

        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        if (user != null) {
            driver_info_ref.child(this.user.getUid()).child("status").setValue(check ? 1 : 0);

            FirebaseDatabase.getInstance().getReference("users_current_location/drivers").child(user.getUid()).child("info").child("status").setValue(check ? 1 : 0);
        }
    }

    /**
     * Posts writeLocation 5000 ms ahead. Each run writes and then calls scheduleThread again,
     * which replaces handler and run before posting. The fields therefore always refer to the one
     * pending post that onDestroyView cancels.
     */
    public void scheduleThread() {

        handler = new Handler();
        run = new Runnable() {
            public void run() {
                writeLocation();
                scheduleThread();

            }
        };
        handler.postDelayed(run, 5000);
    }

    /**
     * Writes the geohash to g, the latitude and longitude pair to l and a server timestamp, then
     * sets the geohash as the node's priority. These are four separate calls. Nothing is written
     * while no position is known or no user is signed in.
     */
    private void writeLocation() {

        Log.i("najkfjkaskjsajkcnkas", "writeLocation");
        final FirebaseDatabase database = FirebaseDatabase.getInstance();
        final DatabaseReference ref = database.getReference("users_current_location/drivers");

        FirebaseUser authUser = FirebaseAuth.getInstance().getCurrentUser();
        if (authUser != null) {

            if (HomeActivity.latLng != null) {

                GeoLocation geoLocation = new GeoLocation(HomeActivity.latLng.latitude, HomeActivity.latLng.longitude);
                GeoHash geoHash = new GeoHash(geoLocation);

                ref.child(user.getUid()).child("g").setValue(geoHash.getGeoHashString());
                ref.child(user.getUid()).child("l").setValue(Arrays.asList(geoLocation.latitude, geoLocation.longitude));
                ref.child(user.getUid()).child("timestamp").setValue(ServerValue.TIMESTAMP);

                ref.child(user.getUid()).setPriority(geoHash.getGeoHashString());

            }
        }
    }

    /**
     * Sends a ride status code to the server for ride_id. It checks connectivity once, fetches a
     * refreshed ID token, then runs UpdateStatusAsync on the thread pool. ride_id is read when the
     * token arrives, not when this method is called. Offline shows a toast, an empty ride_id
     * resets to DEFAULT_STATUS, and a failed token only hides the dialog.
     */
    private void updateStatus(final int rideStatusCode) {

        NetworkUtility.isConnectedToInternetCheckOnce(new NetworkUtility.OnConnectionStatus() {
            @Override
            public void status(boolean status) {

                Log.i("ansfnsafnsalasfas", status + "-");
                if (status) {

                    if (ride_id != null && ride_id.length() > 0) {

                        showProgressDialog("Processing");
                        Log.i("hvghjhhjjghgjh", "1");
                        // getToken(true) forces a refresh instead of returning a cached token.
                        FirebaseAuth.getInstance().getCurrentUser().getToken(true).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                            @Override
                            public void onComplete(@NonNull Task<GetTokenResult> task) {
                                if (task.isSuccessful()) {

                                    String idToken = task.getResult().getToken();
                                    new UpdateStatusAsync(rideStatusCode, ride_id, idToken, new OnAsyncTaskCompletedCallback() {
                                        @Override
                                        public void onTaskCompleted(Object object) {

                                            // The dialog is hidden before any result handling.
                                            // Codes 1, 3 and 8 get no local change here, and their
                                            // screens come from the request listener.
                                            hideProgressDialog();
                                            if (rideStatusCode == 4) {

                                                // Code 4 expects a FinalFareModel result. A null
                                                // result shows the failure toast and opens no fare
                                                // screen.
                                                FinalFareModel finalFareModel = (FinalFareModel) object;

                                                if (finalFareModel != null) {
                                                    showFare(finalFareModel);
                                                    // getStatus(4) yields "Ride Completed".
                                                    Toast.makeText(getContext(), getStatus(rideStatusCode), Toast.LENGTH_LONG).show();
                                                } else {

                                                    Toast.makeText(getContext(), "Unable to perform operation", Toast.LENGTH_LONG).show();
                                                }
                                            }

                                            // Reject and time-out switch the screen here and clear
                                            // ride_id, so later presses fall back to the default
                                            // screen.
                                            if (rideStatusCode == 2) {
                                                Log.i("asnkfjbaskjbfkjasbf", ride_id);
                                                changeVisibility(2);

                                                ride_id = "";

                                            }

                                            if (rideStatusCode == 6) {
                                                Log.i("asnkfjbaskjbfkjasbf", ride_id);
                                                changeVisibility(6);

                                                ride_id = "";

                                            }
                                        }
                                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                                } else {
                                    hideProgressDialog();
                                }
                            }
                        });
                    } else
                        changeVisibility(DEFAULT_STATUS);

                } else
                    Toast.makeText(activity, "No working internet connection found try again later .", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Copies sixteen fare values into extras named after the local variables and opens
     * ShowFareActivity in a new task. Without a result, nothing opens.
     */
    private void showFare(FinalFareModel finalFare) {

        Intent fareIntent = new Intent(getActivity(), ShowFareActivity.class);
        fareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (finalFare != null && finalFare.getResult() != null) {

            double cancellationCharge = finalFare.getResult().getFinalFare().getCancellationCharge();
            double distanceFare = finalFare.getResult().getFinalFare().getDistanceFare();
            double etaFare = finalFare.getResult().getFinalFare().getEtaFare();
            double nightFare = finalFare.getResult().getFinalFare().getNightFare();
            double vehicleIncomingFare = finalFare.getResult().getFinalFare().getVehicleIncomingFare();
            double totalFare = finalFare.getResult().getFinalFare().getTotalFare();
            double convenienceCharge = finalFare.getResult().getFinalFare().getCc();
            double tax = finalFare.getResult().getFinalFare().getTax();
            double minimumFare = finalFare.getResult().getFinalFare().getMinimum();
            double distance = finalFare.getResult().getFinalFare().getDistanceKMs();
            double eta = finalFare.getResult().getFinalFare().getEtaMins();
            double perMinute = finalFare.getResult().getFinalFare().getPerMinute();
            double perKMafterLimit = finalFare.getResult().getFinalFare().getPerKMafterLimit();
            double totalCompanyPayment = finalFare.getResult().getFinalFare().getTotalCompanyPayment();
            double customerPreviousCharges = finalFare.getResult().getFinalFare().getCustomerPreviousCharges();
            double freeRideFare = finalFare.getResult().getFinalFare().getFreeRideFare();

            fareIntent.putExtra("cancellationCharge", cancellationCharge);
            fareIntent.putExtra("minimumFare", minimumFare);

            fareIntent.putExtra("distanceFare", distanceFare);
            fareIntent.putExtra("etaFare", etaFare);
            fareIntent.putExtra("nightFare", nightFare);
            fareIntent.putExtra("vehicleIncomingFare", vehicleIncomingFare);
            fareIntent.putExtra("totalFare", totalFare);
            fareIntent.putExtra("convenienceCharge", convenienceCharge);
            fareIntent.putExtra("tax", tax);

            fareIntent.putExtra("distance", distance);
            fareIntent.putExtra("eta", eta);
            fareIntent.putExtra("perMinute", perMinute);
            fareIntent.putExtra("perKMafterLimit", perKMafterLimit);

            fareIntent.putExtra("totalCompanyPayment", totalCompanyPayment);
            fareIntent.putExtra("customerPreviousCharges", customerPreviousCharges);
            fareIntent.putExtra("freeRideFare", freeRideFare);

            startActivity(fareIntent);
        }
    }

    /**
     * Returns toast text for a code. 0, 5 and any unlisted code return null. Only code 4 reaches
     * it in this fragment.
     */
    private String getStatus(int rideStatusCode) {

        String status = null;

        switch (rideStatusCode) {
            case 1:
                status = "Ride Accepted";
                break;

            case 2:
                status = "Driver Rejected";
                break;

            case 3:
                status = "Ride Started";
                break;

            case 4:
                status = "Ride Completed";
                break;

            case 8:
                status = "Ride Canceled";
                break;

            case 6:
                status = "Ride TimeOut";
                break;

        }
        return status;
    }

    /**
     * Creates the dialog once, and only when attached. The message is set only at creation, so
     * later messages are ignored. Back press cannot cancel it, so only hideProgressDialog closes
     * it.
     */
    private void showProgressDialog(String message) {

        if (mProgressDialog == null && getActivity() != null) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage(message);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(false);
        }

        if (mProgressDialog != null && !mProgressDialog.isShowing()) {

            mProgressDialog.show();

        }

    }

    /**
     * Dismisses the dialog but keeps the instance for the next show.
     */
    private void hideProgressDialog() {

        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Returns a new fragment on each call, with no arguments.
     */
    public static HomeFragment getInstance() {
        return new HomeFragment();
    }

    /**
     * Cancels the countdown on its first tick after the request leaves pending. This includes
     * codes 3 and 4, for which changeVisibility does not stop the alert.
     */
    @Override
    public void onTick(long passedMillis) {

        Log.i("safkjdskjfsadfsd", rideStatus + "--");

        if (rideStatus != 0)
            if (mCountDownView.isStarted())
                mCountDownView.cancel();
    }

    /**
     * Fires when the 45 seconds run out. If the request is still pending, it is timed out with
     * code 6, and on success updateStatus shows the code 6 screen and clears ride_id.
     */
    @Override
    public void onCompleted() {

        if (rideStatus == 0) {
            updateStatus(6);

            if (activity != null) {
                Toast.makeText(activity, "Timer complete : Ride pending not accepted", Toast.LENGTH_LONG).show();
            }

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i("asnkfjbaskjbfkjasbf", "onDestroyView()");
        // The screen is gone: its listeners, checks, position writes and alert stop with it, and a
        // status outside 0, 1 and 3 ends the ride coordinate loop at its next tick.
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference();
        // Each call passes the instance that was stored when its listener was added.
        // removeEventListener detaches only that same instance.
        reference.child("requests/public/individual_requests").child(user.getUid()).removeEventListener(outerValueEventListener);
        reference.child("users/drivers").child(user.getUid()).removeEventListener(driverValueEventListener);
        reference.child("users_current_location/drivers").child(user.getUid()).removeEventListener(locationValueEventListener);
        connectionSubscription.unsubscribe();
        // Cancels only the pending scheduleThread post.
        handler.removeCallbacks(run);
        // Set before stopSound, so any countdown tick that still arrives cancels the countdown
        // instead of continuing it.
        rideStatus = DEFAULT_STATUS;
        stopSound();
    }


}
