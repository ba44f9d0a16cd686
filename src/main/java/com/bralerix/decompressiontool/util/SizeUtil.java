package com.bralerix.decompressiontool.util;

import java.util.Locale;

public class SizeUtil {
    private static final long KB = 1024;
    private static final long MB = KB * 1024;
    private static final long GB = MB * 1024;

    /**
     * A readable size: whole bytes below 1 KB, else KB, MB or GB with two decimals.
     */
    public static String getSize(long bytes) {
        if (bytes < KB) {
            return bytes + "B";
        } else if (bytes < MB) {
            return String.format(Locale.US, "%.2fKB", (double) bytes / KB);
        } else if (bytes < GB) {
            return String.format(Locale.US, "%.2fMB", (double) bytes / MB);
        }
        return String.format(Locale.US, "%.2fGB", (double) bytes / GB);
    }
}
