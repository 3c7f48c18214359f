// Stand-in for a Realtime Database error: the in-memory tree never cancels listeners, so it only
// appears in signatures (stubs/, not the real SDK).
package com.google.firebase.database;

public class DatabaseError {
}
