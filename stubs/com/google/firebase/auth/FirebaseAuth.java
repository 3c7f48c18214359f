// Stand-in for Firebase Authentication: email/password accounts kept in memory for this process,
// plus opaque ID tokens that a backend stand-in in the same JVM can map back (stubs/, not the real SDK).
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth firebaseAuth);
    }

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private final Map<String, FirebaseUser> usersByEmail = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> uidsByToken = new HashMap<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Fails when the email or password is empty or the email is taken; else signs the new user in. */
    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        synchronized (this) {
            if (isEmpty(email) || isEmpty(password)) {
                source.setException(new IllegalArgumentException("Email and password must not be empty"));
            } else if (usersByEmail.containsKey(email)) {
                source.setException(new IllegalStateException("The email address is already in use: " + email));
            } else {
                FirebaseUser user = new FirebaseUser(UUID.randomUUID().toString().replace("-", ""));
                usersByEmail.put(email, user);
                passwords.put(email, password);
                currentUser = user;
                source.setResult(new AuthResult());
            }
        }
        return source.getTask();
    }

    /** Fails when the email is unknown or the password differs; else that user becomes current. */
    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        synchronized (this) {
            FirebaseUser user = email == null ? null : usersByEmail.get(email);
            if (user == null) {
                source.setException(new IllegalStateException("No account for this email: " + email));
            } else if (!passwords.get(email).equals(password)) {
                source.setException(new IllegalStateException("Wrong password for " + email));
            } else {
                currentUser = user;
                source.setResult(new AuthResult());
            }
        }
        return source.getTask();
    }

    /** For the backend stand-in: the uid an ID token was issued to, or null for an unknown token. */
    public synchronized String getUidForIdToken(String idToken) {
        return idToken == null ? null : uidsByToken.get(idToken);
    }

    synchronized String issueToken(String uid) {
        String token = "idtoken-" + UUID.randomUUID();
        uidsByToken.put(token, uid);
        return token;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
