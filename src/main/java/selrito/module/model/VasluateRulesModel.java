/*
 * Wraps the car-group rules: a success flag, a message and a list of menu entries, each holding
 * groups of car levels.
 */
package selrito.module.model;

import java.util.List;
import java.util.ArrayList;

/**
 * Car groups of a city and scene: each menu entry with the car levels of every provider.
 */
public class VasluateRulesModel {
    private boolean success;
    private String message;
    private List<DataBean> data;
    public boolean isSuccess() { return success; }
    public String getMessage() { return message; }
    public List<DataBean> getData() { return data; }
    /**
     * One menu entry: an id, a name and group, which is declared as ArrayList rather than List, so
     * callers of getGroup() get that concrete type.
     */
    public static class DataBean {
        private int id;
        private String name;
        private ArrayList<GroupBean> group;
        public int getId() { return id; }
        public String getName() { return name; }
        public ArrayList<GroupBean> getGroup() { return group; }
        /**
         * One car level within a group: capacitySP is an int, while carLevel and cLevelName are
         * strings.
         */
        public static class GroupBean {
            private int capacitySP;
            private String carLevel;
            private String cLevelName;
            public int getCapacitySP() { return capacitySP; }
            public String getCarLevel() { return carLevel; }
            public String getCLevelName() { return cLevelName; }
        }
    }
}
