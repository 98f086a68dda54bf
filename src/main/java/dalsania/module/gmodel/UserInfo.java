/*
 * Holds one user's profile, account figures, permission flags and session values. Unlike the other
 * models shown, this class does not extend BaseModel. Most fields are primitive ints, which
 * default to 0 when never set. The string fields default to null. Each setter stores its argument
 * as given, with no range check, so any int is accepted for the flag and status fields.
 */
package dalsania.module.gmodel;

public class UserInfo {
    private int id;
    /**
     * id and globalUserId are independent ints, and no method here derives one from the other.
     * Both are 0 until set.
     */
    private int globalUserId;
    private String username;
    private String name;
    private String invitationcode;//邀请码
    private String imgpath;//头像路径
    private int integrate;//积分
    /**
     * remainmoney is a double, so decimal amounts may not be held exactly.
     */
    private double remainmoney;//账户余额
    private String mobile;//用户手机号
    /**
     * The status is a plain int with no check in its setter. An unset instance holds 0, which is
     * outside the listed codes 1 to 5.
     */
    private int auditstatus;//审核状态:
    // 1.未认证  2.待认证 3.认证通过 4.认证失败 5.认证中
    private int identityapprove;
    /**
     * These permission values are ints rather than booleans. Callers must agree on which numbers
     * grant a permission, and an unset user holds 0 in every one of them.
     */
    private int isCompany;
    private int companyID;
    private int iscanorder;
    private int isOfficialCanOrder;
    private int isOfficialCanAccredit;
    private int didiCanOrder;
    private int isAuditorForDep;
    /**
     * couponsize and messagesize are stored counts, not computed from any collection here. They
     * stay at whatever value was last set.
     */
    private int couponsize;
    private int messagesize;
    private String companyName;
    /**
     * totalRentHours, emissions and fuel are strings, so any numeric use requires parsing by the
     * caller.
     */
    private String totalRentHours;
    private String emissions;
    private String fuel;
    /**
     * usableAmount is an int, and strMoney is a separate string. No method here derives either one
     * from remainmoney, or either from the other.
     */
    private int usableAmount;
    private String strMoney;
    /**
     * token and platformCode are plain strings with no validation in their setters. Both are null
     * until set.
     */
    private String token;
    private String platformCode;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGlobalUserId() {
        return globalUserId;
    }

    public void setGlobalUserId(int globalUserId) {
        this.globalUserId = globalUserId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInvitationcode() {
        return invitationcode;
    }

    public void setInvitationcode(String invitationcode) {
        this.invitationcode = invitationcode;
    }

    public String getImgpath() {
        return imgpath;
    }

    public void setImgpath(String imgpath) {
        this.imgpath = imgpath;
    }

    public int getIntegrate() {
        return integrate;
    }

    public void setIntegrate(int integrate) {
        this.integrate = integrate;
    }

    public double getRemainmoney() {
        return remainmoney;
    }

    public void setRemainmoney(double remainmoney) {
        this.remainmoney = remainmoney;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getAuditstatus() {
        return auditstatus;
    }

    public void setAuditstatus(int auditstatus) {
        this.auditstatus = auditstatus;
    }

    public int getIdentityapprove() {
        return identityapprove;
    }

    public void setIdentityapprove(int identityapprove) {
        this.identityapprove = identityapprove;
    }

    public int getIsCompany() {
        return isCompany;
    }

    public void setIsCompany(int isCompany) {
        this.isCompany = isCompany;
    }

    public int getCompanyID() {
        return companyID;
    }

    public void setCompanyID(int companyID) {
        this.companyID = companyID;
    }

    public int getIscanorder() {
        return iscanorder;
    }

    public void setIscanorder(int iscanorder) {
        this.iscanorder = iscanorder;
    }

    public int getIsOfficialCanOrder() {
        return isOfficialCanOrder;
    }

    public void setIsOfficialCanOrder(int isOfficialCanOrder) {
        this.isOfficialCanOrder = isOfficialCanOrder;
    }

    public int getIsOfficialCanAccredit() {
        return isOfficialCanAccredit;
    }

    public void setIsOfficialCanAccredit(int isOfficialCanAccredit) {
        this.isOfficialCanAccredit = isOfficialCanAccredit;
    }

    public int getDidiCanOrder() {
        return didiCanOrder;
    }

    public void setDidiCanOrder(int didiCanOrder) {
        this.didiCanOrder = didiCanOrder;
    }

    public int getIsAuditorForDep() {
        return isAuditorForDep;
    }

    public void setIsAuditorForDep(int isAuditorForDep) {
        this.isAuditorForDep = isAuditorForDep;
    }

    public int getCouponsize() {
        return couponsize;
    }

    public void setCouponsize(int couponsize) {
        this.couponsize = couponsize;
    }

    public int getMessagesize() {
        return messagesize;
    }

    public void setMessagesize(int messagesize) {
        this.messagesize = messagesize;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getTotalRentHours() {
        return totalRentHours;
    }

    public void setTotalRentHours(String totalRentHours) {
        this.totalRentHours = totalRentHours;
    }

    public String getEmissions() {
        return emissions;
    }

    public void setEmissions(String emissions) {
        this.emissions = emissions;
    }

    public String getFuel() {
        return fuel;
    }

    public void setFuel(String fuel) {
        this.fuel = fuel;
    }

    public int getUsableAmount() {
        return usableAmount;
    }

    public void setUsableAmount(int usableAmount) {
        this.usableAmount = usableAmount;
    }

    public String getStrMoney() {
        return strMoney;
    }

    public void setStrMoney(String strMoney) {
        this.strMoney = strMoney;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    @Override
    public String toString() {
        // Ints and the double print unquoted and strings print quoted. An empty instance gives
        // id=0 and username='null'. remainmoney follows Double.toString, so 12.5 prints as 12.5
        // but 10000000 prints as 1.0E7. The token value is included in the output as stored.
        return "UserInfo{" +
                "id=" + id +
                ", globalUserId=" + globalUserId +
                ", username='" + username + '\'' +
                ", name='" + name + '\'' +
                ", invitationcode='" + invitationcode + '\'' +
                ", imgpath='" + imgpath + '\'' +
                ", integrate=" + integrate +
                ", remainmoney=" + remainmoney +
                ", mobile='" + mobile + '\'' +
                ", auditstatus=" + auditstatus +
                ", identityapprove=" + identityapprove +
                ", isCompany=" + isCompany +
                ", companyID=" + companyID +
                ", iscanorder=" + iscanorder +
                ", isOfficialCanOrder=" + isOfficialCanOrder +
                ", isOfficialCanAccredit=" + isOfficialCanAccredit +
                ", didiCanOrder=" + didiCanOrder +
                ", isAuditorForDep=" + isAuditorForDep +
                ", couponsize=" + couponsize +
                ", messagesize=" + messagesize +
                ", companyName='" + companyName + '\'' +
                ", totalRentHours='" + totalRentHours + '\'' +
                ", emissions='" + emissions + '\'' +
                ", fuel='" + fuel + '\'' +
                ", usableAmount=" + usableAmount +
                ", strMoney='" + strMoney + '\'' +
                ", token='" + token + '\'' +
                ", platformCode='" + platformCode + '\'' +
                '}';
    }
}
