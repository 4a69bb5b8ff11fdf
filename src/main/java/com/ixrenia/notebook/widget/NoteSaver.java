/*
 * Creates a note from plain text and stores it as an escaped, line-broken HTML body plus an entry
 * in the history list. The class lock and the store's lock together serialize id allocation, the
 * body write and the list write, so two notes never get the same id. The body is written and read
 * back first, then the list is sorted and saved; if the list save fails, the body is removed and
 * the old list restored before the error is rethrown. After the lock, update status and word
 * counts are recorded, and the voice variant adds a pending marker only once the note exists.
 */
package com.ixrenia.notebook.widget;

import android.text.TextUtils;

import com.ixrenia.notebook.common.GlobalState;
import com.ixrenia.notebook.model.History;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.util.WordCountManager;
import com.ixrenia.notebook.voice.VoiceAttachmentManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class NoteSaver {
    private NoteSaver() {
    }

    /**
     * Null entries are skipped; the date string doubles as the note id, so this is the uniqueness
     * test.
     */
    private static boolean containsDate(List<History> histories, String date) {
        for (History history : histories) {
            if (history != null && date.equals(history.date)) {
                return true;
            }
        }
        return false;
    }

    /**
     * String comparison, largest first: equal-length ids such as "1700" and "1699" put 1700 first.
     */
    private static int compareDatesDesc(History first, History second) {
        return second.date.compareTo(first.date);
    }

    static synchronized String createNote(String content) throws Exception {
        return createNoteAt(content, System.currentTimeMillis());
    }

    public static synchronized String createNoteAt(String content, long timestampMillis)
            throws Exception {
        // Null becomes empty and surrounding whitespace is dropped, so blank input fails here
        // before the store is touched.
        String safeContent = content == null ? "" : content.trim();
        if (TextUtils.isEmpty(safeContent)) {
            throw new IllegalArgumentException("笔记内容不能为空");
        }
        HistoryStore store = HistoryStore.getInstance();
        History history;
        synchronized (store.getLock()) {
            List<History> original = store.getHistoryList();
            List<History> updated = original == null
                    ? new ArrayList<>() : new ArrayList<>(original);
            // A zero or negative timestamp means "now". Example: requesting 1000 while notes
            // "1000" and "1001" exist ends at 1002.
            long createdAt = timestampMillis > 0 ? timestampMillis : System.currentTimeMillis();
            // 日期同时作为笔记 id，遇到重复就顺延一毫秒
            while (containsDate(updated, String.valueOf(createdAt))) {
                createdAt++;
            }
            history = new History();
            history.date = String.valueOf(createdAt);
            history.updateTime = history.date;
            history.title = "";
            history.word = "";
            history.deleted = 0;
            // Example: "a<b\r\nc" becomes "a&lt;b<br>c" inside the font tag. Escaping runs before
            // line breaks turn into tags, so the inserted <br> stays markup.
            String richContent = "<font style=\"color:#555555\">"
                    + TextUtils.htmlEncode(safeContent).replace("\r\n", "\n")
                    .replace('\r', '\n').replace("\n", "<br>") + "</font>";
            store.saveContent(history.date, richContent);
            // Reading the body back catches a silent write failure before the list can point at a
            // missing body.
            if (!richContent.equals(store.getContent(history.date))) {
                store.removeContent(history.date);
                throw new IllegalStateException("正文保存失败");
            }
            updated.add(history);
            Collections.sort(updated, NoteSaver::compareDatesDesc);
            try {
                store.saveHistoryList(updated);
            } catch (Exception e) {
                // 清单保存失败时删除正文并尽量恢复原清单，再抛出原错误
                store.removeContent(history.date);
                try {
                    if (original != null) store.saveHistoryList(original);
                    else store.saveHistoryList(new ArrayList<>());
                } catch (Exception rollbackError) {
                }
                throw e;
            }
            // The shared list gets its own copy only after the list save succeeds.
            GlobalState.historyList = new ArrayList<>(updated);
        }
        store.addUpdateStatus(history.date);
        // All whitespace is removed before counting, so "a b\nc" counts as 3.
        int wordCount = safeContent.replaceAll("\\s+", "").length();
        WordCountManager.getInstance().addWordCount(wordCount);
        WordCountManager.getInstance().addTodayWordCount(wordCount);
        return history.date;
    }

    public static synchronized String createNoteWithVoice(String content, long timestampMillis,
                                                          String voiceStatus) throws Exception {
        String historyId = createNoteAt(content, timestampMillis);
        // 清单已提交后再写待转写标记。
        if ("pending".equals(voiceStatus) && !VoiceAttachmentManager.addPendingMarker(historyId)) {
            throw new IllegalStateException("录音附件状态保存失败");
        }
        return historyId;
    }
}
