package com.evtevia.evs.dalrinex.model;

import java.util.List;

/**
 * advertisement/advertisementList: the ad images of a city, paths relative to the image host.
 */
public class AdveriseBean extends HttpModel {
    private DataBean data;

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
