/*
 * Saves note edits from the preview page in the background, one entry per note date. enqueueSave
 * writes the content to HistoryStore at once, marks the date as pending in MMKV, and records or
 * updates a PendingSave with a version that increases on each edit. A single scheduler thread
 * later runs flushPending, which snapshots the entry and calls saveSnapshot to update the category
 * store, the history list, the parser and the update status. Versions decide whether a finished
 * save completes the entry or is run again. The MMKV flags let scheduleRestore replay unfinished
 * saves. Wherever both locks are held, HistoryStore's lock is taken before this class's lock.
 */
package com.ixrenia.notebook.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixrenia.notebook.audio.NoteAudioSpans;
import com.ixrenia.notebook.model.History;
import com.ixrenia.notebook.voice.VoiceAttachmentHtml;
import com.ixrenia.pluto.util.LogUtils;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public final class PreviewHistorySaver {
    /**
     * A new edit does not push back an already scheduled flush. That flush reads whatever content
     * is latest when it runs, so a burst of edits is saved about this long after its first edit.
     */
    private static final long SAVE_DELAY_MS = 350L;
    /**
     * Each of the three prefixes is followed by a note date. PENDING_KEY_PREFIX is itself a prefix
     * of the other two, which is why restorePendingSaves skips those explicitly and why clearAll's
     * prefix match removes all three kinds.
     */
    private static final String PENDING_KEY_PREFIX = "preview_history_pending_";
    private static final String PENDING_UPDATE_TIME_KEY_PREFIX = "preview_history_pending_update_time_";
    private static final String PENDING_CATEGORY_KEY_PREFIX = "preview_history_pending_category_";

    private static final PreviewHistorySaver INSTANCE = new PreviewHistorySaver();

    private final Object lock = new Object();
    /**
     * Guarded by lock. An entry stays until a save of its latest version succeeds or clearAll
     * runs, so a failed save leaves it in place.
     */
    private final Map<String, PendingSave> pendingSaves = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single daemon thread, so flushes and restores never run concurrently with each other. The
     * remove-on-cancel policy drops cancelled delayed flushes from the queue instead of keeping
     * them until their time is due.
     */
    private final ScheduledThreadPoolExecutor saveExecutor = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "preview-history-save");
            thread.setDaemon(true);
            return thread;
        }
    });

    private PreviewHistorySaver() {
        saveExecutor.setRemoveOnCancelPolicy(true);
    }

    public static PreviewHistorySaver getInstance() {
        return INSTANCE;
    }

    public interface SaveCallback {
        void onSaved(boolean success);
    }

    /**
     * Mutable per-date state, read and written only under lock. version counts enqueued edits,
     * future is the scheduled flush or null, saving is true while saveSnapshot runs outside the
     * lock, and callbacks wait for the next flush that finishes.
     */
    private static final class PendingSave {
        private String date;
        private History history;
        private String content;
        private String category;
        private boolean formatted;
        private boolean rawContent;
        private long version;
        private ScheduledFuture<?> future;
        private boolean saving;
        private final List<SaveCallback> callbacks = new ArrayList<>();

        /**
         * Taken under lock so saveSnapshot can work without it while enqueueSave keeps changing
         * the original. future, saving and callbacks stay with the original entry.
         */
        private PendingSave copyForSave() {
            PendingSave copy = new PendingSave();
            copy.date = date;
            copy.history = HistoryConverter.copy(history);
            copy.content = content;
            copy.category = category;
            copy.version = version;
            copy.formatted = formatted;
            copy.rawContent = rawContent;
            return copy;
        }
    }

    private void removePendingKeys(String date) {
        MMKV.defaultMMKV().removeValueForKey(PENDING_KEY_PREFIX + date);
        MMKV.defaultMMKV().removeValueForKey(PENDING_UPDATE_TIME_KEY_PREFIX + date);
        MMKV.defaultMMKV().removeValueForKey(PENDING_CATEGORY_KEY_PREFIX + date);
    }

    /**
     * Even a caller already on the main thread gets the callback later, through a post, never
     * synchronously.
     */
    private void notifyCallback(SaveCallback callback, boolean success) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSaved(success);
            }
        });
    }

    /**
     * Unformatted content is stored unchanged. Formatted content has its voice attachments
     * stripped and the audio records from the currently stored content reapplied. Unless
     * rawContent is set, the voice attachment parsed from the stored content is attached again, as
     * a pending placeholder or with its object key and URL, so it carries over into the new
     * content.
     */
    private String resolveContent(HistoryStore historyStore, String date, String content, boolean formatted, boolean rawContent) {
        if (!formatted) {
            return content;
        }
        String oldContent = historyStore.getContent(date);
        content = VoiceAttachmentHtml.stripVoiceAttachments(content);
        content = NoteAudioSpans.applyRecords(content, oldContent);
        if (rawContent) {
            return content;
        }
        VoiceAttachmentHtml.VoiceAttachment attachment = VoiceAttachmentHtml.parseAttachment(oldContent);
        if (attachment == null) {
            return content;
        }
        if (attachment.pending) {
            return VoiceAttachmentHtml.attachPending(content, date);
        }
        return VoiceAttachmentHtml.attachAudio(content, date, attachment.objectKey, attachment.audioUrl);
    }

    /**
     * Runs on the save thread with a snapshot, not the live entry. The content is resolved and
     * written again, then the category store, the matching history list entry's update time and
     * title, WritingParser, the "_update_time" key and the update status are updated. Any
     * exception, or a date missing from the list, gives false.
     */
    private boolean saveSnapshot(PendingSave pendingSave) {
        try {
            HistoryStore historyStore = HistoryStore.getInstance();
            synchronized (historyStore.getLock()) {
                // A snapshot older than the queued entry must not overwrite newer stored content.
                synchronized (lock) {
                    PendingSave current = pendingSaves.get(pendingSave.date);
                    // A null current entry, as after clearAll, does not stop the save.
                    if (current != null && current.version != pendingSave.version) {
                        return false;
                    }
                }
                String content = resolveContent(historyStore, pendingSave.date, pendingSave.content,
                        pendingSave.formatted, pendingSave.rawContent);
                historyStore.saveContent(pendingSave.date, content);

                if (!TextUtils.isEmpty(pendingSave.category)) {
                    CategoryHistoryStore.getInstance().addHistory(pendingSave.category, pendingSave.history);
                    CategoryHistoryStore.getInstance().updateCachedHistory(pendingSave.history);
                }

                // When false is returned from here on, content and category have already been
                // written, but the entry stays pending and its callbacks receive false.
                List<History> histories = historyStore.getHistoryList();
                if (histories == null) {
                    return false;
                }
                boolean updated = false;
                for (History history : histories) {
                    if (history != null && pendingSave.date.equals(history.date)) {
                        history.updateTime = pendingSave.history.updateTime;
                        history.title = pendingSave.history.title;
                        updated = true;
                        break;
                    }
                }
                if (!updated) {
                    return false;
                }
                historyStore.saveHistoryList(histories);
                WritingParser.getInstance().parseSynchronously(pendingSave.history);
                MMKV.defaultMMKV().encode(pendingSave.date + "_update_time", pendingSave.history.updateTime);
                historyStore.addUpdateStatus(pendingSave.date);
                return true;
            }
        } catch (Exception e) {
            LogUtils.error("PREVIEW_HISTORY_SAVE", "保存预览页笔记失败: " + e);
            return false;
        }
    }

    /**
     * Scheduled flushes are cancelled without interrupting one that is running. Entries and their
     * queued callbacks are discarded without notifying anyone, and every pending MMKV key is
     * deleted. A flush already in progress still writes its snapshot, then finds no entry and
     * returns silently.
     */
    public void clearAll() {
        HistoryStore historyStore = HistoryStore.getInstance();
        synchronized (historyStore.getLock()) {
            synchronized (lock) {
                for (PendingSave pendingSave : pendingSaves.values()) {
                    if (pendingSave.future != null) {
                        pendingSave.future.cancel(false);
                    }
                }
                pendingSaves.clear();

                String[] keys = MMKV.defaultMMKV().allKeys();
                if (keys == null) {
                    return;
                }
                for (String key : keys) {
                    if (key != null && key.startsWith(PENDING_KEY_PREFIX)) {
                        MMKV.defaultMMKV().removeValueForKey(key);
                    }
                }
            }
        }
    }

    /**
     * For each date flagged true, an idle in-memory entry is flushed immediately. Otherwise the
     * note is looked up in the history list: if it is not found, its three keys are dropped; if it
     * is found, the stored update time and category are replayed through saveNormal with the
     * currently stored content. If that content is null, enqueueSave ignores the call and the keys
     * remain. An empty history list restores nothing and keeps all keys.
     */
    private void restorePendingSaves() {
        String[] keys = MMKV.defaultMMKV().allKeys();
        if (keys == null || keys.length == 0) {
            return;
        }
        List<History> historyList = HistoryStore.getInstance().getHistoryList();
        if (historyList == null || historyList.isEmpty()) {
            return;
        }
        for (String key : keys) {
            if (key == null || !key.startsWith(PENDING_KEY_PREFIX)
                    || key.startsWith(PENDING_UPDATE_TIME_KEY_PREFIX)
                    || key.startsWith(PENDING_CATEGORY_KEY_PREFIX)) {
                continue;
            }
            String date = key.substring(PENDING_KEY_PREFIX.length());
            if (TextUtils.isEmpty(date) || !MMKV.defaultMMKV().decodeBool(key, false)) {
                continue;
            }
            synchronized (lock) {
                PendingSave existing = pendingSaves.get(date);
                if (existing != null) {
                    if (!existing.saving && existing.future == null) {
                        schedulePending(existing, 0);
                    }
                    continue;
                }
            }
            History history = null;
            for (History item : historyList) {
                if (item != null && date.equals(item.date)) {
                    history = HistoryConverter.copy(item);
                    break;
                }
            }
            String content = HistoryStore.getInstance().getContent(date);
            if (history == null) {
                removePendingKeys(date);
                continue;
            }
            // Defaults to the list's own update time, and an empty stored value also keeps it.
            String updateTime = MMKV.defaultMMKV().decodeString(PENDING_UPDATE_TIME_KEY_PREFIX + date, history.updateTime);
            if (!TextUtils.isEmpty(updateTime)) {
                history.updateTime = updateTime;
            }
            String category = MMKV.defaultMMKV().decodeString(PENDING_CATEGORY_KEY_PREFIX + date, "");
            saveNormal(history, content, category);
        }
    }

    /**
     * Runs on the save thread, so the restore is ordered with any flushes already queued there.
     */
    public void scheduleRestore() {
        saveExecutor.execute(new Runnable() {
            @Override
            public void run() {
                restorePendingSaves();
            }
        });
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * Works in two phases so the lock is not held during disk work. It marks the entry as saving
     * and snapshots it under the lock, saves outside the lock, then reconciles. Example: version 3
     * is saved while an edit raises the entry to 4, so it is rescheduled at once and the callbacks
     * wait for that round. If the versions match, success removes the entry and keys and reports
     * true, while failure reports false but keeps the entry and MMKV flag for a later retry.
     */
    private void flushPending(String date) {
        long saveVersion;
        PendingSave saveSnapshot;
        synchronized (lock) {
            PendingSave pendingSave = pendingSaves.get(date);
            if (pendingSave == null || pendingSave.saving) {
                return;
            }
            pendingSave.saving = true;
            // Without this, the reschedule below would see the still-running future as not done,
            // and schedulePending would skip it.
            pendingSave.future = null;
            saveVersion = pendingSave.version;
            saveSnapshot = pendingSave.copyForSave();
        }

        boolean success = saveSnapshot(saveSnapshot);

        List<SaveCallback> callbacks = null;
        synchronized (lock) {
            PendingSave pendingSave = pendingSaves.get(date);
            if (pendingSave == null) {
                return;
            }
            pendingSave.saving = false;
            // A newer edit arrived while saving: save again instead of finishing
            if (success && pendingSave.version == saveVersion) {
                pendingSaves.remove(date);
                removePendingKeys(date);
                callbacks = new ArrayList<>(pendingSave.callbacks);
                pendingSave.callbacks.clear();
            } else if (pendingSave.version != saveVersion) {
                schedulePending(pendingSave, 0);
            } else {
                callbacks = new ArrayList<>(pendingSave.callbacks);
                pendingSave.callbacks.clear();
            }
        }
        // Callbacks are copied and cleared under the lock but posted after it is released.
        if (callbacks == null) {
            return;
        }
        for (SaveCallback callback : callbacks) {
            notifyCallback(callback, success);
        }
    }

    /**
     * Does nothing while an unfinished flush exists, so at most one flush is queued per entry.
     * Callers hold lock. waitForPending cancels the future first to force an immediate run.
     */
    private void schedulePending(final PendingSave pendingSave, long delayMs) {
        if (pendingSave.future != null && !pendingSave.future.isDone()) {
            return;
        }
        pendingSave.future = saveExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                flushPending(pendingSave.date);
            }
        }, delayMs, TimeUnit.MILLISECONDS);
    }

    /**
     * Null history, empty date or null content is ignored, and no callback fires. The resolved
     * content is written immediately under HistoryStore's lock. The entry keeps the unresolved
     * content, which saveSnapshot resolves again against whatever is stored then. The MMKV flags
     * are written so restorePendingSaves can replay the save. While a save is running nothing new
     * is scheduled, because flushPending reschedules on a version mismatch.
     */
    private void enqueueSave(History history, String content, String category, boolean formatted, boolean rawContent) {
        if (history == null || TextUtils.isEmpty(history.date) || content == null) {
            return;
        }
        HistoryStore historyStore = HistoryStore.getInstance();
        synchronized (historyStore.getLock()) {
            String fullContent = resolveContent(historyStore, history.date, content, formatted, rawContent);
            historyStore.saveContent(history.date, fullContent);
            synchronized (lock) {
                MMKV.defaultMMKV().encode(PENDING_KEY_PREFIX + history.date, true);
                MMKV.defaultMMKV().encode(PENDING_UPDATE_TIME_KEY_PREFIX + history.date, history.updateTime);
                MMKV.defaultMMKV().encode(PENDING_CATEGORY_KEY_PREFIX + history.date, nonNull(category));
                PendingSave pendingSave = pendingSaves.get(history.date);
                if (pendingSave == null) {
                    pendingSave = new PendingSave();
                    pendingSave.date = history.date;
                    pendingSaves.put(history.date, pendingSave);
                }
                pendingSave.history = HistoryConverter.copy(history);
                pendingSave.content = content;
                pendingSave.category = category;
                pendingSave.formatted = formatted;
                pendingSave.rawContent = rawContent;
                pendingSave.version++;
                if (!pendingSave.saving) {
                    schedulePending(pendingSave, SAVE_DELAY_MS);
                }
            }
        }
    }

    /**
     * An empty date or a date with no entry reports true right away. Otherwise the callback is
     * queued, a delayed flush is replaced by an immediate one, and if a save is already running
     * the callback gets that save's result or the result of its rescheduled run.
     */
    public void waitForPending(String date, SaveCallback callback) {
        if (TextUtils.isEmpty(date)) {
            notifyCallback(callback, true);
            return;
        }
        synchronized (lock) {
            PendingSave pendingSave = pendingSaves.get(date);
            if (pendingSave == null) {
                notifyCallback(callback, true);
                return;
            }
            if (callback != null) {
                pendingSave.callbacks.add(callback);
            }
            if (pendingSave.future != null) {
                pendingSave.future.cancel(false);
                pendingSave.future = null;
            }
            if (!pendingSave.saving) {
                schedulePending(pendingSave, 0);
            }
        }
    }

    /**
     * Dates are deduplicated and empty ones dropped, so ["d1", "d1", ""] waits on one date. The
     * composite callback counts down once per date and reports false if any save failed. Its array
     * counters are only touched on the main thread, where every callback is posted.
     */
    public void waitForAll(List<String> dates, final SaveCallback callback) {
        if (dates == null || dates.isEmpty()) {
            notifyCallback(callback, true);
            return;
        }
        List<String> uniqueDates = new ArrayList<>();
        for (String date : dates) {
            if (!TextUtils.isEmpty(date) && !uniqueDates.contains(date)) {
                uniqueDates.add(date);
            }
        }
        if (uniqueDates.isEmpty()) {
            notifyCallback(callback, true);
            return;
        }
        final int[] remaining = new int[]{uniqueDates.size()};
        final boolean[] success = new boolean[]{true};
        SaveCallback compositeCallback = new SaveCallback() {
            @Override
            public void onSaved(boolean saved) {
                if (!saved) {
                    success[0] = false;
                }
                remaining[0]--;
                if (remaining[0] == 0) {
                    notifyCallback(callback, success[0]);
                }
            }
        };
        for (String date : uniqueDates) {
            waitForPending(date, compositeCallback);
        }
    }

    /**
     * Stores content as given, without voice attachment handling.
     */
    public void saveNormal(History history, String content, String category) {
        enqueueSave(history, content, category, false, false);
    }

    /**
     * Uses the formatted path. rawContent true skips re-attaching the stored voice attachment.
     */
    public void saveWithFlag(History history, String content, String category, boolean rawContent) {
        enqueueSave(history, content, category, true, rawContent);
    }
}
