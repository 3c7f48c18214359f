/*
 * Delivers events on one background thread from a single-thread executor, running them one at a
 * time in submission order.
 */
package com.selrinia.oyicabpartner.geofire;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class ThreadEventRaiser implements EventRaiser {

    private final ExecutorService executorService = Executors.newSingleThreadExecutor();

    @Override
    public void raiseEvent(Runnable r) {
        executorService.submit(r);
    }

}
