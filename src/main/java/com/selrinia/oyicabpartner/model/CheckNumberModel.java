package com.selrinia.oyicabpartner.model;

/**
 * The backend's answer to a phone check, read by Gson: {"result": {"exists": true}}.
 */
public class CheckNumberModel {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private boolean exists;

        public boolean isExists() {
            return exists;
        }
    }
}
