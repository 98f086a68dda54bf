/*
 * Request bean for creating an order. Every field is a String, including coordinates, times and
 * flags, so numbers are carried as text and nothing here parses or checks them. Fields start null,
 * and each getter returns exactly what its setter stored. Coordinates come in lat/lng pairs: c*
 * for the customer's position, f* for the start and t* for the destination. The start and end
 * fields use the same names as the condition keys AppBase reads when it opens
 * ConfirmOrderActivity.
 */
package selrito.module.model;

public class REQ_createorderModel {

	/**
	 * Matches the applyReason extra, which AppBase sends as an empty string for new enterprise
	 * orders.
	 */
	private String applyReason;
	/**
	 * Shares its name with an Intent extra that AppBase fills with "".
	 */
	private String useMode;
	/**
	 * Shares its name with an Intent extra that AppBase fills with "".
	 */
	private String sceneId;
	/**
	 * Like the other *Group fields, this holds a single String; any grouping lives inside the text
	 * and is not split here.
	 */
	private String requireLevelGroup;
	/**
	 * pricingMode
	 * 计价方式
	 */
	private String pricingMode;
	/**
	 * estimatedAmountGroup
	 * 预估金额
	 */
	private String estimatedAmountGroup;
	/**
	 * callbackinfo
	 * 回调信息
	 */
	private String callbackInfo;
	/**
	 * extrainfo
	 * 拓展信息字段
	 */
	private String extraInfo;
	/**
	 * smsPolicy
	 * 短信策略
	 */
	private String smsPolicy;
	/**
	 * Free-form id string with no default; it stays null unless set.
	 */
	private String comboId;
	/**
	 * dynamicMd5Group
	 * 动态MD5组
	 */
	private String dynamicMd5Group;
	/**
	 * imei
	 * 手机唯一标识
	 */
	private String imei;
	/**
	 * maptype
	 * 经纬度的坐标系
	 */
	private String mapType;
	/**
	 * appTime
	 * 约车时间
	 */
	private String appTime;
	/**
	 * 约车用车类型
	 */
	private String type;
	/**
	 * departureTime
	 * 预计出发时间
	 */
	private String departureTime;
	/**
	 * clat clng
	 * 客户的订车位置纬度、经度
	 */
	private String clat;
	/**
	 * Longitude paired with clat; both are text and must be parsed before any distance or map use.
	 */
	private String clng;
	/**
	 * endAddress
	 * 目的地详细地址
	 */
	private String endAddress;
	/**
	 * endName
	 * 目的地名称
	 */
	private String endName;
	/**
	 * tlat  tlng
	 * 目的地纬度、经度
	 */
	private String tlat;
	/**
	 * Destination longitude, stored as text like its tlat partner.
	 */
	private String tlng;
	/**
	 * flat flng
	 * 出发地纬度、经度
	 */
	private String flat;
	/**
	 * Start longitude, stored as text like its flat partner.
	 */
	private String flng;
	/**
	 * 起点名称
	 */
	private String startName;
	/**
	 * Full start address text, the counterpart of endAddress.
	 */
	private String startAddress;
	/**
	 * Start-city id kept as text; it matches the startWycCityId condition key that AppBase reads.
	 */
	private String startWycCityId;
	/**
	 * endWycCityId
	 * 终点城市
	 */
	private String endWycCityId;
	/**
	 * Stored verbatim; no format check is applied.
	 */
	private String passengerPhone;
	/**
	 * Same name as the auditId extra AppBase sets from the params "id" value.
	 */
	private String auditId;
	/**
	 * A string flag rather than a boolean; AppBase's matching extra uses "1".
	 */
	private String isEnterprise;
	
	public String getIsEnterprise() {
		return isEnterprise;
	}
	public void setIsEnterprise(String isEnterprise) {
		this.isEnterprise = isEnterprise;
	}
	public String getAuditId() {
		return auditId;
	}
	public void setAuditId(String auditId) {
		this.auditId = auditId;
	}
	public String getPassengerPhone() {
		return passengerPhone;
	}
	public void setPassengerPhone(String passengerPhone) {
		this.passengerPhone = passengerPhone;
	}
	public String getStartWycCityId() {
		return startWycCityId;
	}
	public void setStartWycCityId(String startWycCityId) {
		this.startWycCityId = startWycCityId;
	}
	public String getFlat() {
		return flat;
	}
	public void setFlat(String flat) {
		this.flat = flat;
	}
	public String getFlng() {
		return flng;
	}
	public void setFlng(String flng) {
		this.flng = flng;
	}
	public String getStartName() {
		return startName;
	}
	public void setStartName(String startName) {
		this.startName = startName;
	}
	public String getStartAddress() {
		return startAddress;
	}
	public void setStartAddress(String startAddress) {
		this.startAddress = startAddress;
	}
	public String getEndWycCityId() {
		return endWycCityId;
	}
	public void setEndWycCityId(String endWycCityId) {
		this.endWycCityId = endWycCityId;
	}
	public String getTlat() {
		return tlat;
	}
	public void setTlat(String tlat) {
		this.tlat = tlat;
	}
	public String getTlng() {
		return tlng;
	}
	public void setTlng(String tlng) {
		this.tlng = tlng;
	}
	public String getEndName() {
		return endName;
	}
	public void setEndName(String endName) {
		this.endName = endName;
	}
	public String getEndAddress() {
		return endAddress;
	}
	public void setEndAddress(String endAddress) {
		this.endAddress = endAddress;
	}
	public String getClat() {
		return clat;
	}
	public void setClat(String clat) {
		this.clat = clat;
	}
	public String getClng() {
		return clng;
	}
	public void setClng(String clng) {
		this.clng = clng;
	}
	public String getDepartureTime() {
		return departureTime;
	}
	public void setDepartureTime(String departureTime) {
		this.departureTime = departureTime;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getAppTime() {
		return appTime;
	}
	public void setAppTime(String appTime) {
		this.appTime = appTime;
	}
	public String getMapType() {
		return mapType;
	}
	public void setMapType(String mapType) {
		this.mapType = mapType;
	}
	public String getImei() {
		return imei;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}
	public String getDynamicMd5Group() {
		return dynamicMd5Group;
	}
	public void setDynamicMd5Group(String dynamicMd5Group) {
		this.dynamicMd5Group = dynamicMd5Group;
	}
	public String getComboId() {
		return comboId;
	}
	public void setComboId(String comboId) {
		this.comboId = comboId;
	}
	public String getSmsPolicy() {
		return smsPolicy;
	}
	public void setSmsPolicy(String smsPolicy) {
		this.smsPolicy = smsPolicy;
	}
	public String getExtraInfo() {
		return extraInfo;
	}
	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}
	public String getCallbackInfo() {
		return callbackInfo;
	}
	public void setCallbackInfo(String callbackInfo) {
		this.callbackInfo = callbackInfo;
	}
	public String getPricingMode() {
		return pricingMode;
	}
	public void setPricingMode(String pricingMode) {
		this.pricingMode = pricingMode;
	}
	public String getEstimatedAmountGroup() {
		return estimatedAmountGroup;
	}
	public void setEstimatedAmountGroup(String estimatedAmountGroup) {
		this.estimatedAmountGroup = estimatedAmountGroup;
	}
	public String getRequireLevelGroup() {
		return requireLevelGroup;
	}
	public void setRequireLevelGroup(String requireLevelGroup) {
		this.requireLevelGroup = requireLevelGroup;
	}
	public String getSceneId() {
		return sceneId;
	}
	public void setSceneId(String sceneId) {
		this.sceneId = sceneId;
	}
	public String getUseMode() {
		return useMode;
	}
	public void setUseMode(String useMode) {
		this.useMode = useMode;
	}
	public String getApplyReason() {
		return applyReason;
	}
	public void setApplyReason(String applyReason) {
		this.applyReason = applyReason;
	}
}
