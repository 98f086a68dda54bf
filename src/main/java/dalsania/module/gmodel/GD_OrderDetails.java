/*
 * Holds one order's details as thirty-five String fields: identifiers for the order, car, rental,
 * user and outlets, display data such as brand and image, start and return times already formatted
 * as text, and a set of money amounts. Each accessor only stores or returns its field, so every
 * value is null until set and nothing is parsed, totalled or cross-checked here. It extends
 * BaseModel, which adds the public message and result fields and makes it Serializable, and
 * toString prints all thirty-five fields in declaration order.
 */
package dalsania.module.gmodel;

public class GD_OrderDetails extends BaseModel{

    /**
     * Three outlet ids live side by side: backOutletId, estimateOutletId and outletId; only
     * backOutletId and outletId have name fields (backOutletName, outletsName), so
     * estimateOutletId has no matching name here.
     */
    private String backOutletId;
    /**
     * carId, carPlates, brandName, imageUrl, moneyStyle and prOrgNo share names with fields of
     * CarListInfo, but no code here converts between the two classes.
     */
    private String carId;
    /**
     * carRentalDate is plain text; the class does not parse it or relate it to actualStartTimeStr.
     */
    private String carRentalDate;
    private String estimateOutletId;
    /**
     * orderNo and orderId are two separate identifiers; setting one does not affect the other, so
     * code that looks an order up must use the one the caller expects.
     */
    private String orderNo;
    private String orderId;
    private String orderStatus;
    private String outletId;
    private String prOrgNo;
    private String rentalId;
    private String carPlates;
    private String loginName;
    private String backOutletName;
    private String outletsName;
    /**
     * money is independent of the itemised amounts below; none of them is computed from another.
     */
    private String money;
    private String brandName;
    /**
     * imageUrl is stored as text and not checked as a URL.
     */
    private String imageUrl;
    private String moneyStyle;
    /**
     * Start and back times arrive already formatted as strings, unlike the long timestamps in
     * GD_NotApprovedInfo, so they can be shown directly but must be parsed before any time
     * arithmetic.
     */
    private String actualStartTimeStr;
    private String actualBackTimeStr;
    /**
     * balance and usableAmount are separate text values; nothing here compares them with each
     * other or with the amount paid.
     */
    private String balance;
    private String usableAmount;
    /**
     * isGroup is a flag stored as a String, so its meaning depends on the exact text supplied.
     */
    private String isGroup;
    private String applicationWay;
    /**
     * chargeTimeAndMil is held apart from chargeTime and chargeMileage; the class never combines
     * the two into it or splits it, so all three must be set individually.
     */
    private String chargeTimeAndMil;
    private String chargeTime;
    private String chargeMileage;
    /**
     * milMoney, minMoney, discountFee, insurance, couponMoney, actualPayMoney and startMoney are
     * all text; actualPayMoney is not derived from the others here, so any check such as summing
     * the charges needs each value parsed, for example with new BigDecimal, and guarded against
     * null.
     */
    private String milMoney;
    private String minMoney;
    private String discountFee;
    private String insurance;
    private String couponMoney;
    private String actualPayMoney;
    /**
     * payTime is plain text like the other times, with no format enforced.
     */
    private String payTime;
    private String startMoney;

    public String getStartMoney() {
        return startMoney;
    }

    public void setStartMoney(String startMoney) {
        this.startMoney = startMoney;
    }

    public String getActualPayMoney() {
        return actualPayMoney;
    }

    public void setActualPayMoney(String actualPayMoney) {
        this.actualPayMoney = actualPayMoney;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getChargeTime() {
        return chargeTime;
    }

    public void setChargeTime(String chargeTime) {
        this.chargeTime = chargeTime;
    }

    public String getChargeMileage() {
        return chargeMileage;
    }

    public void setChargeMileage(String chargeMileage) {
        this.chargeMileage = chargeMileage;
    }

    public String getMilMoney() {
        return milMoney;
    }

    public void setMilMoney(String milMoney) {
        this.milMoney = milMoney;
    }

    public String getMinMoney() {
        return minMoney;
    }

    public void setMinMoney(String minMoney) {
        this.minMoney = minMoney;
    }

    public String getCouponMoney() {
        return couponMoney;
    }

    public void setCouponMoney(String couponMoney) {
        this.couponMoney = couponMoney;
    }

    public String getDiscountFee() {
        return discountFee;
    }

    public void setDiscountFee(String discountFee) {
        this.discountFee = discountFee;
    }

    public String getInsurance() {
        return insurance;
    }

    public void setInsurance(String insurance) {
        this.insurance = insurance;
    }

    public String getChargeTimeAndMil() {
        return chargeTimeAndMil;
    }

    public void setChargeTimeAndMil(String chargeTimeAndMil) {
        this.chargeTimeAndMil = chargeTimeAndMil;
    }

    public String getApplicationWay() {
        return applicationWay;
    }

    public void setApplicationWay(String applicationWay) {
        this.applicationWay = applicationWay;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getUsableAmount() {
        return usableAmount;
    }

    public void setUsableAmount(String usableAmount) {
        this.usableAmount = usableAmount;
    }

    public String getIsGroup() {
        return isGroup;
    }

    public void setIsGroup(String isGroup) {
        this.isGroup = isGroup;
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

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getMoneyStyle() {
        return moneyStyle;
    }

    public void setMoneyStyle(String moneyStyle) {
        this.moneyStyle = moneyStyle;
    }

    public String getBackOutletId() {
        return backOutletId;
    }

    public void setBackOutletId(String backOutletId) {
        this.backOutletId = backOutletId;
    }

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getCarRentalDate() {
        return carRentalDate;
    }

    public void setCarRentalDate(String carRentalDate) {
        this.carRentalDate = carRentalDate;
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

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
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

    public String getRentalId() {
        return rentalId;
    }

    public void setRentalId(String rentalId) {
        this.rentalId = rentalId;
    }

    public String getCarPlates() {
        return carPlates;
    }

    public void setCarPlates(String carPlates) {
        this.carPlates = carPlates;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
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

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    /**
     * Every value is wrapped in quotes, so an unset field prints as the text null in quotes, e.g.
     * couponMoney='null'; the inherited message and result are not shown.
     */
    @Override
    public String toString() {
        return "GD_OrderDetails{" +
                "backOutletId='" + backOutletId + '\'' +
                ", carId='" + carId + '\'' +
                ", carRentalDate='" + carRentalDate + '\'' +
                ", estimateOutletId='" + estimateOutletId + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", orderId='" + orderId + '\'' +
                ", orderStatus='" + orderStatus + '\'' +
                ", outletId='" + outletId + '\'' +
                ", prOrgNo='" + prOrgNo + '\'' +
                ", rentalId='" + rentalId + '\'' +
                ", carPlates='" + carPlates + '\'' +
                ", loginName='" + loginName + '\'' +
                ", backOutletName='" + backOutletName + '\'' +
                ", outletsName='" + outletsName + '\'' +
                ", money='" + money + '\'' +
                ", brandName='" + brandName + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", moneyStyle='" + moneyStyle + '\'' +
                ", actualStartTimeStr='" + actualStartTimeStr + '\'' +
                ", actualBackTimeStr='" + actualBackTimeStr + '\'' +
                ", balance='" + balance + '\'' +
                ", usableAmount='" + usableAmount + '\'' +
                ", isGroup='" + isGroup + '\'' +
                ", applicationWay='" + applicationWay + '\'' +
                ", chargeTimeAndMil='" + chargeTimeAndMil + '\'' +
                ", chargeTime='" + chargeTime + '\'' +
                ", chargeMileage='" + chargeMileage + '\'' +
                ", milMoney='" + milMoney + '\'' +
                ", minMoney='" + minMoney + '\'' +
                ", discountFee='" + discountFee + '\'' +
                ", insurance='" + insurance + '\'' +
                ", couponMoney='" + couponMoney + '\'' +
                ", actualPayMoney='" + actualPayMoney + '\'' +
                ", payTime='" + payTime + '\'' +
                ", startMoney='" + startMoney + '\'' +
                '}';
    }
}
