/*
 * Exercises the driver's previous-rides screen under Robolectric. Each test first registers a
 * fresh driver and grants fine location. It then seeds ended rides through AppRun.endRide, opens
 * the list from the menu, and reads rows only after loading ends. The checks cover the empty
 * message, the first ten rows followed by the rest on scroll, pull-to-refresh starting over,
 * recycled rows matching a freshly bound row, and what tapping rides with and without a fare does
 * on the details and home screens.
 */
package com.selrinia.oyicabpartner;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.firebase.auth.FirebaseAuth;
import com.selrinia.oyicabpartner.activity.HomeActivity;
import com.selrinia.oyicabpartner.activity.RideHistoryDetails;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PreviousRideTest {

    /**
     * Firebase user id of the driver registered in setUp. It is also the prefix of every seeded
     * ride id, so ride ids differ from test to test.
     */
    private String uid;

    @Before
    public void setUp() throws Exception {
        uid = AppRun.registeredDriver(AppRun.newPhone());
        // The permission is granted before any activity is launched, so the app already holds it
        // when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Launches from the launcher and picks the previous-rides menu item. It returns only once
     * progressBar is no longer shown, so callers read the list after loading has ended.
     */
    private AppRun openPreviousRides() throws Exception {
        AppRun app = AppRun.launch().menu("action_previous_rides");
        return app.waitFor(() -> !app.view("progressBar").isShown());
    }

    /**
     * Counts adapter items rather than laid-out children, so rows that are not on screen are
     * counted too.
     */
    private int rows(AppRun app) {
        return ((RecyclerView) app.view("rvPrevRides")).getAdapter().getItemCount();
    }

    private String text(AppRun app, String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    @Test
    public void withoutRidesTheListSaysSo() throws Exception {
        AppRun app = openPreviousRides();
        assertTrue(app.view("tvNoRides").isShown());
    }

    @Test
    public void pagesLoadOnScrollAndRefreshStartsOver() throws Exception {
        // Twelve rides ending with code 2 is two more than the ten the list shows at first, so a
        // single scroll to the end is enough to bring in the rest.
        for (int i = 0; i < 12; i++) AppRun.endRide(uid, uid + "-" + i, false, 2);
        AppRun app = openPreviousRides();
        assertEquals(10, rows(app));
        // Status code 2 is shown as this text, trailing space included, and the match is exact.
        assertEquals("Driver Rejected ", text(app, "tvStaus"));
        RecyclerView list = app.view("rvPrevRides");
        // Scrolling to the last of the first ten rows loads the next rows; the wait passes once
        // both remaining rides are appended, making 12.
        list.scrollToPosition(9);
        app.waitFor(() -> rows(app) == 12);

        // The refresh listener is read by reflection from SwipeRefreshLayout's private mListener
        // field and called directly, standing in for a pull gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener refresh = (SwipeRefreshLayout.OnRefreshListener) listener.get(app.view("swipeRefresh"));
        refresh.onRefresh();
        list.scrollToPosition(0);
        // advancing 600 ms lets the refresh finish, and the list drops back to 10 rows.
        app.advance(600).waitFor(() -> rows(app) == 10);
        // The backend checks tokens under this lock: page 2 is still on its way at the next refresh.
        synchronized (FirebaseAuth.getInstance()) {
            list.scrollToPosition(9);
            app.advance(100);
            refresh.onRefresh();
            list.scrollToPosition(0);
            app.advance(600);
        }
        // Waiting for at least 10 rows and then asserting exactly 10 shows that the late
        // second-page answer was not appended to the refreshed list.
        app.waitFor(() -> rows(app) >= 10);
        assertEquals(10, rows(app));
        list.scrollToPosition(9);
        // Paging still works after the race: scrolling to the end brings the total back to 12.
        app.waitFor(() -> rows(app) == 12);
    }

    @Test
    public void scrolledRowsShowTheirOwnRide() throws Exception {
        // Every third ride (i = 0, 3, 6, 9) ends with code 2 only, and the others go through 1, 3,
        // 4. Rows of two kinds therefore alternate, so recycled views must be fully rebound.
        for (int i = 0; i < 10; i++) AppRun.endRide(uid, uid + "-" + i, false, i % 3 == 0 ? new int[]{2} : new int[]{1, 3, 4});
        RecyclerView list = openPreviousRides().view("rvPrevRides");
        RecyclerView.Adapter adapter = list.getAdapter();
        // Measuring and laying out at 1080 by 900 makes the RecyclerView create only the visible
        // children and recycle them as it scrolls.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 900);
        // Ten steps of 120 px down, then ten back up.
        for (int step = 0; step < 20; step++) {
            list.scrollBy(0, step < 10 ? 120 : -120);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                // A new holder is bound to the same adapter position as each visible row; its
                // status and fare text must equal the on-screen row, which catches text left over
                // from a recycled holder.
                RecyclerView.ViewHolder fresh = adapter.createViewHolder(list, 0);
                adapter.bindViewHolder(fresh, list.getChildAdapterPosition(row));
                for (int id : new int[]{R.id.tvStaus, R.id.tvFare}) {
                    assertEquals(((TextView) fresh.itemView.findViewById(id)).getText().toString(), ((TextView) row.findViewById(id)).getText().toString());
                }
            }
        }
    }

    @Test
    public void rideWithoutFareToastsAndRideWithFareOpensDetailsWithItsMap() throws Exception {
        // Rows are listed newest first, so row 0 is the "-done" ride, row 1 the "-cancelled" ride
        // and row 2 the "-pickup" ride.
        AppRun.endRide(uid, uid + "-pickup", false, 1, 3, 4);
        AppRun.endRide(uid, uid + "-cancelled", true, 1, 8);
        AppRun.endRide(uid, uid + "-done", true, 1, 3, 4);
        AppRun app = openPreviousRides();
        // The fare in the first row starts with the rupee sign and a space.
        assertTrue(text(app, "tvFare").startsWith("\u20B9 "));

        // Row 1 (codes 1, 8) has no fare, so tapping it only shows a toast.
        app.clickItem("rvPrevRides", 1);
        assertEquals("Fare details not available", ShadowToast.getTextOfLatestToast());

        // Row 0 has a fare, so tapping it opens RideHistoryDetails for that ride id.
        app.clickItem("rvPrevRides", 0).waitFor(() -> app.current() instanceof RideHistoryDetails);
        assertEquals("Ride id: " + uid + "-done", text(app, "tvRideID"));
        assertEquals("Customer Name : Meera", text(app, "tvCustomerName"));
        assertEquals("\u20B9 312.0", text(app, "tvDistanceCost"));
        // Waits for the route line before checking the map: the pick pin comes first, the drop pin
        // second, and the camera latitude must be within 1e-3.
        app.waitFor(() -> app.map().getPolylines().size() == 1);
        GoogleMap map = app.map();
        assertEquals(2, map.getMarkers().size());
        assertEquals(R.drawable.pick_pin, map.getMarkers().get(0).getIcon().getResourceId());
        assertEquals(R.drawable.drop_pin, map.getMarkers().get(1).getIcon().getResourceId());
        assertEquals(13.08510, map.getCameraPosition().target.latitude, 1e-3);

        // With the home screen current, tapping row 2 must leave one marker, with the camera
        // exactly at 12.9716 and zoom 16.
        app.menu("home");
        assertTrue(app.current() instanceof HomeActivity);
        app.clickItem("rvPrevRides", 2);
        assertEquals(1, app.map().getMarkers().size());
        assertEquals(12.9716, app.map().getCameraPosition().target.latitude, 0);
        assertEquals(16, app.map().getCameraPosition().zoom, 0);
    }
}
