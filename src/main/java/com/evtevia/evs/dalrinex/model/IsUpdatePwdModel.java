package com.evtevia.evs.dalrinex.model;

/**
 * customer/ttlpwd: whether the password is due for a change.
 */
public class IsUpdatePwdModel {
    private String code;
    private String message;
    private String data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
