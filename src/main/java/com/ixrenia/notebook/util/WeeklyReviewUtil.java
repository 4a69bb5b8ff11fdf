/*
 * Keeps per-user weekly review flags in default MMKV under keys formed from a prefix plus userId,
 * and does week arithmetic on yyyy-MM-dd strings. Only one read week and its review ID are stored
 * per user, so marking a newer week replaces the older record. The refresh flag is a one-shot
 * signal: markRefreshRequired sets it and the next consumeRefreshRequired clears it.
 */
package com.ixrenia.notebook.util;

import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 周回顾的本地状态（按用户存 MMKV）。一周以周一（yyyy-MM-dd）为 weekStart；
 * 本周展示的是上一整周的回顾，所以“当前”回顾周即 getPreviousWeekStart()。
 */
public class WeeklyReviewUtil {

    private static final String READ_WEEK = "weekly_review_read_week_";
    private static final String READ_ID = "weekly_review_read_id_";
    private static final String REFRESH = "weekly_review_refresh_";

    private static SimpleDateFormat dayFormat() {
        // A new formatter on each call, because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    }

    /** 例如 "01月06日—01月12日"，withYear 时为 "2025年01月06日—01月12日"；weekEnd 不含在内。 */
    public static String formatWeekRange(String weekStart, String weekEndExclusive, boolean withYear) {
        try {
            Date start = dayFormat().parse(weekStart);
            Calendar end = Calendar.getInstance();
            if (TextUtils.isEmpty(weekEndExclusive)) {
                end.setTime(start);
                // Without an end date, the week is taken to span 7 days.
                end.add(Calendar.DAY_OF_MONTH, 7);
            } else {
                end.setTime(dayFormat().parse(weekEndExclusive));
            }
            // The end is exclusive, so one day is subtracted: a start with no end shows the start
            // through the start plus 6 days.
            end.add(Calendar.DAY_OF_MONTH, -1);
            String startText = new SimpleDateFormat(withYear ? "yyyy年MM月dd日" : "MM月dd日", Locale.CHINA).format(start);
            return startText + "—" + new SimpleDateFormat("MM月dd日", Locale.CHINA).format(end.getTime());
        } catch (ParseException | NullPointerException e) {
            return "";
        }
    }

    /** 上一周周一的日期 */
    public static String getPreviousWeekStart() {
        Calendar calendar = Calendar.getInstance();
        // 周一为 0 … 周日为 6
        int daysSinceMonday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // On a Wednesday DAY_OF_WEEK is 4, so (4 + 5) % 7 = 2, and going back 2 + 7 = 9 days lands
        // on the previous week's Monday.
        calendar.add(Calendar.DAY_OF_MONTH, -daysSinceMonday - 7);
        // Only the date is formatted, so the time of day kept in the Calendar does not matter.
        return dayFormat().format(calendar.getTime());
    }

    public static String currentWeekKey() {
        return getPreviousWeekStart();
    }

    public static boolean isCurrentWeek(String weekStart) {
        return getPreviousWeekStart().equals(weekStart);
    }

    /** 该周的回顾是否已在本机记为已读 */
    public static boolean hasRecord(String userId, String weekKey) {
        return isWeekRead(userId, weekKey);
    }

    public static boolean isWeekRead(String userId, String weekStart) {
        return !TextUtils.isEmpty(weekStart)
                && weekStart.equals(MMKV.defaultMMKV().decodeString(READ_WEEK + userId, ""));
    }

    public static void markWeekRead(String userId, String weekStart, String reviewId) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(weekStart)) {
            return;
        }
        MMKV.defaultMMKV().encode(READ_WEEK + userId, weekStart);
        // A null reviewId is stored as an empty string.
        MMKV.defaultMMKV().encode(READ_ID + userId, reviewId == null ? "" : reviewId);
    }

    public static void clearReadState(String userId) {
        MMKV.defaultMMKV().removeValueForKey(READ_WEEK + userId);
        MMKV.defaultMMKV().removeValueForKey(READ_ID + userId);
    }

    /** 服务器说该周回顾未读，而本机记的已读属于另一份回顾（重新生成过）时，清掉本机的已读。 */
    public static void clearReadStateIfChanged(String userId, String weekStart, String reviewId) {
        if (isWeekRead(userId, weekStart)
                && !TextUtils.equals(reviewId, MMKV.defaultMMKV().decodeString(READ_ID + userId, ""))) {
            clearReadState(userId);
        }
    }

    public static void markRefreshRequired(String userId) {
        MMKV.defaultMMKV().encode(REFRESH + userId, true);
    }

    /** 读取并清除“需要刷新”标记 */
    public static boolean consumeRefreshRequired(String userId) {
        boolean required = MMKV.defaultMMKV().decodeBool(REFRESH + userId, false);
        if (required) {
            // Removing the key, rather than writing false, leaves nothing behind.
            MMKV.defaultMMKV().removeValueForKey(REFRESH + userId);
        }
        return required;
    }
}
