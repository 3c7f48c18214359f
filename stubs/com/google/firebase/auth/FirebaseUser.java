// Stand-in for a Firebase Authentication user: the uid held in memory; getToken issues a fresh
// opaque ID token through FirebaseAuth (stubs/, not the real SDK).
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class FirebaseUser {

    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    /** Every call issues a new token; earlier tokens stay valid. */
    public Task<GetTokenResult> getToken(boolean forceRefresh) {
        TaskCompletionSource<GetTokenResult> source = new TaskCompletionSource<>();
        source.setResult(new GetTokenResult(FirebaseAuth.getInstance().issueToken(uid)));
        return source.getTask();
    }

    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }
}
