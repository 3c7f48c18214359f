/*
 * Models a response envelope with a status, a message and a ResultBean. The ResultBean carries its
 * own message, a request ID, a ride status code and a FinalFareBean of sixteen double fare
 * components. Each of the three levels has a static helper that parses a JSON object string, takes
 * the array under a given key and maps it with Gson into a list of that level's type. Each helper
 * falls back to an empty list on JSONException. Gson matches JSON keys to field names and descends
 * through result and finalFare by itself, so one call on the outer type builds the whole tree.
 */
package com.selrinia.oyicabpartner.other;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FinalFareModel implements Serializable {

    private String status;
    /**
     * Gson fills this only from a key spelled exactly messaage. Input keyed message leaves it null
     * at this level, although ResultBean has its own message field.
     */
    private String messaage;
    /**
     * Null when the input has no result object. In that case getResult().getFinalFare() throws
     * NullPointerException, so check each level in turn.
     */
    private ResultBean result;

    /**
     * Parses str as a JSON object and maps the array under key into envelopes. For example,
     * {"data":[{"status":"ok","result":{"rideStatusCode":2}}]} with key data gives one envelope:
     * status ok, messaage null, and a result with rideStatusCode 2 and finalFare null. Bad JSON in
     * str, or a missing key, is printed and gives an empty list. An array element that Gson cannot
     * map throws out of the method.
     */
    public static List<FinalFareModel> arrayFinalFareModelFromData(String str, String key) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            // The empty anonymous subclass captures ArrayList<FinalFareModel> as a runtime Type.
            // With a raw List type, Gson would produce map elements instead of FinalFareModel
            // objects.
            Type listType = new TypeToken<ArrayList<FinalFareModel>>() {
            }.getType();
            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessaage() {
        return messaage;
    }

    public void setMessaage(String messaage) {
        this.messaage = messaage;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Declared static nested, so Gson can create it without an outer FinalFareModel instance.
     */
    public static class ResultBean {

        private String message;
        private FinalFareBean finalFare;
        /**
         * Stays at 0 when the key is absent, so a code of 0 cannot be told apart from a missing
         * code.
         */
        private int rideStatusCode;
        private String requestID;

        /**
         * Reads a bare array of result objects under key, with no envelope around them. Failures
         * are handled the same way as in the outer helper.
         */
        public static List<ResultBean> arrayResultBeanFromData(String str, String key) {
            try {
                JSONObject jsonObject = new JSONObject(str);
                Type listType = new TypeToken<ArrayList<ResultBean>>() {
                }.getType();
                return new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
                return new ArrayList<>();
            }
        }

        public String getRequestID() {
            return requestID;
        }

        public void setRequestID(String requestID) {
            this.requestID = requestID;
        }

        public int getRideStatusCode() {
            return rideStatusCode;
        }

        public void setRideStatusCode(int rideStatusCode) {
            this.rideStatusCode = rideStatusCode;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public FinalFareBean getFinalFare() {
            return finalFare;
        }

        public void setFinalFare(FinalFareBean finalFare) {
            this.finalFare = finalFare;
        }

        /**
         * Holds the same sixteen double fields as FinalFareModelSocket.FinalFareBean but is a
         * separate type, so a value of one cannot be assigned to the other. Moving data between
         * them means copying it field by field or parsing the JSON again.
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
             * Runs the same parse-then-map steps on a bare array of fare objects. Any numeric key
             * missing from an element leaves that field at 0.0.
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
             * Returns the total exactly as received. It is not derived from distanceFare, tax or
             * the other parts.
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
}
