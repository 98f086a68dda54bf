package com.evtevia.evs.dalrinex.userCenter.model;

import com.evtevia.evs.dalrinex.model.HttpModel;

/**
 * Reply of consumption/payBalance: the signed order string handed to the wallet app.
 */
public class CordovaPayBean extends HttpModel {

    private DataBean data;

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
