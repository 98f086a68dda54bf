/*
 * Holds one user coupon; its amount and end time are strings, so any sum or date comparison needs
 * parsing first.
 */
package dalsania.module.gmodel;

/**
 * 优惠券 (queryUserCoupon).
 */
public class GD_CouponInfo extends BaseModel {
    private String couponId;
    private String couponMoney;
    private String endTime;

    public String getCouponId() {
        return couponId;
    }

    public String getCouponMoney() {
        return couponMoney;
    }

    public String getEndTime() {
        return endTime;
    }
}
