package sylevex.dalsania.module.model;

/** 支付 (consumption/doPayment); sign is the Alipay order string */
public class PayModel {

    public String code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public String sign;
    }
}
