/*
 * Holds one order that is still open: its number, state, car plate and rental date.
 */
package dalsania.module.gmodel;

/**
 * 未完成订单 (queryUnfinishedOrder).
 */
public class GD_NotOrderInfo extends BaseModel {
    private String orderNo;
    private String orderStatus;
    private String plate;
    private String carRentalDate;

    public String getOrderNo() {
        return orderNo;
    }

    /**
     * The state is a string, not a number, so compare it as text.
     */
    public String getOrderStatus() {
        return orderStatus;
    }

    public String getPlate() {
        return plate;
    }

    public String getCarRentalDate() {
        return carRentalDate;
    }
}
