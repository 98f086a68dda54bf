package com.evtevia.evs.dalrinex.model;

/**
 * tool/getValue: the address stored under a key.
 */
public class nearbyUrlBean extends HttpModel {
    private String data;

    public String getData() {
        return data;
    }
}
