/*
 * Holds the payable, paid and coupon amounts of an order, all as strings that callers must parse
 * before any arithmetic.
 */
package sylevex.dalsania.module.model;

/** 订单支付明细 (order/getPaymentDetail) */
public class OrderPriceDetailModel {

    public String code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public String payableAmount;
        public String actualPaidAmount;
        public String couponAmount;
    }
}
