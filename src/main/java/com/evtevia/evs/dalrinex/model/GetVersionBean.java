/*
 * Reply of the version query: the shared code and message plus a data object. Every field of that
 * object arrives as text, the version code and the forced flag included, so callers must parse or
 * compare strings themselves.
 */
package com.evtevia.evs.dalrinex.model;

/**
 * version/channelClient: the newest client the server offers.
 */
public class GetVersionBean extends HttpModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String versionCode;
        private String versionName;
        private String isForced;
        private String instruction;
        private String clientDownUrl;

        public String getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getIsForced() {
            return isForced;
        }

        public String getInstruction() {
            return instruction;
        }

        public String getClientDownUrl() {
            return clientDownUrl;
        }
    }
}
