// Stand-in for the app's backend (stubs/, not the real server): a small HTTP server on a free
// localhost port, in the same process as the Firebase stand-ins, whose database it shares. It
// answers the calls of util.Constants from what it is sent and what the database holds: the phone
// check, new users, booking responses (with the final fare on completion) and the ride history.
package standin;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BackendServer implements HttpHandler {

    // Fixed rates of the fare (rupees), applied on completion.
    static final double MINIMUM = 50, KMS_IN_MINIMUM = 2, PER_KM_AFTER_LIMIT = 12, PER_MINUTE = 1.5;
    static final double CONVENIENCE_CHARGE = 10, TAX_RATE = 0.05, NIGHT_RATE = 0.25, DRIVER_SHARE = 0.8;
    static final int PAGE_SIZE = 10;
    // Must match util.Constants.
    static final String REQUEST_DETAILS = "requests/public/request_details";
    static final String USER_PHONE = "users_phone";

    private static String baseUrl;

    private final Gson gson = new Gson();
    private final Map<String, Map<String, String>> profiles = new HashMap<>();
    private final Map<String, Long> rideStarts = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> rides = new HashMap<>();

    /**
     * Starts the server once per process and points the settings at it: the backend URL that
     * util.Constants reads, and the host and port that the connectivity check tries. Returns the
     * base URL.
     */
    public static synchronized String start() throws IOException {
        if (baseUrl == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", new BackendServer());
            server.start();
            int port = server.getAddress().getPort();
            baseUrl = "http://localhost:" + port + "/";
            System.setProperty("oyicab.backend.url", baseUrl);
            System.setProperty("reactivenetwork.host", "localhost");
            System.setProperty("reactivenetwork.port", String.valueOf(port));
        }
        return baseUrl;
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parseForm(exchange.getRequestURI().getRawQuery());
        form.putAll(parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        Object answer;
        int code = 200;
        if (path.equals("/user/check_phone")) {
            answer = answer("success", null, Collections.singletonMap("exists", phoneKnown(form.get("phone"))));
        } else {
            String uid = FirebaseAuth.getInstance().getUidForIdToken(form.get("token"));
            if (uid == null) {
                code = 401;
                answer = answer("error", "invalid token", null);
            } else if (path.equals("/user/new")) {
                profiles.put(uid, form);
                answer = answer("success", null, Collections.singletonMap("uid", uid));
            } else if (path.equals("/ride/booking_response")) {
                answer = bookingResponse(uid, form.get("requestID"), Integer.parseInt(form.get("rideStatusCode")));
            } else if (path.equals("/ride/history")) {
                answer = history(uid, Integer.parseInt(form.get("page")));
            } else {
                code = 404;
                answer = answer("error", "no such call", null);
            }
        }
        if (answer == null) {
            code = 404;
            answer = answer("error", "no such request", null);
        }
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private boolean phoneKnown(String phone) {
        if (phone == null || phone.isEmpty()) return false;
        for (Map<String, String> profile : profiles.values()) {
            if (phone.equals(profile.get("phone"))) return true;
        }
        return FirebaseDatabase.getInstance().read(USER_PHONE + "/" + phone) != null;
    }

    /**
     * Sets the new status of the request. Accepted (1) and started (3) also go to the driver's
     * individual request, which the home screen follows while its timestamp is under 5 minutes
     * old, so the same write sets that timestamp to the time of the change; an ended ride frees
     * the driver, so that entry is removed, and the ride joins the driver's history.
     */
    private Object bookingResponse(String uid, String requestID, int status) {
        FirebaseDatabase db = FirebaseDatabase.getInstance();
        String requestPath = REQUEST_DETAILS + "/" + requestID;
        Object info = db.read(requestPath + "/request_info");
        if (!(info instanceof Map)) return null;
        db.getReference(requestPath).child("request_info/status").setValue(status);

        Map<String, Object> result = new LinkedHashMap<>();
        result.put("message", "status updated");
        result.put("rideStatusCode", status);
        result.put("requestID", requestID);
        String driverRequest = "requests/public/individual_requests/" + uid;
        if (status == 1 || status == 3) {
            Map<Object, Object> entry = new HashMap<>();
            Object old = db.read(driverRequest);
            if (old instanceof Map) entry.putAll((Map<?, ?>) old);
            entry.put("status", status);
            entry.put("timestamp", ServerValue.TIMESTAMP);
            db.getReference(driverRequest).setValue(entry);
            if (status == 3) rideStarts.put(requestID, System.currentTimeMillis());
        } else {
            db.getReference(driverRequest).removeValue();
            Map<String, Object> fare = status == 4 ? finalFare(requestID, (Map<?, ?>) info, db.read(requestPath + "/driver_coordinate")) : null;
            result.put("finalFare", fare);
            addRide(uid, requestID, status, (Map<?, ?>) info, fare);
        }
        return answer("success", "status updated", result);
    }

    /**
     * Distance from pickup to drop, or to the driver's last coordinate when there is no drop; time
     * from start to finish.
     */
    Map<String, Object> finalFare(String requestID, Map<?, ?> info, Object driverCoordinate) {
        Map<?, ?> booking = info.get("booking_info") instanceof Map ? (Map<?, ?>) info.get("booking_info") : new HashMap<>();
        double[] from = latLng(booking.get("pickupLocation"));
        double[] to = latLng(booking.get("dropLocation"));
        if (to == null && driverCoordinate instanceof Map) {
            Map<?, ?> c = (Map<?, ?>) driverCoordinate;
            to = new double[]{((Number) c.get("latitude")).doubleValue(), ((Number) c.get("longitude")).doubleValue()};
        }
        double kms = from == null || to == null ? 0 : round(MapsWebServices.distanceMeters(from[0], from[1], to[0], to[1]) / 1000);
        Long start = rideStarts.remove(requestID);
        double mins = start == null ? 0 : round((System.currentTimeMillis() - start) / 60000.0);

        double distanceFare = round(Math.max(0, kms - KMS_IN_MINIMUM) * PER_KM_AFTER_LIMIT);
        double etaFare = round(mins * PER_MINUTE);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        double nightFare = hour >= 22 || hour < 6 ? round((MINIMUM + distanceFare + etaFare) * NIGHT_RATE) : 0;
        double rideFare = MINIMUM + distanceFare + etaFare + nightFare;
        double tax = round((rideFare + CONVENIENCE_CHARGE) * TAX_RATE);
        double total = round(rideFare + CONVENIENCE_CHARGE + tax);
        double driverIncome = round(rideFare * DRIVER_SHARE);

        Map<String, Object> fare = new LinkedHashMap<>();
        fare.put("minimum", MINIMUM);
        fare.put("distanceKMs", kms);
        fare.put("perKMafterLimit", PER_KM_AFTER_LIMIT);
        fare.put("distanceFare", distanceFare);
        fare.put("etaMins", mins);
        fare.put("perMinute", PER_MINUTE);
        fare.put("etaFare", etaFare);
        fare.put("nightFare", nightFare);
        fare.put("cc", CONVENIENCE_CHARGE);
        fare.put("tax", tax);
        fare.put("totalFare", total);
        fare.put("vehicleIncomingFare", driverIncome);
        fare.put("totalCompanyPayment", round(total - driverIncome));
        fare.put("customerPreviousCharges", 0.0);
        fare.put("freeRideFare", 0.0);
        fare.put("cancellationCharge", 0.0);
        return fare;
    }

    private void addRide(String uid, String requestID, int status, Map<?, ?> info, Map<String, Object> fare) {
        Map<?, ?> booking = info.get("booking_info") instanceof Map ? (Map<?, ?>) info.get("booking_info") : new HashMap<>();
        Map<?, ?> customer = info.get("customer_info") instanceof Map ? (Map<?, ?>) info.get("customer_info") : new HashMap<>();
        Map<String, Object> ride = new LinkedHashMap<>();
        ride.put("_id", requestID);
        ride.put("fare", fare);
        ride.put("rideStatusCode", status);
        ride.put("vehicleInfo", FirebaseDatabase.getInstance().read("users/drivers/" + uid + "/vehicle_info"));
        ride.put("timestamp", System.currentTimeMillis());
        ride.put("pickupAddress", booking.get("pickupAddress"));
        ride.put("dropAddress", booking.get("dropAddress"));
        ride.put("customerName", customer.get("name"));
        ride.put("pickupLocation", booking.get("pickupLocation"));
        ride.put("dropLocation", booking.get("dropLocation"));
        List<Map<String, Object>> list = rides.get(uid);
        if (list == null) rides.put(uid, list = new ArrayList<>());
        list.add(0, ride);
    }

    private Object history(String uid, int page) {
        List<Map<String, Object>> list = rides.containsKey(uid) ? rides.get(uid) : new ArrayList<Map<String, Object>>();
        int from = Math.min(list.size(), Math.max(0, (page - 1) * PAGE_SIZE));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("total", list.size());
        result.put("docs", new ArrayList<>(list.subList(from, Math.min(list.size(), from + PAGE_SIZE))));
        return answer("success", null, result);
    }

    private static double[] latLng(Object value) {
        if (!(value instanceof List) || ((List<?>) value).size() < 2) return null;
        List<?> l = (List<?>) value;
        return new double[]{((Number) l.get(0)).doubleValue(), ((Number) l.get(1)).doubleValue()};
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    /** The envelope of every answer; Gson leaves out a null message or result. */
    private static Map<String, Object> answer(String status, String message, Object result) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", status);
        answer.put("messaage", message);
        answer.put("result", result);
        return answer;
    }

    private static Map<String, String> parseForm(String s) throws IOException {
        Map<String, String> form = new HashMap<>();
        if (s == null || s.isEmpty()) return form;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
