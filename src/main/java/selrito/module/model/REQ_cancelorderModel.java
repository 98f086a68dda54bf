/*
 * Holds the two fields sent to cancel an order, each set through a plain setter.
 */
package selrito.module.model;


/**
 * Request body that cancels an order.
 */
public class REQ_cancelorderModel {
    private String orderId;
    /**
     * forced stays false unless setForced(true) is called.
     */
    private boolean forced;
    public String getOrderId() { return orderId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public boolean getForced() { return forced; }
    public void setForced(boolean forced) { this.forced = forced; }
}
