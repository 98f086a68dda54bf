/*
 * Carries an order's number, its status, a plate and an unfinished-order value, all as strings.
 * The class extends BaseModel, and its accessors store and return the values unchanged in any call
 * order.
 */
package dalsania.module.gmodel;

public class GD_OrderStatusInfo extends BaseModel {
    private String orderNo;
    private String orderStatus;
    private String plate;
    /**
     * unfinishedOrder is a string, not a flag or a count, so callers must interpret its text
     * themselves. It is null until set.
     */
    private String unfinishedOrder;


    public String getPlate() {
        return plate;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getUnfinishedOrder() {
        return unfinishedOrder;
    }

    public void setUnfinishedOrder(String unfinishedOrder) {
        this.unfinishedOrder = unfinishedOrder;
    }

    @Override
    public String toString() {
        // Prints the four fields in declaration order, not the order of the accessors. Unset
        // fields show as 'null'.
        return "GD_OrderStatusInfo{" +
                "orderNo='" + orderNo + '\'' +
                ", orderStatus='" + orderStatus + '\'' +
                ", plate='" + plate + '\'' +
                ", unfinishedOrder='" + unfinishedOrder + '\'' +
                '}';
    }
}
