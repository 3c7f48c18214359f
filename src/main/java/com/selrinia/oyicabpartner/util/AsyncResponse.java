package com.selrinia.oyicabpartner.util;

/**
 * Hands the result of an async task back to its caller on the UI thread. The result may be null.
 */
public interface AsyncResponse {
    void processFinish(Object output);
}
