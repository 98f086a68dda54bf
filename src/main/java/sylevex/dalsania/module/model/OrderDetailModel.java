/*
 * Holds an order-detail reply: a code and a message string beside one DataBean. Each private field
 * has a plain getter and setter that store and return the value unchanged. No method reads another
 * field or checks its input, so a caller gets back exactly what was last set. Unset fields keep
 * Java defaults: null for strings and 0 or 0.0 for numbers. Times are kept as long or int values
 * and prices as doubles, but some money, location and level values are strings that callers must
 * parse themselves.
 */
package sylevex.dalsania.module.model;

/**
 * The code is a String, so callers compare it as text; getData returns null until setData has been
 * given a bean.
 */
public class OrderDetailModel {

    private String code;
    /**
     * The only link to the order fields, so replacing it swaps every DataBean value at once.
     */
    private DataBean data;
    private String message;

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
     * A plain field holder with only the default constructor. Some fields are declared after their
     * accessors, which Java allows because field order inside a class does not affect access.
     */
    public static class DataBean {

        /**
         * An int flag rather than a boolean, so any integer can be stored; nothing here limits it
         * to 0 or 1.
         */
        private int isevent;
        private String rentParkPosition;
        private String returnparkname;
        /**
         * Links are plain strings; nothing here checks their form, and an unset one is null.
         */
        private String drivinglicenceurl;
        /**
         * Ids are ints, so an unset id reads as 0 and cannot be told apart from an id of 0.
         */
        private int id;
        private String orderno;
        /**
         * ordertime is an int, while strordertime further down holds a separate text value;
         * setting one never updates the other.
         */
        private int ordertime;
        /**
         * Dates are long values with no conversion or check, so 0 is both what an unset date
         * returns and what a date sent as 0 returns.
         */
        private long createdate;
        /**
         * Prices and per-unit charges are doubles, so sums of them can carry binary rounding; for
         * example, 0.1 + 0.2 gives 0.30000000000000004.
         */
        private double orderprice;
        private double minutemoney;
        private double mileagemoney;
        private int mileage;
        private int rentparkid;
        private String rentparkname;
        private String sn;
        private String vehicleid;
        private String modelname;
        private String platenumber;
        private int ordertype;
        private long chargingstartdate;
        /**
         * The car position is kept as doubles, but the return position below is kept as strings,
         * so comparing the two needs a parse first.
         */
        private double carlon;
        private double carlat;
        private String returnLongitude;
        private String returnLatitude;
        private int orderstatus;
        private String orderstatusname;
        private long planusingstartdate;
        private long returnvehicledate;
        private int returnparkid;
        /**
         * Remaining distance and energy are strings, not numbers; callers that parse them must
         * expect null when they were never set.
         */
        private String surplusDistance;
        private String surplusEnergy;

        public String getSurplusDistance() {
            return surplusDistance;
        }

        public void setSurplusDistance(String surplusDistance) {
            this.surplusDistance = surplusDistance;
        }

        public String getSurplusEnergy() {
            return surplusEnergy;
        }

        public void setSurplusEnergy(String surplusEnergy) {
            this.surplusEnergy = surplusEnergy;
        }

        /**
         * Returns a field declared further down, which stays null until its setter runs.
         */
        public String getAutoChargeTime() {
            return autoChargeTime;
        }

        public void setAutoChargeTime(String autoChargeTime) {
            this.autoChargeTime = autoChargeTime;
        }

        private String autoChargeTime;

        public long getReturnvehicledate() {
            return returnvehicledate;
        }

        public void setReturnvehicledate(long returnvehicledate) {
            this.returnvehicledate = returnvehicledate;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getOrderno() {
            return orderno;
        }

        public void setOrderno(String orderno) {
            this.orderno = orderno;
        }

        public int getOrdertime() {
            return ordertime;
        }

        public void setOrdertime(int ordertime) {
            this.ordertime = ordertime;
        }

        public long getCreatedate() {
            return createdate;
        }

        public void setCreatedate(long createdate) {
            this.createdate = createdate;
        }

        public double getOrderprice() {
            return orderprice;
        }

        public void setOrderprice(double orderprice) {
            this.orderprice = orderprice;
        }

        public double getMinutemoney() {
            return minutemoney;
        }

        public void setMinutemoney(double minutemoney) {
            this.minutemoney = minutemoney;
        }

        /**
         * The minute and mileage discounts are ints, while discountminmoney and
         * discountmileagemoney are strings. The two pairs are stored separately and neither is
         * derived from the other.
         */
        public int getMinutediscount() {
            return minutediscount;
        }

        public void setMinutediscount(int minutediscount) {
            this.minutediscount = minutediscount;
        }

        public double getMileagemoney() {
            return mileagemoney;
        }

        public void setMileagemoney(double mileagemoney) {
            this.mileagemoney = mileagemoney;
        }

        public int getMileagediscount() {
            return mileagediscount;
        }

        public void setMileagediscount(int mileagediscount) {
            this.mileagediscount = mileagediscount;
        }

        public int getMileage() {
            return mileage;
        }

        public void setMileage(int mileage) {
            this.mileage = mileage;
        }

        public int getRentparkid() {
            return rentparkid;
        }

        public void setRentparkid(int rentparkid) {
            this.rentparkid = rentparkid;
        }

        public String getRentparkname() {
            return rentparkname;
        }

        public void setRentparkname(String rentparkname) {
            this.rentparkname = rentparkname;
        }

        public String getSn() {
            return sn;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public String getVehicleid() {
            return vehicleid;
        }

        public void setVehicleid(String vehicleid) {
            this.vehicleid = vehicleid;
        }

        public String getModelname() {
            return modelname;
        }

        public void setModelname(String modelname) {
            this.modelname = modelname;
        }

        public String getPlatenumber() {
            return platenumber;
        }

        public void setPlatenumber(String platenumber) {
            this.platenumber = platenumber;
        }

        public int getOrdertype() {
            return ordertype;
        }

        public void setOrdertype(int ordertype) {
            this.ordertype = ordertype;
        }

        public long getChargingstartdate() {
            return chargingstartdate;
        }

        public void setChargingstartdate(long chargingstartdate) {
            this.chargingstartdate = chargingstartdate;
        }

        public String getReturnLongitude() {
            return returnLongitude;
        }

        public void setReturnLongitude(String returnLongitude) {
            this.returnLongitude = returnLongitude;
        }

        public String getReturnLatitude() {
            return returnLatitude;
        }

        public void setReturnLatitude(String returnLatitude) {
            this.returnLatitude = returnLatitude;
        }

        public int getOrderstatus() {
            return orderstatus;
        }

        public void setOrderstatus(int orderstatus) {
            this.orderstatus = orderstatus;
        }

        /**
         * Holds text beside the int ordertime; no code here keeps the two consistent.
         */
        public String getStrordertime() {
            return strordertime;
        }

        public void setStrordertime(String strordertime) {
            this.strordertime = strordertime;
        }

        private String strordertime;

        public int getIsevent() {
            return isevent;
        }

        public void setIsevent(int isevent) {
            this.isevent = isevent;
        }

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        private String imgurl;

        public int getCouponId() {
            return couponId;
        }

        public void setCouponId(int couponId) {
            this.couponId = couponId;
        }

        /**
         * Read through getCouponId, which returns 0 when it was never set, so an unset coupon
         * looks the same as a coupon id of 0.
         */
        private int couponId;

        public String getRentParkPosition() {
            return rentParkPosition;
        }

        public void setRentParkPosition(String rentParkPosition) {
            this.rentParkPosition = rentParkPosition;
        }

        public double getCarlat() {
            return carlat;
        }

        public void setCarlat(double carlat) {
            this.carlat = carlat;
        }

        public double getCarlon() {
            return carlon;
        }

        public void setCarlon(double carlon) {
            this.carlon = carlon;
        }

        public String getReturnparkname() {
            return returnparkname;
        }

        public void setReturnparkname(String returnparkname) {
            this.returnparkname = returnparkname;
        }

        public String getDrivinglicenceurl() {
            return drivinglicenceurl;
        }

        public void setDrivinglicenceurl(String drivinglicenceurl) {
            this.drivinglicenceurl = drivinglicenceurl;
        }

        public long getPlanusingstartdate() {
            return planusingstartdate;
        }

        public void setPlanusingstartdate(long planusingstartdate) {
            this.planusingstartdate = planusingstartdate;
        }

        public String getOrderstatusname() {
            return orderstatusname;
        }

        public void setOrderstatusname(String orderstatusname) {
            this.orderstatusname = orderstatusname;
        }

        /**
         * Like isevent, an int with no check that limits it to 0 or 1.
         */
        public int getIsFirstUnLock() {
            return isFirstUnLock;
        }

        public void setIsFirstUnLock(int isFirstUnLock) {
            this.isFirstUnLock = isFirstUnLock;
        }

        private int isFirstUnLock;

        public String getIdentityUrl() {
            return identityUrl;
        }

        public void setIdentityUrl(String identityUrl) {
            this.identityUrl = identityUrl;
        }

        private String identityUrl;

        public String getDiscountminmoney() {
            return discountminmoney;
        }

        public void setDiscountminmoney(String discountminmoney) {
            this.discountminmoney = discountminmoney;
        }

        public String getDiscountmileagemoney() {
            return discountmileagemoney;
        }

        public void setDiscountmileagemoney(String discountmileagemoney) {
            this.discountmileagemoney = discountmileagemoney;
        }

        private String discountminmoney;
        private String discountmileagemoney;

        public int getReturnparkid() {
            return returnparkid;
        }

        public void setReturnparkid(int returnparkid) {
            this.returnparkid = returnparkid;
        }

        private int minutediscount;
        private int mileagediscount;

        public double getReturnMiles() {
            return returnMiles;
        }

        public void setReturnMiles(double returnMiles) {
            this.returnMiles = returnMiles;
        }

        /**
         * The getter name and the field BatteryLift differ only in the capital first letter. The
         * setter assigns without this because its lower-case parameter does not hide the field.
         */
        public String getBatteryLift() {
            return BatteryLift;
        }

        public void setBatteryLift(String batteryLift) {
            BatteryLift = batteryLift;
        }

        /**
         * returnMiles is a double while mileage above is an int, so fractional distances survive
         * only in this field.
         */
        private double returnMiles;
        private String BatteryLift;

        public String getOil() {
            return oil;
        }

        public void setOil(String oil) {
            this.oil = oil;
        }

        private String oil;

        /**
         * Another int flag whose range is not checked, so any integer set is returned unchanged.
         */
        public int getIsEnterprise() {
            return isEnterprise;
        }

        public void setIsEnterprise(int isEnterprise) {
            this.isEnterprise = isEnterprise;
        }

        public int getCapacitySP() {
            return capacitySP;
        }

        public void setCapacitySP(int capacitySP) {
            this.capacitySP = capacitySP;
        }

        private int isEnterprise;
        private int capacitySP;

        public double getNightMoney() {
            return nightMoney;
        }

        public void setNightMoney(double nightMoney) {
            this.nightMoney = nightMoney;
        }

        public double getNightRentPrice() {
            return nightRentPrice;
        }

        public void setNightRentPrice(double nightRentPrice) {
            this.nightRentPrice = nightRentPrice;
        }

        public double getFullDayMoney() {
            return fullDayMoney;
        }

        public void setFullDayMoney(double fullDayMoney) {
            this.fullDayMoney = fullDayMoney;
        }

        public double getDayRentPrice() {
            return dayRentPrice;
        }

        public void setDayRentPrice(double dayRentPrice) {
            this.dayRentPrice = dayRentPrice;
        }

        public int getNightStartTime() {
            return nightStartTime;
        }

        public void setNightStartTime(int nightStartTime) {
            this.nightStartTime = nightStartTime;
        }

        public int getNightEndTime() {
            return nightEndTime;
        }

        public void setNightEndTime(int nightEndTime) {
            this.nightEndTime = nightEndTime;
        }

        /**
         * Night and full-day charges and rates are doubles. nightStartTime and nightEndTime are
         * plain ints with no range check, so any value stored is returned as is.
         */
        private double nightMoney;
        private double nightRentPrice;
        private double fullDayMoney;
        private double dayRentPrice;
        private int nightStartTime;
        private int nightEndTime;

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMobileDeal() {
            return mobileDeal;
        }

        public void setMobileDeal(String mobileDeal) {
            this.mobileDeal = mobileDeal;
        }

        public String getNameDeal() {
            return nameDeal;
        }

        public void setNameDeal(String nameDeal) {
            this.nameDeal = nameDeal;
        }

        /**
         * Name and mobile each have a second field with a Deal suffix; the pairs are independent,
         * and setting one never changes the other.
         */
        private String mobile;
        private String name;
        private String mobileDeal;
        private String nameDeal;
    }
}
