package togo.zpj.Utils;

/**
 * Reads the month and the day of a "yyyy-MM-dd" date (DateUtil.getNewDate) without leading zeros,
 * e.g. "2024-05-01" gives "5" and "1". A date without that part gives "".
 */
public class MonthUtils {
    public static String getNewMonth(String date) {
        return part(date, 1);
    }

    public static String getNewDay(String date) {
        return part(date, 2);
    }

    private static String part(String date, int index) {
        String[] parts = date.split("-");
        return parts.length > index ? String.valueOf(Integer.parseInt(parts[index].trim())) : "";
    }
}
