package dalsania.module.gmodel;

/**
 * The order made by insertCarRentOrder.
 */
public class GD_RentCarOrder extends BaseModel {
    private String orderNo;

    public String getOrderNo() {
        return orderNo;
    }
}
