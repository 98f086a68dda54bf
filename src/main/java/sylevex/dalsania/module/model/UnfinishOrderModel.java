/*
 * Holds unfinished orders as a list whose entries carry only an order id.
 */
package sylevex.dalsania.module.model;

import java.util.List;

/** 未完成订单 (order/unfinishedOrders) */
public class UnfinishOrderModel {

    public String code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {
        public int orderId;
    }
}
