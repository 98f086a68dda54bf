/*
 * Wraps the reply that lists auditors: a code, a message and a list of name and id pairs.
 */
package selrito.module.model;

import java.util.List;
import java.io.Serializable;

/**
 * Auditors of the department of the user.
 */
public class AuditorsModel {
    private String code;
    private String message;
    private List<DataBean> data;
    public String getCode() { return code; }
    public String getMessage() { return message; }
    public List<DataBean> getData() { return data; }
    /**
     * Serializable, so an entry can travel in an Intent or Bundle extra; auditorId is an int here,
     * while GD_AuditorInfo keeps it as a string.
     */
    public static class DataBean implements Serializable {
        private String auditorName;
        private int auditorId;
        public String getAuditorName() { return auditorName; }
        public int getAuditorId() { return auditorId; }
    }
}
