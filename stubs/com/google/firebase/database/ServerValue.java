// Stand-in for Realtime Database server values: TIMESTAMP is a placeholder map that the in-memory
// tree replaces by System.currentTimeMillis() when the value is written (stubs/, not the real SDK).
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public final class ServerValue {

    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");

    private ServerValue() {
    }
}
