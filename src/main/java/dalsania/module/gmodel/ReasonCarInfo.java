/*
 * Holds one car-use reason as a single line of text.
 */
package dalsania.module.gmodel;

/**
 * 用车理由 (audit/getApplyReasons).
 */
public class ReasonCarInfo extends BaseModel {
    private String reason;

    public String getReason() {
        return reason;
    }
}
