/*
 * Wraps the city lookup reply: a success flag, a message and the matching city.
 */
package selrito.module.model;


/**
 * Car-hailing city of a place.
 */
public class Func_cityid_2 {
    private boolean success;
    private String message;
    private DataBean data;
    public boolean isSuccess() { return success; }
    public String getMessage() { return message; }
    public DataBean getData() { return data; }
    /**
     * A city id as an int plus its name; id stays 0 when the reply lacks it.
     */
    public static class DataBean {
        private int id;
        private String name;
        public int getId() { return id; }
        public String getName() { return name; }
    }
}
