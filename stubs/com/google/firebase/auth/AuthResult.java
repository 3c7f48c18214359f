// Stand-in for Firebase's sign-in result: carries the signed-in user (stubs/, not the real SDK).
package com.google.firebase.auth;

public class AuthResult {

    private final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }

    public FirebaseUser getUser() {
        return user;
    }
}
