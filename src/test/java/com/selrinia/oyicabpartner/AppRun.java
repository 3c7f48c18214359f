/*
 * Drives the app's activities as a user and the system would, keeping a stack of activity
 * controllers whose top entry is the screen in front. Each interaction method changes a view or
 * the clock and then calls settle. Settle drains the main looper and routes each started intent:
 * the app's own activities are pushed on the stack, pickers are held, permission requests are
 * answered, and anything else is logged to events. The static helpers write accounts, requests and
 * ride answers straight to the backend, apart from any screen. waitFor and settleFor also let real
 * time pass for background threads, while advance moves only the device clock.
 */
package com.selrinia.oyicabpartner;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.selrinia.oyicabpartner.model.DriverModel;
import com.selrinia.oyicabpartner.util.Constants;
import com.selrinia.oyicabpartner.util.SessionManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import standin.BackendServer;
import standin.MapsWebServices;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric as a device would: starts the stand-ins, launches the manifest's
 * launcher activity, follows the activities the app starts, answers permission requests with
 * "allow", and tells what the screen shows. Used by the tests and by the README's start.
 */
public class AppRun {

    /**
     * Controllers of the activities started so far, oldest first. Only the last is resumed; the
     * ones below are paused and stopped, and settle destroys and removes finishing ones.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** What happened outside the screen: intents to other apps, permissions asked, toasts. */
    public final List<String> events = new ArrayList<>();
    /**
     * The image-picker intent that settle caught and pick has not yet answered; pick clears it
     * again.
     */
    private Intent pendingPick;
    /**
     * How many toasts had been shown at the end of the last settle, so a settle logs a toast only
     * when that count has grown.
     */
    private int toastsSeen;

    /**
     * The backend, map web services, media and GPS are set up before the first activity is
     * created, because setup runs that activity through onResume. Each media source reports a
     * length of 3_600_000 ms (one hour) and no preparation delay.
     */
    public static AppRun launch() throws Exception {
        BackendServer.start();
        MapsWebServices.install();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Application app = RuntimeEnvironment.getApplication();
        AppRun run = new AppRun();
        run.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return run.settle();
    }

    /** Creates a driver account with a profile, signs it in and creates the login session. */
    public static String registeredDriver(String phone) throws Exception {
        BackendServer.start();
        // The email is derived from the phone number, so each new phone gives a separate account;
        // the returned uid keys the driver's entries in the database.
        String email = phone + "@drivers.example";
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        DriverModel driver = new DriverModel("Ravi", email, phone, "Male", "White Swift", null, 1, "KA01AB1234", "DL-42", 4, 0, "fcm", 0);
        FirebaseDatabase.getInstance().getReference("users/drivers").child(uid).setValue(driver);
        new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession();
        return uid;
    }

    /** Writes a ride request for the driver as the customer side does. */
    public static void writeRequest(String uid, String requestId, long timestamp, boolean withDrop) {
        Map<String, Object> booking = new HashMap<>();
        booking.put("pickupAddress", "MG Road");
        // Locations are stored as two-element lists, latitude first.
        booking.put("pickupLocation", Arrays.asList(12.9716, 77.5946));
        // Without a drop, the drop keys are left out altogether rather than stored empty.
        if (withDrop) {
            booking.put("dropAddress", "Airport");
            booking.put("dropLocation", Arrays.asList(13.1986, 77.7066));
        }
        Map<String, Object> customer = new HashMap<>();
        customer.put("name", "Meera");
        customer.put("phone", "9000000001");
        Map<String, Object> info = new HashMap<>();
        info.put("status", 0);
        info.put("booking_info", booking);
        info.put("customer_info", customer);
        FirebaseDatabase db = FirebaseDatabase.getInstance();
        // The details go under the request id with status 0, and the driver's entry under the uid
        // points to them through requestID; writing a new request for the same driver replaces
        // that entry.
        db.getReference(Constants.FIRE_BASE_DRIVER_REQUEST_DETAILS).child(requestId).child("request_info").setValue(info);
        Map<String, Object> request = new HashMap<>();
        request.put("requestID", requestId);
        request.put("timestamp", timestamp);
        request.put("status", 0);
        db.getReference("requests/public/individual_requests").child(uid).setValue(request);
    }

    /** Writes a request and answers it with the given statuses through the backend, as the app does. */
    public static void endRide(String uid, String requestId, boolean withDrop, int... statuses) throws Exception {
        // The request is timestamped now; when no statuses are given, only the request is written.
        writeRequest(uid, requestId, System.currentTimeMillis(), withDrop);
        for (int status : statuses) {
            // A fresh token is fetched for each status posted.
            String token = FirebaseAuth.getInstance().getCurrentUser().getToken(true).getResult().getToken();
            RequestBody form = new FormBody.Builder().add("rideStatusCode", status + "").add("requestID", requestId).add("token", token).build();
            // Posts run one after another in the given order, and each response is closed unread.
            new OkHttpClient().newCall(new Request.Builder().url(Constants.BOOKING_RESPONSE).post(form).build()).execute().close();
        }
    }

    /**
     * Whole numbers come back as Long and coordinates as Double, as the tests' comparisons with 1L
     * and 12.9716 show.
     */
    public static Object db(String path) {
        return FirebaseDatabase.getInstance().read(path);
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    public Activity current() {
        // Null before the first activity is started or after the last one is removed.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    private void start(Intent intent) throws ClassNotFoundException {
        // A finishing top is neither paused nor stopped here, because settle destroys finishing
        // activities itself.
        if (!stack.isEmpty() && !current().isFinishing()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        // The class comes from the intent's explicit component; asSubclass throws if that class is
        // not an activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the new activity through create, start and resume and makes it visible
        // before it is pushed.
        stack.add(Robolectric.buildActivity(type, intent).setup());
    }

    /** Runs what is due on the main thread and follows the app's activity changes until quiet. */
    public AppRun settle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        boolean changed = true;
        // Loops until one pass neither starts, hands off nor finishes an activity. For example,
        // when A starts B and finishes itself, the first pass destroys A and starts B, and the
        // next pass finds nothing and ends the loop.
        while (changed) {
            // Idling first runs the work already posted, including what a newly started activity
            // posted during setup.
            shadowOf(Looper.getMainLooper()).idle();
            changed = false;
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                changed = true;
                // Only explicit intents for the app's own package become activities on the stack;
                // implicit ones fall through to the checks below.
                if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                    // A finishing top is destroyed before the next activity starts, so the one
                    // below it is what start then pauses and stops.
                    if (current() != null && current().isFinishing()) stack.remove(stack.size() - 1).destroy();
                    start(next);
                } else if (Intent.ACTION_GET_CONTENT.equals(next.getAction())) {
                    // Only the latest picker is kept; pick answers it later.
                    pendingPick = next;
                    events.add("picker opened: " + next.getType());
                } else if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                    allow(next);
                } else {
                    events.add("opened outside the app: " + next.getAction() + " " + next.getData() + (next.getPackage() == null ? "" : " in " + next.getPackage()));
                }
            } else if (current() != null && current().isFinishing()) {
                stack.remove(stack.size() - 1).destroy();
                if (!stack.isEmpty()) stack.get(stack.size() - 1).restart().resume();
                changed = true;
            }
        }
        // When several toasts appeared during one settle, only the text of the latest is logged.
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            events.add("toast: " + ShadowToast.getTextOfLatestToast());
        }
        return this;
    }

    /** Answers a permission request as a user tapping "Allow" does. */
    private void allow(Intent request) {
        // Every requested permission is granted, both in the app's permission state and in the
        // result delivered to the current activity as the answer to the request intent.
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] granted = new int[names.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        shadowOf(current()).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", granted));
        events.add("asked for " + String.join(", ", names) + ": allowed");
    }

    /**
     * Settles until the condition holds, letting the device clock run along with real time so that
     * network threads and short delays can finish (10 s at most).
     */
    public AppRun waitFor(BooleanSupplier condition) throws Exception {
        // The 10 s limit is on real time, not on device time.
        long end = System.nanoTime() + 10_000_000_000L;
        // The condition is checked after each settle, so one that already holds returns after a
        // single settle without sleeping.
        for (settle(); !condition.getAsBoolean(); settle()) {
            // The failure message calls screen, which also clears the logged events.
            if (System.nanoTime() > end) throw new AssertionError("timed out; screen:\n" + screen());
            // Sleeping in real time lets background threads progress, and the device clock then
            // moves by the same 20 ms so that delayed main-thread work keeps pace.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return this;
    }

    /** Lets real time and the device clock run for the given time, so that network calls finish. */
    public AppRun settleFor(long millis) throws Exception {
        // waitFor gives up after 10 s, so a wait longer than 10_000 ms ends in a timeout error
        // rather than returning.
        long end = System.nanoTime() + millis * 1_000_000L;
        return waitFor(() -> System.nanoTime() > end);
    }

    /** Lets the device clock run for the given time, settling every 100 ms of it. */
    public AppRun advance(long millis) throws Exception {
        // Time moves in whole steps of 100 ms, so advance(150) moves the clock 200 ms and
        // advance(0) does not settle at all. Nothing sleeps here, so network threads are not
        // waited for.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            settle();
        }
        return this;
    }

    public AppRun location(double latitude, double longitude) throws Exception {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // The fix goes to the GPS provider that launch enabled, and settle then runs what the app
        // posted in response.
        shadowOf(locationManager()).simulateLocation(location);
        return settle();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T view(String id) {
        // The id is resolved by its resource entry name in the app's package.
        int resId = RuntimeEnvironment.getApplication().getResources().getIdentifier(id, "id", RuntimeEnvironment.getApplication().getPackageName());
        // Showing dialogs are searched before the activity, so a view in a dialog wins over one
        // with the same id behind it.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(resId) != null) return (T) dialog.findViewById(resId);
        }
        View view = current().findViewById(resId);
        if (view == null) throw new AssertionError("no view " + id + " on screen:\n" + screen());
        return (T) view;
    }

    public AppRun type(String id, String text) throws Exception {
        ((EditText) view(id)).setText(text);
        return settle();
    }

    public AppRun click(String id) throws Exception {
        View view = view(id);
        // Unlike performClick alone, this refuses a view that is hidden or sits in a hidden
        // parent, since a user could not tap it.
        if (!view.isShown()) throw new AssertionError(id + " is not shown:\n" + screen());
        view.performClick();
        return settle();
    }

    public AppRun select(String id, int position) throws Exception {
        ((Spinner) view(id)).setSelection(position);
        return settle();
    }

    public AppRun clickItem(String listId, int position) throws Exception {
        RecyclerView list = view(listId);
        // The list is measured and laid out in a 1080 by 20000 pixel area so that view holders
        // exist for positions far below the first screen.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return settle();
    }

    public AppRun menu(String itemId) throws Exception {
        // The name home stands for the framework's up-button id; other names are looked up in the
        // current activity's package.
        int resId = itemId.equals("home") ? android.R.id.home
                : current().getResources().getIdentifier(itemId, "id", current().getPackageName());
        shadowOf(current()).clickMenuItem(resId);
        return settle();
    }

    /** Back closes a shown dialog first, as on a device. */
    public AppRun back() throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Back goes to the latest dialog only while it is showing; otherwise the current activity
        // handles it.
        if (dialog != null && dialog.isShowing()) dialog.onBackPressed();
        else current().onBackPressed();
        return settle();
    }

    /** Answers the open image picker with a picture of the given size written to a file. */
    public AppRun pick(int width, int height) throws Exception {
        File file = File.createTempFile("picked", ".png");
        // The image is blank, with only its size set, and the file is written before the picker
        // check.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        if (pendingPick == null) throw new AssertionError("no picker open");
        // The file is delivered as the result of the held picker intent, to whichever activity is
        // current now.
        shadowOf(current()).receiveResult(pendingPick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        pendingPick = null;
        return settle();
    }

    /** The map of the current screen's map fragment, or null. */
    public GoogleMap map() {
        Fragment fragment = ((FragmentActivity) current()).getSupportFragmentManager().findFragmentById(R.id.map);
        if (!(fragment instanceof SupportMapFragment)) return null;
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) fragment).getMapAsync(googleMap -> map[0] = googleMap);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    public static String newPhone() {
        // Example: most significant bits of 1234567890123 give "9123456789", ten digits starting
        // with 9.
        return "9" + String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits())).substring(0, 9);
    }

    /** What the screen shows: the activity, its visible texts and cards, dialogs, and events. */
    public String screen() {
        StringBuilder out = new StringBuilder("== " + current().getClass().getSimpleName() + "\n");
        describe(current().getWindow().getDecorView(), "  ", out);
        GoogleMap map = current() instanceof FragmentActivity ? map() : null;
        if (map != null) {
            // This part is written only when the current activity has a map fragment whose map is
            // ready.
            out.append("  -- map, camera at ").append(map.getCameraPosition().target).append(" zoom ").append(map.getCameraPosition().zoom).append('\n');
            for (Marker marker : map.getMarkers()) {
                // Each pin is named by its icon's resource entry name and shown with its title.
                out.append("    pin ").append(current().getResources().getResourceEntryName(marker.getIcon().getResourceId()))
                        .append(" '").append(marker.getTitle()).append("' at ").append(marker.getPosition()).append('\n');
            }
            for (Polyline line : map.getPolylines()) out.append("    line of ").append(line.getPoints().size()).append(" points\n");
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                out.append("  -- dialog\n");
                describe(dialog.getWindow().getDecorView(), "    ", out);
            }
        }
        for (String event : events) out.append("  * ").append(event).append('\n');
        // Events are consumed here, so a later screen or a check on events no longer shows them.
        events.clear();
        return out.toString();
    }

    private static void describe(View view, String indent, StringBuilder out) {
        // An invisible view hides its whole subtree, as it would on screen.
        if (view.getVisibility() != View.VISIBLE) return;
        // Only ids from the app's own resources are named, since their top byte is 0x7f:
        // 0x7f0a0012 gets a name, while framework ids and generated ids stay unnamed.
        String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : null;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty, unnamed text without an error is skipped; an empty named field still
            // appears, with its hint in parentheses.
            if (text.length() == 0 && text.getError() == null && id == null) return;
            out.append(indent).append(id == null ? "" : "[" + id + "] ").append(text.getText());
            if (text.length() == 0 && text.getHint() != null) out.append("(").append(text.getHint()).append(")");
            // Checkboxes, switches and radio buttons add their checked state.
            if (view instanceof CompoundButton) out.append(((CompoundButton) view).isChecked() ? " (on)" : " (off)");
            if (text.getError() != null) out.append("  <error: ").append(text.getError()).append('>');
            out.append('\n');
            return;
        }
        if (view instanceof Spinner) {
            // A spinner shows only its selected item, not its children.
            out.append(indent).append("[").append(id).append("] ").append(((Spinner) view).getSelectedItem()).append('\n');
            return;
        }
        // Named cards and named leaf views get their own line, and a named card indents its
        // children one step further. Unnamed layouts add nothing, and their children stay at the
        // same indent.
        boolean labelled = id != null && (view instanceof CardView || !(view instanceof ViewGroup));
        if (labelled) out.append(indent).append("[").append(id).append("]\n");
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), labelled ? indent + "  " : indent, out);
            }
        }
    }
}
