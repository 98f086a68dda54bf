package selrito.module.model;

import java.io.Serializable;
import java.util.List;

/** 用车事由 (audit/getApplyReasons) */
public class ReasonArrModel {

    public String code;
    public String message;
    public List<DataBean> data;

    public static class DataBean implements Serializable {
        public String reason;
    }
}
