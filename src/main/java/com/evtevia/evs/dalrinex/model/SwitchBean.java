package com.evtevia.evs.dalrinex.model;


/**
 * Switches that turn request encryption on per back end ("on").
 */
public class SwitchBean {
    private String code;
    private String message;
    private DataBean data;
    public String getCode() { return code; }
    public String getMessage() { return message; }
    public DataBean getData() { return data; }
    public static class DataBean {
        private String ego;
        private String wyc;
        public String getEgo() { return ego; }
        public String getWyc() { return wyc; }
    }
}
