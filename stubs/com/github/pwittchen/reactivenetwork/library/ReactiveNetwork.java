// Stand-in for the ReactiveNetwork library (stubs/, its RxJava 1 line is not served): tells
// whether the internet can be reached by opening a TCP connection to a host and port, a setting
// (system properties "reactivenetwork.host" and "reactivenetwork.port", read at every check).
package com.github.pwittchen.reactivenetwork.library;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ReactiveNetwork {

    /**
     * Checks at once, then every 2 s, and emits the answer when it differs from the previous one.
     * The checks block, so they run on the io scheduler.
     */
    public static Observable<Boolean> observeInternetConnectivity() {
        return Observable.interval(0, 2, TimeUnit.SECONDS, Schedulers.io())
                .map(new Func1<Long, Boolean>() {
                    @Override
                    public Boolean call(Long tick) {
                        try (Socket socket = new Socket()) {
                            socket.connect(new InetSocketAddress(System.getProperty("reactivenetwork.host", "www.google.com"),
                                    Integer.getInteger("reactivenetwork.port", 80)), 1000);
                            return true;
                        } catch (IOException | RuntimeException e) {
                            return false;
                        }
                    }
                })
                .distinctUntilChanged();
    }
}
