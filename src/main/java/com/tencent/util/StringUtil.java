package com.tencent.util;

import java.util.Locale;

public class StringUtil {

    /**
     * A duration in milliseconds as "mm:ss", or "h:mm:ss" from one hour on; seconds are rounded
     * to the nearest one.
     */
    public static String formatTimeToString(long millis) {
        long seconds = (millis + 500) / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
