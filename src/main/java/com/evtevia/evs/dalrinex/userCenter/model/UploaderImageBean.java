package com.evtevia.evs.dalrinex.userCenter.model;

import com.evtevia.evs.dalrinex.model.HttpModel;

/**
 * Reply of the image upload: the stored picture's path relative to the image host.
 */
public class UploaderImageBean extends HttpModel {

    private DataBean data;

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
