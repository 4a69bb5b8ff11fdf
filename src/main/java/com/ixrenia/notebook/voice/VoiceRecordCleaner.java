/*
 * Deletes the audio tied to notes: local cache files, record entries and remote objects. Each
 * note's content is parsed for a single legacy attachment and for audio span records. Each remote
 * delete is first written to VoiceOssCleanupStore as pending and is cleared only when the delete
 * succeeds, so failed deletes stay listed.
 */
package com.ixrenia.notebook.voice;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixrenia.notebook.audio.AudioFileCache;
import com.ixrenia.notebook.audio.NoteAudioSpans;
import com.ixrenia.notebook.audio.RecordStore;
import com.ixrenia.notebook.model.History;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.util.OssFileManager;

import java.util.List;

public final class VoiceRecordCleaner {

    private VoiceRecordCleaner() {}

    /**
     * Each history's date field serves as its history id; entries with no date are skipped.
     */
    public static void deleteAllRecords(Context context, @NonNull String userId) {
        if (context == null || TextUtils.isEmpty(userId)) return;
        List<History> histories = HistoryStore.getInstance().getHistoryList();
        if (histories == null) return;
        for (History history : histories) {
            if (history != null && !TextUtils.isEmpty(history.date)) {
                deleteRecord(context, userId, history.date);
            }
        }
    }

    public static void deleteRecord(Context context, @NonNull String userId, @NonNull String historyId) {
        if (context == null || TextUtils.isEmpty(userId) || TextUtils.isEmpty(historyId)) {
            return;
        }
        // The content is parsed two ways because a note can hold a legacy attachment, span
        // records, or both.
        String content = HistoryStore.getInstance().getContent(historyId);
        VoiceAttachmentHtml.VoiceAttachment legacy = VoiceAttachmentHtml.parseAttachment(content);
        List<NoteAudioSpans.AudioRecord2> records = NoteAudioSpans.parseRecords(content);
        VoiceAudioCache.deleteCache(context, historyId);
        if (legacy != null && !TextUtils.isEmpty(legacy.objectKey)) {
            deleteRecordAudio(context, userId, historyId, legacy.objectKey);
        }
        // Each span record loses its local files and its RecordStore entry before its remote
        // delete is started.
        for (NoteAudioSpans.AudioRecord2 record : records) {
            if (record == null) continue;
            AudioFileCache.deleteFiles(context, record.recordId);
            RecordStore.removeRecord(record.recordId);
            deleteRemoteAudio(context, userId, record.objectKey);
        }
    }

    /**
     * The key is marked pending before the request is sent, so it stays recorded if the request
     * fails or never calls back; onFailure leaves it in place.
     */
    private static void deleteRemoteAudio(@NonNull Context context,
                                          @NonNull String userId,
                                          @Nullable String objectKey) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(objectKey)) return;
        VoiceOssCleanupStore.addPending(userId, objectKey);
        new OssFileManager(null).deleteObjectWithCallback(context, objectKey,
                new OssFileManager.DeleteCallback() {
                    @Override
                    public void onSuccess() {
                        VoiceOssCleanupStore.removePending(userId, objectKey);
                    }

                    @Override
                    public void onFailure() {}
                });
    }

    /**
     * The local cache is deleted even when userId or objectKey is empty; only the remote delete
     * needs both.
     */
    public static void deleteRecordAudio(Context context,
                                         @NonNull String userId,
                                         @NonNull String historyId,
                                         @Nullable String objectKey) {
        if (context == null || TextUtils.isEmpty(historyId)) return;
        VoiceAudioCache.deleteCache(context, historyId);
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(objectKey)) return;
        VoiceOssCleanupStore.addPending(userId, objectKey);
        new OssFileManager(null).deleteObjectWithCallback(context, objectKey,
                new OssFileManager.DeleteCallback() {
                    @Override
                    public void onSuccess() {
                        VoiceOssCleanupStore.removePending(userId, objectKey);
                    }

                    @Override
                    public void onFailure() {}
                });
    }
}
