package com.evtevia.evs.dalrinex.model;


/**
 * Newest client version the server offers.
 */
public class GetVersionBean {
    private String code;
    private String message;
    private DataBean data;
    public String getCode() { return code; }
    public String getMessage() { return message; }
    public DataBean getData() { return data; }
    public static class DataBean {
        private String versionCode;
        private String versionName;
        private String isForced;
        private String instruction;
        private String clientDownUrl;
        public String getVersionCode() { return versionCode; }
        public String getVersionName() { return versionName; }
        public String getIsForced() { return isForced; }
        public String getInstruction() { return instruction; }
        public String getClientDownUrl() { return clientDownUrl; }
    }
}
