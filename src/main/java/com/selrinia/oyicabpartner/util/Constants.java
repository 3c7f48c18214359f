package com.selrinia.oyicabpartner.util;

public class Constants {

    private Constants() {
        // Util class
    }

    /**
     * The backend's base URL is a setting: the system property "oyicab.backend.url", read once when
     * this class loads.
     */
    public static final String BASE_URL = System.getProperty("oyicab.backend.url", "http://localhost:8080/");

    // The phone number is appended to this URL.
    public static final String CHECK_PHONE_EXISTS = BASE_URL + "user/check_phone?phone=";
    public static final String DATASTORE_INSERT_NEW_USER = BASE_URL + "user/new";
    public static final String GET_HISTORY = BASE_URL + "ride/history";
    public static final String BOOKING_RESPONSE = BASE_URL + "ride/booking_response";

    // Database paths: the phone index, and the ride requests (<path>/<ride id>/request_info).
    public static final String USER_PHONE = "users_phone";
    public static final String FIRE_BASE_DRIVER_REQUEST_DETAILS = "requests/public/request_details";
}
