/*
 * Holds one record awaiting review: ids, applicant and auditor details, reasons, status and order
 * type, and three times each kept twice, as a long and as a preformatted String. All fields are
 * set and read through plain accessors with no validation, and toString prints every one of its
 * twenty fields.
 */
package dalsania.module.gmodel;

/**
 * 在用车申请的待审核界面的模型
 */
public class GD_NotApprovedInfo extends BaseModel{

    /**
     * A primitive int, so an unset id reads 0; auditNo is a separate String identifier and nothing
     * here ties the two together.
     */
    private int id;
    private String auditNo;
    /**
     * Applicant and auditor each have three independent strings (applicant, name, mobile); setting
     * one does not fill the others.
     */
    private String applicant;
    private String applicantName;
    private String applicantMobile;
    private String auditor;
    private String auditorName;
    private String auditorMobile;
    private String applyReason;
    /**
     * status and orderType are free text; no set of allowed values is enforced here, so callers
     * compare the exact strings.
     */
    private String status;
    private String orderType;
    /**
     * createDate, useTime and autoPassTime are longs defaulting to 0; each has a matching Text
     * field, but the class never derives one from the other, so setting createDate leaves
     * createDateText unchanged and whoever fills the object must keep each pair in step.
     */
    private long createDate;
    private long useTime;
    private long autoPassTime;
    /**
     * isSceneOrder and isAutoPass are flags stored as String, not boolean, so their meaning
     * depends on the exact text the caller supplies.
     */
    private String isSceneOrder;
    private String isAutoPass;
    private String createDateText;
    private String useTimeText;
    private String autoPassTimeText;
    /**
     * rejectReason is read and written independently of status; the class does not require it to
     * be set for any status.
     */
    private String rejectReason;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAuditNo() {
        return auditNo;
    }

    public void setAuditNo(String auditNo) {
        this.auditNo = auditNo;
    }

    public String getApplicant() {
        return applicant;
    }

    public void setApplicant(String applicant) {
        this.applicant = applicant;
    }

    public String getApplicantName() {
        return applicantName;
    }

    public void setApplicantName(String applicantName) {
        this.applicantName = applicantName;
    }

    public String getApplicantMobile() {
        return applicantMobile;
    }

    public void setApplicantMobile(String applicantMobile) {
        this.applicantMobile = applicantMobile;
    }

    public String getAuditor() {
        return auditor;
    }

    public String getRejectReason() {
        return rejectReason;
    }

    public void setRejectReason(String rejectReason) {
        this.rejectReason = rejectReason;
    }

    public void setAuditor(String auditor) {
        this.auditor = auditor;
    }

    public String getAuditorName() {
        return auditorName;
    }

    public void setAuditorName(String auditorName) {
        this.auditorName = auditorName;
    }

    public String getAuditorMobile() {
        return auditorMobile;
    }

    public void setAuditorMobile(String auditorMobile) {
        this.auditorMobile = auditorMobile;
    }

    public String getApplyReason() {
        return applyReason;
    }

    public void setApplyReason(String applyReason) {
        this.applyReason = applyReason;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public long getUseTime() {
        return useTime;
    }

    public void setUseTime(long useTime) {
        this.useTime = useTime;
    }

    public long getAutoPassTime() {
        return autoPassTime;
    }

    public void setAutoPassTime(long autoPassTime) {
        this.autoPassTime = autoPassTime;
    }

    public String getIsSceneOrder() {
        return isSceneOrder;
    }

    public void setIsSceneOrder(String isSceneOrder) {
        this.isSceneOrder = isSceneOrder;
    }

    public String getIsAutoPass() {
        return isAutoPass;
    }

    public void setIsAutoPass(String isAutoPass) {
        this.isAutoPass = isAutoPass;
    }

    public String getCreateDateText() {
        return createDateText;
    }

    public void setCreateDateText(String createDateText) {
        this.createDateText = createDateText;
    }

    public String getUseTimeText() {
        return useTimeText;
    }

    public void setUseTimeText(String useTimeText) {
        this.useTimeText = useTimeText;
    }

    public String getAutoPassTimeText() {
        return autoPassTimeText;
    }

    public void setAutoPassTimeText(String autoPassTimeText) {
        this.autoPassTimeText = autoPassTimeText;
    }

    /**
     * Numbers print bare and strings quoted, so a freshly created object shows id=0, createDate=0
     * and auditNo='null'.
     */
    @Override
    public String toString() {
        return "GD_NotApprovedInfo{" +
                "id=" + id +
                ", auditNo='" + auditNo + '\'' +
                ", applicant='" + applicant + '\'' +
                ", applicantName='" + applicantName + '\'' +
                ", applicantMobile='" + applicantMobile + '\'' +
                ", auditor='" + auditor + '\'' +
                ", auditorName='" + auditorName + '\'' +
                ", auditorMobile='" + auditorMobile + '\'' +
                ", applyReason='" + applyReason + '\'' +
                ", status='" + status + '\'' +
                ", orderType='" + orderType + '\'' +
                ", createDate=" + createDate +
                ", useTime=" + useTime +
                ", autoPassTime=" + autoPassTime +
                ", isSceneOrder='" + isSceneOrder + '\'' +
                ", isAutoPass='" + isAutoPass + '\'' +
                ", createDateText='" + createDateText + '\'' +
                ", useTimeText='" + useTimeText + '\'' +
                ", autoPassTimeText='" + autoPassTimeText + '\'' +
                ", rejectReason='" + rejectReason + '\'' +
                '}';
    }
}
