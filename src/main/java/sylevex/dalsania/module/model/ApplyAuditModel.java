/*
 * Holds the answer to an application: code, message and the created audit's id.
 */
package sylevex.dalsania.module.model;

/** 因公用车申请 (audit/applyEgo) */
public class ApplyAuditModel {

    public String code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public String auditId;
    }
}
