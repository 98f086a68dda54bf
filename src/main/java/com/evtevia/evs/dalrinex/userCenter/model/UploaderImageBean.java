package com.evtevia.evs.dalrinex.userCenter.model;

/**
 * Reply of the image upload: the stored picture's path relative to the image host.
 */
public class UploaderImageBean {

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
        private String relativePath;

        public String getRelativePath() {
            return relativePath;
        }
    }
}
