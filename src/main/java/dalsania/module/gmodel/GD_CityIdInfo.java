/*
 * Holds a city id, display name and the canReturnDiffPark flag as Strings on top of BaseModel. The
 * flag is text rather than boolean, so callers compare its value themselves; toString prints these
 * three fields only, not the inherited message and result.
 */
package dalsania.module.gmodel;

public class GD_CityIdInfo extends BaseModel{

    private String cityId;//城市的id码
    private String showName;//城市名
    private String canReturnDiffPark;//是否可以异地还车

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getCanReturnDiffPark() {
        return canReturnDiffPark;
    }

    public void setCanReturnDiffPark(String canReturnDiffPark) {
        this.canReturnDiffPark = canReturnDiffPark;
    }

    @Override
    public String toString() {
        return "GD_CityIdInfo{" +
                "cityId='" + cityId + '\'' +
                ", showName='" + showName + '\'' +
                ", canReturnDiffPark='" + canReturnDiffPark + '\'' +
                '}';
    }
}
