/*
 * Checks DateUtil and MonthUtils against times built from the current clock: today's short date,
 * the yesterday test, day headers cut from date-time strings, month and day without leading zeros,
 * and relative message labels.
 */
package togo.zpj.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;

public class DateUtilTest {

    /**
     * Formats the moment millis before now with pattern in the China locale, so expectations
     * follow the same clock the code reads.
     */
    private static String ago(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(System.currentTimeMillis() - millis));
    }

    @Test
    public void todayAndYesterdayLabelsOfCollections() {
        String today = ago(0, "yyyy-MM-dd");
        assertEquals(today, DateUtil.getNowDateShort());
        // Only the calendar day counts: yesterday's date, with or without a late time of day, is
        // true, while today, two days back and null are false.
        assertTrue(DateUtil.getYesterday(ago(24 * 3600 * 1000L, "yyyy-MM-dd")));
        assertTrue(DateUtil.getYesterday(ago(24 * 3600 * 1000L, "yyyy-MM-dd") + " 23:59:59"));
        assertFalse(DateUtil.getYesterday(today));
        assertFalse(DateUtil.getYesterday(ago(2 * 24 * 3600 * 1000L, "yyyy-MM-dd")));
        assertFalse(DateUtil.getYesterday(null));
    }

    @Test
    public void homeDateHeadersAreDaysWithoutLeadingZeros() {
        String day = DateUtil.getNewDate("2024-05-01 10:00:00");
        assertEquals("2024-05-01", day);
        assertEquals(day, DateUtil.getNewDate("2024-05-01 23:59:59"));
        assertEquals("5.1", MonthUtils.getNewMonth(day) + "." + MonthUtils.getNewDay(day));
        String other = DateUtil.getNewDate("2024-12-31");
        assertEquals("12.31", MonthUtils.getNewMonth(other) + "." + MonthUtils.getNewDay(other));
        // Text that is not a date, and null, give an empty string rather than throwing.
        assertEquals("", DateUtil.getNewDate("soon"));
        assertEquals("", DateUtil.getNewDate(null));
        assertEquals("", MonthUtils.getNewMonth(""));
    }

    @Test
    public void messageTimesCountBackFromNow() {
        String pattern = "yyyy-MM-dd HH:mm:ss";
        // 30 seconds back reads as 刚刚, 5 minutes and 3 hours read as counts, and three days back
        // falls through to the plain date; a date with no time comes back unchanged.
        assertEquals("刚刚", DateUtil.format(ago(30 * 1000L, pattern)));
        assertEquals("5分钟前", DateUtil.format(ago(5 * 60 * 1000L + 500, pattern)));
        assertEquals("3小时前", DateUtil.format(ago(3 * 3600 * 1000L + 500, pattern)));
        assertEquals(ago(3 * 24 * 3600 * 1000L, "yyyy-MM-dd"), DateUtil.format(ago(3 * 24 * 3600 * 1000L, pattern)));
        assertEquals("2024-05-01", DateUtil.format("2024-05-01"));
    }
}
