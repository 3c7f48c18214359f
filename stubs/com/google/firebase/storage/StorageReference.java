// Stand-in for a Cloud Storage reference: a bucket and an object path in the in-memory
// FirebaseStorage (stubs/, not the real SDK).
package com.google.firebase.storage;

public class StorageReference {

    private final FirebaseStorage storage;
    private final String bucket;
    private final String path;

    StorageReference(FirebaseStorage storage, String bucket, String path) {
        this.storage = storage;
        this.bucket = bucket;
        this.path = path;
    }

    /** Slashes are allowed; empty segments are dropped. */
    public StorageReference child(String pathString) {
        StringBuilder sb = new StringBuilder(path);
        for (String seg : pathString.split("/")) {
            if (!seg.isEmpty()) {
                sb.append(sb.length() == 0 ? "" : "/").append(seg);
            }
        }
        return new StorageReference(storage, bucket, sb.toString());
    }

    /** Starts an upload on the main looper; attach the listeners right away. */
    public UploadTask putBytes(byte[] bytes) {
        return new UploadTask(storage, bucket, path, bytes == null ? null : bytes.clone());
    }
}
