package com.selrinia.oyicabpartner.xyz.Modules;

import java.util.List;

/**
 * Callbacks of DirectionFinder, both on the main thread: start when the request is sent, success
 * with the parsed routes (an empty list when the request or the parsing failed).
 */
public interface DirectionFinderListener {
    void onDirectionFinderStart();

    void onDirectionFinderSuccess(List<Route> routes);
}
