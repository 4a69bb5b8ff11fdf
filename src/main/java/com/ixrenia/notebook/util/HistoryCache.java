package com.ixrenia.notebook.util;

import android.text.TextUtils;

import com.ixrenia.notebook.model.History;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 笔记标签的内存索引：每条笔记正文里的 #标签，以及去重后的全部标签（搜索页的标签面板）。
 */
public class HistoryCache {

    private static final HistoryCache INSTANCE = new HistoryCache();

    private final Map<String, List<String>> tagsByHistory = new LinkedHashMap<>();
    /** getTags 返回的就是这个列表本身，removeTag 之后调用方直接看到变化。 */
    private final List<String> tags = new ArrayList<>();

    private HistoryCache() {
    }

    public static HistoryCache getInstance() {
        return INSTANCE;
    }

    /** 加入或更新这些笔记的标签。 */
    public synchronized void putAll(List<History> histories) {
        if (histories == null) {
            return;
        }
        for (History history : histories) {
            if (history == null || TextUtils.isEmpty(history.date)) {
                continue;
            }
            if (history.deleted == 1) {
                tagsByHistory.remove(history.date);
            } else {
                tagsByHistory.put(history.date, extractTags(history));
            }
        }
        rebuildTags();
    }

    /** 以给定列表为全集重建索引。 */
    public synchronized void refresh(List<History> histories) {
        tagsByHistory.clear();
        putAll(histories);
        if (histories == null) {
            rebuildTags();
        }
    }

    public synchronized void remove(History history) {
        if (history != null) {
            tagsByHistory.remove(history.date);
            rebuildTags();
        }
    }

    public synchronized List<String> getTags() {
        return tags;
    }

    public synchronized void removeTag(String tag) {
        tags.remove(tag);
        for (List<String> list : tagsByHistory.values()) {
            list.remove(tag);
        }
    }

    public synchronized void clear() {
        tagsByHistory.clear();
        tags.clear();
    }

    private void rebuildTags() {
        tags.clear();
        for (List<String> list : tagsByHistory.values()) {
            for (String tag : list) {
                if (!tags.contains(tag)) {
                    tags.add(tag);
                }
            }
        }
    }

    private static List<String> extractTags(History history) {
        String html = HistoryStore.getInstance().getContent(history.date);
        if (TextUtils.isEmpty(html)) {
            html = history.word;
        }
        if (TextUtils.isEmpty(html)) {
            return new ArrayList<>();
        }
        return HashtagExtractor.extractHashtags(RichTextConverter.htmlToPlainText(html));
    }
}
