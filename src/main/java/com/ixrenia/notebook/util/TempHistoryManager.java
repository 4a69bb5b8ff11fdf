/*
 * Keeps per-user temporary snapshots of a history entry's title and content in a separate MMKV
 * store, and can write a snapshot back into the main history data. Each user has one JSON index of
 * snapshot metadata under a hashed index key. Each snapshot's content is a separate value whose
 * key carries the same hashed user part, so leftover contents can be found by prefix. Saving
 * writes the content first, then the sorted and limited index, then deletes contents that fell
 * out; loading validates the index and rewrites it when it held invalid entries. Store operations
 * are synchronized on the single instance, and asynchronous saves go through the same synchronized
 * path on one background thread.
 */
package com.ixrenia.notebook.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrenia.notebook.common.GlobalState;
import com.ixrenia.notebook.model.History;
import com.ixrenia.notebook.model.TempHistorySnapshot;
import com.ixrenia.notebook.model.User;
import com.ixrenia.pluto.util.LogUtils;
import com.tencent.mmkv.MMKV;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TempHistoryManager {

    /**
     * Identifies the MMKV instance that holds every user's index and content entries.
     */
    private static final String STORE_ID = "temp_history_v1";
    private static final String INDEX_PREFIX = "index_";
    private static final String CONTENT_PREFIX = "content_";
    /**
     * Gson needs this captured generic type to parse the index JSON into a list of snapshots.
     */
    private static final Type SNAPSHOT_LIST_TYPE = new TypeToken<List<TempHistorySnapshot>>() {
    }.getType();

    private static final TempHistoryManager INSTANCE = new TempHistoryManager();

    private final Gson gson = new Gson();
    /**
     * A single worker thread, so asynchronous saves run in the order they were submitted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private TempHistoryManager() {
    }

    public static TempHistoryManager getInstance() {
        return INSTANCE;
    }

    /**
     * Saves on the calling thread, stamped with the current time; returns null for empty ids,
     * blank title and content, or a failed write.
     */
    public synchronized TempHistorySnapshot saveSnapshot(
            String userId,
            String historyId,
            String title,
            String content,
            String source) {
        return saveSnapshotInternal(userId, historyId, title, content, source, System.currentTimeMillis());
    }

    public void saveSnapshotAsync(
            String userId,
            String historyId,
            String title,
            String content,
            String source,
            SaveCallback callback) {
        // The time is read when the call is made, not when the worker runs, so the snapshot's
        // savedAt and id reflect the request.
        long savedAt = System.currentTimeMillis();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                TempHistorySnapshot snapshot = saveSnapshotInternal(userId, historyId, title, content, source, savedAt);
                // Runs on the worker thread; success means only that a snapshot came back.
                if (callback != null) {
                    callback.onResult(snapshot != null, snapshot);
                }
            }
        });
    }

    /**
     * Removes the entry from the index first and deletes its content only after the index is
     * written, so a failed index write leaves the entry and its content in place.
     */
    public synchronized boolean removeSnapshot(String userId, String snapshotId) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(snapshotId)) {
            return false;
        }
        MMKV mmkv = openStore();
        if (mmkv == null) {
            return false;
        }
        List<TempHistorySnapshot> snapshots = loadSnapshots(mmkv, userId, false);
        TempHistorySnapshot target = null;
        for (TempHistorySnapshot snapshot : snapshots) {
            if (snapshotId.equals(snapshot.snapshotId)) {
                target = snapshot;
                break;
            }
        }
        if (target == null) {
            return false;
        }
        snapshots.remove(target);
        if (!saveSnapshots(mmkv, userId, snapshots)) {
            return false;
        }
        if (!TextUtils.isEmpty(target.contentKey)) {
            mmkv.remove(target.contentKey);
        }
        return true;
    }

    public boolean clearUser(String userId) {
        return clearUserSnapshots(userId);
    }

    /**
     * Deletes the index and every listed content, then sweeps the remaining content keys with this
     * user's prefix to catch contents the index no longer referenced. Returns true whenever the
     * store opens, even if nothing was stored.
     */
    public synchronized boolean clearUserSnapshots(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        MMKV mmkv = openStore();
        if (mmkv == null) {
            return false;
        }
        List<TempHistorySnapshot> snapshots = loadSnapshots(mmkv, userId, false);
        mmkv.remove(indexKey(userId));
        for (TempHistorySnapshot snapshot : snapshots) {
            if (snapshot != null && !TextUtils.isEmpty(snapshot.contentKey)) {
                mmkv.remove(snapshot.contentKey);
            }
        }
        // An empty keep set makes the sweep delete every content key with this user's prefix.
        removeStaleContents(mmkv, userId, new HashSet<>());
        return true;
    }

    /**
     * The lookup loads with cleanup, so it may also rewrite an invalid index and delete
     * unreferenced contents.
     */
    public synchronized TempHistorySnapshot getSnapshot(String userId, String snapshotId) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(snapshotId)) {
            return null;
        }
        MMKV mmkv = openStore();
        return mmkv == null ? null : findSnapshot(mmkv, userId, snapshotId);
    }

    /**
     * The shared save path for the synchronous and asynchronous calls. Returns null when the user
     * or history id is empty, the title and content are both blank, or any write fails.
     */
    synchronized TempHistorySnapshot saveSnapshotInternal(
            String userId,
            String historyId,
            String title,
            String content,
            String source,
            long savedAt) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(historyId) || isBlankContent(title, content)) {
            return null;
        }
        MMKV mmkv = openStore();
        if (mmkv == null) {
            return null;
        }
        String userKey = hashKeyPart(userId);

        TempHistorySnapshot snapshot = new TempHistorySnapshot();
        // The id starts with the save time and adds a random UUID, so two saves in the same
        // millisecond still differ.
        snapshot.snapshotId = savedAt + "_" + UUID.randomUUID().toString();
        snapshot.userId = userId;
        snapshot.historyId = historyId;
        snapshot.title = title == null ? "" : title;
        snapshot.savedAt = savedAt;
        snapshot.source = source;
        // Layout prefix, hashed user, underscore, id; removeStaleContents matches this layout by
        // prefix.
        snapshot.contentKey = CONTENT_PREFIX + userKey + "_" + snapshot.snapshotId;

        // Content is written before the index, so an indexed entry does not point at missing
        // content; loadSnapshots would drop such an entry anyway.
        if (!mmkv.encode(snapshot.contentKey, content == null ? "" : content)) {
            return null;
        }

        List<TempHistorySnapshot> snapshots = loadSnapshots(mmkv, userId, false);
        List<TempHistorySnapshot> updated = new ArrayList<>(snapshots);
        updated.add(snapshot);
        List<TempHistorySnapshot> kept = TempHistorySnapshotUtils.sortAndLimit(updated);
        // If the index write fails, the content just written is deleted so it does not stay in the
        // store without an index entry.
        if (!saveSnapshots(mmkv, userId, kept)) {
            mmkv.remove(snapshot.contentKey);
            return null;
        }

        // Drop the stored contents of snapshots that fell out of the kept list.
        Set<String> keptContentKeys = new HashSet<>();
        for (TempHistorySnapshot item : kept) {
            if (item != null && !TextUtils.isEmpty(item.contentKey)) {
                keptContentKeys.add(item.contentKey);
            }
        }
        // Walks the updated list, not only the old one, so the new snapshot's content is removed
        // too if it was not kept.
        for (TempHistorySnapshot item : updated) {
            if (item != null
                    && !TextUtils.isEmpty(item.contentKey)
                    && !keptContentKeys.contains(item.contentKey)) {
                mmkv.remove(item.contentKey);
            }
        }
        return snapshot;
    }

    /**
     * Returns an empty string when the store cannot open, the snapshot is null or has no content
     * key, or the key is absent.
     */
    public synchronized String readContent(TempHistorySnapshot snapshot) {
        MMKV mmkv = openStore();
        if (mmkv == null || snapshot == null || TextUtils.isEmpty(snapshot.contentKey)) {
            return "";
        }
        return mmkv.decodeString(snapshot.contentKey, "");
    }

    /**
     * Uses the current user from HistoryStore and returns the content of that user's snapshot
     * whose id equals the given string, or an empty string when none matches.
     */
    public synchronized String getCurrentContent(String historyId) {
        User user = HistoryStore.getInstance().getUser();
        if (user == null || TextUtils.isEmpty(user.userId) || TextUtils.isEmpty(historyId)) {
            return "";
        }
        MMKV mmkv = openStore();
        TempHistorySnapshot snapshot = findSnapshot(mmkv, user.userId, historyId);
        return readContent(snapshot);
    }

    /**
     * Returns a fresh list the caller may modify; loading with cleanup also deletes this user's
     * contents that no kept entry references.
     */
    public synchronized List<TempHistorySnapshot> listSnapshots(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return new ArrayList<>();
        }
        MMKV mmkv = openStore();
        if (mmkv == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(loadSnapshots(mmkv, userId, true));
    }

    /**
     * Looks only at HistoryStore's in-memory list for an entry whose date equals the argument; the
     * snapshot store is not read.
     */
    public boolean hasHistory(String date) {
        return findHistoryByDate(HistoryStore.getInstance().getHistoryList(), date) != null;
    }

    /**
     * Copies a snapshot's title and content onto the history entry whose date equals the
     * snapshot's historyId, then refreshes derived data. The result is NOT_FOUND without a user or
     * matching snapshot, HISTORY_MISSING when no entry matches, RESTORE_FAILED when saving throws,
     * and SUCCESS otherwise.
     */
    public synchronized RestoreResult restoreSnapshot(String snapshotId) {
        User user = HistoryStore.getInstance().getUser();
        if (user == null || TextUtils.isEmpty(user.userId)) {
            return new RestoreResult(RestoreResult.NOT_FOUND, null);
        }

        MMKV mmkv = openStore();
        TempHistorySnapshot snapshot = findSnapshot(mmkv, user.userId, snapshotId);
        if (snapshot == null) {
            return new RestoreResult(RestoreResult.NOT_FOUND, null);
        }
        String snapshotContent = readContent(snapshot);
        List<History> historyList = HistoryStore.getInstance().getHistoryList();
        History target = findHistoryByDate(historyList, snapshot.historyId);
        if (target == null) {
            return new RestoreResult(RestoreResult.HISTORY_MISSING, snapshot.historyId);
        }

        // The old values allow a rollback if saving fails; the old content's character and image
        // counts feed the deltas applied after a successful restore.
        String oldTitle = target.title;
        String oldWord = target.word;
        String oldUpdateTime = target.updateTime;
        String oldContent = HistoryStore.getInstance().getContent(target.date);
        int oldWordCount = countVisibleChars(oldContent);
        int oldImageCount = countListItems(oldContent);
        target.title = snapshot.title == null ? "" : snapshot.title;
        target.word = "";
        target.updateTime = String.valueOf(System.currentTimeMillis());

        try {
            HistoryStore.getInstance().saveContent(target.date, snapshotContent);
            HistoryStore.getInstance().saveHistoryList(historyList);
        } catch (Exception e) {
            target.title = oldTitle;
            target.word = oldWord;
            target.updateTime = oldUpdateTime;
            try {
                HistoryStore.getInstance().saveContent(target.date, oldContent);
                HistoryStore.getInstance().saveHistoryList(historyList);
            } catch (Exception rollbackError) {
                LogUtils.error("TEMP_HISTORY", "恢复回滚失败:" + rollbackError.getMessage());
            }
            LogUtils.error("TEMP_HISTORY", "恢复失败:" + e.getMessage());
            return new RestoreResult(RestoreResult.RESTORE_FAILED, snapshot.historyId);
        }
        HistoryStore.getInstance().addUpdateStatus(target.date);

        // Failures while refreshing derived data are logged and do not change the SUCCESS result,
        // since the content and list are already saved.
        try {
            CategoryHistoryStore.getInstance().updateHistory(target);
            WritingParser.getInstance().parseSynchronously(target);
            WordCountScheduler.getInstance().saveWordCount(target);
            HistoryCache.getInstance().refresh(historyList);
            int newWordCount = countVisibleChars(snapshotContent);
            // Example: 120 visible characters before and 100 in the snapshot give -20, which is
            // applied to both the total and today's count.
            int wordCountDelta = newWordCount - oldWordCount;
            if (wordCountDelta != 0) {
                WordCountManager.getInstance().addWordCount(wordCountDelta);
                WordCountManager.getInstance().addTodayWordCount(wordCountDelta);
            }
            // Images are counted as the image URLs parsed from each content, and the difference
            // adjusts the cached total.
            int newImageCount = countListItems(snapshotContent);
            int imageCountDelta = newImageCount - oldImageCount;
            if (imageCountDelta != 0) {
                ImageCountCache.getInstance().adjustCount(imageCountDelta);
            }
        } catch (Exception e) {
            LogUtils.error("TEMP_HISTORY", "刷新恢复后的派生数据失败:", e);
        }
        // Publishes the modified list to the global state once the restore has gone through.
        GlobalState.historyList = historyList;
        return new RestoreResult(RestoreResult.SUCCESS, snapshot.historyId);
    }

    /**
     * Returns null when MMKV cannot open the instance; each caller treats null as a failed or
     * empty result.
     */
    private MMKV openStore() {
        try {
            return MMKV.mmkvWithID(STORE_ID);
        } catch (Exception e) {
            LogUtils.error("TEMP_HISTORY", "打开临时历史存储失败:" + e.getMessage());
            return null;
        }
    }

    // Reads the user's index, drops invalid entries and rewrites the index when it changed.
    private List<TempHistorySnapshot> loadSnapshots(MMKV mmkv, String userId, boolean cleanupContents) {
        List<TempHistorySnapshot> snapshots = new ArrayList<>();
        boolean dirty = false;
        // A missing index reads as empty, which gives an empty list and no rewrite.
        String json = mmkv.decodeString(indexKey(userId), "");
        if (!TextUtils.isEmpty(json)) {
            try {
                List<TempHistorySnapshot> parsed = gson.fromJson(json, SNAPSHOT_LIST_TYPE);
                if (parsed != null) {
                    snapshots.addAll(parsed);
                }
            } catch (Exception e) {
                // A corrupt index is treated as empty and marked dirty, so it is overwritten with
                // an empty list below.
                dirty = true;
                LogUtils.error("TEMP_HISTORY", "临时历史索引损坏:" + e.getMessage());
            }
        }

        List<TempHistorySnapshot> valid = new ArrayList<>();
        for (TempHistorySnapshot snapshot : snapshots) {
            // An entry survives only if it belongs to this user, has a snapshot id, a history id
            // and a content key, and that content still exists in the store.
            if (snapshot == null
                    || !userId.equals(snapshot.userId)
                    || TextUtils.isEmpty(snapshot.snapshotId)
                    || TextUtils.isEmpty(snapshot.historyId)
                    || TextUtils.isEmpty(snapshot.contentKey)
                    || !mmkv.containsKey(snapshot.contentKey)) {
                dirty = true;
                continue;
            }
            valid.add(snapshot);
        }
        List<TempHistorySnapshot> sorted = TempHistorySnapshotUtils.sortAndLimit(valid);
        // A change in size after sortAndLimit also marks the index for rewriting.
        if (sorted.size() != valid.size()) {
            dirty = true;
        }

        // Deletes this user's content values that no kept entry references, including contents of
        // entries dropped just above.
        if (cleanupContents) {
            Set<String> contentKeys = new HashSet<>();
            for (TempHistorySnapshot snapshot : sorted) {
                contentKeys.add(snapshot.contentKey);
            }
            removeStaleContents(mmkv, userId, contentKeys);
        }
        if (dirty) {
            // The result of the rewrite is ignored; the caller still gets the valid list.
            saveSnapshots(mmkv, userId, sorted);
        }
        return sorted;
    }

    private boolean saveSnapshots(MMKV mmkv, String userId, List<TempHistorySnapshot> snapshots) {
        return mmkv.encode(indexKey(userId), gson.toJson(snapshots));
    }

    private String indexKey(String userId) {
        return INDEX_PREFIX + hashKeyPart(userId);
    }

    private void removeStaleContents(MMKV mmkv, String userId, Set<String> keptContentKeys) {
        // The prefix matches the content key layout built in saveSnapshotInternal.
        String prefix = CONTENT_PREFIX + hashKeyPart(userId) + "_";
        String[] allKeys = mmkv.allKeys();
        if (allKeys == null) {
            return;
        }
        // Scans every key in the store, so the cost grows with the number of keys across all
        // users.
        for (String key : allKeys) {
            if (key != null && key.startsWith(prefix) && !keptContentKeys.contains(key)) {
                mmkv.remove(key);
            }
        }
    }

    // First 12 bytes of the SHA-256 hash as hex; falls back to hashCode.
    private String hashKeyPart(String value) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            // Twelve bytes give 24 hex characters, so the user id itself never appears in a key.
            for (int i = 0; i < 12 && i < hash.length; i++) {
                builder.append(String.format("%02x", hash[i]));
            }
            return builder.toString();
        } catch (Exception e) {
            // Used only if computing the SHA-256 digest throws.
            return Integer.toHexString(value.hashCode());
        }
    }

    private TempHistorySnapshot findSnapshot(MMKV mmkv, String userId, String snapshotId) {
        if (mmkv == null) {
            return null;
        }
        // Loads with cleanup and returns the first entry whose snapshot id equals the argument, or
        // null.
        for (TempHistorySnapshot snapshot : loadSnapshots(mmkv, userId, true)) {
            if (snapshotId.equals(snapshot.snapshotId)) {
                return snapshot;
            }
        }
        return null;
    }

    /**
     * Matches entries by their date field, skipping null entries; a null list or empty date gives
     * null.
     */
    private History findHistoryByDate(List<History> historyList, String date) {
        if (historyList == null || TextUtils.isEmpty(date)) {
            return null;
        }
        for (History history : historyList) {
            if (history != null && date.equals(history.date)) {
                return history;
            }
        }
        return null;
    }

    /**
     * Counts the characters left after stripping HTML and removing newlines and plain spaces; tabs
     * and other whitespace still count.
     */
    private int countVisibleChars(String content) {
        String text = HtmlUtils.stripHtml(content == null ? "" : content);
        text = text.replace("\n", "").replace(" ", "");
        return text.length();
    }

    /**
     * Counts the image URLs that ImageUrlParser finds; a null result counts as zero.
     */
    private int countListItems(String content) {
        List<String> urls = ImageUrlParser.parseImageUrls(content == null ? "" : content);
        return urls == null ? 0 : urls.size();
    }

    /**
     * Blank means the title is empty, the stripped text holds nothing once newlines are removed
     * and edges are trimmed, and the raw markup has no img, audio, video, source or iframe tag.
     * Example: an empty title with content "<img src=x>" is not blank, because the media check
     * finds "<img".
     */
    public static boolean isBlankContent(String title, String content) {
        if (!TextUtils.isEmpty(title)) {
            return false;
        }
        String safeContent = content == null ? "" : content;
        String strippedContent = HtmlUtils.stripHtml(safeContent);
        if (!TextUtils.isEmpty(strippedContent == null ? "" : strippedContent.replace("\n", "").trim())) {
            return false;
        }
        String normalizedContent = safeContent.toLowerCase();
        return !normalizedContent.contains("<img")
                && !normalizedContent.contains("<audio")
                && !normalizedContent.contains("<video")
                && !normalizedContent.contains("<source")
                && !normalizedContent.contains("<iframe");
    }

    public interface SaveCallback {
        void onResult(boolean success, TempHistorySnapshot snapshot);
    }

    /**
     * Holds an outcome code and the id of the history entry involved; historyId is null only for
     * NOT_FOUND.
     */
    public static class RestoreResult {
        public static final int SUCCESS = 1;
        public static final int NOT_FOUND = 2;
        public static final int HISTORY_MISSING = 3;
        public static final int RESTORE_FAILED = 4;

        public final int code;
        public final String historyId;

        public boolean isSuccess() {
            return code == SUCCESS;
        }

        /**
         * Private, so results are created only by TempHistoryManager.
         */
        private RestoreResult(int code, String historyId) {
            this.code = code;
            this.historyId = historyId;
        }
    }

}
