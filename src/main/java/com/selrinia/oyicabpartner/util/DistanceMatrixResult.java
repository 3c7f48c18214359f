package com.selrinia.oyicabpartner.util;

import java.util.List;

/**
 * Gson model of a Google Distance Matrix answer. rows has one entry per origin and each row one
 * element per destination; an element's distance and duration are present only when its status
 * is "OK". Distance values are metres and duration values seconds.
 */
public class DistanceMatrixResult {

    private String status;
    private List<String> origin_addresses;
    private List<String> destination_addresses;
    private List<RowsBean> rows;

    public String getStatus() {
        return status;
    }

    public List<String> getOrigin_addresses() {
        return origin_addresses;
    }

    public List<String> getDestination_addresses() {
        return destination_addresses;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {
        private List<ElementsBean> elements;

        public List<ElementsBean> getElements() {
            return elements;
        }
    }

    public static class ElementsBean {
        private String status;
        private ValueBean distance;
        private ValueBean duration;

        public String getStatus() {
            return status;
        }

        public ValueBean getDistance() {
            return distance;
        }

        public ValueBean getDuration() {
            return duration;
        }
    }

    /**
     * A distance (value in metres, text like "12.3 km") or a duration (value in seconds, text like
     * "25 mins").
     */
    public static class ValueBean {
        private String text;
        private int value;

        public String getText() {
            return text;
        }

        public int getValue() {
            return value;
        }
    }
}
