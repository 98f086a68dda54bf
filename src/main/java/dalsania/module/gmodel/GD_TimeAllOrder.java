/*
 * Describes one order with its status, creation time, settle mode and several outlet identifiers
 * and names, all held as strings. The class extends BaseModel. Setters store values unchanged and
 * getters return them, with no required order and no checks. Fields that are never set remain
 * null.
 */
package dalsania.module.gmodel;

public class GD_TimeAllOrder extends BaseModel {
    /**
     * There are three outlet ids: backOutletId, outletId and estimateOutletId. Only two of them
     * have name fields, backOutletName and outletsName, and no setter keeps an id and its name
     * consistent.
     */
    private String backOutletId;
    /**
     * createTime is a string, so sorting orders by it compares text, not time. That matches
     * chronological order only if every value shares one fixed-width format.
     */
    private String createTime;
    private String estimateOutletId;
    private String orderNo;
    private String orderStatus;
    private String outletId;
    private String prOrgNo;
    private String backOutletName;
    private String outletsName;
    /**
     * settleMode is free text. Nothing here limits it to a set of values.
     */
    private String settleMode;

    public String getSettleMode() {
        return settleMode;
    }

    public void setSettleMode(String settleMode) {
        this.settleMode = settleMode;
    }

    public String getBackOutletName() {
        return backOutletName;
    }

    public void setBackOutletName(String backOutletName) {
        this.backOutletName = backOutletName;
    }

    public String getOutletsName() {
        return outletsName;
    }

    public void setOutletsName(String outletsName) {
        this.outletsName = outletsName;
    }

    public String getBackOutletId() {
        return backOutletId;
    }

    public void setBackOutletId(String backOutletId) {
        this.backOutletId = backOutletId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getEstimateOutletId() {
        return estimateOutletId;
    }

    public void setEstimateOutletId(String estimateOutletId) {
        this.estimateOutletId = estimateOutletId;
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

    public String getOutletId() {
        return outletId;
    }

    public void setOutletId(String outletId) {
        this.outletId = outletId;
    }

    public String getPrOrgNo() {
        return prOrgNo;
    }

    public void setPrOrgNo(String prOrgNo) {
        this.prOrgNo = prOrgNo;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order, strings quoted. For example, an instance with
        // only orderNo set to A1 prints orderNo='A1' and 'null' for the other nine fields.
        return "GD_TimeAllOrder{" +
                "backOutletId='" + backOutletId + '\'' +
                ", createTime='" + createTime + '\'' +
                ", estimateOutletId='" + estimateOutletId + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", orderStatus='" + orderStatus + '\'' +
                ", outletId='" + outletId + '\'' +
                ", prOrgNo='" + prOrgNo + '\'' +
                ", backOutletName='" + backOutletName + '\'' +
                ", outletsName='" + outletsName + '\'' +
                ", settleMode='" + settleMode + '\'' +
                '}';
    }
}
