/*
 * Holds one car entry as thirteen String fields with plain getters and setters, extending the
 * Serializable BaseModel so it also carries the public message and result fields. Nothing is
 * parsed or checked: seatNum, lastMileage, leaseMoney and mileagePrice stay text, every getter
 * returns null until its setter runs, and a caller doing arithmetic must convert the values first.
 */
package dalsania.module.gmodel;

public class CarListInfo extends BaseModel
{
	private String engineType;
	private String seatNum;
	private String brandName;
	private String carId;
	private String carPlates;
	/**
	 * imageUrl is kept as raw text; it is not validated as a URL.
	 */
	private String imageUrl;
	private String lastMileage;
	private String leaseMoney;
	private String mileagePrice;
	private String outletsId;
	private String outletsName;

	/**
	 * moneyStyle and prOrgNo are stored as given; no code here reads or interprets them.
	 */
	private String moneyStyle;
	private String prOrgNo;

	public String getEngineType() {
		return engineType;
	}

	public void setEngineType(String engineType) {
		this.engineType = engineType;
	}

	public String getSeatNum() {
		return seatNum;
	}

	public void setSeatNum(String seatNum) {
		this.seatNum = seatNum;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getCarId() {
		return carId;
	}

	public void setCarId(String carId) {
		this.carId = carId;
	}

	public String getCarPlates() {
		return carPlates;
	}

	public void setCarPlates(String carPlates) {
		this.carPlates = carPlates;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	
	public String getLastMileage() {
		return lastMileage;
	}

	public void setLastMileage(String lastMileage) {
		this.lastMileage = lastMileage;
	}

	public String getLeaseMoney() {
		return leaseMoney;
	}

	public void setLeaseMoney(String leaseMoney) {
		this.leaseMoney = leaseMoney;
	}

	public String getMileagePrice() {
		return mileagePrice;
	}

	public void setMileagePrice(String mileagePrice) {
		this.mileagePrice = mileagePrice;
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
	
	public String getMoneyStyle() {
		return moneyStyle;
	}

	public void setMoneyStyle(String moneyStyle) {
		this.moneyStyle = moneyStyle;
	}
	
	public String getPrOrgNo() {
		return prOrgNo;
	}

	public void setPrOrgNo(String prOrgNo) {
		this.prOrgNo = prOrgNo;
	}

	/**
	 * Builds a one-line description from eleven of the fields; engineType, seatNum and the
	 * inherited message and result are left out, and an unset field prints as the text null inside
	 * quotes, e.g. carId='null'.
	 */
	@Override
	public String toString() {
		return "CarListInfo{" +
				"brandName='" + brandName + '\'' +
				", carId='" + carId + '\'' +
				", carPlates='" + carPlates + '\'' +
				", imageUrl='" + imageUrl + '\'' +
				", lastMileage='" + lastMileage + '\'' +
				", leaseMoney='" + leaseMoney + '\'' +
				", mileagePrice='" + mileagePrice + '\'' +
				", outletsId='" + outletsId + '\'' +
				", outletsName='" + outletsName + '\'' +
				", moneyStyle='" + moneyStyle + '\'' +
				", prOrgNo='" + prOrgNo + '\'' +
				'}';
	}
}
