/*
 * Wraps ReactiveNetwork's internet-connectivity stream. The source is subscribed on the io
 * scheduler, and results reach OnConnectionStatus on the Android main thread. Depending on the
 * method, the listener gets only the first result or every result until the caller unsubscribes.
 */
package com.selrinia.oyicabpartner.other;

import com.github.pwittchen.reactivenetwork.library.ReactiveNetwork;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class NetworkUtility {

    /**
     * first() ends the stream after one result, and the Subscription is discarded. A pending check
     * therefore cannot be cancelled, and the callback can still run after the caller has finished.
     */
    public static void isConnectedToInternetCheckOnce(OnConnectionStatus connectionStatus){
        ReactiveNetwork.observeInternetConnectivity()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .first()
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isConnectedToInternet) {
                        connectionStatus.status(isConnectedToInternet);
                    }
                });
    }
    /**
     * Without first(), the callback runs on the main thread for every connectivity result, as long
     * as the source keeps emitting, until the caller unsubscribes the returned subscription.
     */
    public static Subscription isConnectedToInternet(OnConnectionStatus connectionStatus){
        // The caller owns this Subscription and is the only one who can stop the callbacks.
        return ReactiveNetwork.observeInternetConnectivity()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isConnectedToInternet) {
                        connectionStatus.status(isConnectedToInternet);
                    }
                });
    }

    public interface  OnConnectionStatus{
        void status(boolean isConnected);
    }
}
