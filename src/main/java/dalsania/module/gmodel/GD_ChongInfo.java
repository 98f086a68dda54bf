/*
 * Holds one location record with two pile strings, outlet id and name, prOrgName and a point given
 * as primitive double latitude and longitude, extending BaseModel. Getters return values as stored
 * with no checks, and toString prints all seven of its own fields but not the inherited message
 * and result.
 */
package dalsania.module.gmodel;

public class GD_ChongInfo  extends BaseModel {

    /**
     * alternatingPile and directPile are kept as text; nothing here parses them into numbers.
     */
    private String alternatingPile;
    private String directPile;
    /**
     * Being primitive doubles, unset coordinates read 0.0, not null, so a missing position cannot
     * be told apart from a real 0.0 value.
     */
    private double latitude;
    private double longitude;
    private String outletsId;
    private String outletsName;
    private String prOrgName;

    public String getPrOrgName() {
        return prOrgName;
    }

    public void setPrOrgName(String prOrgName) {
        this.prOrgName = prOrgName;
    }

    public String getAlternatingPile() {
        return alternatingPile;
    }

    public void setAlternatingPile(String alternatingPile) {
        this.alternatingPile = alternatingPile;
    }

    public String getDirectPile() {
        return directPile;
    }

    public void setDirectPile(String directPile) {
        this.directPile = directPile;
    }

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

    public String getOutletsId() {
        return outletsId;
    }

    public void setOutletsId(String outletsId) {
        this.outletsId = outletsId;
    }

    public String getOutletsName() {
        return outletsName;
    }

    public void setOutletsName(String outletsName) {
        this.outletsName = outletsName;
    }

    @Override
    public String toString() {
        return "GD_ChongInfo{" +
                "alternatingPile='" + alternatingPile + '\'' +
                ", directPile='" + directPile + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", outletsId='" + outletsId + '\'' +
                ", outletsName='" + outletsName + '\'' +
                ", prOrgName='" + prOrgName + '\'' +
                '}';
    }
}
