/*
 * Holds one driver's profile, vehicle and account details as a plain mutable bean, with a getter
 * and setter for each field. Because it implements Serializable, the whole object can be written
 * out with Java serialization, but only if registrationTimestamp holds a serializable value.
 * Nothing checks or ties fields together, so any combination of values can be stored.
 */
package com.selrinia.oyicabpartner.model;

import java.io.Serializable;

public class DriverModel implements Serializable {
    private String name;
    private String email;
    private String phone;
    /**
     * Underscored field names are kept as they stand, because a mapper that matches keys by field
     * name would read and write different keys if they were renamed.
     */
    private String vehicle_info;
    private int vehicle_type;
    private String vehicle_registration;
    private String vehicle_license;
    private int allowed_passenger;
    private String gender;
    private int status;
    private String fcmToken;
    private String profilePic;
    private float totalIncome;
    private boolean isDisabled;
    /**
     * Typed as Object so it holds whatever value is assigned. getRegistrationTimestamp returns it
     * uncast, so callers must check its type and cast it themselves.
     */
    private Object registrationTimestamp;

    /**
     * Leaves every field at its Java default: null for the strings and the timestamp, 0 for the
     * ints and totalIncome, and false for isDisabled.
     */
    public DriverModel() {
    }

    /**
     * Sets 13 of the 15 fields, so isDisabled stays false and registrationTimestamp stays null.
     * The parameter order differs from the field order: gender, vehicle_info and profilePic come
     * before vehicle_type. The six leading parameters are all String, so swapped arguments still
     * compile. For example, passing profilePic where vehicle_info belongs stores each value in the
     * other's field.
     */
    public DriverModel(String name, String email, String phone, String gender, String vehicle_info, String profilePic, int vehicle_type, String vehicle_registration, String vehicle_license,
                       int allowed_passenger, int status, String fcmToken, float totalIncome) {
        this.name = name;
        this.email = email;
        this.phone = phone;
        this.gender = gender;
        this.vehicle_info = vehicle_info;
        this.vehicle_type = vehicle_type;
        this.vehicle_registration = vehicle_registration;
        this.vehicle_license = vehicle_license;
        this.allowed_passenger = allowed_passenger;
        this.status = status;
        this.fcmToken = fcmToken;
        this.profilePic = profilePic;
        this.totalIncome = totalIncome;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getVehicle_info() {
        return vehicle_info;
    }

    public void setVehicle_info(String vehicle_info) {
        this.vehicle_info = vehicle_info;
    }

    public int getVehicle_type() {
        return vehicle_type;
    }

    public void setVehicle_type(int vehicle_type) {
        this.vehicle_type = vehicle_type;
    }

    public String getVehicle_registration() {
        return vehicle_registration;
    }

    public void setVehicle_registration(String vehicle_registration) {
        this.vehicle_registration = vehicle_registration;
    }

    public String getVehicle_license() {
        return vehicle_license;
    }

    public void setVehicle_license(String vehicle_license) {
        this.vehicle_license = vehicle_license;
    }

    public int getAllowed_passenger() {
        return allowed_passenger;
    }

    public void setAllowed_passenger(int allowed_passenger) {
        this.allowed_passenger = allowed_passenger;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFcmToken() {
        return fcmToken;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public float getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(float totalIncome) {
        this.totalIncome = totalIncome;
    }

    /**
     * The getter and setter drop the field's "is" prefix, so as a bean property this is named
     * disabled, while the field itself stays isDisabled.
     */
    public boolean isDisabled() {
        return isDisabled;
    }

    /**
     * Assigns without "this." because the parameter is named disabled and so does not shadow the
     * field isDisabled.
     */
    public void setDisabled(boolean disabled) {
        isDisabled = disabled;
    }

    public Object getRegistrationTimestamp() {
        return registrationTimestamp;
    }

    public void setRegistrationTimestamp(Object registrationTimestamp) {
        this.registrationTimestamp = registrationTimestamp;
    }
}
