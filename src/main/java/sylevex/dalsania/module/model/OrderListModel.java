/*
 * Holds a list of orders. Each has an id and order number, three dates as long values, rent and
 * return parks, a pay mode, a status number with its name, mileage, model name, plateNumber and
 * cost.
 */
package sylevex.dalsania.module.model;

import java.io.Serializable;
import java.util.ArrayList;

/** 订单列表 (order/getOrderList) */
public class OrderListModel {

    public String code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public ArrayList<ListBean> list;

        /**
         * Serializable, so a single order can be serialized on its own.
         */
        public static class ListBean implements Serializable {
            public int id;
            public String orderno;
            public long createdate;
            public long returnvehicledate;
            public long paymentdate;
            public String rentParkName;
            public String returnParkName;
            public String payModeName;
            public int orderstatus;
            public String orderStatusName;
            public double mileage;
            public String modelname;
            public String plateNumber;
            public double ordercost;
        }
    }
}
