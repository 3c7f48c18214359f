package com.selrinia.oyicabpartner;

/**
 * The driver's entry under requests/public/individual_requests: the current request, when it was
 * made (ms) and its status.
 */
public class RequestModel {

    private String requestID;
    private long timestamp;
    private int status;

    public RequestModel() {
    }

    public String getRequestID() {
        return requestID;
    }

    public void setRequestID(String requestID) {
        this.requestID = requestID;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
