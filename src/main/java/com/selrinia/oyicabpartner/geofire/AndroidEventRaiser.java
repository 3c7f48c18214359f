/*
 * Delivers events by posting each runnable to the main thread's looper, where they run in posting
 * order.
 */
package com.selrinia.oyicabpartner.geofire;

import android.os.Handler;
import android.os.Looper;

class AndroidEventRaiser implements EventRaiser {

    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    @Override
    public void raiseEvent(Runnable r) {
        mainThreadHandler.post(r);
    }

}
