package com.evtevia.evs.dalrinex.model;

/**
 * The reply every call shares: a code ("10000" on success) and a message.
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
