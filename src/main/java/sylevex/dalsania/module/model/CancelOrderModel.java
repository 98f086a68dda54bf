/*
 * Holds the cancel answer, which carries only a code and a message.
 */
package sylevex.dalsania.module.model;

/** 取消订单 (order/orderCancel) */
public class CancelOrderModel {

    public String code;
    public String message;
}
