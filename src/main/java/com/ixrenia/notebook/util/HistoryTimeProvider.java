/*
 * Loads a HistoryTime stored as JSON in the pluto disk cache into a static field; both methods
 * lock the class, so loading never runs twice at once.
 */
package com.ixrenia.notebook.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixrenia.notebook.model.HistoryTime;
import com.ixrenia.pluto.util.PlutoFileCache;

/**
 * 旧版本把 HistoryTime 存在 pluto 的磁盘缓存里，这里只为迁移到 MMKV 读取它。
 */
public class HistoryTimeProvider {

    private static final String DISK_KEY = "historyTime";
    /**
     * Stays null when the cache is empty or cannot be parsed, so each getHistoryTime call reads
     * the disk again.
     */
    private static HistoryTime historyTime;

    /** 首页启动时读入旧数据，之后 getHistoryTime 直接返回读到的值。 */
    public static synchronized void init() {
        String json = PlutoFileCache.getInstance().getDiskCache(DISK_KEY);
        if (TextUtils.isEmpty(json)) {
            historyTime = null;
            return;
        }
        try {
            historyTime = new Gson().fromJson(json, HistoryTime.class);
        } catch (Exception e) {
            historyTime = null;
        }
    }

    /** 没有旧数据时返回 null。 */
    public static synchronized HistoryTime getHistoryTime() {
        if (historyTime == null) {
            init();
        }
        return historyTime;
    }
}
