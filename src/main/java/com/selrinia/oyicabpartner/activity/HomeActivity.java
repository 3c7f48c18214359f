/*
 * Gates the app on a stored login flag, then hosts the driver screens and feeds the shared
 * position. onCreate checks the session before inflating anything and hands off to RegisterDriver
 * when there is none. Otherwise it adds HomeFragment once and asks Permiso for location access.
 * Only a granted fine-location permission registers this activity for GPS updates, each of which
 * replaces the public static latLng so any class can read it without a reference to the activity.
 * Menu choices clear the back stack and may lay one fragment over a hidden HomeFragment, and
 * onDestroy unregisters the updates.
 */
package com.selrinia.oyicabpartner.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.maps.model.LatLng;
import com.greysonparrelli.permiso.Permiso;
import com.greysonparrelli.permiso.PermisoActivity;
import com.selrinia.oyicabpartner.R;
import com.selrinia.oyicabpartner.fragment.AboutUsFragment;
import com.selrinia.oyicabpartner.fragment.HomeFragment;
import com.selrinia.oyicabpartner.fragment.PreviousRideFragment;
import com.selrinia.oyicabpartner.login.RegisterDriver;
import com.selrinia.oyicabpartner.util.SessionManager;

/**
 * Launcher. Without a login session it opens RegisterDriver; with one it shows HomeFragment, and
 * the options menu lays Previous rides or About us over it. It keeps the device position in latLng.
 */
public class HomeActivity extends PermisoActivity implements LocationListener {

    /**
     * The last known device position, null until the first location update.
     */
    public static LatLng latLng;

    /**
     * Stays null until fine location is granted and startLocationUpdates runs, which is why
     * onDestroy checks it.
     */
    private LocationManager locationManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The check comes before setContentView so a logged-out user never sees the home layout;
        // the return also skips the permission request after finish().
        if (!new SessionManager(this).isLoggedIn()) {
            startActivity(new Intent(this, RegisterDriver.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_home);
        // On a recreate, such as a rotation, the fragment manager restores HomeFragment itself, so
        // adding it again would put a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, HomeFragment.getInstance()).commit();
        }

        // Fine and coarse are requested together, but updates start only when fine is granted,
        // because GPS_PROVIDER needs it; with coarse alone latLng stays null.
        Permiso.getInstance().requestPermissions(new Permiso.IOnPermissionResult() {
            @Override
            public void onPermissionResult(Permiso.ResultSet resultSet) {
                if (resultSet.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    startLocationUpdates();
                }
            }

            @Override
            public void onRationaleRequested(Permiso.IOnRationaleProvided callback, String... permissions) {
                // Permiso continues the request through callback once the dialog is dismissed.
                Permiso.getInstance().showRationaleInDialog("Attention", "Location permission is needed to receive ride requests", null, callback);
            }
        }, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * The only caller runs after fine location was granted.
     */
    @SuppressLint("MissingPermission")
    private void startLocationUpdates() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Minimum interval 5000 ms and minimum distance 0 m, so fixes keep arriving while the car
        // stands still; each one arrives in onLocationChanged.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 0, this);
    }

    @Override
    public void onLocationChanged(Location location) {
        latLng = new LatLng(location.getLatitude(), location.getLongitude());
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home passes null, so only the pop runs and the hidden HomeFragment shows again.
            case R.id.action_home:
                showOverHome(null);
                return true;
            case R.id.action_previous_rides:
                showOverHome(PreviousRideFragment.getInstance());
                return true;
            case R.id.action_about_us:
                showOverHome(AboutUsFragment.getInstance());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * HomeFragment stays alive underneath, hidden, so its listeners and timers are not started
     * twice. Back, or Home, returns to it.
     */
    private void showOverHome(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Clearing first keeps at most one overlay: choosing About us while Previous rides is
        // shown pops Previous rides, then hides home again and adds About us, so Back goes
        // straight to home.
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        if (fragment != null) {
            // After the pop, findFragmentById returns HomeFragment, which is the one hidden here.
            fragmentManager.beginTransaction()
                    .hide(fragmentManager.findFragmentById(R.id.container))
                    .add(R.id.container, fragment)
                    .addToBackStack(null)
                    .commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the session check ended onCreate early or permission was refused.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }
}
