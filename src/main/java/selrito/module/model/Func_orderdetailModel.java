/*
 * Wraps the detail reply for one ride order, with a success flag and a message around a single
 * data object. data carries the start and end places with their coordinates, the driver's position
 * and profile, state codes, capacity entries and money fields. The nested CapacityBean and
 * PriceListBean types hold the parts that repeat.
 */
package selrito.module.model;

import java.util.List;

/**
 * Detail of one car-hailing order: state, places, driver and prices.
 */
public class Func_orderdetailModel {
    private boolean success;
    private String message;
    private DataBean data;
    public boolean isSuccess() { return success; }
    public String getMessage() { return message; }
    public DataBean getData() { return data; }
    public static class DataBean {
        private String orderId;
        /**
         * Coordinates are primitive doubles, so missing ones read 0.0; the driver's pair is kept
         * apart from the trip's start and end.
         */
        private double startLat;
        private double startLng;
        private double endLat;
        private double endLng;
        private double driverLat;
        private double driverLng;
        private String startName;
        private String startAddress;
        private String endName;
        private String endAddress;
        /**
         * isEnterprise is an int here, while GD_DictConstants.isEnterprise holds the string "0".
         */
        private int isEnterprise;
        /**
         * status and subStatus are separate int codes, and both read 0 when absent.
         */
        private int status;
        private int subStatus;
        /**
         * One CapacityBean type serves both a list (capacitySPAdvance) and a single entry
         * (capacitySPEnum).
         */
        private List<CapacityBean> capacitySPAdvance;
        private CapacityBean capacitySPEnum;
        private String driverName;
        private String driverLevel;
        private String driverCarColor;
        private String driverCarType;
        private String driverAvatar;
        private String driverCard;
        private String driverPhoneReal;
        private double actualPrice;
        private double totalPrice;
        /**
         * voucherPay is a boxed Double, unlike the other money fields, so it is null when the
         * reply has no value and must be checked before unboxing.
         */
        private Double voucherPay;
        /**
         * Priced lines, each a name and an amount.
         */
        private List<PriceListBean> priceList;
        public String getOrderId() { return orderId; }
        public double getStartLat() { return startLat; }
        public double getStartLng() { return startLng; }
        public double getEndLat() { return endLat; }
        public double getEndLng() { return endLng; }
        public double getDriverLat() { return driverLat; }
        public double getDriverLng() { return driverLng; }
        public String getStartName() { return startName; }
        public String getStartAddress() { return startAddress; }
        public String getEndName() { return endName; }
        public String getEndAddress() { return endAddress; }
        public int getIsEnterprise() { return isEnterprise; }
        public int getStatus() { return status; }
        public int getSubStatus() { return subStatus; }
        public List<CapacityBean> getCapacitySPAdvance() { return capacitySPAdvance; }
        public CapacityBean getCapacitySPEnum() { return capacitySPEnum; }
        public String getDriverName() { return driverName; }
        public String getDriverLevel() { return driverLevel; }
        public String getDriverCarColor() { return driverCarColor; }
        public String getDriverCarType() { return driverCarType; }
        public String getDriverAvatar() { return driverAvatar; }
        public String getDriverCard() { return driverCard; }
        public String getDriverPhoneReal() { return driverPhoneReal; }
        public double getActualPrice() { return actualPrice; }
        public double getTotalPrice() { return totalPrice; }
        public Double getVoucherPay() { return voucherPay; }
        public List<PriceListBean> getPriceList() { return priceList; }
        /**
         * A display name paired with an int value.
         */
        public static class CapacityBean {
            private String displayName;
            private int value;
            public String getDisplayName() { return displayName; }
            public int getValue() { return value; }
        }
        /**
         * One priced line; unlike the other beans in this class it has setters, so an entry can be
         * built or changed in code.
         */
        public static class PriceListBean {
            private double amount;
            private String name;
            public double getAmount() { return amount; }
            public void setAmount(double amount) { this.amount = amount; }
            public String getName() { return name; }
            public void setName(String name) { this.name = name; }
        }
    }
}
