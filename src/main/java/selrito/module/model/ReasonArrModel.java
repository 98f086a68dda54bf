/*
 * Wraps the reply that lists application reasons: a code, a message and the reason entries.
 */
package selrito.module.model;

import java.util.List;
import java.io.Serializable;

/**
 * Reasons a user may give when applying for a car.
 */
public class ReasonArrModel {
    private String code;
    private String message;
    private List<DataBean> data;
    public String getCode() { return code; }
    public String getMessage() { return message; }
    public List<DataBean> getData() { return data; }
    /**
     * Serializable, so an entry can ride in an Intent or Bundle extra; required is a flag kept
     * beside each reason and is false when absent.
     */
    public static class DataBean implements Serializable {
        private String reason;
        private boolean required;
        public String getReason() { return reason; }
        public boolean isRequired() { return required; }
    }
}
