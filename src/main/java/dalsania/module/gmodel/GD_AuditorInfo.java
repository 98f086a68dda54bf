/*
 * Holds one auditor entry, an id and a display name, both kept as strings.
 */
package dalsania.module.gmodel;

/**
 * 审核人 (department/getAuditors).
 */
public class GD_AuditorInfo extends BaseModel {
    private String auditorId;
    private String auditorName;

    public String getAuditorId() {
        return auditorId;
    }

    public String getAuditorName() {
        return auditorName;
    }
}
