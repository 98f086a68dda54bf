/*
 * Holds the list of parks, each with an id, a name, and a position and centre as strings, plus the
 * outline points that parktype calls for.
 */
package sylevex.dalsania.module.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 车场列表 (carRental/openPark, carRental/findParksForReturning) */
public class CarWDBarnchModel {

    public String code;
    public String message;
    public ArrayList<DataBean> data;

    public ArrayList<DataBean> getData() {
        return data;
    }

    /**
     * This class and ListBean are both Serializable, so a park can be serialized whole, outline
     * included.
     */
    public static class DataBean implements Serializable {
        public int id;
        public String name;
        public String position;
        public String latitude;
        public String longitude;
        /** 1: circle around the park, 2 and 3: polygon of the points in list */
        public int parktype;
        public List<ListBean> list;

        public static class ListBean implements Serializable {
            public String latitude;
            public String longitude;
        }
    }
}
