// Stand-in for the Google Maps web services (stubs/, not Google's servers): after install(), any
// https URL on host maps.googleapis.com is answered inside this JVM, so the app keeps its own
// URLs. The Directions and Distance Matrix answers are computed from the coordinates in the query:
// a straight line, its great-circle length and the time at a fixed city speed. Other https hosts
// go to the JDK's own handler. With the system property mapswebservices.unreachable set to true,
// its requests fail as an unreachable server's do.
package standin;

import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class MapsWebServices {

    static final double CITY_SPEED_KMH = 25, EARTH_RADIUS_M = 6371008.8;
    static final int ROUTE_POINTS = 6;

    private static boolean installed;

    /** Installs the https handler once per JVM; a factory already set by an earlier install stays. */
    public static synchronized void install() throws IOException {
        if (installed) return;
        // Made before the factory is set, so it carries the JDK's https handler, which a URL built
        // against it with the same protocol borrows.
        final URL jdkHttps = new URL("https://localhost/");
        final URLStreamHandler handler = new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL u) throws IOException {
                return "maps.googleapis.com".equals(u.getHost()) ? new Connection(u) : new URL(jdkHttps, u.toExternalForm()).openConnection();
            }
        };
        try {
            URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? handler : null);
        } catch (Error alreadySet) {
            // Set by this class from another Robolectric class loader; it answers the same way.
        }
        installed = true;
    }

    /** Great-circle (haversine) distance in metres between two points given in degrees. */
    public static double distanceMeters(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    static Object answer(String path, Map<String, String> query) {
        Map<String, Object> answer = new LinkedHashMap<>();
        if (path.endsWith("/directions/json")) {
            double[] from = latLng(query.get("origin")), to = latLng(query.get("destination"));
            List<Object> routes = new ArrayList<>();
            if (from != null && to != null) {
                Map<String, Object> leg = new LinkedHashMap<>();
                leg.put("start_address", address(from));
                leg.put("end_address", address(to));
                leg.put("start_location", location(from));
                leg.put("end_location", location(to));
                Map<String, Object> route = new LinkedHashMap<>();
                route.put("legs", Collections.singletonList(leg));
                route.put("overview_polyline", Collections.singletonMap("points", straightLine(from, to)));
                routes.add(route);
            }
            answer.put("routes", routes);
            answer.put("status", routes.isEmpty() ? "INVALID_REQUEST" : "OK");
        } else {
            double[] from = latLng(query.get("origins")), to = latLng(query.get("destinations"));
            Map<String, Object> element = from == null || to == null ? new HashMap<String, Object>() : leg(from, to);
            element.put("status", element.isEmpty() ? "NOT_FOUND" : "OK");
            answer.put("origin_addresses", Collections.singletonList(address(from)));
            answer.put("destination_addresses", Collections.singletonList(address(to)));
            answer.put("rows", Collections.singletonList(Collections.singletonMap("elements", Collections.singletonList(element))));
            answer.put("status", "OK");
        }
        return answer;
    }

    private static Map<String, Object> leg(double[] from, double[] to) {
        long meters = Math.round(distanceMeters(from[0], from[1], to[0], to[1]));
        long seconds = Math.round(meters / (CITY_SPEED_KMH / 3.6));
        Map<String, Object> leg = new LinkedHashMap<>();
        leg.put("distance", value(String.format(Locale.US, "%.1f km", meters / 1000.0), meters));
        leg.put("duration", value(Math.max(1, Math.round(seconds / 60.0)) + " mins", seconds));
        return leg;
    }

    private static Map<String, Object> value(String text, long value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("text", text);
        map.put("value", value);
        return map;
    }

    private static Map<String, Double> location(double[] p) {
        Map<String, Double> map = new LinkedHashMap<>();
        map.put("lat", p[0]);
        map.put("lng", p[1]);
        return map;
    }

    private static String address(double[] p) {
        return p == null ? "" : String.format(Locale.US, "%.6f, %.6f", p[0], p[1]);
    }

    /** "lat,lng" in degrees, or null when it is not two numbers in range. */
    private static double[] latLng(String text) {
        try {
            double[] p = Arrays.stream(text.split(",")).mapToDouble(Double::parseDouble).toArray();
            return p.length == 2 && Math.abs(p[0]) <= 90 && Math.abs(p[1]) <= 180 ? p : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The encoded polyline of ROUTE_POINTS evenly spaced points from one end to the other. */
    private static String straightLine(double[] from, double[] to) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (int i = 0; i < ROUTE_POINTS; i++) {
            double t = i / (double) (ROUTE_POINTS - 1);
            long lat = Math.round((from[0] + (to[0] - from[0]) * t) * 1e5), lng = Math.round((from[1] + (to[1] - from[1]) * t) * 1e5);
            encode(lat - lastLat, out);
            encode(lng - lastLng, out);
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    private static void encode(long value, StringBuilder out) {
        long v = value < 0 ? ~(value << 1) : value << 1;
        for (; v >= 0x20; v >>= 5) out.append((char) ((0x20 | (v & 0x1f)) + 63));
        out.append((char) (v + 63));
    }

    /** Answers one request; method and timeouts are accepted and ignored. */
    static final class Connection extends HttpURLConnection {

        Connection(URL url) {
            super(url);
        }

        @Override
        public void connect() throws ConnectException {
            if (Boolean.getBoolean("mapswebservices.unreachable")) throw new ConnectException("maps.googleapis.com unreachable");
        }

        @Override
        public int getResponseCode() {
            return HTTP_OK;
        }

        @Override
        public InputStream getInputStream() throws IOException {
            connect();
            Map<String, String> query = new HashMap<>();
            for (String pair : url.getQuery() == null ? new String[0] : url.getQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", "UTF-8"));
            }
            return new ByteArrayInputStream(new Gson().toJson(answer(url.getPath(), query)).getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public void disconnect() {
        }

        @Override
        public boolean usingProxy() {
            return false;
        }
    }
}
