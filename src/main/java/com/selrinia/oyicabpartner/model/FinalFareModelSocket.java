/*
 * Models a payload made of a ride status code and a nested FinalFareBean of sixteen double fare
 * components. Each class has a static helper that parses a JSON object string, takes the array
 * under a given key and maps it with Gson into a list. Gson fills fields by matching JSON keys to
 * field names and descends into finalFare on its own. Any key missing from the input leaves its
 * field at 0 or null.
 */
package com.selrinia.oyicabpartner.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FinalFareModelSocket implements Serializable {

    /**
     * Null unless the source JSON contains a finalFare object, so check it before reading fare
     * values.
     */
    private FinalFareBean finalFare;
    private int rideStatusCode;

    /**
     * Parses str as a JSON object, takes the value under key as text and has Gson map it into a
     * list. For example, str {"rides":[{"rideStatusCode":3}]} with key rides gives one element
     * with rideStatusCode 3 and finalFare null. Invalid JSON in str, or a missing key, throws
     * JSONException, which is printed and turned into an empty list. An element that Gson cannot
     * map is not caught and propagates out of the method.
     */
    public static List<FinalFareModelSocket> arrayFinalFareModelSocketFromData(String str, String key) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            // The anonymous TypeToken subclass keeps the generic element type at runtime. Gson
            // needs it to build FinalFareModelSocket elements instead of untyped maps.
            Type listType = new TypeToken<ArrayList<FinalFareModelSocket>>() {
            }.getType();
            // getString yields the array's JSON text, which Gson then parses again. If the value
            // under key is not a JSON array, Gson throws instead of returning a list.
            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public FinalFareBean getFinalFare() {
        return finalFare;
    }

    public void setFinalFare(FinalFareBean finalFare) {
        this.finalFare = finalFare;
    }

    public int getRideStatusCode() {
        return rideStatusCode;
    }

    public void setRideStatusCode(int rideStatusCode) {
        this.rideStatusCode = rideStatusCode;
    }

    /**
     * Declared static nested, so Gson can create it without an enclosing FinalFareModelSocket
     * instance.
     */
    public static class FinalFareBean {

        private double vehicleIncomingFare;
        private double etaFare;
        private double nightFare;
        private double minimum;
        private double tax;
        private double totalFare;
        private double perMinute;
        private double perKMafterLimit;
        private double freeRideFare;
        private double distanceKMs;
        private double etaMins;
        private double customerPreviousCharges;
        private double totalCompanyPayment;
        private double cancellationCharge;
        private double distanceFare;
        private double cc;

        /**
         * Follows the same steps as the outer helper, but reads a bare array of fare objects under
         * key and gives an empty list on JSONException.
         */
        public static List<FinalFareBean> arrayFinalFareBeanFromData(String str, String key) {
            try {
                JSONObject jsonObject = new JSONObject(str);
                Type listType = new TypeToken<ArrayList<FinalFareBean>>() {
                }.getType();
                return new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
                return new ArrayList<>();
            }
        }

        /**
         * Returns only the stored value. Nothing here recomputes it from the other components, so
         * it can differ from their sum if the input does.
         */
        public double getTotalFare() {
            return totalFare;
        }

        public void setTotalFare(double totalFare) {
            this.totalFare = totalFare;
        }

        public double getCancellationCharge() {
            return cancellationCharge;
        }

        public void setCancellationCharge(double cancellationCharge) {
            this.cancellationCharge = cancellationCharge;
        }

        public double getVehicleIncomingFare() {
            return vehicleIncomingFare;
        }

        public void setVehicleIncomingFare(double vehicleIncomingFare) {
            this.vehicleIncomingFare = vehicleIncomingFare;
        }

        public double getDistanceFare() {
            return distanceFare;
        }

        public void setDistanceFare(double distanceFare) {
            this.distanceFare = distanceFare;
        }

        public double getEtaFare() {
            return etaFare;
        }

        public void setEtaFare(double etaFare) {
            this.etaFare = etaFare;
        }

        public double getNightFare() {
            return nightFare;
        }

        public void setNightFare(double nightFare) {
            this.nightFare = nightFare;
        }

        public double getTax() {
            return tax;
        }

        public void setTax(double tax) {
            this.tax = tax;
        }

        public double getCc() {
            return cc;
        }

        public void setCc(double cc) {
            this.cc = cc;
        }

        public double getMinimum() {
            return minimum;
        }

        public void setMinimum(double minimum) {
            this.minimum = minimum;
        }

        public double getEtaMins() {
            return etaMins;
        }

        public void setEtaMins(double etaMins) {
            this.etaMins = etaMins;
        }

        public double getDistanceKMs() {
            return distanceKMs;
        }

        public void setDistanceKMs(double distanceKMs) {
            this.distanceKMs = distanceKMs;
        }

        public double getTotalCompanyPayment() {
            return totalCompanyPayment;
        }

        public void setTotalCompanyPayment(double totalCompanyPayment) {
            this.totalCompanyPayment = totalCompanyPayment;
        }

        public double getPerKMafterLimit() {
            return perKMafterLimit;
        }

        public void setPerKMafterLimit(double perKMafterLimit) {
            this.perKMafterLimit = perKMafterLimit;
        }

        public double getPerMinute() {
            return perMinute;
        }

        public void setPerMinute(double perMinute) {
            this.perMinute = perMinute;
        }

        public double getCustomerPreviousCharges() {
            return customerPreviousCharges;
        }

        public void setCustomerPreviousCharges(double customerPreviousCharges) {
            this.customerPreviousCharges = customerPreviousCharges;
        }

        public double getFreeRideFare() {
            return freeRideFare;
        }

        public void setFreeRideFare(double freeRideFare) {
            this.freeRideFare = freeRideFare;
        }
    }
}
