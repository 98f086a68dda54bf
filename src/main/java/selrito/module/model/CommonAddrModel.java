/*
 * Wraps the saved-address reply, keeping two lists that share one entry type.
 */
package selrito.module.model;

import java.util.List;

/**
 * Saved addresses of the user: home and company, and the named ones.
 */
public class CommonAddrModel {
    private String code;
    private String message;
    private List<DataBean> data;
    /**
     * A second list of the same entry type, filled apart from data; either list stays null if the
     * reply lacks it.
     */
    private List<DataBean> dataCustom;
    public String getCode() { return code; }
    public String getMessage() { return message; }
    public List<DataBean> getData() { return data; }
    public List<DataBean> getDataCustom() { return dataCustom; }
    /**
     * One address: type and name as text, the address text, and lat and lng doubles that read 0.0
     * when unset.
     */
    public static class DataBean {
        private String type;
        private String address;
        private String name;
        private double lat;
        private double lng;
        public String getType() { return type; }
        public String getAddress() { return address; }
        public String getName() { return name; }
        public double getLat() { return lat; }
        public double getLng() { return lng; }
    }
}
