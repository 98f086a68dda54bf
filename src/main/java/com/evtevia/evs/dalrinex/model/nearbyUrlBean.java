package com.evtevia.evs.dalrinex.model;

/**
 * tool/getValue: the address stored under a key, as data.value.
 */
public class nearbyUrlBean extends HttpModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String value;

        public String getValue() {
            return value;
        }
    }
}
