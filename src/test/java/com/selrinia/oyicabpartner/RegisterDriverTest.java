/*
 * Drives the registration screen that the launcher shows when no one is signed in. fillForm fills
 * every required field, chooses vehicle type 2 and picks a profile picture. The tests check
 * empty-form validation and refusal of a phone already in the phone index. They also check that a
 * successful registration creates the auth account, driver record, phone index entry and location
 * entry, stores a session and reaches home.
 */
package com.selrinia.oyicabpartner;

import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.selrinia.oyicabpartner.activity.HomeActivity;
import com.selrinia.oyicabpartner.model.CheckNumberModel;
import com.selrinia.oyicabpartner.async_task.CheckPhoneExistsAsync;
import com.selrinia.oyicabpartner.util.Constants;
import com.selrinia.oyicabpartner.util.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RegisterDriverTest {

    /**
     * The six fields that must show "Required" when empty; etEmail is not among them and stays
     * without an error.
     */
    private static final String[] REQUIRED = {"etName", "etPhone", "etVehicleRegistrationNumber", "etVehicleLicence", "etVehicleInfo", "etPassword"};

    private AppRun fillForm(String phone) throws Exception {
        AppRun app = AppRun.launch();
        app.type("etName", "Asha").type("etPhone", phone).type("etVehicleRegistrationNumber", "KA01")
                .type("etVehicleLicence", "DL-1").type("etVehicleInfo", "Blue Alto").type("etPassword", "secret99")
                .select("spinnerVehicleType", 2);
        // Tapping ivProfilePic and completing pick supplies the profile picture, without which
        // registration only shows a toast.
        return app.click("ivProfilePic").pick(400, 300);
    }

    @Test
    public void emptyFormMarksEachRequiredFieldAndAsksForPicture() throws Exception {
        AppRun app = AppRun.launch().click("btnRegister");
        for (String id : REQUIRED) {
            // The field id is the assertion message, so a failure names the field.
            assertEquals(id, "Required", String.valueOf(((EditText) app.view(id)).getError()));
        }
        assertNull(((EditText) app.view("etEmail")).getError());
        assertEquals("Profile pic required", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneInTheIndexIsRefused() throws Exception {
        String phone = AppRun.newPhone();
        // Writing any value under the phone in Constants.USER_PHONE is enough for the number to
        // count as taken.
        FirebaseDatabase.getInstance().getReference(Constants.USER_PHONE).child(phone).setValue("someone");
        AppRun app = fillForm(phone).click("btnRegister");
        app.waitFor(() -> ((EditText) app.view("etPhone")).getError() != null);
        assertEquals("Number already in use", String.valueOf(((EditText) app.view("etPhone")).getError()));
        assertFalse(new SessionManager(RuntimeEnvironment.getApplication()).isLoggedIn());
    }

    @Test
    public void newDriverIsRegisteredEverywhereAndReachesHome() throws Exception {
        String phone = AppRun.newPhone();
        AppRun app = fillForm(phone).click("btnRegister");
        app.waitFor(() -> app.current() instanceof HomeActivity);

        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The account's email is the phone followed by "@drivers.example" with the typed password;
        // signing in again yields the same uid.
        assertTrue(FirebaseAuth.getInstance().signInWithEmailAndPassword(phone + "@drivers.example", "secret99").isSuccessful());
        assertEquals(uid, FirebaseAuth.getInstance().getCurrentUser().getUid());
        Map<?, ?> driver = (Map<?, ?>) AppRun.db("users/drivers/" + uid);
        assertEquals("Asha", driver.get("name"));
        // The Firebase database returns whole numbers as Long, so spinner position 2 is compared
        // as 2L.
        assertEquals(2L, driver.get("vehicle_type"));
        assertTrue(driver.get("registrationTimestamp") instanceof Long);
        assertNotNull(driver.get("fcmToken"));
        assertTrue(String.valueOf(driver.get("profilePic")).contains(uid));
        Map<?, ?> index = (Map<?, ?>) AppRun.db(Constants.USER_PHONE + "/" + phone);
        assertEquals(2L, index.get("userType"));
        // The location entry gets this fixed g value and, under info, the same vehicle type as the
        // driver record.
        assertEquals("s000000000", AppRun.db("users_current_location/drivers/" + uid + "/g"));
        assertEquals(2L, AppRun.db("users_current_location/drivers/" + uid + "/info/vehicle_type"));
        assertTrue(new SessionManager(RuntimeEnvironment.getApplication()).isLoggedIn());

        // The backend kept the posted profile: its phone is now known.
        FirebaseDatabase.getInstance().getReference(Constants.USER_PHONE).child(phone).removeValue();
        // A one-element array lets the callback lambda store its answer.
        CheckNumberModel[] answer = new CheckNumberModel[1];
        // With the index entry removed, the check can only learn of the number from the backend,
        // so a true answer shows the profile was posted there.
        new CheckPhoneExistsAsync(phone, output -> answer[0] = (CheckNumberModel) output).execute();
        app.waitFor(() -> answer[0] != null);
        assertTrue(answer[0].getResult().isExists());
    }
}
