/*
 * Wraps the reply that lists car-use scenes: a code, a message and a list of scene entries.
 */
package selrito.module.model;

import java.util.List;
import java.io.Serializable;

/**
 * Car-use scenes (overtime, commute, ...) the user may apply for.
 */
public class SceneTypesModel {
    private String code;
    private String message;
    private List<DataBean> data;
    public String getCode() { return code; }
    public String getMessage() { return message; }
    public List<DataBean> getData() { return data; }
    /**
     * Serializable and with a setter for each field, so an entry can be passed in an Intent or
     * Bundle extra and also changed in code.
     */
    public static class DataBean implements Serializable {
        /**
         * id is numeric, and sceneType is a separate string kept beside the display name.
         */
        private int id;
        private String name;
        private String sceneType;
        /**
         * isLimitDiffer and isAudit are int flags rather than booleans, and an unset one reads 0.
         */
        private int isLimitDiffer;
        private int isAudit;
        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getSceneType() { return sceneType; }
        public void setSceneType(String sceneType) { this.sceneType = sceneType; }
        public int getIsLimitDiffer() { return isLimitDiffer; }
        public void setIsLimitDiffer(int isLimitDiffer) { this.isLimitDiffer = isLimitDiffer; }
        public int getIsAudit() { return isAudit; }
        public void setIsAudit(int isAudit) { this.isAudit = isAudit; }
    }
}
