/*
 * Edits the audio records kept as hidden spans inside a note's HTML content. Each public operation
 * takes the HistoryStore lock and finds the History whose date equals the history id. It then
 * reads the note's content, falling back to the history's word text when the stored content is
 * empty. The add and delete operations transform that content through NoteAudioSpans and write it
 * with saveHistory. A successful save refreshes the update time, the global history list and the
 * store's update status, then notifies AudioChangeNotifier listeners on the main thread. Notes
 * with a non-zero deleted flag can't be edited, but their records can still be listed.
 */
package com.ixrenia.notebook.audio;

import android.text.TextUtils;

import com.ixrenia.notebook.common.GlobalState;
import com.ixrenia.notebook.model.History;
import com.ixrenia.notebook.util.HistoryStore;

import java.util.ArrayList;
import java.util.List;

public final class NoteAudioEditor {
    private NoteAudioEditor() {
    }

    /**
     * Returns a new empty list for an empty id or an unknown note. Reading happens under the store
     * lock so it can't interleave with a save.
     */
    public static List<NoteAudioSpans.AudioRecord2> listRecords(String historyId) {
        if (TextUtils.isEmpty(historyId)) {
            return new ArrayList<>();
        }
        HistoryStore store = HistoryStore.getInstance();
        synchronized (store.getLock()) {
            List<History> histories = store.getHistoryList();
            History history = findHistory(histories, historyId);
            if (history == null) {
                return new ArrayList<>();
            }
            String content = readContent(store, history);
            return NoteAudioSpans.parseRecords(content);
        }
    }

    /**
     * Adds or replaces a pending record with an empty object key and URL. Calling it again with
     * the same record id overwrites the earlier span.
     */
    public static boolean addPendingRecord(String historyId, String recordId, long duration) {
        return updateContent(historyId, content -> insertPendingRecord(recordId, historyId, duration, content));
    }

    /**
     * Refuses a record without a URL or one that RecordStore reports as deleted. Otherwise the
     * finished record replaces any span with the same record id, such as its pending one.
     */
    public static boolean addRecord(String historyId, String recordId, String objectKey, String audioUrl, long duration) {
        if (TextUtils.isEmpty(audioUrl) || RecordStore.isDeleted(recordId)) {
            return false;
        }
        return updateContent(historyId, content -> insertRecord(recordId, historyId, objectKey, audioUrl, duration, content));
    }

    /**
     * The record is looked up first so the result can carry its object key. An id that is not in
     * the content fails without writing. The key may be empty, as it is for a pending record.
     */
    public static EditResult deleteRecord(String historyId, String recordId) {
        if (TextUtils.isEmpty(historyId) || TextUtils.isEmpty(recordId)) {
            return EditResult.failure();
        }
        HistoryStore store = HistoryStore.getInstance();
        synchronized (store.getLock()) {
            List<History> histories = store.getHistoryList();
            History history = findHistory(histories, historyId);
            if (history == null || history.deleted != 0) {
                return EditResult.failure();
            }
            String oldContent = readContent(store, history);
            NoteAudioSpans.AudioRecord2 target = null;
            for (NoteAudioSpans.AudioRecord2 record : NoteAudioSpans.parseRecords(oldContent)) {
                if (recordId.equals(record.recordId)) {
                    target = record;
                    break;
                }
            }
            if (target == null) {
                return EditResult.failure();
            }
            String newContent = NoteAudioSpans.removeRecord(oldContent, recordId);
            if (!saveHistory(store, histories, history, newContent, oldContent)) {
                return EditResult.failure();
            }
            return new EditResult(true, target.objectKey);
        }
    }

    private static interface ContentTransform {
        String transform(String content);
    }

    /**
     * Shared read-transform-save path for both add methods. The transform runs while the lock is
     * held, so two add calls can't interleave and drop each other's record.
     */
    private static boolean updateContent(String historyId, ContentTransform transform) {
        if (TextUtils.isEmpty(historyId) || transform == null) {
            return false;
        }
        HistoryStore store = HistoryStore.getInstance();
        synchronized (store.getLock()) {
            List<History> histories = store.getHistoryList();
            History history = findHistory(histories, historyId);
            if (history == null || history.deleted != 0) {
                return false;
            }
            String oldContent = readContent(store, history);
            String newContent = transform.transform(oldContent);
            return saveHistory(store, histories, history, newContent, oldContent);
        }
    }

    private static String insertPendingRecord(String recordId, String historyId, long duration, String oldContent) {
        return NoteAudioSpans.upsertRecord(oldContent, new NoteAudioSpans.AudioRecord2(
            recordId,
            historyId,
            "",
            "",
            duration,
            true
        ));
    }

    private static String insertRecord(String recordId, String historyId, String objectKey, String audioUrl, long duration, String oldContent) {
        return NoteAudioSpans.upsertRecord(oldContent, new NoteAudioSpans.AudioRecord2(
            recordId,
            historyId,
            objectKey,
            audioUrl,
            duration,
            false
        ));
    }

    // On a failed write the previous content and update time are restored.
    private static boolean saveHistory(HistoryStore store, List<History> histories, History history,
                                       String newContent, String oldContent) {
        // A null transform result counts as failure before anything is changed.
        if (newContent == null || histories == null) {
            return false;
        }
        String oldUpdateTime = history.updateTime;
        // The new time is set on the History object inside the list, so saveHistoryList persists
        // it along with the new content.
        history.updateTime = String.valueOf(System.currentTimeMillis());
        try {
            store.saveContent(history.date, newContent);
            // The store and GlobalState each receive their own copy of the list.
            store.saveHistoryList(new ArrayList<>(histories));
        } catch (Exception e) {
            history.updateTime = oldUpdateTime;
            // The rollback is best effort: its own failures are swallowed, and the call still
            // reports false.
            try {
                store.saveContent(history.date, oldContent);
                store.saveHistoryList(new ArrayList<>(histories));
            } catch (Exception ignored) {
            }
            return false;
        }
        // The global list, the update status and the change notice follow only a fully successful
        // write. The notice carries the note's date, which is its history id.
        GlobalState.historyList = new ArrayList<>(histories);
        store.addUpdateStatus(history.date);
        AudioChangeNotifier.notifyChanged(history.date);
        return true;
    }

    /**
     * Stored content takes priority. For example, empty stored content with word "hello" yields
     * "hello", and when both are missing the result is an empty string.
     */
    private static String readContent(HistoryStore store, History history) {
        String content = store.getContent(history.date);
        if (TextUtils.isEmpty(content)) {
            content = history.word == null ? "" : history.word;
        }
        return content;
    }

    /**
     * Matches on the date field, which acts as the history id. Null entries are skipped and the
     * first match wins.
     */
    private static History findHistory(List<History> histories, String historyId) {
        if (histories == null) {
            return null;
        }
        for (History history : histories) {
            if (history != null && historyId.equals(history.date)) {
                return history;
            }
        }
        return null;
    }

    /**
     * Outcome of deleteRecord. objectKey is never null and is empty on failure, so callers can
     * test it without a null check.
     */
    public static final class EditResult {
        public final boolean success;
        public final String objectKey;

        private EditResult(boolean success, String objectKey) {
            this.success = success;
            this.objectKey = objectKey == null ? "" : objectKey;
        }

        private static EditResult failure() {
            return new EditResult(false, "");
        }
    }
}
