// Stand-in for a Realtime Database error: a plain message holder; the in-memory tree never cancels
// listeners, so it only appears in signatures (stubs/, not the real SDK).
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    public DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
