/*
 * Applies voice-marker edits to a stored note while holding the HistoryStore lock, then persists
 * them. A note is found by matching the history id against History.date, and its HTML comes from
 * the store, with History.word as the fallback. An edit stamps updateTime, saves both the content
 * and the list, and on an exception restores the old time and content. On success it publishes a
 * copy of the list to GlobalState, marks the note updated and posts a VoiceEventDispatcher result.
 * A per-note MMKV flag set on voice removal blocks later attach and pending-marker edits.
 */
package com.ixrenia.notebook.voice;

import android.text.TextUtils;

import com.ixrenia.notebook.common.GlobalState;
import com.ixrenia.notebook.model.History;
import com.ixrenia.notebook.util.HistoryStore;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

public final class VoiceAttachmentManager {

    /**
     * The key prefix for the MMKV boolean that removeVoiceAttachment sets. isDeleted reads it, and
     * applyTransform refuses requireActive edits while it is true.
     */
    private static final String DELETED_PREFIX = "voice_attachment_deleted_";

    private VoiceAttachmentManager() {
    }

    /**
     * Takes the current note HTML and returns its replacement. A null result aborts the edit
     * before anything is saved.
     */
    private interface TextTransformer {
        String transform(String currentHtml);
    }

    // 为指定笔记添加语音附件
    public static boolean attachVoice(String historyId, String objectKey, String audioUrl) {

        // An empty URL is rejected here, so this path never reaches attachAudio's fallback to a
        // pending marker.
        if (TextUtils.isEmpty(audioUrl)) {
            return false;
        }

        // With allowDeleted false and requireActive true, the note must exist, must not be deleted
        // and must not carry the voice-deletion flag.
        return applyTransform(
                historyId,
                currentHtml -> attachHtml(
                        historyId,
                        objectKey,
                        audioUrl,
                        currentHtml
                ),
                false,
                true
        );
    }

    // 删除笔记语音附件
    public static VoiceOperationResult removeVoiceAttachment(String historyId, String voiceFileKey) {
        // Like applyTransform, but only active notes match, and the deletion flag is set inside
        // the same try block.
        if (TextUtils.isEmpty(historyId)) {
            return VoiceOperationResult.failure();
        }

        HistoryStore store = HistoryStore.getInstance();
        synchronized (store.getLock()) {
            List<History> historyList = store.getHistoryList();
            if (historyList == null) {
                return VoiceOperationResult.failure();
            }

            History targetHistory = null;
            for (History history : historyList) {
                if (history == null || !historyId.equals(history.date) || history.deleted != 0) {
                    continue;
                }
                targetHistory = history;
                break;
            }
            if (targetHistory == null) {
                return VoiceOperationResult.failure();
            }

            String originalHtml = store.getContent(historyId);
            if (TextUtils.isEmpty(originalHtml)) {
                originalHtml = targetHistory.word == null ? "" : targetHistory.word;
            }

            // The attachment is parsed before stripping so its object key can be returned. If the
            // note had no marker, the caller's voiceFileKey is echoed back instead.
            VoiceAttachmentHtml.VoiceAttachment voiceAttachment = VoiceAttachmentHtml.parseAttachment(originalHtml);
            String targetHtml = VoiceAttachmentHtml.stripVoiceAttachments(originalHtml);
            String originalUpdateTime = targetHistory.updateTime;

            // updateTime is changed on the shared History object before saving, so the saved list
            // carries the new time. The catch block puts the old value back.
            targetHistory.updateTime = String.valueOf(System.currentTimeMillis());
            try {
                store.saveContent(historyId, targetHtml);
                store.saveHistoryList(new ArrayList<>(historyList));
                // The flag is written after both saves. If writing it throws, the content and list
                // are rewritten with their original values.
                MMKV.defaultMMKV().encode(DELETED_PREFIX + historyId, true);
            } catch (Exception ignored) {
                targetHistory.updateTime = originalUpdateTime;
                try {
                    store.saveContent(historyId, originalHtml);
                    store.saveHistoryList(new ArrayList<>(historyList));
                } catch (Exception ignoredRestore) {
                }
                return VoiceOperationResult.failure();
            }

            // This is reached only after every write in the try block has succeeded.
            GlobalState.historyList = new ArrayList<>(historyList);
            store.addUpdateStatus(historyId);
            VoiceEventDispatcher.postResult(historyId);
            return VoiceOperationResult.success(voiceAttachment != null ? voiceAttachment.objectKey : voiceFileKey);
        }
    }
    private static String attachHtml(String historyId, String objectKey, String audioUrl, String html) {
        return VoiceAttachmentHtml.attachAudio(html, historyId, objectKey, audioUrl);
    }

    /**
     * Does no existence or active check. It returns an empty string when the note has no marker,
     * and also when the marker is pending, because a pending marker's object key is empty.
     */
    public static String getObjectKey(String historyId) {
        HistoryStore store = HistoryStore.getInstance();
        synchronized (store.getLock()) {
            VoiceAttachmentHtml.VoiceAttachment attachment = VoiceAttachmentHtml.parseAttachment(store.getContent(historyId));
            return attachment == null ? "" : attachment.objectKey;
        }
    }

    public static boolean hasActiveHistory(String historyId) {
        if (TextUtils.isEmpty(historyId)) {
            return false;
        }

        HistoryStore store = HistoryStore.getInstance();
        synchronized (store.getLock()) {
            List<History> historyList = store.getHistoryList();
            if (historyList == null) {
                return false;
            }
            for (History history : historyList) {
                // Uses the same match rule as removeVoiceAttachment: date equals the id and
                // deleted is 0.
                if (history == null || !historyId.equals(history.date) || history.deleted != 0) {
                    continue;
                }
                return true;
            }
            return false;
        }
    }

    private static String buildPending(String historyId, String html) {
        return VoiceAttachmentHtml.attachPending(html, historyId);
    }

    public static boolean addPendingMarker(String historyId)
    {
        return applyTransform(historyId, currentHtml -> buildPending(historyId, currentHtml), false, true);
    }

    public static boolean stripVoiceAttachment(String historyId)
    {
        // With allowDeleted true and requireActive false, markers can be stripped from deleted
        // notes regardless of the voice-deletion flag.
        return applyTransform(historyId, VoiceAttachmentHtml::stripVoiceAttachments, true, false);
    }

    private static boolean applyTransform(String historyId, TextTransformer transformer, boolean allowDeleted, boolean requireActive)
    {
        if (TextUtils.isEmpty(historyId) || transformer == null) {
            return false;
        }

        HistoryStore store = HistoryStore.getInstance();
        synchronized (store.getLock()) {
            // The flag is checked inside the store lock, which is the same lock
            // removeVoiceAttachment holds while setting it.
            if (requireActive && isDeleted(historyId)) {
                return false;
            }

            List<History> historyList = store.getHistoryList();
            if (historyList == null) {
                return false;
            }

            // The first entry whose date matches wins, whatever its deleted state. The deleted
            // test below applies only when allowDeleted is false.
            History targetHistory = null;
            for (History history : historyList) {
                if (history == null || !historyId.equals(history.date)) {
                    continue;
                }
                targetHistory = history;
                break;
            }
            // The ! operator binds tightest and && binds before ||. So this fails when no note was
            // found, or when the note is deleted and deleted notes are not allowed.
            if (targetHistory == null || !allowDeleted && targetHistory.deleted != 0) {
                return false;
            }

            String originalHtml = store.getContent(historyId);
            // Empty stored content falls back to the list entry's word field, and a null word is
            // treated as an empty string.
            if (TextUtils.isEmpty(originalHtml)) {
                originalHtml = targetHistory.word == null ? "" : targetHistory.word;
            }

            String targetHtml = transformer.transform(originalHtml);
            if (targetHtml == null) {
                return false;
            }

            String originalUpdateTime = targetHistory.updateTime;
            targetHistory.updateTime = String.valueOf(System.currentTimeMillis());
            try {
                store.saveContent(historyId, targetHtml);
                // A new list is saved, but it holds the same History objects, including the one
                // whose updateTime was just changed.
                store.saveHistoryList(new ArrayList<>(historyList));
            } catch (Exception ignored) {
                // The rollback is best effort. A failure while restoring is swallowed, and the
                // call still returns false.
                targetHistory.updateTime = originalUpdateTime;
                try {
                    store.saveContent(historyId, originalHtml);
                    store.saveHistoryList(new ArrayList<>(historyList));
                } catch (Exception ignoredRestore) {
                }
                return false;
            }

            GlobalState.historyList = new ArrayList<>(historyList);
            store.addUpdateStatus(historyId);
            VoiceEventDispatcher.postResult(historyId);
            return true;
        }
    }

    public static boolean isDeleted(String historyId) {
        if (TextUtils.isEmpty(historyId)) {
            return false;
        }
        // Returns false when the flag was never written.
        return MMKV.defaultMMKV().decodeBool(DELETED_PREFIX + historyId, false);
    }

    /**
     * Carries an ok flag and a text field. On success the text is the object key; the text is
     * never null.
     */
    public static final class VoiceOperationResult {
        public final boolean ok;

        public final String text;

        private VoiceOperationResult(boolean ok, String text) {
            this.ok = ok;
            this.text = text == null ? "" : text;
        }

        private static VoiceOperationResult failure() {
            return new VoiceOperationResult(false, "");
        }

        private static VoiceOperationResult success(String text) {
            return new VoiceOperationResult(true, text);
        }
    }
}
