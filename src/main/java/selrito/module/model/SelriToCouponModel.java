package selrito.module.model;

import java.io.Serializable;

/**
 * One coupon that can be used for an order.
 */
public class SelriToCouponModel implements Serializable {
    private int id;
    private double couponMoney;
    private String endDate;
    public int getId() { return id; }
    public double getCouponMoney() { return couponMoney; }
    public String getEndDate() { return endDate; }
}
