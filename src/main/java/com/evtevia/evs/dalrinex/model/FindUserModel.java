/*
 * Holds a reply made of a text code, a text message and a nested DataBean of one account's values,
 * such as balance, flags, counts and company and department data. Every member is a plain getter
 * and setter pair with no checks, conversion or side effects, so a value read back is exactly the
 * value last stored.
 */
package com.evtevia.evs.dalrinex.model;

/**
 * No constructor is declared, so the implicit no-argument one leaves every String and DataBean
 * field null and every int and double at 0. They stay that way until a setter runs, or until a
 * reflective parser such as Gson, which the loader below uses for other replies, fills the field
 * whose name matches a JSON key.
 */
public class FindUserModel {

    /**
     * Kept as a String rather than a number, so callers compare it as text with equals; it is null
     * until set.
     */
    private String code;
    private String message;
    /**
     * Null until set, so a caller must check getData() for null before calling any getter on the
     * nested values.
     */
    private DataBean data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested class, so it is created without an outer FindUserModel. It is a separate type
     * from LoginModel.DataBean even where field names match, so values can move between the two
     * only by copying them one field at a time.
     */
    public static class DataBean {

        /**
         * A primitive int, so an id that was never set reads as 0 and cannot be told apart from a
         * real 0.
         */
        private int id;
        private String username;
        private String name;
        private String invitationcode;
        private String imgpath;
        private int integrate;
        /**
         * Money appears both here as a double and below as the text strMoney. Nothing in this
         * class links them, so setting one leaves the other unchanged.
         */
        private double remainmoney;
        private String mobile;
        /**
         * This field and the flag-like fields below it are ints rather than booleans, so the
         * setters accept any whole number without a range check.
         */
        private int auditstatus;
        private int identityapprove;
        private int isCompany;
        private int companyID;
        private int iscanorder;
        private int isAuditorForDep;
        private int isOfficialCanOrder;
        private int isOfficialCanAccredit;
        private int didiCanOrder;
        /**
         * Counts such as couponsize and messagesize are plain ints with no lower bound, so a
         * negative value passes through unchanged.
         */
        private int couponsize;

        private int departmentID;
        private int messagesize;
        private String companyName;
        /**
         * totalRentHours, emissions and fuel are Strings, so any number formatting arrives with
         * the value, and callers must parse them before doing arithmetic.
         */
        private String totalRentHours;
        private String emissions;
        private String fuel;
        /**
         * This is a double here but a float in LoginModel.DataBean, so copying it across narrows
         * it. For example, 0.1 stored there as 0.1f reads back as 0.10000000149011612 when widened
         * again.
         */
        private double usableAmount;
        private String strMoney;
        private int memberType;

        /**
         * The share flags and amounts come in department and company pairs. Each flag and its
         * amount are independent fields, so a flag of 0 does not clear the matching amount.
         * LoginModel.DataBean has none of these four fields.
         */
        private int departmentShareFlag;

        private int companyShareFlag;

        private double companyShareMoney;

        private double departmentShareMoney;

        /**
         * Text code with no default; null until set.
         */
        private String platformCode;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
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

        public int getIsAuditorForDep() {
            return isAuditorForDep;
        }

        public void setIsAuditorForDep(int isAuditorForDep) {
            this.isAuditorForDep = isAuditorForDep;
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

        public double getUsableAmount() {
            return usableAmount;
        }

        public void setUsableAmount(double usableAmount) {
            this.usableAmount = usableAmount;
        }

        public String getStrMoney() {
            return strMoney;
        }

        public void setStrMoney(String strMoney) {
            this.strMoney = strMoney;
        }

        public int getMemberType() {
            return memberType;
        }

        public void setMemberType(int memberType) {
            this.memberType = memberType;
        }

        public int getDepartmentShareFlag() {
            return departmentShareFlag;
        }

        public void setDepartmentShareFlag(int departmentShareFlag) {
            this.departmentShareFlag = departmentShareFlag;
        }

        public int getCompanyShareFlag() {
            return companyShareFlag;
        }

        public void setCompanyShareFlag(int companyShareFlag) {
            this.companyShareFlag = companyShareFlag;
        }

        public double getCompanyShareMoney() {
            return companyShareMoney;
        }

        public void setCompanyShareMoney(double companyShareMoney) {
            this.companyShareMoney = companyShareMoney;
        }

        public double getDepartmentShareMoney() {
            return departmentShareMoney;
        }

        public void setDepartmentShareMoney(double departmentShareMoney) {
            this.departmentShareMoney = departmentShareMoney;
        }

        public int getDepartmentID() {
            return departmentID;
        }

        public void setDepartmentID(int departmentID) {
            this.departmentID = departmentID;
        }

        public String getPlatformCode() {
            return platformCode;
        }

        public void setPlatformCode(String platformCode) {
            this.platformCode = platformCode;
        }
    }
}
