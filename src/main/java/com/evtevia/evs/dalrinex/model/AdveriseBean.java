package com.evtevia.evs.dalrinex.model;

import java.util.List;

/**
 * advertisement/advertisementList: the ad images of a city, paths relative to the image host.
 */
public class AdveriseBean {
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
        private List<Item> list;

        public List<Item> getList() {
            return list;
        }
    }

    public static class Item {
        private String androidImgUrl;

        public String getAndroidImgUrl() {
            return androidImgUrl;
        }
    }
}
