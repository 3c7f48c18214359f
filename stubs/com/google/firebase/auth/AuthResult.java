// Stand-in for Firebase's sign-in result: the app only waits for it (stubs/, not the real SDK).
package com.google.firebase.auth;

public class AuthResult {

    AuthResult() {
    }
}
