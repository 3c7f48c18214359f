package com.selrinia.oyicabpartner.other;

/**
 * The value stored under the phone index: the login email and the user type (2 for a driver).
 */
public class NameUserType {

    private String email;
    private int userType;

    public NameUserType(String email, int userType) {
        this.email = email;
        this.userType = userType;
    }

    public String getEmail() {
        return email;
    }

    public int getUserType() {
        return userType;
    }
}
