/*
 * Holds one rental station with its ids, type and map coordinates.
 */
package dalsania.module.gmodel;

/**
 * 网点 (queryCarWdList): a station on the map.
 */
public class RentStationInfo extends BaseModel {
    private String outletsId;
    private String outType;
    private String prOrgNo;
    /**
     * Latitude and longitude in degrees; a field left unset stays 0.0.
     */
    private double latitude;
    private double longitude;

    /**
     * GD_DictConstants.MARKER_ZINDEX_ID stores this value for the station last tapped.
     */
    public String getOutletsId() {
        return outletsId;
    }

    public String getOutType() {
        return outType;
    }

    public String getPrOrgNo() {
        return prOrgNo;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
