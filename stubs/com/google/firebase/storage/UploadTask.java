// Stand-in for a Cloud Storage upload: posted to the main looper, it stores the bytes in
// FirebaseStorage, reports progress (half, then all bytes) and then success (stubs/, not the real SDK).
package com.google.firebase.storage;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/** Listeners are called on the main thread; only those added before the upload runs are told. */
public class UploadTask {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private final List<OnSuccessListener<? super TaskSnapshot>> successListeners = new ArrayList<>();
    private final List<OnProgressListener<? super TaskSnapshot>> progressListeners = new ArrayList<>();

    UploadTask(final FirebaseStorage storage, final String bucket, final String path, final byte[] bytes) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A null array reaches the failure listeners only here, once the posted run
                // starts, whereas the real SDK's putBytes rejects null at the call by throwing
                // IllegalArgumentException.
                if (bytes == null) {
                    Exception failure = new IllegalArgumentException("No bytes to upload");
                    for (OnFailureListener l : new ArrayList<>(failureListeners)) {
                        l.onFailure(failure);
                    }
                    return;
                }
                storage.store(bucket, path, bytes);
                TaskSnapshot half = new TaskSnapshot(bucket, path, bytes.length / 2, bytes.length);
                TaskSnapshot all = new TaskSnapshot(bucket, path, bytes.length, bytes.length);
                for (OnProgressListener<? super TaskSnapshot> l : new ArrayList<>(progressListeners)) {
                    l.onProgress(half);
                }
                for (OnProgressListener<? super TaskSnapshot> l : new ArrayList<>(progressListeners)) {
                    l.onProgress(all);
                }
                for (OnSuccessListener<? super TaskSnapshot> l : new ArrayList<>(successListeners)) {
                    l.onSuccess(all);
                }
            }
        });
    }

    /**
     * A listener added after the posted run has finished is never called in this stub, unlike a
     * real Task, which also calls a listener added after it has completed.
     */
    public UploadTask addOnFailureListener(OnFailureListener listener) {
        failureListeners.add(listener);
        return this;
    }

    public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        successListeners.add(listener);
        return this;
    }

    public UploadTask addOnProgressListener(OnProgressListener<? super TaskSnapshot> listener) {
        progressListeners.add(listener);
        return this;
    }

    public static class TaskSnapshot {
        private final String bucket;
        private final String path;
        private final long bytesTransferred;
        private final long totalByteCount;

        TaskSnapshot(String bucket, String path, long bytesTransferred, long totalByteCount) {
            this.bucket = bucket;
            this.path = path;
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
        }

        /** https URL naming the bucket and the URL-encoded object path. */
        public Uri getDownloadUrl() {
            try {
                String encoded = URLEncoder.encode(path, "UTF-8").replace("+", "%20");
                return Uri.parse("https://storage.stand-in.invalid/v0/b/" + bucket + "/o/" + encoded + "?alt=media");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }
    }
}
