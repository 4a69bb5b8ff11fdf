/*
 * Holds one voice transcription session as a plain record: its ids, text, audio location, status
 * string, and retry and timing counters, along with helpers that classify the status. Gson skips
 * transient fields, so statusMessage and debugInfo are not stored when a session is saved as JSON.
 */
package com.ixrenia.notebook.voice;

import android.text.TextUtils;

import java.io.File;

public class VoiceSession {
    public static final String STATUS_PREPARING = "preparing";
    public static final String STATUS_RECORDING = "recording";
    public static final String STATUS_STOPPING = "stopping";
    public static final String STATUS_PROCESSING = "processing";
    public static final String STATUS_UPLOADING = "uploading";
    public static final String STATUS_RETRY_PROCESSING = "retry_processing";
    public static final String STATUS_TEXT_SAVED_AUDIO_UPLOADING = "text_saved_audio_uploading";
    public static final String STATUS_AUDIO_ATTACHED = "audio_attached";
    public static final String STATUS_AUDIO_PENDING = "audio_pending";
    public static final String STATUS_PENDING = "pending";
    public static final String STATUS_SAVED = "saved";
    public static final String STATUS_ERROR = "error";

    public String key;
    public String sessionId;
    public String title;
    public String note;
    public String audioPath;
    public String audioUrl;
    public String transcriptText;
    public String remoteId;
    public String language;
    public transient String statusMessage;
    public transient String debugInfo;
    public String status;
    public boolean interrupted;
    public boolean untitled;
    public int retryCount;
    public String errorReason;
    public long lastSavedTime;
    public long errorTime;
    public int sourceType;
    public int uploadAttempts;
    public long timestamp;
    public long startTime;
    public boolean finished;

    /**
     * True only when audioPath names an existing regular file, not merely when the path is
     * non-empty.
     */
    public boolean hasAudioFile() {
        return !TextUtils.isEmpty(audioPath) && new File(audioPath).isFile();
    }

    /**
     * A retry is possible when a local audio file exists and retryCount is at least 2. Without the
     * file, it is possible when both an uploaded audio URL and transcript text are present.
     */
    public boolean canRetry() {
        return (hasAudioFile() && retryCount >= 2)
                || (!TextUtils.isEmpty(audioUrl) && !TextUtils.isEmpty(transcriptText));
    }

    /**
     * Covers the same statuses as isInProgress plus audio_pending. Pending, saved, audio_attached,
     * error and a null status all return false.
     */
    public boolean isProcessing() {
        return STATUS_PREPARING.equals(status)
                || STATUS_RECORDING.equals(status)
                || STATUS_STOPPING.equals(status)
                || STATUS_PROCESSING.equals(status)
                || STATUS_UPLOADING.equals(status)
                || STATUS_RETRY_PROCESSING.equals(status)
                || STATUS_TEXT_SAVED_AUDIO_UPLOADING.equals(status)
                || STATUS_AUDIO_PENDING.equals(status);
    }

    /**
     * VoiceSessionStore refuses to save or return any session that fails this check.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(status);
    }

    public boolean isInProgress() {
        return STATUS_PREPARING.equals(status)
                || STATUS_RECORDING.equals(status)
                || STATUS_STOPPING.equals(status)
                || STATUS_PROCESSING.equals(status)
                || STATUS_UPLOADING.equals(status)
                || STATUS_RETRY_PROCESSING.equals(status)
                || STATUS_TEXT_SAVED_AUDIO_UPLOADING.equals(status);
    }
}
