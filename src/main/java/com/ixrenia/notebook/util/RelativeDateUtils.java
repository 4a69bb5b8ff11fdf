/*
 * Formats a past timestamp as a coarse Chinese relative time.
 */
package com.ixrenia.notebook.util;

public class RelativeDateUtils {

    private static final long MINUTE = 60_000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /** 刚刚 / N分钟前 / N小时前 / N天前（7 天内），更早显示日期 */
    public static String getRelativeDate(long time) {
        // Future timestamps clamp to 0 and show as 刚刚; integer division truncates, so 90 minutes
        // gives 1小时前 and 6.9 days gives 6天前.
        long diff = Math.max(0L, System.currentTimeMillis() - time);
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        } else if (diff < 7 * DAY) {
            return diff / DAY + "天前";
        }
        return DateUtils2.formatDate(time);
    }
}
