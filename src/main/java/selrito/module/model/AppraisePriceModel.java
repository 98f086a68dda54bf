/*
 * Wraps a batch price estimate: a success flag, a message and a list of per-level results.
 */
package selrito.module.model;

import java.util.List;

/**
 * Answer of the batch fare prediction: one estimated price per car level.
 */
public class AppraisePriceModel {
    private boolean success;
    private String message;
    private List<DataBean> data;
    public boolean isSuccess() { return success; }
    public String getMessage() { return message; }
    public List<DataBean> getData() { return data; }
    /**
     * One result: a code, price and disMoney as doubles, and dynamicMd5, a string kept with the
     * entry as it is.
     */
    public static class DataBean {
        private String code;
        private double price;
        private double disMoney;
        private String dynamicMd5;
        public String getCode() { return code; }
        public double getPrice() { return price; }
        public double getDisMoney() { return disMoney; }
        public String getDynamicMd5() { return dynamicMd5; }
    }
}
