package sylevex.dalsania.module.model;


/**
 * Rental city of a place.
 */
public class CityIDModel {
    private String code;
    private String message;
    private DataBean data;
    public String getCode() { return code; }
    public String getMessage() { return message; }
    public DataBean getData() { return data; }
    public static class DataBean {
        private int id;
        private int canReturnDiffPark;
        public int getId() { return id; }
        public int getCanReturnDiffPark() { return canReturnDiffPark; }
    }
}
