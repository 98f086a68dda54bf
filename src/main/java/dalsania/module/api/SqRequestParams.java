/*
 * Collects request fields in one string map, each setter storing its value under a fixed key and
 * replacing any earlier value. getJsonParams turns the map, signed or not, into a JSON body
 * through the application's shared Gson. getImgBody builds a separate multipart body that does not
 * use the map. Setters may be called in any order, and only keys that were set are sent.
 */
package dalsania.module.api;

import android.content.Context;

import com.evtevia.evs.dalrinex.base.BaseApplication;

import java.io.File;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import selrito.module.http.HttpBaseLoader;

/**
 * The body of a GD_SelriToService request: the fields set here as a JSON object, with the GD
 * signature added when setSign(true) was called.
 */
public class SqRequestParams {

    private final Context context;
    /**
     * Keys are case-sensitive, so customerId and customerid, or orderNo and orderid, are separate
     * fields that can be sent side by side.
     */
    private final HashMap<String, String> params = new HashMap<>();
    /**
     * False by default, so a request goes unsigned unless setSign(true) was called before
     * getJsonParams.
     */
    private boolean sign;

    public SqRequestParams(Context context) {
        this.context = context;
    }

    public void setSign(boolean sign) {
        this.sign = sign;
    }

    public void setApplyReason(String applyReason) {
        // A null value is stored like any other; whether it appears in the JSON depends on the
        // shared Gson's null handling.
        params.put("applyReason", applyReason);
    }

    public void setApprovalId(String approvalId) {
        params.put("approvalId", approvalId);
    }

    public void setAuditId(String auditId) {
        params.put("auditId", auditId);
    }

    public void setAuditor(String auditor) {
        params.put("auditor", auditor);
    }

    public void setBackOutletId(String backOutletId) {
        params.put("backOutletId", backOutletId);
    }

    public void setBackOutletName(String backOutletName) {
        params.put("backOutletName", backOutletName);
    }

    public void setCarId(String carId) {
        params.put("carId", carId);
    }

    public void setCarPlates(String carPlates) {
        params.put("carPlates", carPlates);
    }

    public void setCityId(String cityId) {
        params.put("cityId", cityId);
    }

    public void setCommand(String command) {
        params.put("command", command);
    }

    public void setCount(String count) {
        params.put("count", count);
    }

    public void setCouponId(String couponId) {
        params.put("couponId", couponId);
    }

    public void setCouponMoney(String couponMoney) {
        params.put("couponMoney", couponMoney);
    }

    public void setCouponType(String couponType) {
        params.put("couponType", couponType);
    }

    public void setCustomerId(String customerId) {
        params.put("customerId", customerId);
    }

    public void setCustomerid(String customerid) {
        params.put("customerid", customerid);
    }

    public void setEvaluation(String evaluation) {
        params.put("evaluation", evaluation);
    }

    public void setIdCardNo(String idCardNo) {
        params.put("idCardNo", idCardNo);
    }

    public void setIsEnterprise(String isEnterprise) {
        params.put("isEnterprise", isEnterprise);
    }

    public void setIsGroup(String isGroup) {
        params.put("isGroup", isGroup);
    }

    public void setKey(String key) {
        params.put("key", key);
    }

    public void setLatitude(String latitude) {
        params.put("latitude", latitude);
    }

    public void setLoginName(String loginName) {
        params.put("loginName", loginName);
    }

    public void setLongitude(String longitude) {
        params.put("longitude", longitude);
    }

    public void setName(String name) {
        params.put("name", name);
    }

    public void setOrderNo(String orderNo) {
        params.put("orderNo", orderNo);
    }

    public void setOrderid(String orderid) {
        params.put("orderid", orderid);
    }

    public void setOutType(String outType) {
        params.put("outType", outType);
    }

    public void setOutletsId(String outletsId) {
        params.put("outletsId", outletsId);
    }

    public void setOutletsName(String outletsName) {
        params.put("outletsName", outletsName);
    }

    public void setPage(String page) {
        params.put("page", page);
    }

    public void setPageSize(String pageSize) {
        params.put("pageSize", pageSize);
    }

    public void setParkId(String parkId) {
        params.put("parkId", parkId);
    }

    public void setPassword(String password) {
        params.put("password", password);
    }

    public void setPaymentType(String paymentType) {
        params.put("paymentType", paymentType);
    }

    public void setPrOrgNo(String prOrgNo) {
        params.put("prOrgNo", prOrgNo);
    }

    public void setProvince(String province) {
        params.put("province", province);
    }

    public void setRejectReason(String rejectReason) {
        params.put("rejectReason", rejectReason);
    }

    public void setRentParkId(String rentParkId) {
        params.put("rentParkId", rentParkId);
    }

    public void setRentParkName(String rentParkName) {
        params.put("rentParkName", rentParkName);
    }

    public void setReturnParkId(String returnParkId) {
        params.put("returnParkId", returnParkId);
    }

    public void setReturnParkName(String returnParkName) {
        params.put("returnParkName", returnParkName);
    }

    public void setScore(String score) {
        params.put("score", score);
    }

    public void setStartIndex(String startIndex) {
        params.put("startIndex", startIndex);
    }

    public void setStatus(String status) {
        params.put("status", status);
    }

    public void setType(String type) {
        params.put("type", type);
    }

    public void setUseTime(String useTime) {
        params.put("useTime", useTime);
    }

    public void setUserId(String userId) {
        params.put("userId", userId);
    }

    public void setUsername(String username) {
        params.put("username", username);
    }

    /**
     * xy is a key of its own; setting it does not fill latitude or longitude, nor the reverse.
     */
    public void setXy(String xy) {
        params.put("xy", xy);
    }

    public RequestBody getJsonParams() {
        // With signing on, the map goes through HttpBaseLoader.GD_addSignTools and its returned
        // map, not params, becomes the body. With signing off, params itself is serialised.
        HashMap<String, String> body = sign ? new HttpBaseLoader(context).GD_addSignTools(params) : params;
        // The body is JSON with an explicit UTF-8 charset. For example, after setPage("1") and
        // setPageSize("10") the unsigned body is {"page":"1","pageSize":"10"}, with keys in
        // HashMap order rather than the order they were set.
        return RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), BaseApplication.Companion.getGson().toJson(body));
    }

    public RequestBody getImgBody(String fileName, File file) {
        // Built fresh on each call and independent of params and sign, so no fields or signature
        // travel with the image.
        return new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", fileName, RequestBody.create(MediaType.parse("image/*"), file))
                .build();
    }
}
