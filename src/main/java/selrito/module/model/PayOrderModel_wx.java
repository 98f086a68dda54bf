package selrito.module.model;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat prepay answer from the server, the fields of the PayReq sent to WeChat. Also the
 * dalsania GD_ screens' bean (GD_PayMentActivity, WXPayCenter).
 */
public class PayOrderModel_wx {
    private String appid;
    private String partnerid;
    private String prepayid;
    @SerializedName("package")
    private String packageX;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackageX() {
        return packageX;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
