// Stand-in for Firebase's ID token result: carries the opaque token string (stubs/, not the real SDK).
package com.google.firebase.auth;

public class GetTokenResult {

    private final String token;

    GetTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
