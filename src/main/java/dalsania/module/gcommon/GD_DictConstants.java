package dalsania.module.gcommon;

/**
 * Values the GD_ screens share while the app runs: the signed-in user, the city, the WeChat app
 * id of the last order and the last map positions.
 */
public class GD_DictConstants {
    public static String APP_ID = "";
    public static String CITY_ID = "";
    public static String isEnterprise = "0";
    public static String PHONE = "";
    public static String KEY_LOGIN_ID = "";
    public static String USER_NICK = "";
    public static String USER_MOBILE = "";
    public static String USER_NAME = "";
    public static String MARKER_ZINDEX_ID = "";
    public static int MARKER_CAR_RESERVATION = 0;
    public static double latitude;
    public static double longitude;
    public static double carlatitude;
    public static double carlongitude;
    public static double oldlongitude;
    public static double oidlatitude;
}
