package com.evtevia.evs.dalrinex.model;

/**
 * customer/ttlpwd: whether the password is due for a change.
 */
public class IsUpdatePwdModel extends HttpModel {
    private String data;

    public String getData() {
        return data;
    }
}
