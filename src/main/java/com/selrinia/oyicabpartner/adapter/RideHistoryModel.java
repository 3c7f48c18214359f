package com.selrinia.oyicabpartner.adapter;

import com.selrinia.oyicabpartner.other.FinalFareModel;

import java.util.List;

/**
 * One page of the driver's ride history, read by Gson: the total number of rides and this page's
 * rides. A ride's fare has the amounts of FinalFareModel's FinalFareBean and is null when the ride
 * has no fare.
 */
public class RideHistoryModel {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private int total;
        private List<DocsBean> docs;

        public int getTotal() {
            return total;
        }

        public List<DocsBean> getDocs() {
            return docs;
        }

        public static class DocsBean {

            private String _id;
            private FinalFareModel.ResultBean.FinalFareBean fare;
            private int rideStatusCode;
            private String vehicleInfo;
            // Milliseconds since the epoch.
            private long timestamp;
            private String pickupAddress;
            private String dropAddress;
            private String customerName;
            // [latitude, longitude]; dropLocation may be null.
            private List<Double> pickupLocation;
            private List<Double> dropLocation;

            public String get_id() {
                return _id;
            }

            public FinalFareModel.ResultBean.FinalFareBean getFare() {
                return fare;
            }

            public int getRideStatusCode() {
                return rideStatusCode;
            }

            public String getVehicleInfo() {
                return vehicleInfo;
            }

            public long getTimestamp() {
                return timestamp;
            }

            public String getPickupAddress() {
                return pickupAddress;
            }

            public String getDropAddress() {
                return dropAddress;
            }

            public String getCustomerName() {
                return customerName;
            }

            public List<Double> getPickupLocation() {
                return pickupLocation;
            }

            public List<Double> getDropLocation() {
                return dropLocation;
            }
        }
    }
}
