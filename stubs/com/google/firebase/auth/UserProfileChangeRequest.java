// Stand-in for Firebase's profile change request: built with a display name that nothing reads
// back (stubs/, not the real SDK).
package com.google.firebase.auth;

public class UserProfileChangeRequest {

    private UserProfileChangeRequest() {
    }

    public static class Builder {

        public Builder setDisplayName(String displayName) {
            return this;
        }

        public UserProfileChangeRequest build() {
            return new UserProfileChangeRequest();
        }
    }
}
