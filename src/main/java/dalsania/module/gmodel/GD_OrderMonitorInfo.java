/*
 * Holds the details of one order and its car as plain strings. The class extends BaseModel and
 * adds only fields, paired getters and setters, and toString. Each setter stores its argument
 * unchanged, with no parsing, trimming or null check, and each getter returns what was last
 * stored. Calls can come in any order. A field that was never set stays null.
 */
package dalsania.module.gmodel;

public class GD_OrderMonitorInfo extends BaseModel {
    // 当前订单中车辆信息 实体
    private String imageUrl;//图片url
    private String brandName;//车型名称
    /**
     * The rental date and the actual start and back times are kept as strings, so no format is
     * enforced here. Any ordering or arithmetic on them needs the caller to parse them first.
     */
    private String carRentalDate;
    private String moneyStyle;
    private String actualStartTimeStr;
    private String actualBackTimeStr;
    private String outletsName;//车辆所属网点名称
    /**
     * The total fee is a string, not a number. Summing or comparing fees means the caller must
     * parse it, and any text, including an empty string, is accepted.
     */
    private String sumFee;
    /**
     * outletsId and estimateOutletId are separate fields, and nothing here links them. Setting one
     * leaves the other, and outletsName, as they were.
     */
    private String outletsId;
    private String carId;
    private String carPlates;
    private String estimateOutletId;

    /**
     * The order is identified three ways, by orderId, orderNo and rentalId, and each is set on its
     * own. Nothing here checks that they refer to the same order.
     */
    private String loginName;
    private String orderId;
    private String orderNo;
    private String orderStatus;
    private String prOrgNo;

    private String rentalId;

    /**
     * isGroup is a string rather than a boolean, so any text can be stored. Callers must agree on
     * which values count as true.
     */
    private String isGroup;

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getCarPlates() {
        return carPlates;
    }

    public void setCarPlates(String carPlates) {
        this.carPlates = carPlates;
    }

    public String getEstimateOutletId() {
        return estimateOutletId;
    }

    public void setEstimateOutletId(String estimateOutletId) {
        this.estimateOutletId = estimateOutletId;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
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

    public String getPrOrgNo() {
        return prOrgNo;
    }

    public void setPrOrgNo(String prOrgNo) {
        this.prOrgNo = prOrgNo;
    }

    public String getRentalId() {
        return rentalId;
    }

    public void setRentalId(String rentalId) {
        this.rentalId = rentalId;
    }

    public String getOutletsId() {
        return outletsId;
    }

    public void setOutletsId(String outletsId) {
        this.outletsId = outletsId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getCarRentalDate() {
        return carRentalDate;
    }

    public void setCarRentalDate(String carRentalDate) {
        this.carRentalDate = carRentalDate;
    }

    public String getMoneyStyle() {
        return moneyStyle;
    }

    public void setMoneyStyle(String moneyStyle) {
        this.moneyStyle = moneyStyle;
    }

    public String getActualStartTimeStr() {
        return actualStartTimeStr;
    }

    public void setActualStartTimeStr(String actualStartTimeStr) {
        this.actualStartTimeStr = actualStartTimeStr;
    }

    public String getActualBackTimeStr() {
        return actualBackTimeStr;
    }

    public void setActualBackTimeStr(String actualBackTimeStr) {
        this.actualBackTimeStr = actualBackTimeStr;
    }

    public String getOutletsName() {
        return outletsName;
    }

    public void setOutletsName(String outletsName) {
        this.outletsName = outletsName;
    }

    public String getSumFee() {
        return sumFee;
    }

    public void setSumFee(String sumFee) {
        this.sumFee = sumFee;
    }

    public String getIsGroup() {
        return isGroup;
    }

    public void setIsGroup(String isGroup) {
        this.isGroup = isGroup;
    }

    @Override
    public String toString() {
        // Fields are printed in declaration order, each string wrapped in single quotes. A null
        // field therefore prints as carId='null', which cannot be told apart from a stored literal
        // "null".
        return "GD_OrderMonitorInfo{" +
                "imageUrl='" + imageUrl + '\'' +
                ", brandName='" + brandName + '\'' +
                ", carRentalDate='" + carRentalDate + '\'' +
                ", moneyStyle='" + moneyStyle + '\'' +
                ", actualStartTimeStr='" + actualStartTimeStr + '\'' +
                ", actualBackTimeStr='" + actualBackTimeStr + '\'' +
                ", outletsName='" + outletsName + '\'' +
                ", sumFee='" + sumFee + '\'' +
                ", outletsId='" + outletsId + '\'' +
                ", carId='" + carId + '\'' +
                ", carPlates='" + carPlates + '\'' +
                ", estimateOutletId='" + estimateOutletId + '\'' +
                ", loginName='" + loginName + '\'' +
                ", orderId='" + orderId + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", orderStatus='" + orderStatus + '\'' +
                ", prOrgNo='" + prOrgNo + '\'' +
                ", rentalId='" + rentalId + '\'' +
                ", isGroup='" + isGroup + '\'' +
                '}';
    }
}
