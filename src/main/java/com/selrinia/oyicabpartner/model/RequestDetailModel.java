/*
 * Holds a ride request's stored details as a plain bean: the public no-argument constructors and
 * get/set pairs let a reflection-based mapper build it from stored data and write it back.
 * Property names come from the getters, so getBooking_info and getCustomer_info map to the keys
 * booking_info and customer_info; renaming a getter changes the key read or written. The two
 * nested beans are static so the mapper can create them without an outer instance, and any key
 * missing from the stored entry leaves its field at the Java default.
 */
package com.selrinia.oyicabpartner.model;

import java.util.List;

/**
 * A ride request's request_info: its status, the booking and the customer. Locations are
 * [latitude, longitude].
 */
public class RequestDetailModel {

    /**
     * Stays 0 when the stored entry has no status.
     */
    private int status;
    /**
     * Null when the entry has no booking_info, so check before reading addresses or locations.
     */
    private BookingInfoBean booking_info;
    private CustomerInfoBean customer_info;

    public RequestDetailModel() {
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public BookingInfoBean getBooking_info() {
        return booking_info;
    }

    public void setBooking_info(BookingInfoBean booking_info) {
        this.booking_info = booking_info;
    }

    public CustomerInfoBean getCustomer_info() {
        return customer_info;
    }

    public void setCustomer_info(CustomerInfoBean customer_info) {
        this.customer_info = customer_info;
    }

    public static class BookingInfoBean {

        private String pickupAddress;
        private String dropAddress;
        /**
         * Two entries, index 0 latitude and index 1 longitude; null when absent.
         */
        private List<Double> pickupLocation;
        private List<Double> dropLocation;

        public BookingInfoBean() {
        }

        public String getPickupAddress() {
            return pickupAddress;
        }

        public void setPickupAddress(String pickupAddress) {
            this.pickupAddress = pickupAddress;
        }

        public String getDropAddress() {
            return dropAddress;
        }

        public void setDropAddress(String dropAddress) {
            this.dropAddress = dropAddress;
        }

        public List<Double> getPickupLocation() {
            return pickupLocation;
        }

        public void setPickupLocation(List<Double> pickupLocation) {
            this.pickupLocation = pickupLocation;
        }

        public List<Double> getDropLocation() {
            return dropLocation;
        }

        public void setDropLocation(List<Double> dropLocation) {
            this.dropLocation = dropLocation;
        }
    }

    public static class CustomerInfoBean {

        private String name;
        /**
         * Kept as text, so leading zeros and a leading plus sign survive.
         */
        private String phone;

        public CustomerInfoBean() {
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }
}
