/*
 * Calls public helpers directly, outside any screen: both DistanceTimeAsync classes against the
 * maps web service, the fare list parsers, GeoLocation's coordinate checks, NetworkUtility's
 * one-off and continuous reachability checks, and TouchableWrapper's touch callbacks. Background
 * answers are collected into lists, and AppRun.waitFor polls until the expected count has arrived.
 */
package com.selrinia.oyicabpartner;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.selrinia.oyicabpartner.geofire.GeoLocation;
import com.selrinia.oyicabpartner.model.FinalFareModelSocket;
import com.selrinia.oyicabpartner.other.FinalFareModel;
import com.selrinia.oyicabpartner.other.NetworkUtility;
import com.selrinia.oyicabpartner.other.TouchableWrapper;
import com.selrinia.oyicabpartner.util.DistanceMatrixResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

import standin.BackendServer;
import standin.MapsWebServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {

    @Test
    public void bothDistanceTimeCopiesGiveRoadDistanceAndTime() throws Exception {
        MapsWebServices.install();
        // The AppRun instance is used here for its waitFor and settleFor.
        AppRun app = new AppRun();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<DistanceMatrixResult> results = new ArrayList<>();
        // Two classes with the same name in different packages run the same trip in opposite
        // directions. Both must report OK and the same road distance and time, within 10 and 2
        // respectively.
        new com.selrinia.oyicabpartner.async_task.DistanceTimeAsync(12.9716, 77.5946, 13.1986, 77.7066, activity, output -> results.add((DistanceMatrixResult) output)).execute();
        new com.selrinia.oyicabpartner.async_task.async_task.DistanceTimeAsync(13.1986, 77.7066, 12.9716, 77.5946, activity, output -> results.add((DistanceMatrixResult) output)).execute();
        app.waitFor(() -> results.size() == 2);
        for (DistanceMatrixResult result : results) {
            DistanceMatrixResult.ElementsBean road = result.getRows().get(0).getElements().get(0);
            assertEquals("OK", road.getStatus());
            assertEquals(27996, road.getDistance().getValue(), 10);
            assertEquals(4031, road.getDuration().getValue(), 2);
        }

        // While this property is set, the maps web service cannot be reached and each task hands
        // null to its callback; the finally block clears it so later tests reach the service
        // again.
        System.setProperty("mapswebservices.unreachable", "true");
        try {
            new com.selrinia.oyicabpartner.async_task.DistanceTimeAsync(12.9716, 77.5946, 13.1986, 77.7066, activity, output -> results.add((DistanceMatrixResult) output)).execute();
            new com.selrinia.oyicabpartner.async_task.async_task.DistanceTimeAsync(12.9716, 77.5946, 13.1986, 77.7066, activity, output -> results.add((DistanceMatrixResult) output)).execute();
            app.waitFor(() -> results.size() == 4);
        } finally {
            System.clearProperty("mapswebservices.unreachable");
        }
        // Indexes 2 and 3 hold the two failing calls, which follow the two successes.
        assertNull(results.get(2));
        assertNull(results.get(3));
    }

    @Test
    public void fareListParsersReadListsAndGiveEmptyListsOnBadInput() {
        // Each parser takes JSON text and the key of the array to read.
        List<FinalFareModel> fares = FinalFareModel.arrayFinalFareModelFromData("{\"list\":[{\"status\":\"success\",\"result\":{\"rideStatusCode\":4,\"finalFare\":{\"totalFare\":120.5,\"cc\":10}}}]}", "list");
        assertEquals(120.5, fares.get(0).getResult().getFinalFare().getTotalFare(), 0);
        assertEquals(10, fares.get(0).getResult().getFinalFare().getCc(), 0);
        // A missing key, text that is not JSON, and an empty object each give an empty list,
        // neither null nor an exception.
        assertEquals(0, FinalFareModel.ResultBean.arrayResultBeanFromData("{\"list\":[]}", "missing").size());
        assertEquals(0, FinalFareModel.ResultBean.FinalFareBean.arrayFinalFareBeanFromData("not json", "list").size());
        List<FinalFareModelSocket> socket = FinalFareModelSocket.arrayFinalFareModelSocketFromData("{\"s\":[{\"rideStatusCode\":4,\"finalFare\":{\"tax\":5}}]}", "s");
        assertEquals(4, socket.get(0).getRideStatusCode());
        assertEquals(5, socket.get(0).getFinalFare().getTax(), 0);
        assertEquals(0, FinalFareModelSocket.FinalFareBean.arrayFinalFareBeanFromData("{}", "s").size());
    }

    @Test
    public void geoLocationAcceptsInclusiveBoundsOnly() {
        // Both bounds are inclusive: latitude runs from -90 to 90 and longitude from -180 to 180.
        // 90.1 and -180.1 fall just outside, and NaN is refused.
        assertTrue(GeoLocation.coordinatesValid(90, 180));
        assertTrue(GeoLocation.coordinatesValid(-90, -180));
        assertFalse(GeoLocation.coordinatesValid(90.1, 0));
        assertFalse(GeoLocation.coordinatesValid(0, -180.1));
        assertFalse(GeoLocation.coordinatesValid(Double.NaN, 0));
        // The constructor must throw IllegalArgumentException; the AssertionError lies outside the
        // catch, so accepting 181 fails the test.
        try {
            new GeoLocation(0, 181);
            throw new AssertionError("accepted longitude 181");
        } catch (IllegalArgumentException expected) {
        }
        // Latitudes 0.0 and -0.0 do not make equal locations.
        assertFalse(new GeoLocation(0.0, 1).equals(new GeoLocation(-0.0, 1)));
    }

    @Test
    public void networkChecksTellReachableFromUnreachable() throws Exception {
        // The backend is started before the checks, and with it up both answers are true.
        BackendServer.start();
        AppRun app = new AppRun();
        List<Boolean> once = new ArrayList<>();
        List<Boolean> continuous = new ArrayList<>();
        // The one-off check gives a single answer; the continuous one keeps checking and, as the
        // final assertion shows, emits only when the answer changes.
        NetworkUtility.isConnectedToInternetCheckOnce(once::add);
        Subscription subscription = NetworkUtility.isConnectedToInternet(continuous::add);
        app.waitFor(() -> once.size() == 1 && continuous.size() == 1);
        assertTrue(once.get(0) && continuous.get(0));

        // The current port is saved here and restored in finally.
        String port = System.getProperty("reactivenetwork.port");
        // ServerSocket(0) takes a free local port; once it is closed nothing listens there, so
        // connections to it fail.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("reactivenetwork.port", String.valueOf(closed.getLocalPort()));
            closed.close();
            // A second continuous value arrives only because the answer changed to false.
            app.waitFor(() -> continuous.size() == 2);
            assertFalse(continuous.get(1));
            NetworkUtility.isConnectedToInternetCheckOnce(once::add);
            app.waitFor(() -> once.size() == 2);
            assertFalse(once.get(1));
            // Unsubscribing happens while the port is still unreachable.
            subscription.unsubscribe();
        } finally {
            System.setProperty("reactivenetwork.port", port);
        }
        // Released: reachable again, but no more results arrive.
        app.settleFor(2500);
        // 2.5 s is longer than the 2 s check period, so a third value would have arrived if the
        // subscription were still active.
        assertEquals(2, continuous.size());
    }

    @Test
    public void touchableWrapperReportsDownAndUpOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TouchableWrapper wrapper = new TouchableWrapper(activity);
        List<String> seen = new ArrayList<>();
        wrapper.setTouchListener(new TouchableWrapper.OnTouchListener() {
            @Override
            public void onTouch() {
                seen.add("touch");
            }

            @Override
            public void onRelease() {
                seen.add("release");
            }
        });
        // Down, move, cancel and up are sent in that order; only down and up reach the listener,
        // as touch then release, and cancel gives no release.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP}) {
            wrapper.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 1, 1, 0));
        }
        assertEquals("[touch, release]", seen.toString());
    }
}
