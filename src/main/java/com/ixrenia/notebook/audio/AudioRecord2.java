/*
 * A plain mutable holder for one recording's owner, IDs, local and remote locations, timing and
 * stage. isActive judges from stage alone whether work is still running, so "ready", "pending" and
 * any other value count as inactive.
 */
package com.ixrenia.notebook.audio;

/**
 * Capture and upload state of one note recording, persisted by RecordStore so that a restarted
 * service can finish or retry it. Stage runs "recording" → "uploading" → "ready", or "pending"
 * when the upload has to wait.
 */
public class AudioRecord2 {
    public String ownerUserId;
    public String historyId;
    public String recordId;
    public String localPath;
    public String stage;
    public String objectKey;
    public String remoteUrl;
    public long startedAtMs;
    public long durationMs;

    /**
     * True while the microphone or the upload is busy with this record.
     */
    public boolean isActive() {
        return "recording".equals(stage) || "uploading".equals(stage);
    }
}
