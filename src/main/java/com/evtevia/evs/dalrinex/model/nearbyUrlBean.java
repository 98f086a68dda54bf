package com.evtevia.evs.dalrinex.model;


/**
 * A page address the server keeps under a key.
 */
public class nearbyUrlBean {
    private String code;
    private String message;
    private String data;
    public String getCode() { return code; }
    public String getMessage() { return message; }
    public String getData() { return data; }
}
