package com.evtevia.evs.dalrinex.model;

/**
 * A reply that carries only a status code and a message.
 */
public class HttpModel {

    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
