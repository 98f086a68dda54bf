package com.evtevia.evs.dalrinex.model;

/**
 * app/cfg/aks: whether the apego ("ego") and car-hailing ("wyc") messages go encrypted ("on").
 */
public class SwitchBean extends HttpModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String ego;
        private String wyc;

        public String getEgo() {
            return ego;
        }

        public String getWyc() {
            return wyc;
        }
    }
}
