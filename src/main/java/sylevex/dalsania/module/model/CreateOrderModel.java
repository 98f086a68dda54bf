/*
 * Holds the answer to submitting an order, with the new order's numeric id in data.
 */
package sylevex.dalsania.module.model;

/** 下单 (order/submitNewOrder) */
public class CreateOrderModel {

    public String code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public int orderId;
    }
}
