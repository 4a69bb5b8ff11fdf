package com.ixrenia.notebook.util;

import com.ixrenia.notebook.model.History;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HistoryMerger {

    /**
     * 按 date 合并磁盘缓存与 MMKV 中的两份列表。同一 date 两边都有时保留 updateTime 较新的一份，
     * 相同则以 MMKV（当前主存储）为准。结果按 date 从新到旧排列。
     */
    public static List<History> mergeHistories(List<History> diskCache, List<History> mmkvList) {
        Map<String, History> merged = new LinkedHashMap<>();
        if (diskCache != null) {
            for (History history : diskCache) {
                if (history != null && history.date != null) {
                    merged.put(history.date, history);
                }
            }
        }
        if (mmkvList != null) {
            for (History history : mmkvList) {
                if (history == null || history.date == null) {
                    continue;
                }
                History old = merged.get(history.date);
                if (old == null || toLong(history.updateTime) >= toLong(old.updateTime)) {
                    merged.put(history.date, history);
                }
            }
        }
        List<History> list = new ArrayList<>(merged.values());
        Collections.sort(list, (o1, o2) -> Long.compare(toLong(o2.date), toLong(o1.date)));
        return list;
    }

    private static long toLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
