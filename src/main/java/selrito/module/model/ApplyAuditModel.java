/*
 * Wraps the reply to a car-use application: a status code, a message and the new audit's id.
 */
package selrito.module.model;


/**
 * Answer to a car-use application.
 */
public class ApplyAuditModel {
    private String code;
    private String message;
    private DataBean data;
    public String getCode() { return code; }
    public String getMessage() { return message; }
    public DataBean getData() { return data; }
    /**
     * data stays null if it is never set, so check it before calling getAuditId().
     */
    public static class DataBean {
        private String auditId;
        public String getAuditId() { return auditId; }
    }
}
