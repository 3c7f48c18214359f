/*
 * Stores one login flag in the private "login_session" preferences: createLoginSession sets it and
 * isLoggedIn reads it, defaulting to false on a fresh install.
 */
package com.selrinia.oyicabpartner.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the driver's login session as a flag in SharedPreferences.
 */
public class SessionManager {

    private static final String PREF_NAME = "login_session";
    private static final String KEY_IS_LOGGED_IN = "isLoggedIn";
    private SharedPreferences pref;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void createLoginSession() {
        // apply writes to disk in the background but updates memory at once, so isLoggedIn right
        // afterwards returns true.
        pref.edit().putBoolean(KEY_IS_LOGGED_IN, true).apply();
    }

    public boolean isLoggedIn() {
        return pref.getBoolean(KEY_IS_LOGGED_IN, false);
    }
}
