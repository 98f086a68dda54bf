/*
 * Holds a reply in the same shape as FindUserModel: a text code, a text message and a nested
 * DataBean. This DataBean adds a token string and lacks the company ID, department ID, member type
 * and cost-sharing fields, and it stores usableAmount as a float. Every member is a plain getter
 * and setter pair with no checks, and no constructor is declared, so Strings start as null and
 * numbers start at 0.
 */
package com.evtevia.evs.dalrinex.model;

public class LoginModel {

    /**
     * A String status value, so compare it with equals and not ==.
     */
    private String code;
    private String message;
    /**
     * Null unless set, so guard getData() before calling any nested getter.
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
     * Static nested type, distinct from FindUserModel.DataBean even where names match, so values
     * move between the two only by copying them field by field.
     */
    public static class DataBean {

        private int id;
        private String username;
        private String name;
        private String invitationcode;
        private String imgpath;
        private int integrate;
        /**
         * A double, while usableAmount below is a float. Mixing them in arithmetic widens the
         * float, so a stored 12.3f takes part as 12.300000190734863.
         */
        private double remainmoney;
        private String mobile;
        private int auditstatus;
        private int identityapprove;
        /**
         * This field and the flags down to couponsize are ints with no range check, so any integer
         * passes through the setters unchanged.
         */
        private int isCompany;
        private int iscanorder;
        private int isAuditorForDep;
        private int isOfficialCanOrder;
        private int isOfficialCanAccredit;
        private int didiCanOrder;
        private int couponsize;
        private int messagesize;
        /**
         * The company name is kept here even though this class has no company ID field.
         */
        private String companyName;
        private String fuel;
        private String totalRentHours;
        private String emissions;
        /**
         * A float, unlike the double in FindUserModel.DataBean. setUsableAmount takes a float, so
         * passing a double needs an explicit cast, which rounds to the nearest float.
         */
        private float usableAmount;
        private String strMoney;
        /**
         * Held only in this DataBean and not in FindUserModel.DataBean; null until set.
         */
        private String token;

        /**
         * Present in both DataBeans with the same name and type, so it can be copied across
         * directly.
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

        public float getUsableAmount() {
            return usableAmount;
        }

        public void setUsableAmount(float usableAmount) {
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
    }
}
