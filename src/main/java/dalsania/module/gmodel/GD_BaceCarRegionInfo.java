/*
 * Holds one region record: a point given by String latitude and longitude, counts, fee details, a
 * type code, and an optional list of RangeList2Bean points whose coordinates are doubles. Every
 * scalar field is a String that getters return as stored, null until set, so callers must parse
 * counts and coordinates before use. The nested bean and the list are plain containers with no
 * checks on size or order.
 */
package dalsania.module.gmodel;

import java.util.ArrayList;

public class GD_BaceCarRegionInfo extends BaseModel  {

    private String id;
    /**
     * These coordinates are Strings while RangeList2Bean uses doubles, so comparing the region
     * point with range points needs a parse such as Double.parseDouble first.
     */
    private String latitude;
    private String longitude;
    private String parkType;
    private String allowOverLoad;
    /**
     * leftCount and sumCount are text; any comparison between them needs parsing by the caller.
     */
    private String leftCount;
    private String name;
    private String parkingFee;
    private String parkingFeeType;
    private String pointCode;
    private String position;
    private String sumCount;
    private String type;
    /**
     * Null until setRangeList2 is called; the setter stores the caller's list reference, so later
     * changes to that list are visible through getRangeList2, which returns the same reference.
     */
    private ArrayList<RangeList2Bean> rangeList2;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getParkType() {
        return parkType;
    }

    public void setParkType(String parkType) {
        this.parkType = parkType;
    }

    public String getAllowOverLoad() {
        return allowOverLoad;
    }

    public void setAllowOverLoad(String allowOverLoad) {
        this.allowOverLoad = allowOverLoad;
    }

    public String getLeftCount() {
        return leftCount;
    }

    public void setLeftCount(String leftCount) {
        this.leftCount = leftCount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParkingFee() {
        return parkingFee;
    }

    public void setParkingFee(String parkingFee) {
        this.parkingFee = parkingFee;
    }

    public String getParkingFeeType() {
        return parkingFeeType;
    }

    public void setParkingFeeType(String parkingFeeType) {
        this.parkingFeeType = parkingFeeType;
    }

    public String getPointCode() {
        return pointCode;
    }

    public void setPointCode(String pointCode) {
        this.pointCode = pointCode;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getSumCount() {
        return sumCount;
    }

    public void setSumCount(String sumCount) {
        this.sumCount = sumCount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ArrayList<RangeList2Bean> getRangeList2() {
        return rangeList2;
    }

    public void setRangeList2(ArrayList<RangeList2Bean> rangeList2) {
        this.rangeList2 = rangeList2;
    }

    /**
     * Static nested, so it can be created without an outer instance; unset coordinates read 0.0
     * since they are primitive doubles.
     */
    public static class RangeList2Bean {

        private double latitude;
        private double longitude;

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        @Override
        public String toString() {
            return "RangeList2Bean{" +
                    "latitude=" + latitude +
                    ", longitude=" + longitude +
                    '}';
        }
    }

    /**
     * Omits id, latitude, longitude and parkType; rangeList2 is printed through ArrayList's own
     * toString, e.g. [RangeList2Bean{latitude=1.0, longitude=2.0}], or null when no list was set.
     */
    @Override
    public String toString() {
        return "GD_BaceCarRegionInfo{" +
                "allowOverLoad='" + allowOverLoad + '\'' +
                ", leftCount='" + leftCount + '\'' +
                ", name='" + name + '\'' +
                ", parkingFee='" + parkingFee + '\'' +
                ", parkingFeeType='" + parkingFeeType + '\'' +
                ", pointCode='" + pointCode + '\'' +
                ", position='" + position + '\'' +
                ", sumCount='" + sumCount + '\'' +
                ", type='" + type + '\'' +
                ", rangeList2=" + rangeList2 +
                '}';
    }
}
