// Stand-in for a Realtime Database reference: a path into the in-memory tree of FirebaseDatabase
// (stubs/, not the real SDK).
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    /** The path may contain slashes, e.g. child("users/drivers"). */
    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, FirebaseDatabase.normalize(path + "/" + pathString));
    }

    public Task<Void> setValue(Object value) {
        return database.write(path, value);
    }

    public Task<Void> removeValue() {
        return database.write(path, null);
    }

    public Task<Void> setPriority(Object priority) {
        return database.setPriority(path, priority);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(path, listener, true);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.listen(path, listener, false);
    }

    /** Removes the listener wherever it is registered; harmless for unknown or single-read listeners. */
    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(listener);
    }
}
