/*
 * Checks where the launcher lands: on registration without a session, and on home once a driver is
 * registered. It then checks that a location fix is stored in HomeActivity.latLng, and that the
 * menu moves between previous rides, about us and home, with the mode toggle shown only on home.
 */
package com.selrinia.oyicabpartner;

import com.selrinia.oyicabpartner.activity.HomeActivity;
import com.selrinia.oyicabpartner.login.RegisterDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void withoutSessionTheLauncherOpensRegistration() throws Exception {
        AppRun app = AppRun.launch();
        assertTrue(app.current() instanceof RegisterDriver);
        assertTrue(app.view("btnRegister").isShown());
    }

    @Test
    public void driverSeesHomeReachesOtherScreensAndPositionIsKept() throws Exception {
        AppRun.registeredDriver(AppRun.newPhone());
        AppRun app = AppRun.launch();
        assertTrue(app.current() instanceof HomeActivity);
        assertTrue(app.view("modeToggleBtn").isShown());

        // 12.5 and 77.25 are exact binary doubles, so the zero tolerance below holds as long as
        // the value is passed through unchanged.
        app.location(12.5, 77.25);
        assertEquals(12.5, HomeActivity.latLng.latitude, 0);
        assertEquals(77.25, HomeActivity.latLng.longitude, 0);

        // A newly registered driver has no rides, so the screen is ready once the empty message
        // shows.
        app.menu("action_previous_rides").waitFor(() -> app.view("tvNoRides").isShown());
        assertFalse(app.view("modeToggleBtn").isShown());
        app.menu("action_about_us");
        assertTrue(app.view("btnPolicy").isShown());
        app.menu("action_home");
        assertTrue(app.view("modeToggleBtn").isShown());
    }
}
