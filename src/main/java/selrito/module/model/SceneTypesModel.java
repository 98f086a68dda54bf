package selrito.module.model;

import java.io.Serializable;
import java.util.List;

/** 用车场景 (scene/listForUser, scene/listForUser/cs) */
public class SceneTypesModel {

    public String code;
    public String message;
    public List<DataBean> data;

    public static class DataBean implements Serializable {
        public int id;
        public String name;
        public String sceneType;
        public int isLimitDiffer;
        public int isAudit;
    }
}
