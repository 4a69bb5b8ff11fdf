/*
 * Keeps a per-user count of pending pet food reward notices in the default MMKV store, capped at
 * 20. A user can silence notices for the rest of the calendar day in the Asia/Shanghai zone.
 * addNotice raises the count and broadcasts an in-package action, consumeNotice lowers it, and
 * hasNotice tests it. All public methods synchronize on the class, so the count's
 * read-modify-write steps do not interleave within the process.
 */
package com.ixrenia.notebook.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 可领取狗粮提示（计数存于 MMKV）。
 */
public final class PetFoodRewardNotice {

    /**
     * setPackage limits delivery of this broadcast to receivers in this app.
     */
    public static final String ACTION_PET_FOOD_REWARD_READY = "com.ixrenia.notebook.action.PET_FOOD_REWARD_READY";

    private static final String COUNT_KEY_PREFIX = "pet_food_reward_notice_count_";
    private static final String SUPPRESSED_DATE_KEY_PREFIX = "pet_food_reward_notice_suppressed_date_";
    private static final int MAX_COUNT = 20;

    private PetFoodRewardNotice() {
    }

    /**
     * Does not check suppression. Example: count 3 becomes 2 and returns true; count 1 removes the
     * key and returns true; a missing key returns false.
     */
    public static synchronized boolean consumeNotice(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        MMKV mmkv = MMKV.defaultMMKV();
        String key = countKey(userId);
        int count = mmkv.decodeInt(key, 0);
        if (count <= 0) {
            return false;
        }
        if (count == 1) {
            mmkv.removeValueForKey(key);
        } else {
            mmkv.encode(key, count - 1);
        }
        return true;
    }

    /**
     * On a suppressed day, neither the count nor the broadcast changes. At 20 the count stays 20,
     * but the broadcast is still sent. Math.max turns a negative stored value into 0.
     */
    public static synchronized void addNotice(Context context, String userId) {
        if (context == null || TextUtils.isEmpty(userId)) {
            return;
        }
        if (isSuppressedToday(userId)) {
            return;
        }
        MMKV mmkv = MMKV.defaultMMKV();
        String key = countKey(userId);
        int count = Math.max(0, mmkv.decodeInt(key, 0));
        mmkv.encode(key, Math.min(MAX_COUNT, count + 1));
        Intent intent = new Intent(ACTION_PET_FOOD_REWARD_READY);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static synchronized boolean hasNotice(String userId) {
        return !TextUtils.isEmpty(userId)
                && !isSuppressedToday(userId)
                && MMKV.defaultMMKV().decodeInt(countKey(userId), 0) > 0;
    }

    /**
     * The suppression lapses by itself on the next day, when today's string no longer matches the
     * stored one.
     */
    private static boolean isSuppressedToday(String userId) {
        String today = todayDate();
        return today.equals(MMKV.defaultMMKV().decodeString(SUPPRESSED_DATE_KEY_PREFIX + userId, ""));
    }

    private static String countKey(String userId) {
        return COUNT_KEY_PREFIX + userId;
    }

    /** 当天内不再提示，并清空已有计数。 */
    public static synchronized void suppressForToday(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        MMKV mmkv = MMKV.defaultMMKV();
        mmkv.encode(SUPPRESSED_DATE_KEY_PREFIX + userId, todayDate());
        mmkv.removeValueForKey(countKey(userId));
    }

    /**
     * The fixed zone puts the day boundary at midnight in Asia/Shanghai whatever the device zone;
     * Locale.US keeps the digits ASCII.
     */
    private static String todayDate() {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        fmt.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return fmt.format(new Date());
    }
}
