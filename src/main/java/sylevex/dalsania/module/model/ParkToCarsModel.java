/*
 * Holds the cars at one park. Each has a numeric id and categoryId, and as strings the category
 * image and name, carNum, dianliang, carLife, the four prices and the park name, so callers parse
 * them before any arithmetic.
 */
package sylevex.dalsania.module.model;

import java.util.List;

/** 车场车辆 (vehicle/findVehilesByPark) */
public class ParkToCarsModel {

    public String code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {
        public int id;
        public int categoryId;
        public String categoryImg;
        public String categoryName;
        public String carNum;
        /** 电量, a fraction 0..1 */
        public String dianliang;
        public String carLife;
        public String minutePrice;
        public String kmsPrice;
        public String dayRentPrice;
        public String nightRentPrice;
        public String parkinglotName;
    }
}
