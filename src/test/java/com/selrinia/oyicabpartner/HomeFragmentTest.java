/*
 * Tests the driver's home screen against the backend: the online status, periodic position writes,
 * and the life of a ride request from alert through accept, start, finish and fare, with reject,
 * cancel and timeouts. Each test registers a new driver, then launches the app or writes requests
 * as the customer side would, and reads the database to see what the app wrote. Tests that handle
 * several rides append a suffix to the request id for each ride.
 */
package com.selrinia.oyicabpartner;

import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import com.selrinia.oyicabpartner.activity.HomeActivity;
import com.selrinia.oyicabpartner.activity.ShowFareActivity;
import com.selrinia.oyicabpartner.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * Fresh for each test, made from a new random phone number.
     */
    private String uid;
    private String request;

    @Before
    public void setUp() throws Exception {
        uid = AppRun.registeredDriver(AppRun.newPhone());
        // The request id contains the uid, so each test's ride details stay apart from other
        // tests' data.
        request = "ride-" + uid;
    }

    private Object requestStatus() {
        // Status in the request's details, which moves on from 0 as the ride proceeds; it is read
        // back as a Long.
        return AppRun.db(Constants.FIRE_BASE_DRIVER_REQUEST_DETAILS + "/" + request + "/request_info/status");
    }

    private String text(AppRun app, String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    @Test
    public void storedOfflineIsSwitchedOnlineAndTheToggleWritesBothPlaces() throws Exception {
        AppRun app = AppRun.launch();
        // Right after launch, the driver's profile and the location entry both hold status 1; one
        // toggle writes 0 to both.
        assertEquals(1L, AppRun.db("users/drivers/" + uid + "/status"));
        assertEquals(1L, AppRun.db("users_current_location/drivers/" + uid + "/info/status"));
        app.click("modeToggleBtn");
        assertEquals(0L, AppRun.db("users/drivers/" + uid + "/status"));
        assertEquals(0L, AppRun.db("users_current_location/drivers/" + uid + "/info/status"));
    }

    @Test
    public void missingLocationIsSeededAndThePositionIsWrittenEveryFiveSeconds() throws Exception {
        // HomeActivity.latLng is static, so it is cleared here to start with no known position.
        HomeActivity.latLng = null;
        AppRun app = AppRun.launch();
        // With no position known, launch writes a seeded g value for the driver.
        assertEquals("s000000000", AppRun.db("users_current_location/drivers/" + uid + "/g"));
        // After a fix and 5 s of device time, g, .priority and the l list are rewritten from that
        // fix, with a Long timestamp.
        app.location(57.64911, 10.40744).advance(5000);
        assertEquals("u4pruydqqv", AppRun.db("users_current_location/drivers/" + uid + "/g"));
        assertEquals("u4pruydqqv", AppRun.db("users_current_location/drivers/" + uid + "/.priority"));
        assertEquals(57.64911, ((List<?>) AppRun.db("users_current_location/drivers/" + uid + "/l")).get(0));
        assertTrue(AppRun.db("users_current_location/drivers/" + uid + "/timestamp") instanceof Long);
    }

    @Test
    public void pendingRequestAlertsAndTimesOutAfter45Seconds() throws Exception {
        AppRun app = AppRun.launch();
        AppRun.writeRequest(uid, request, System.currentTimeMillis(), true);
        // settle runs on the main thread what the written request set off, showing the accept
        // card.
        app.settle();
        assertTrue(app.view("cvRideAccept").isShown());
        assertEquals("MG Road", text(app, "tvPickLocation"));
        assertEquals("Airport", text(app, "tvDropLocation"));
        // The drop row shows because this request has a drop.
        assertTrue(app.view("ll_hide_when_no_drop_location").isShown());
        // At 44 s the request is still pending with status 0. One more second crosses 45 s, after
        // which the request holds 6, the driver's entry is gone and the status card is back;
        // waitFor lets the network calls behind that finish.
        app.advance(44_000);
        assertEquals(0L, requestStatus());
        app.advance(1_000).waitFor(() -> app.view("cvDriverStatus").isShown());
        assertEquals(6L, requestStatus());
        assertNull(AppRun.db("requests/public/individual_requests/" + uid));
    }

    @Test
    public void pendingRequestOlderThanFiveMinutesIsTimedOut() throws Exception {
        // The request dates from 301 s ago, one second past five minutes, and is written before
        // launch, so the app meets it already too old and marks it 6 without showing the accept
        // card.
        AppRun.writeRequest(uid, request, System.currentTimeMillis() - 301_000, false);
        AppRun app = AppRun.launch();
        app.waitFor(() -> Long.valueOf(6).equals(requestStatus()));
        assertFalse(app.view("cvRideAccept").isShown());
    }

    @Test
    public void acceptStartAndFinishShowTheComputedFare() throws Exception {
        // The fix sits at the pickup coordinates, so the coordinate the app writes for the ride
        // can be compared with the pickup latitude.
        AppRun app = AppRun.launch().location(12.9716, 77.5946);
        AppRun.writeRequest(uid, request, System.currentTimeMillis(), true);
        app.settle().click("cvAcceptRide").waitFor(() -> app.view("cvRideStart").isShown());
        assertEquals(1L, requestStatus());
        // Accepting sets status 1 both in the request details and in the driver's entry.
        assertEquals(1L, AppRun.db("requests/public/individual_requests/" + uid + "/status"));
        assertEquals("Meera", text(app, "tvCustomerName"));
        // After 5 s of device time, the driver's coordinate has been written into the ride
        // details.
        app.advance(5000);
        assertEquals(12.9716, AppRun.db(Constants.FIRE_BASE_DRIVER_REQUEST_DETAILS + "/" + request + "/driver_coordinate/latitude"));

        app.click("cvCallCustomer");
        // The events list is the failure message, so a mismatch shows what was opened instead.
        assertTrue(app.events.toString(), app.events.contains("opened outside the app: android.intent.action.CALL tel:9000000001"));
        app.click("cvNavigateCustomer");
        // Navigating to the customer opens the maps app with the pickup as destination.
        assertTrue(app.events.toString().contains("daddr=12.9716,77.5946 in com.google.android.apps.maps"));

        app.click("cvStartRide").waitFor(() -> app.view("cvRideFinish").isShown());
        app.click("cvFinishNavigateRide");
        assertTrue(app.events.toString().contains("daddr=13.1986,77.7066"));
        app.click("cvFinishCurrentRide").waitFor(() -> app.current() instanceof ShowFareActivity);
        // Finishing sets status 4 and opens the fare screen.
        assertEquals(4L, requestStatus());
        // 28.0 km from MG Road to the airport, the first 2 in the minimum fare, at 12 a km.
        assertEquals("Distance Fare (28.0 KMs * Rs 12.0): ", text(app, "tvDistanceCovered"));
        assertEquals("312.0", text(app, "tvDistanceCost"));
        double total = Double.parseDouble(text(app, "tvTotal"));
        // The total must exceed 50 plus the 312 distance fare plus 10, and the summary line
        // repeats the same total text.
        assertTrue(String.valueOf(total), total > 50 + 312 + 10);
        assertEquals("Total fare: " + text(app, "tvTotal"), text(app, "tvFare"));
        app.click("btnDone");
        assertTrue(app.current() instanceof HomeActivity);
        assertTrue(app.view("cvDriverStatus").isShown());
    }

    @Test
    public void rideIsFollowedPastFiveMinutesFromTheRequest() throws Exception {
        AppRun app = AppRun.launch();
        // The request is 290 s old, 10 s short of five minutes, when it is accepted.
        AppRun.writeRequest(uid, request, System.currentTimeMillis() - 290_000, true);
        long accepted = System.currentTimeMillis();
        app.settle().click("cvAcceptRide").waitFor(() -> app.view("cvRideStart").isShown());
        // The entry now dates from the accept, so a later status is still followed.
        assertTrue((Long) AppRun.db("requests/public/individual_requests/" + uid + "/timestamp") >= accepted);
        app.click("cvStartRide").waitFor(() -> app.view("cvRideFinish").isShown());
        // Reaching the fare screen shows that the finish was still followed.
        app.click("cvFinishCurrentRide").waitFor(() -> app.current() instanceof ShowFareActivity);
    }

    @Test
    public void rejectAndDriverCancelFreeTheDriver() throws Exception {
        AppRun app = AppRun.launch();
        AppRun.writeRequest(uid, request, System.currentTimeMillis(), false);
        app.settle();
        // A request without a drop hides the drop row.
        assertFalse(app.view("ll_hide_when_no_drop_location").isShown());
        // Rejecting sets status 2, after which the status card returns.
        app.click("cvRejectRide").waitFor(() -> Long.valueOf(2).equals(requestStatus()));
        app.waitFor(() -> app.view("cvDriverStatus").isShown());

        // Each ride gets a new request id, so its details don't collide with the previous ride's.
        request = request + "-2";
        AppRun.writeRequest(uid, request, System.currentTimeMillis(), false);
        app.settle().click("cvAcceptRide").waitFor(() -> app.view("cvRideStart").isShown());
        app.click("cvRideCancel").waitFor(() -> app.view("cvDriverStatus").isShown());
        // A cancel by the driver sets status 8.
        assertEquals(8L, requestStatus());

        // A cancel that the backend leaves in the driver's entry frees the driver too.
        request = request + "-3";
        AppRun.writeRequest(uid, request, System.currentTimeMillis(), false);
        app.settle().click("cvAcceptRide").waitFor(() -> app.view("cvRideStart").isShown());
        // Status 8 is written straight to both places, with no post through the backend.
        FirebaseDatabase.getInstance().getReference(Constants.FIRE_BASE_DRIVER_REQUEST_DETAILS + "/" + request + "/request_info/status").setValue(8);
        FirebaseDatabase.getInstance().getReference("requests/public/individual_requests/" + uid + "/status").setValue(8);
        assertTrue(app.settle().view("cvDriverStatus").isShown());
    }

    @Test
    public void startedRideWithoutDropKeepsNoNavigationOfTheRideBefore() throws Exception {
        AppRun app = AppRun.launch();
        // Rides with, without and with a drop in turn, so the ride without a drop follows one that
        // had a drop.
        for (boolean withDrop : new boolean[]{true, false, true}) {
            request = request + "-" + withDrop;
            AppRun.writeRequest(uid, request, System.currentTimeMillis(), withDrop);
            app.settle().click("cvAcceptRide").waitFor(() -> app.view("cvRideStart").isShown());
            app.click("cvStartRide").waitFor(() -> app.view("cvRideFinish").isShown());
            // Events are cleared so that only this click's intents are checked.
            app.events.clear();
            app.click("cvFinishNavigateRide");
            assertEquals(withDrop, app.events.toString().contains("daddr=13.1986,77.7066"));
            int color = ((CardView) app.view("cvFinishNavigateRide")).getCardBackgroundColor().getDefaultColor();
            // The finish-navigation card is grey only for the ride without a drop.
            assertEquals(withDrop, color != Color.parseColor("#adadad"));
            app.click("cvFinishCurrentRide").waitFor(() -> app.current() instanceof ShowFareActivity);
            // Done returns to the home screen for the next ride.
            app.click("btnDone");
        }
    }

    @Test
    public void closedHomeScreenStopsWritingAndFollowingRequests() throws Exception {
        // Back closes the home screen before the location entry is removed and a request older
        // than five minutes is written.
        AppRun app = AppRun.launch().location(12.9716, 77.5946).back();
        FirebaseDatabase.getInstance().getReference("users_current_location/drivers/" + uid).removeValue();
        AppRun.writeRequest(uid, request, System.currentTimeMillis() - 301_000, false);
        // Device time and one real second pass; the location is not written again, and the old
        // request keeps status 0 instead of being timed out.
        app.advance(5000).settleFor(1000);
        assertNull(AppRun.db("users_current_location/drivers/" + uid));
        assertEquals(0L, requestStatus());
    }

    @Test
    public void unreachableConnectivityHostShowsNoInternet() throws Exception {
        String port = System.getProperty("reactivenetwork.port");
        // The socket is opened only to reserve a free port number; once it is closed, nothing
        // listens there.
        try (ServerSocket closed = new ServerSocket(0)) {
            AppRun app = AppRun.launch();
            // The property changes after launch, so the connectivity checks that read it reach the
            // closed port from then on.
            System.setProperty("reactivenetwork.port", String.valueOf(closed.getLocalPort()));
            closed.close();
            app.waitFor(() -> app.view("noInternetText").isShown());
            assertFalse(app.view("tvNoCurrentRide").isShown());
        } finally {
            // The property is restored so that later tests use their usual port.
            System.setProperty("reactivenetwork.port", port);
        }
    }
}
