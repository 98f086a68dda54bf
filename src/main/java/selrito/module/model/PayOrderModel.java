package selrito.module.model;


/**
 * Answer to paying an order: the signed order text for the chosen pay platform.
 */
public class PayOrderModel {
    private boolean success;
    private String message;
    private DataBean data;
    public boolean isSuccess() { return success; }
    public String getMessage() { return message; }
    public DataBean getData() { return data; }
    public static class DataBean {
        private String sign;
        public String getSign() { return sign; }
    }
}
