/*
 * Wraps one page of company sites: a status code, a message and a list of named places.
 */
package selrito.module.model;

import java.util.List;

/**
 * A page of the sites of the company for a scene.
 */
public class CompanySitesModel {
    private String code;
    private String message;
    private List<DataBean> data;
    public String getCode() { return code; }
    public String getMessage() { return message; }
    public List<DataBean> getData() { return data; }
    /**
     * One site with a name, an address and coordinates; lat and lng are plain doubles, so a
     * missing value reads 0.0 rather than null.
     */
    public static class DataBean {
        private String name;
        private String address;
        private double lat;
        private double lng;
        public String getName() { return name; }
        public String getAddress() { return address; }
        public double getLat() { return lat; }
        public double getLng() { return lng; }
    }
}
