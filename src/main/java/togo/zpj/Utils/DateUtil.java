/*
 * Turns server timestamps into day strings and short relative labels. getNewDate takes the day
 * part, getYesterday compares it with yesterday's day, and format picks a minutes, hours or day
 * label from the elapsed time.
 */
package togo.zpj.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The server sends add_time as "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd"; days are compared as
 * "yyyy-MM-dd" strings in the device's time zone.
 */
public class DateUtil {

    /**
     * A new SimpleDateFormat on each call, because instances of that class are not safe to share
     * between threads.
     */
    private static SimpleDateFormat dayFormat() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    }

    /**
     * 今天的日期 yyyy-MM-dd
     */
    public static String getNowDateShort() {
        return dayFormat().format(new Date());
    }

    /**
     * 是否是昨天
     */
    public static boolean getYesterday(String date) {
        Calendar calendar = Calendar.getInstance();
        // Calendar handles month and year boundaries when stepping back one day.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        // An unreadable date gives "", which never equals a formatted day, so the result is false.
        return dayFormat().format(calendar.getTime()).equals(getNewDate(date));
    }

    /**
     * add_time 的日期部分 yyyy-MM-dd；无法识别时为 ""
     */
    public static String getNewDate(String add_time) {
        if (add_time == null) {
            return "";
        }
        try {
            // parse reads only the leading yyyy-MM-dd and ignores any trailing time, so both
            // server forms give the same day string.
            return dayFormat().format(dayFormat().parse(add_time));
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * 消息时间：刚刚 / x分钟前 / x小时前 / yyyy-MM-dd
     */
    public static String format(String add_time) {
        try {
            long diff = System.currentTimeMillis()
                    - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(add_time).getTime();
            // A future time gives a negative diff and also reads 刚刚.
            if (diff < 60 * 1000L) {
                return "刚刚";
            } else if (diff < 60 * 60 * 1000L) {
                // Integer division truncates, so 90 seconds gives 1分钟前.
                return diff / (60 * 1000L) + "分钟前";
            } else if (diff < 24 * 60 * 60 * 1000L) {
                // 5,400,000 ms (90 minutes) gives 1小时前.
                return diff / (60 * 60 * 1000L) + "小时前";
            }
            // Reached at 24 hours or more of elapsed time, not at a calendar-day change, so a time
            // late yesterday can still read in hours.
            return getNewDate(add_time);
        } catch (ParseException e) {
            return add_time;
        }
    }
}
