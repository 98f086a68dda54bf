package dalsania.module.gcommon;

/**
 * What the GD_ screens share: the signed-in user, the city, the last location and the map's marker
 * state.
 */
public class GD_DictConstants {
    public static String APP_ID = "";
    public static String KEY_LOGIN_ID = "";
    public static String PHONE = "";
    public static String USER_NAME = "";
    public static String USER_MOBILE = "";
    public static String USER_NICK = "";
    public static String CITY_ID = "0";
    public static String isEnterprise = "0";
    /** 1: station markers are clustered (time-share tab); otherwise added one by one. */
    public static int MARKER_CAR_RESERVATION = 1;
    /** outletsId of the station last tapped. */
    public static String MARKER_ZINDEX_ID = "";
    public static double latitude;
    public static double longitude;
    public static double carlatitude;
    public static double carlongitude;
    public static double oldlatitude;
    public static double oldlongitude;
}
