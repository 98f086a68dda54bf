/*
 * Converts between epoch milliseconds, Date objects and formatted strings, checks whether a
 * timestamp falls on today's calendar date, and widens a dialog to the display width. Each call
 * builds its own SimpleDateFormat from the pattern it is given, so calls share no formatter state.
 * Failures are absorbed rather than thrown in two places: an unparsable string gives 0
 * milliseconds, and a formatting error in formatDateToString gives an empty string.
 */
package dalsania.module.gutil;

import android.app.Dialog;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

    public static final String FORMAT_YMD_HM = "yyyy-MM-dd HH:mm";

    public static String format(long date, String formatStyle) {
        String result;
        // A timestamp of exactly 0 counts as unset and is shown as "-" rather than formatted as
        // the epoch.
        if (date == 0)
            result = "-";
        else {
            // 用毫秒数（13位）
            Date d = new Date(date);
            // An invalid pattern throws IllegalArgumentException here, and nothing in this method
            // catches it.
            SimpleDateFormat format = new SimpleDateFormat(formatStyle);
            result = format.format(d);
        }
        return result;
    }

    public static boolean isToday(long createtime) {
        // Both calendars use the default time zone. Year, month and day-of-month must all match,
        // so the same day number in another month or year gives false.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(createtime);
        int currYear = cal.get(Calendar.YEAR);
        int currMonth = cal.get(Calendar.MONTH);
        int currDay = cal.get(Calendar.DATE);
        Calendar current = Calendar.getInstance();
        current.setTime(new Date());
        int getCurrYear = current.get(Calendar.YEAR);
        int getCurrMonth = current.get(Calendar.MONTH);
        int getCurrDay = current.get(Calendar.DATE);
        if (getCurrYear == currYear && getCurrMonth == currMonth
                && getCurrDay == currDay) {
            return true;
        }
        return false;
    }


    /**
     * 获取日期的时间毫秒
     */
    public static long getTime(String timeStr, String style) {
        // A new formatter is built for each call, so an invalid style throws before any parsing is
        // attempted.
        return getTime(timeStr, new SimpleDateFormat(style));
    }

    /**
     * 获取日期的时间毫秒
     */
    public static long getTime(String timeStr, DateFormat format) {
        // This stays 0 when parsing fails, so a result of 0 means either a parse failure or the
        // epoch instant itself.
        long timeMillis = 0;
        try {
            Date mCreateTime = format.parse(timeStr);
            timeMillis = mCreateTime.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeMillis;
    }


    public static String getCurrentDate() {
        return formatDateToString("yyyy-MM-dd", new Date());
    }

    public static String getCurrentTime() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_YMD_HM);
        return sdf.format(c.getTime());
    }

    /**
     * 日期格式转换，将日期按format描述的格式转换为String
     */
    public static String formatDateToString(String formatType, Date date) {
        String time = "";
        // A null date returns "" without building a formatter.
        if (date != null) {
            try {
                SimpleDateFormat allFormat = new SimpleDateFormat(formatType);
                time = allFormat.format(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return time;
    }

    public static void setDialogWindowAttr(Dialog dlg, WindowManager mWindowManager) {
        Window window = dlg.getWindow();
        Display display = mWindowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Only the width is replaced. Height and the other attributes keep the window's current
        // values.
        lp.width = display.getWidth();
        dlg.getWindow().setAttributes(lp);
    }
}
