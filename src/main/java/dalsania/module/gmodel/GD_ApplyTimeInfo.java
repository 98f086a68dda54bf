/*
 * Carries one car-use application with its time text, reason, status and applicant, read through
 * getters.
 */
package dalsania.module.gmodel;

/**
 * 用车申请 (audit/getAppList); status 0 审核中, 100 通过, 200 驳回, 300 失效, 400 已下单.
 */
public class GD_ApplyTimeInfo extends BaseModel {
    private String useTimeText;
    private String applyReason;
    private int status;
    private String applicant;

    public String getUseTimeText() {
        return useTimeText;
    }

    public String getApplyReason() {
        return applyReason;
    }

    /**
     * Raw status code; an int left unset reads 0, the same value as 审核中.
     */
    public int getStatus() {
        return status;
    }

    public String getApplicant() {
        return applicant;
    }
}
