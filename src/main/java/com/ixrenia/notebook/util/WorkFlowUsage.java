/*
 * Keeps a use counter in the default MMKV store, keyed by DateUtils2.getCurrentDateCompact() plus
 * a fixed suffix, so each date string counts separately. isFrequentUser is true once that counter
 * reaches minUseCount.
 */
package com.ixrenia.notebook.util;

import com.tencent.mmkv.MMKV;

public class WorkFlowUsage {
    private WorkFlowUsage() {
    }

    private static WorkFlowUsage instance;

    public static WorkFlowUsage getInstance() {
        if (instance == null) {
            instance = new WorkFlowUsage();
        }
        return instance;
    }

    public void recordUse() {
        String key = DateUtils2.getCurrentDateCompact() + "_use_work_flow";
        int cnt = MMKV.defaultMMKV().decodeInt(key, 0);
        cnt++;
        MMKV.defaultMMKV().encode(key, cnt);
    }

    public static int minUseCount = 1;

    public boolean isFrequentUser() {
        String key = DateUtils2.getCurrentDateCompact() + "_use_work_flow";
        int cnt = MMKV.defaultMMKV().decodeInt(key, 0);
        return cnt >= minUseCount;
    }
}
