/*
 * Holds a coordinate pair plus outlet id, name, type and prOrgNo. The class extends BaseModel, and
 * its accessors store and return values unchanged.
 */
package dalsania.module.gmodel;

public class ReturnCarInfo extends BaseModel {
    /**
     * latitude and longitude are primitive doubles, so an unset object reports 0.0 for both. That
     * reading cannot be told apart from a real position at 0,0.
     */
    private double latitude;
    private double longitude;
    private String outType;
    private String outletsId;
    private String prOrgNo;
    private String outletsName;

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

    public String getOutType() {
        return outType;
    }

    public void setOutType(String outType) {
        this.outType = outType;
    }

    public String getOutletsId() {
        return outletsId;
    }

    public void setOutletsId(String outletsId) {
        this.outletsId = outletsId;
    }

    public String getPrOrgNo() {
        return prOrgNo;
    }

    public void setPrOrgNo(String prOrgNo) {
        this.prOrgNo = prOrgNo;
    }

    public String getOutletsName() {
        return outletsName;
    }

    public void setOutletsName(String outletsName) {
        this.outletsName = outletsName;
    }

    @Override
    public String toString() {
        // The doubles print unquoted through Double.toString, for example latitude=31.2. The
        // strings print quoted, so unset ones show as 'null'.
        return "ReturnCarInfo{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", outType='" + outType + '\'' +
                ", outletsId='" + outletsId + '\'' +
                ", prOrgNo='" + prOrgNo + '\'' +
                ", outletsName='" + outletsName + '\'' +
                '}';
    }
}
