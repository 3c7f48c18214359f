package com.selrinia.oyicabpartner.geofire;

/**
 * A runnable event raiser to deliver events to the correct message queue.
 */
interface EventRaiser {

    /**
     * Queues r to run later; the implementation chooses the thread.
     */
    void raiseEvent(Runnable r);

}
