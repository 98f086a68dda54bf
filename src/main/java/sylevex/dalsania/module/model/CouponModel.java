/*
 * Holds the coupon list, each coupon with an id, an amount and an end date.
 */
package sylevex.dalsania.module.model;

import java.io.Serializable;
import java.util.List;

/** 优惠券列表 (coupon/list) */
public class CouponModel {

    public String code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public List<ListBean> list;

        public static class ListBean implements Serializable {
            /**
             * Boxed types stay null when a field is missing, unlike int or double, which would
             * read 0.
             */
            public Integer id;
            public Double couponMoney;
            public String endDate;
        }
    }
}
