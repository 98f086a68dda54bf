package selrito.module.model;

import java.io.Serializable;
import java.util.List;

/** 审核人 (department/getAuditors) */
public class AuditorsModel {

    public String code;
    public String message;
    public List<DataBean> data;

    public static class DataBean implements Serializable {
        public int auditorId;
        public String auditorName;
    }
}
