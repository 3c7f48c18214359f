// Stand-in for the Google Maps web services (stubs/, not Google's servers): after install(), any
// https URL on host maps.googleapis.com is answered inside this JVM, so the app keeps its own
// URLs. The Directions and Distance Matrix answers are computed from the coordinates in the query:
// a straight line, its great-circle length and the time at a fixed city speed. Other https hosts
// go to the JDK's normal handler. Only java.* classes are used, so the handler keeps working
// whichever class loader installed it.
package standin;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class MapsWebServices {

    public static final String HOST = "maps.googleapis.com";
    static final String DIRECTIONS_PATH = "/maps/api/directions/json";
    static final String DISTANCE_MATRIX_PATH = "/maps/api/distancematrix/json";

    /** Fixed driving speed used for every duration (km/h). */
    public static final double CITY_SPEED_KMH = 25.0;
    /** Mean Earth radius used for great-circle distances (m). */
    static final double EARTH_RADIUS_M = 6371008.8;
    /** Points of the encoded route line between origin and destination, both included. */
    static final int ROUTE_POINTS = 6;

    private static boolean installed;

    private MapsWebServices() {
    }

    /**
     * Installs the https handler once per JVM. Later calls do nothing. If a URL stream handler
     * factory is already set (for example by this class from another class loader) it is kept.
     */
    public static synchronized void install() {
        if (installed) {
            return;
        }
        final URL defaultHttps;
        try {
            // Made before the factory is set, so it carries the JDK's own https handler. A URL
            // built against it with the same protocol borrows that handler.
            defaultHttps = new URL("https://localhost/");
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
        final URLStreamHandler handler = new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL u) throws IOException {
                if (isMapsHost(u)) {
                    return new Connection(u);
                }
                return new URL(defaultHttps, u.toExternalForm()).openConnection();
            }

            @Override
            protected URLConnection openConnection(URL u, Proxy proxy) throws IOException {
                if (isMapsHost(u)) {
                    return new Connection(u);
                }
                return new URL(defaultHttps, u.toExternalForm()).openConnection(proxy);
            }
        };
        try {
            URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
                @Override
                public URLStreamHandler createURLStreamHandler(String protocol) {
                    return "https".equalsIgnoreCase(protocol) ? handler : null;
                }
            });
        } catch (Error alreadySet) {
            // A factory is already defined for this JVM (an earlier install from another class
            // loader answers the same way); keep it.
        }
        installed = true;
    }

    private static boolean isMapsHost(URL u) {
        return HOST.equalsIgnoreCase(u.getHost());
    }

    /** Great-circle (haversine) distance in metres between two points given in degrees. */
    public static double distanceMeters(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2)
                + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1.0, Math.sqrt(a)));
    }

    /** Driving time in whole seconds for a distance at CITY_SPEED_KMH. */
    public static long durationSeconds(long meters) {
        return Math.round(meters / (CITY_SPEED_KMH / 3.6));
    }

    // ---- answers ----

    /** The JSON body for a path and raw query, or null when the path is not a known service. */
    static String answer(String path, String rawQuery) {
        Map<String, String> query = parseQuery(rawQuery);
        if (DIRECTIONS_PATH.equals(path)) {
            return directions(query.get("origin"), query.get("destination"));
        }
        if (DISTANCE_MATRIX_PATH.equals(path)) {
            return distanceMatrix(query.get("origins"), query.get("destinations"));
        }
        return null;
    }

    static String directions(String originText, String destinationText) {
        double[] origin = parseLatLng(originText);
        double[] destination = parseLatLng(destinationText);
        if (origin == null || destination == null) {
            return "{\"routes\":[],\"status\":\"INVALID_REQUEST\",\"error_message\":"
                    + quote("origin and destination must be \"lat,lng\" coordinates") + "}";
        }
        long meters = Math.round(distanceMeters(origin[0], origin[1], destination[0], destination[1]));
        long seconds = durationSeconds(meters);

        List<double[]> points = new ArrayList<>();
        for (int i = 0; i < ROUTE_POINTS; i++) {
            double t = i / (double) (ROUTE_POINTS - 1);
            points.add(new double[]{
                    origin[0] + (destination[0] - origin[0]) * t,
                    origin[1] + (destination[1] - origin[1]) * t});
        }

        StringBuilder sb = new StringBuilder();
        sb.append("{\"geocoded_waypoints\":[],\"routes\":[{");
        sb.append("\"bounds\":{\"northeast\":").append(location(
                Math.max(origin[0], destination[0]), Math.max(origin[1], destination[1])));
        sb.append(",\"southwest\":").append(location(
                Math.min(origin[0], destination[0]), Math.min(origin[1], destination[1]))).append("},");
        sb.append("\"copyrights\":\"Map data stand-in\",");
        sb.append("\"legs\":[{");
        sb.append("\"distance\":").append(distance(meters)).append(',');
        sb.append("\"duration\":").append(duration(seconds)).append(',');
        sb.append("\"end_address\":").append(quote(address(destination))).append(',');
        sb.append("\"end_location\":").append(location(destination[0], destination[1])).append(',');
        sb.append("\"start_address\":").append(quote(address(origin))).append(',');
        sb.append("\"start_location\":").append(location(origin[0], origin[1]));
        sb.append("}],");
        sb.append("\"overview_polyline\":{\"points\":").append(quote(encodePolyline(points))).append("},");
        sb.append("\"summary\":\"Straight line\",\"warnings\":[],\"waypoint_order\":[]");
        sb.append("}],\"status\":\"OK\"}");
        return sb.toString();
    }

    static String distanceMatrix(String originsText, String destinationsText) {
        if (originsText == null || destinationsText == null
                || originsText.isEmpty() || destinationsText.isEmpty()) {
            return "{\"destination_addresses\":[],\"origin_addresses\":[],\"rows\":[],"
                    + "\"status\":\"INVALID_REQUEST\"}";
        }
        String[] origins = originsText.split("\\|", -1);
        String[] destinations = destinationsText.split("\\|", -1);
        List<double[]> originPoints = new ArrayList<>();
        List<double[]> destinationPoints = new ArrayList<>();
        for (String o : origins) {
            originPoints.add(parseLatLng(o));
        }
        for (String d : destinations) {
            destinationPoints.add(parseLatLng(d));
        }

        StringBuilder sb = new StringBuilder();
        sb.append("{\"destination_addresses\":").append(addresses(destinationPoints));
        sb.append(",\"origin_addresses\":").append(addresses(originPoints));
        sb.append(",\"rows\":[");
        for (int i = 0; i < originPoints.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append("{\"elements\":[");
            for (int j = 0; j < destinationPoints.size(); j++) {
                if (j > 0) {
                    sb.append(',');
                }
                double[] o = originPoints.get(i);
                double[] d = destinationPoints.get(j);
                if (o == null || d == null) {
                    sb.append("{\"status\":\"NOT_FOUND\"}");
                } else {
                    long meters = Math.round(distanceMeters(o[0], o[1], d[0], d[1]));
                    sb.append("{\"distance\":").append(distance(meters));
                    sb.append(",\"duration\":").append(duration(durationSeconds(meters)));
                    sb.append(",\"status\":\"OK\"}");
                }
            }
            sb.append("]}");
        }
        sb.append("],\"status\":\"OK\"}");
        return sb.toString();
    }

    /** "lat,lng" in degrees, or null when it is not two finite numbers in range. */
    static double[] parseLatLng(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.split(",", -1);
        if (parts.length != 2) {
            return null;
        }
        try {
            double lat = Double.parseDouble(parts[0].trim());
            double lng = Double.parseDouble(parts[1].trim());
            if (Double.isNaN(lat) || Double.isNaN(lng) || Math.abs(lat) > 90 || Math.abs(lng) > 180) {
                return null;
            }
            return new double[]{lat, lng};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> params = new LinkedHashMap<>();
        if (rawQuery == null) {
            return params;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                params.put(name, value);
            }
        }
        return params;
    }

    /** Encodes points (lat, lng in degrees) in the encoded polyline format, 1e-5 degree steps. */
    static String encodePolyline(List<double[]> points) {
        StringBuilder sb = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5);
            long lng = Math.round(p[1] * 1e5);
            encodeValue(lat - lastLat, sb);
            encodeValue(lng - lastLng, sb);
            lastLat = lat;
            lastLng = lng;
        }
        return sb.toString();
    }

    private static void encodeValue(long value, StringBuilder sb) {
        long v = value < 0 ? ~(value << 1) : value << 1;
        while (v >= 0x20) {
            sb.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        sb.append((char) (v + 63));
    }

    private static String address(double[] p) {
        return String.format(Locale.US, "%.6f, %.6f", p[0], p[1]);
    }

    private static String addresses(List<double[]> points) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < points.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            double[] p = points.get(i);
            sb.append(quote(p == null ? "" : address(p)));
        }
        return sb.append(']').toString();
    }

    private static String location(double lat, double lng) {
        return "{\"lat\":" + lat + ",\"lng\":" + lng + "}";
    }

    private static String distance(long meters) {
        String text = meters < 1000
                ? meters + " m"
                : String.format(Locale.US, "%.1f km", meters / 1000.0);
        return "{\"text\":" + quote(text) + ",\"value\":" + meters + "}";
    }

    private static String duration(long seconds) {
        long minutes = Math.max(1, Math.round(seconds / 60.0));
        long hours = minutes / 60;
        long rest = minutes % 60;
        String text;
        if (hours == 0) {
            text = minutes + (minutes == 1 ? " min" : " mins");
        } else {
            text = hours + (hours == 1 ? " hour" : " hours");
            if (rest > 0) {
                text += " " + rest + (rest == 1 ? " min" : " mins");
            }
        }
        return "{\"text\":" + quote(text) + ",\"value\":" + seconds + "}";
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    // ---- connection ----

    /** Answers one request to maps.googleapis.com; timeouts and method are accepted and ignored. */
    static final class Connection extends HttpURLConnection {

        private byte[] body;
        private int code;

        Connection(URL url) {
            super(url);
        }

        @Override
        public void connect() {
            if (connected) {
                return;
            }
            String json = answer(url.getPath(), url.getQuery());
            if (json == null) {
                code = HTTP_NOT_FOUND;
                json = "{\"error_message\":" + quote("Unknown service " + url.getPath()) + ",\"status\":\"NOT_FOUND\"}";
            } else {
                code = HTTP_OK;
            }
            body = json.getBytes(StandardCharsets.UTF_8);
            responseCode = code;
            responseMessage = code == HTTP_OK ? "OK" : "Not Found";
            connected = true;
        }

        @Override
        public InputStream getInputStream() throws IOException {
            connect();
            if (code != HTTP_OK) {
                throw new FileNotFoundException(url.toString());
            }
            return new ByteArrayInputStream(body);
        }

        @Override
        public InputStream getErrorStream() {
            return connected && code != HTTP_OK ? new ByteArrayInputStream(body) : null;
        }

        @Override
        public int getResponseCode() {
            connect();
            return code;
        }

        @Override
        public String getResponseMessage() {
            connect();
            return responseMessage;
        }

        @Override
        public String getHeaderField(String name) {
            connect();
            if ("Content-Type".equalsIgnoreCase(name)) {
                return "application/json; charset=UTF-8";
            }
            if ("Content-Length".equalsIgnoreCase(name)) {
                return String.valueOf(body.length);
            }
            return null;
        }

        @Override
        public String getHeaderField(int n) {
            connect();
            switch (n) {
                case 0:
                    return "HTTP/1.1 " + code + " " + responseMessage;
                case 1:
                    return "application/json; charset=UTF-8";
                case 2:
                    return String.valueOf(body.length);
                default:
                    return null;
            }
        }

        @Override
        public String getHeaderFieldKey(int n) {
            switch (n) {
                case 1:
                    return "Content-Type";
                case 2:
                    return "Content-Length";
                default:
                    return null;
            }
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
