// Stand-in for the ReactiveNetwork library: observes internet connectivity by periodically
// opening a TCP connection to a configurable host and port, emitting only changes.
package com.github.pwittchen.reactivenetwork.library;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ReactiveNetwork {

    /** System property naming the host probed; defaults to DEFAULT_HOST. */
    public static final String HOST_PROPERTY = "reactivenetwork.host";
    /** System property naming the TCP port probed; defaults to DEFAULT_PORT. */
    public static final String PORT_PROPERTY = "reactivenetwork.port";

    public static final String DEFAULT_HOST = "www.google.com";
    public static final int DEFAULT_PORT = 80;

    static final long INTERVAL_MILLIS = 2000;
    static final int TIMEOUT_MILLIS = 1000;

    private ReactiveNetwork() {
    }

    /**
     * Checks at once, then every 2 s, whether a TCP connection to the configured host and port can
     * be opened. Emits true or false, but only when the answer differs from the previous one.
     * The properties are read on every check. The checks block, so they run on the io scheduler.
     */
    public static Observable<Boolean> observeInternetConnectivity() {
        return Observable.interval(0, INTERVAL_MILLIS, TimeUnit.MILLISECONDS, Schedulers.io())
                .map(new Func1<Long, Boolean>() {
                    @Override
                    public Boolean call(Long tick) {
                        return isReachable(host(), port(), TIMEOUT_MILLIS);
                    }
                })
                .distinctUntilChanged();
    }

    private static String host() {
        String host = System.getProperty(HOST_PROPERTY);
        return host == null || host.trim().isEmpty() ? DEFAULT_HOST : host.trim();
    }

    private static int port() {
        String port = System.getProperty(PORT_PROPERTY);
        if (port == null || port.trim().isEmpty()) {
            return DEFAULT_PORT;
        }
        try {
            return Integer.parseInt(port.trim());
        } catch (NumberFormatException e) {
            return DEFAULT_PORT;
        }
    }

    private static boolean isReachable(String host, int port, int timeoutMillis) {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), timeoutMillis);
            return true;
        } catch (IOException | RuntimeException e) {
            // Unknown host, refused, timed out or a bad port: not reachable.
            return false;
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
