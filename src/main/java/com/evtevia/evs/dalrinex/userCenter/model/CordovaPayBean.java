package com.evtevia.evs.dalrinex.userCenter.model;

/**
 * Reply of consumption/payBalance: the signed order string handed to the wallet app.
 */
public class CordovaPayBean {

    private String code;
    private String message;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String sign;

        public String getSign() {
            return sign;
        }
    }
}
