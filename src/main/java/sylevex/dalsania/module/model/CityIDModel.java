/*
 * Holds the located city's answer: its numeric id and canReturnDiffPark as an int.
 */
package sylevex.dalsania.module.model;

/** 定位城市 (city/gpsCity) */
public class CityIDModel {

    public String code;
    public String message;
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public int id;
        public int canReturnDiffPark;
    }
}
