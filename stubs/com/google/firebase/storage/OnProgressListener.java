// Stand-in for the Cloud Storage progress listener interface (stubs/, not the real SDK).
package com.google.firebase.storage;

public interface OnProgressListener<T> {

    void onProgress(T snapshot);
}
