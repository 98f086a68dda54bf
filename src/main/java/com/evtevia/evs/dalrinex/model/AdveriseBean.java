package com.evtevia.evs.dalrinex.model;

import java.util.List;

/**
 * Start-page advertisements of a city.
 */
public class AdveriseBean {
    private String code;
    private String message;
    private DataBean data;
    public String getCode() { return code; }
    public String getMessage() { return message; }
    public DataBean getData() { return data; }
    public static class DataBean {
        private List<ListBean> list;
        public List<ListBean> getList() { return list; }
        public static class ListBean {
            private String androidImgUrl;
            public String getAndroidImgUrl() { return androidImgUrl; }
        }
    }
}
