// Stand-in for Firebase Cloud Storage: uploaded bytes kept in memory per bucket and object path
// for this process (stubs/, not the real SDK).
package com.google.firebase.storage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    /** Keyed "bucket/path/to/object". */
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    /** Accepts "gs://bucket". */
    public StorageReference getReferenceFromUrl(String url) {
        if (url == null || !url.startsWith("gs://") || url.length() == "gs://".length()) {
            throw new IllegalArgumentException("Expected a gs://bucket URL: " + url);
        }
        return new StorageReference(this, url.substring("gs://".length()), "");
    }

    void store(String bucket, String path, byte[] bytes) {
        objects.put(bucket + "/" + path, bytes);
    }
}
