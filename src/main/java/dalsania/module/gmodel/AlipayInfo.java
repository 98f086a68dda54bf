package dalsania.module.gmodel;

/**
 * custPayment by Alipay: the signed order string handed to the Alipay SDK.
 */
public class AlipayInfo extends BaseModel {
    private String sign;

    public String getSign() {
        return sign;
    }
}
