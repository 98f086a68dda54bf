/*
 * Plain holder for three int city ids (cityId, didiCityId, sqycCityId); any id that is never set
 * reads as 0.
 */
package selrito.module.model;

public class Func_cityid {
	private int cityId;
	private int didiCityId;
	private int sqycCityId;
	public int getCityId() {
		return cityId;
	}
	public void setCityId(int cityId) {
		this.cityId = cityId;
	}
	public int getDidiCityId() {
		return didiCityId;
	}
	public void setDidiCityId(int didiCityId) {
		this.didiCityId = didiCityId;
	}
	public int getSqycCityId() {
		return sqycCityId;
	}
	public void setSqycCityId(int sqycCityId) {
		this.sqycCityId = sqycCityId;
	}
}
