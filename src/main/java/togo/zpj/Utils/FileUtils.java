/*
 * Deletes files or whole directory trees and reports their total size as a readable string. Both
 * walk the tree through listFiles, which returns null for a plain file, so plain files are the
 * leaves of the recursion.
 */
package togo.zpj.Utils;

import java.io.File;
import java.math.BigDecimal;

public class FileUtils {
    /**
     * 删除文件或整个目录
     */
    public static boolean delete(String path) {
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children go first because File.delete fails on a directory that is not empty;
                // their own results are ignored.
                delete(child);
            }
        }
        // The result only tells whether the top path itself was removed.
        return file.delete();
    }

    /**
     * 目录（或文件）总大小，如 "512B"、"1.50KB"、"2.25MB"、"1.00GB"
     */
    public static String getCacheSize(File file) {
        double size = getSize(file);
        String[] units = {"B", "KB", "MB", "GB"};
        int unit = 0;
        // Divides by 1024 until below 1024 or at GB: 1536 bytes gives 1.50KB, and 2048 GB stays
        // 2048.00GB.
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        if (unit == 0) {
            // Plain bytes are shown without decimals.
            return (long) size + units[0];
        }
        return new BigDecimal(size).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
    }

    private static long getSize(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getSize(child);
        }
        return size;
    }
}
