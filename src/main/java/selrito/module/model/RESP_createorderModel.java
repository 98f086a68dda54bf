/*
 * Wraps the create-order reply: a success flag, a message and the new order's id.
 */
package selrito.module.model;


/**
 * Answer to creating an order.
 */
public class RESP_createorderModel {
    private boolean success;
    private String message;
    private DataBean data;
    public boolean isSuccess() { return success; }
    public String getMessage() { return message; }
    public DataBean getData() { return data; }
    /**
     * data stays null when it is not set, so check it before reading orderId.
     */
    public static class DataBean {
        private String orderId;
        public String getOrderId() { return orderId; }
    }
}
