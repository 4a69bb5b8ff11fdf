package com.ixrenia.notebook.util;

import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

/**
 * 非会员在日历上补写往日笔记的免费次数，按用户记在 MMKV。用完后走付费检查。
 */
public class FreeRecordManager {

    private static final int FREE_COUNT = 3;
    private static final String USED_PREFIX = "free_backfill_used_";
    private static final FreeRecordManager INSTANCE = new FreeRecordManager();

    private String failedUserId;

    private FreeRecordManager() {
    }

    public static FreeRecordManager getInstance() {
        return INSTANCE;
    }

    /** 还有免费次数时记下一次并返回 true；次数用完或记录写入失败时返回 false。 */
    public synchronized boolean consumeFreeCount(String userId) {
        failedUserId = null;
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        int used = MMKV.defaultMMKV().decodeInt(USED_PREFIX + userId, 0);
        if (used >= FREE_COUNT) {
            return false;
        }
        if (!MMKV.defaultMMKV().encode(USED_PREFIX + userId, used + 1)) {
            failedUserId = userId;
            return false;
        }
        return true;
    }

    /** 上一次 consumeFreeCount 是否因记录写入失败而拒绝 */
    public synchronized boolean hasRecordFailed(String userId) {
        return userId != null && userId.equals(failedUserId);
    }
}
