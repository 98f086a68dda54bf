/*
 * Holds price lines in the server's order, each a label text and a price string.
 */
package sylevex.dalsania.module.model;

import java.util.List;

/** 价格明细 (order/getPriceDetail) */
public class PriceDetailModel {

    public String code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {
        public String typeText;
        public String price;
    }
}
