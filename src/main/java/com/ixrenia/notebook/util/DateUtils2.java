package com.ixrenia.notebook.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化工具，时间参数均为毫秒时间戳（笔记的 date 字段即毫秒字符串）。
 */
public class DateUtils2 {

    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /** 笔记的默认标题，例如 2019年07月27日 */
    public static String formatChineseDate(long time) {
        return format("yyyy年MM月dd日", time);
    }

    public static String formatTitleDate(long time) {
        return formatChineseDate(time);
    }

    public static String formatChineseMonth(long time) {
        return format("yyyy年MM月", time);
    }

    public static String formatYearMonth(long time) {
        return format("yyyy.MM", time);
    }

    public static String formatDay(long time) {
        return format("dd", time);
    }

    public static String formatTime(long time) {
        return format("HH:mm", time);
    }

    public static String formatDate(long time) {
        return format("yyyy-MM-dd", time);
    }

    public static String formatDateMinute(long time) {
        return format("yyyy.MM.dd HH:mm", time);
    }

    public static String formatDateSlash(long time) {
        return format("yyyy/MM/dd", time);
    }

    public static String formatDateTime(long time) {
        return format("yyyy-MM-dd HH:mm:ss", time);
    }

    public static String formatHistoryTime(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    /** 按天比较用的键，例如 20190727 */
    public static String formatDateCompact(long time) {
        return format("yyyyMMdd", time);
    }

    public static String getCurrentDateCompact() {
        return formatDateCompact(System.currentTimeMillis());
    }

    public static String formatMonthDay(long time) {
        return format("MM/dd", time);
    }

    public static String formatNowFileName() {
        return format("yyyyMMdd_HHmmss", System.currentTimeMillis());
    }

    /** 今天、昨天显示为“今天 HH:mm”“昨天 HH:mm”，其余显示日期和时间。 */
    public static String formatWithRelative(long time, long now) {
        int days = getDaysBetween(time, now);
        if (days == 0) {
            return "今天 " + formatTime(time);
        } else if (days == 1) {
            return "昨天 " + formatTime(time);
        }
        return formatHistoryTime(time);
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** days 天前的零点 */
    public static Date getDateDaysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startOfDay(System.currentTimeMillis()));
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return calendar.getTime();
    }

    /** 两个时间之间相隔的自然日数（按各自所在日的零点计算） */
    public static int getDaysBetween(long begin, long end) {
        // 半天的余量吸收夏令时造成的 ±1 小时
        return (int) ((Math.abs(startOfDay(end) - startOfDay(begin)) + DAY_MS / 2) / DAY_MS);
    }

    /** 两个毫秒字符串是否落在同一天；无法解析时返回 false */
    public static boolean isSameDay(String time1, String time2) {
        try {
            return formatDateCompact(Long.parseLong(time1)).equals(formatDateCompact(Long.parseLong(time2)));
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
    }

    public static long monthVipExpireTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, 1);
        return calendar.getTimeInMillis();
    }

    public static long yearVipExpireTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, 1);
        return calendar.getTimeInMillis();
    }

    private static long startOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
