/*
 * Runs a foreground service that records microphone audio for a note into an M4A file, then
 * uploads the file and attaches it to the note. The static start, stop and retry helpers send
 * action intents, and onStartCommand routes them to startRecording, finishRecording or retry after
 * first putting the service in the foreground. The state field carries the current record from the
 * one-second ticker through finishing to the asynchronous upload callbacks, and it is saved
 * through RecordStore at each stage change. Progress and outcomes go out as ACTION_STATE
 * broadcasts, and most end paths go through stopNow.
 */
package com.ixrenia.notebook.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.StatFs;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.activity.DetailResultActivity;
import com.ixrenia.notebook.audio.AudioFileCache;
import com.ixrenia.notebook.audio.AudioRecord2;
import com.ixrenia.notebook.audio.NoteAudioEditor;
import com.ixrenia.notebook.audio.RecordStore;
import com.ixrenia.notebook.util.OssFileManager;
import com.ixrenia.notebook.voice.VoiceOssCleanupStore;

import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Background-safe owner of the active note-audio capture session.
 */
public final class NoteAudioRecordingService extends Service {

    /**
     * START, STOP and RETRY are command actions handled by onStartCommand; STATE is the action of
     * the broadcasts sent by broadcast().
     */
    public static final java.lang.String ACTION_START = "com.ixrenia.notebook.noteaudio.START";
    public static final java.lang.String ACTION_STOP = "com.ixrenia.notebook.noteaudio.STOP";
    public static final java.lang.String ACTION_RETRY = "com.ixrenia.notebook.noteaudio.RETRY";
    public static final java.lang.String ACTION_STATE = "com.ixrenia.notebook.noteaudio.STATE";

    /**
     * These keys are used on incoming command intents, on outgoing state broadcasts and, for the
     * history id, on the notification's tap intent.
     */
    public static final java.lang.String EXTRA_OWNER_USER_ID = "ownerUserId";
    public static final java.lang.String EXTRA_HISTORY_ID = "historyId";
    public static final java.lang.String EXTRA_RECORD_ID = "recordId";
    public static final java.lang.String EXTRA_STAGE = "stage";
    public static final java.lang.String EXTRA_ELAPSED_MS = "elapsedMs";
    public static final java.lang.String EXTRA_MESSAGE = "message";

    /**
     * These values go out as EXTRA_STAGE and are also stored in state.stage; the stored stages
     * "uploading" and "ready" have no constant and are never broadcast.
     */
    public static final java.lang.String STAGE_RECORDING = "recording";
    public static final java.lang.String STAGE_SAVING = "saving";
    public static final java.lang.String STAGE_SAVED = "saved";
    public static final java.lang.String STAGE_PENDING = "pending";
    public static final java.lang.String STAGE_TOO_SHORT = "too_short";
    public static final java.lang.String STAGE_ERROR = "error";

    private static final java.lang.String TAG = "NoteAudioRecording";
    private static final java.lang.String CHANNEL_ID = "note_audio_recording";
    private static final int NOTIFICATION_ID = 7931;
    /**
     * 32 × 1024 × 1024 = 33,554,432 bytes; startRecording refuses to begin when less than this is
     * available.
     */
    private static final long MIN_FREE_BYTES = 32L * 1024L * 1024L;

    /**
     * Runs the ticker and the delayed stop after a successful upload; onDestroy removes all of its
     * callbacks.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Lets only one finishRecording run per capture when several STOP intents arrive; once set,
     * further STOPs return at once until a later startRecording succeeds and clears it.
     */
    private final AtomicBoolean finishing = new AtomicBoolean(false);

    /**
     * Record of the current capture or upload; it is null until a start succeeds or a retry or
     * finish loads a stored record, and broadcast() reads its ids.
     */
    private AudioRecord2 state;
    /** The note the last start was asked for; a start refused before its state exists names it. */
    private java.lang.String requestedHistoryId;
    /**
     * Time of the last save during recording; the ticker compares against it to save at most every
     * 30 seconds.
     */
    private long lastStateHeartbeat;
    /**
     * Non-null only between a successful start and releaseRecorder; onDestroy treats a non-null
     * value as an abandoned capture, and retry treats it as a capture still running.
     */
    private android.media.MediaRecorder recorder;
    private android.os.PowerManager.WakeLock wakeLock;
    /**
     * Set only after this service paused the music, so resumeBackgroundMusic resumes at most once
     * and only for a pause it made.
     */
    private boolean backgroundMusicPaused;

    /**
     * The setters follow the order MediaRecorder requires: source, then output format, then
     * encoder settings and file. Mono AAC at 64,000 bit/s is 8,000 bytes per second, so one minute
     * is about 480 KB.
     */
    private void configureRecorder(android.media.MediaRecorder candidate,
            int audioSource,
            java.io.File output) {
        candidate.setAudioSource(audioSource);
        candidate.setOutputFormat(android.media.MediaRecorder.OutputFormat.MPEG_4);
        candidate.setAudioEncoder(android.media.MediaRecorder.AudioEncoder.AAC);
        candidate.setAudioChannels(1);
        candidate.setAudioSamplingRate(44100);
        candidate.setAudioEncodingBitRate(64000);
        candidate.setOutputFile(output.getAbsolutePath());
    }

    /**
     * Reschedules itself every second on the main thread only while the stage is recording;
     * finishRecording and stopNow also remove it.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (state == null || !STAGE_RECORDING.equals(state.stage)) return;
            // Clamped to zero so a wall clock set back after the start does not show a negative
            // time.
            long elapsed = Math.max(0L, System.currentTimeMillis() - state.startedAtMs);
            // Saves the record through RecordStore at most once per 30,000 ms instead of on every
            // one-second tick.
            if (System.currentTimeMillis() - lastStateHeartbeat >= 30_000L) {
                RecordStore.saveRecord(state);
                lastStateHeartbeat = System.currentTimeMillis();
            }
            broadcast(STAGE_RECORDING, elapsed, "");
            // formatTime turns 75,000 ms into "01:15".
            updateNotification("录音中 " + formatTime(elapsed), true);
            mainHandler.postDelayed(this, 1000L);
        }
    };

    /**
     * On API 26 and later, startForegroundService obliges the service to call startForeground,
     * which each command branch of onStartCommand does first.
     */
    public static void start(Context context, java.lang.String historyId, java.lang.String ownerUserId) {
        Intent intent = new Intent(context, NoteAudioRecordingService.class)
                .setAction(ACTION_START)
                .putExtra(EXTRA_HISTORY_ID, historyId)
                .putExtra(EXTRA_OWNER_USER_ID, ownerUserId);
        if (Build.VERSION.SDK_INT >= 26) context.startForegroundService(intent);
        else context.startService(intent);
    }

    public static void stop(Context context) {
        Intent intent = new Intent(context, NoteAudioRecordingService.class).setAction(ACTION_STOP);
        if (Build.VERSION.SDK_INT >= 26) context.startForegroundService(intent);
        else context.startService(intent);
    }

    public static void retry(Context context, java.lang.String recordId) {
        Intent intent = new Intent(context, NoteAudioRecordingService.class)
                .setAction(ACTION_RETRY)
                .putExtra(EXTRA_RECORD_ID, recordId);
        if (Build.VERSION.SDK_INT >= 26) context.startForegroundService(intent);
        else context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        createChannel();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or an unknown action stops the service without doing any work.
        java.lang.String action = intent == null ? null : intent.getAction();
        if (ACTION_START.equals(action)) {
            // The foreground notification is posted before any checks, so it is already up even
            // when startRecording fails at once; passing true adds the stop button.
            startForeground(NOTIFICATION_ID, notification("正在准备录音…", true));
            startRecording(intent.getStringExtra(EXTRA_HISTORY_ID), intent.getStringExtra(EXTRA_OWNER_USER_ID));
        } else if (ACTION_STOP.equals(action)) {
            startForeground(NOTIFICATION_ID, notification("正在保存录音…", false));
            finishRecording();
        } else if (ACTION_RETRY.equals(action)) {
            startForeground(NOTIFICATION_ID, notification("正在上传录音…", false));
            retry(intent.getStringExtra(EXTRA_RECORD_ID));
        } else {
            stopSelf();
        }
        // The system will not recreate the service after killing it, so an interrupted capture is
        // not resumed.
        return START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
        // A recorder still held means the capture never finished, so its partial file and stored
        // record are discarded rather than kept as pending.
        if (recorder != null) {
            java.lang.String abandonedRecordId = state == null ? null : state.recordId;
            releaseRecorder(false);
            AudioFileCache.deleteFiles(this, abandonedRecordId);
            RecordStore.removeRecord(abandonedRecordId);
        }
        releaseWakeLock();
        resumeBackgroundMusic();
        super.onDestroy();
    }

    private void startRecording(java.lang.String historyId, java.lang.String ownerUserId) {
        requestedHistoryId = historyId;
        // The stored active record may belong to an earlier instance, not only to this one.
        AudioRecord2 existing = RecordStore.getActiveRecord();
        if (existing != null && existing.isActive()) {
            boolean uploading = "uploading".equals(existing.stage);
            broadcast(STAGE_ERROR, 0L, uploading ? "上一段录音正在保存，请稍后再试" : "已有录音正在进行");
            // When the active record is this instance's own capture, the service stays and the
            // notification is restored; a stage of uploading shows no stop button. An active
            // record this instance does not own stops the service.
            if (state != null && TextUtils.equals(state.recordId, existing.recordId)) {
                updateNotification(uploading ? "正在保存录音…"
                        : "录音中 " + formatTime(System.currentTimeMillis()
                        - state.startedAtMs), !uploading);
            } else {
                stopForeground(true);
                stopSelf();
            }
            return;
        }
        // Both ids are checked before any file, wake lock or recorder is touched.
        if (TextUtils.isEmpty(historyId) || TextUtils.isEmpty(ownerUserId)) {
            fail("笔记信息异常，无法录音");
            return;
        }
        try {
            // If free space cannot be read, the exception is ignored and recording goes ahead.
            StatFs stat = new StatFs(getFilesDir().getAbsolutePath());
            if (stat.getAvailableBytes() < MIN_FREE_BYTES) {
                fail("存储空间不足，暂时无法录音");
                return;
            }
        } catch (RuntimeException ignored) {
        }

        // A UUID without its dashes is 32 hex characters; it names the local files and ends the
        // object key.
        java.lang.String recordId = UUID.randomUUID().toString().replace("-", "");
        java.io.File output = AudioFileCache.pendingFile(this, recordId);
        if (output == null) {
            fail("无法创建录音文件");
            return;
        }

        // Music is paused and the wake lock taken before the recorder starts; on any failure
        // fail() calls stopNow, which resumes the music and releases the lock, and the empty
        // output file is deleted.
        try {
            BackgroundMusicManager.getInstance().pauseForVoicePlayback();
            backgroundMusicPaused = true;
            acquireWakeLock();
            if (!startRecorderWithFallback(output)) {
                throw new IllegalStateException("No supported microphone source");
            }
        } catch (Exception exception) {
            releaseRecorder(false);
            output.delete();
            fail("麦克风启动失败，请稍后重试");
            return;
        }

        // State is built only after the recorder has started, so broadcasts from earlier failures
        // carry requestedHistoryId when no state exists.
        finishing.set(false);
        state = new AudioRecord2();
        state.ownerUserId = ownerUserId;
        state.historyId = historyId;
        state.recordId = recordId;
        state.localPath = output.getAbsolutePath();
        state.stage = STAGE_RECORDING;
        state.startedAtMs = System.currentTimeMillis();
        // Saved at once so a later start or finish finds this capture through
        // RecordStore.getActiveRecord.
        RecordStore.saveRecord(state);
        lastStateHeartbeat = System.currentTimeMillis();
        broadcast(STAGE_RECORDING, 0L, "");
        mainHandler.post(ticker);
    }

    private boolean startRecorderWithFallback(java.io.File output) {
        // Sources are tried in this order; the first that prepares and starts becomes the
        // recorder, and each failure releases its candidate before the next try.
        int[] audioSources = {
                android.media.MediaRecorder.AudioSource.VOICE_COMMUNICATION,
                android.media.MediaRecorder.AudioSource.VOICE_RECOGNITION,
                android.media.MediaRecorder.AudioSource.MIC
        };
        for (int audioSource : audioSources) {
            android.media.MediaRecorder candidate = null;
            try {
                // Removes any file left by a source that failed before.
                if (output.isFile()) output.delete();
                candidate = new android.media.MediaRecorder();
                configureRecorder(candidate, audioSource, output);
                candidate.prepare();
                candidate.start();
                recorder = candidate;
                return true;
            } catch (Exception e) {
                releaseCandidate(candidate);
            }
        }
        return false;
    }

    /**
     * Reset and release errors are swallowed so the loop can go on to the next audio source.
     */
    private void releaseCandidate(@Nullable android.media.MediaRecorder candidate) {
        if (candidate == null) return;
        try {
            candidate.reset();
        } catch (RuntimeException ignored) {
        }
        try {
            candidate.release();
        } catch (RuntimeException ignored) {
        }
    }

    private void finishRecording() {
        if (!finishing.compareAndSet(false, true)) return;
        // A fresh instance can load the stored record, but its recorder is null, so
        // releaseRecorder returns false and the record is discarded below.
        if (state == null) state = RecordStore.getActiveRecord();
        if (state == null || !STAGE_RECORDING.equals(state.stage)) {
            fail("没有正在进行的录音");
            return;
        }
        mainHandler.removeCallbacks(ticker);
        long duration = Math.max(0L, System.currentTimeMillis() - state.startedAtMs);
        boolean stopped = releaseRecorder(true);
        java.io.File output = new java.io.File(
                state.localPath == null ? "" : state.localPath);

        // A stop after 800 ms counts as too short even with a valid file; a five-second capture
        // whose stop() threw counts as an error.
        if (!stopped || duration < 1000L || !AudioFileCache.isValidM4a(output)) {
            AudioFileCache.deleteFiles(this, state.recordId);
            RecordStore.removeRecord(state.recordId);
            // The too-short check wins when choosing both the stage and the message.
            broadcast(duration < 1000L ? STAGE_TOO_SHORT : STAGE_ERROR, duration,
                    duration < 1000L ? "录音时间太短，未保存" : "录音保存失败，请重试");
            stopNow();
            return;
        }

        state.durationMs = duration;
        // Marked uploading before the move; if the file cannot be moved into the cache, it is kept
        // at its old path as pending.
        state.stage = "uploading";
        java.io.File cached = AudioFileCache.moveToCache(this, state.recordId, output);
        if (cached == null) {
            state.stage = STAGE_PENDING;
            RecordStore.saveRecord(state);
            broadcast(STAGE_PENDING, duration, "录音已保留，稍后可重新上传");
            stopNow();
            return;
        }
        state.localPath = cached.getAbsolutePath();
        // For owner u1 and history h9 the key is audio_file/u1/note_recording/h9/ followed by the
        // record id and ".m4a".
        state.objectKey = "audio_file/" + state.ownerUserId + "/note_recording/"
                + state.historyId + "/" + state.recordId + ".m4a";
        RecordStore.saveRecord(state);
        // The note must list the pending record before the upload starts; if it cannot, the file
        // is kept as pending for a later retry.
        if (!NoteAudioEditor.addPendingRecord(
                state.historyId, state.recordId, state.durationMs)) {
            state.stage = STAGE_PENDING;
            RecordStore.saveRecord(state);
            broadcast(STAGE_PENDING, duration, "录音已保留，但笔记保存失败");
            stopNow();
            return;
        }
        broadcast(STAGE_SAVING, duration, "正在保存录音…");
        // The upload is asynchronous; the service stays in the foreground until a callback ends
        // it.
        upload(state);
    }

    private void retry(java.lang.String recordId) {
        // A capture still running in this instance keeps the service; the retry is not taken up.
        if (recorder != null && state != null) {
            updateNotification("录音中 " + formatTime(System.currentTimeMillis()
                    - state.startedAtMs), true);
            return;
        }
        // Only records in the pending stage are retried; anything else stops the service without a
        // broadcast.
        AudioRecord2 pending = RecordStore.getRecord(recordId);
        if (pending == null || !STAGE_PENDING.equals(pending.stage)) {
            stopNow();
            return;
        }
        java.io.File local = new java.io.File(
                pending.localPath == null ? "" : pending.localPath);
        if (!AudioFileCache.isValidM4a(local)) {
            broadcast(STAGE_ERROR, pending.durationMs, "本地录音文件不可用");
            stopNow();
            return;
        }
        state = pending;
        state.stage = "uploading";
        RecordStore.saveRecord(state);
        // Unlike finishRecording, the result is not checked here, and the upload starts either
        // way.
        NoteAudioEditor.addPendingRecord(
                state.historyId, state.recordId, state.durationMs);
        broadcast(STAGE_SAVING, state.durationMs, "正在重新保存录音…");
        upload(state);
    }

    private void upload(AudioRecord2 uploading) {
        new OssFileManager(new OssFileManager.UploadCallback() {
            @Override
            public void uploadSuccess(java.lang.String url) {
                // A callback for a record that is no longer the current state is ignored.
                if (state == null
                        || !uploading.recordId.equals(state.recordId)) return;
                // A record marked deleted while it was uploading has its remote object removed
                // instead of being attached.
                if (RecordStore.isDeleted(uploading.recordId)) {
                    deleteUploadedAfterUserRemoval(uploading);
                    return;
                }
                if (!NoteAudioEditor.addRecord(uploading.historyId,
                        uploading.recordId, uploading.objectKey,
                        url, uploading.durationMs)) {
                    onUploadFailed("录音附件保存失败");
                    return;
                }
                uploading.remoteUrl = url;
                uploading.stage = "ready";
                RecordStore.saveRecord(uploading);
                RecordStore.removeRecord(uploading.recordId);
                broadcast(STAGE_SAVED, uploading.durationMs, "录音已添加到笔记");
                // The 1,200 ms delay keeps the service alive briefly after the saved broadcast
                // before it stops.
                mainHandler.postDelayed(() -> stopNow(), 1200L);
            }

            @Override
            public void uploaddefeated(java.lang.String failureUrl) {
                onUploadFailed("录音已保存在本地，联网后可重新上传");
            }
        }).uploadFile(this, uploading.objectKey, uploading.localPath);
    }

    private void onUploadFailed(java.lang.String message) {
        if (state == null) return;
        // A record deleted during a failed upload is dropped with its local files, and its deleted
        // mark is cleared.
        if (RecordStore.isDeleted(state.recordId)) {
            AudioFileCache.deleteFiles(this, state.recordId);
            RecordStore.removeRecord(state.recordId);
            RecordStore.clearDeleted(state.recordId);
            stopNow();
            return;
        }
        // Otherwise the record is kept as pending, so retry() can pick it up later.
        state.stage = STAGE_PENDING;
        RecordStore.saveRecord(state);
        broadcast(STAGE_PENDING, state.durationMs, message);
        stopNow();
    }

    /**
     * The cleanup mark is added before the remote delete, so a failed delete leaves it in place; a
     * successful one clears both marks. stopNow runs without waiting for the callback.
     */
    private void deleteUploadedAfterUserRemoval(final AudioRecord2 removed) {
        AudioFileCache.deleteFiles(this, removed.recordId);
        RecordStore.removeRecord(removed.recordId);
        VoiceOssCleanupStore.addPending(removed.ownerUserId, removed.objectKey);
        new OssFileManager(null).deleteObjectWithCallback(
                this, removed.objectKey, new OssFileManager.DeleteCallback() {
                    @Override
                    public void onSuccess() {
                        VoiceOssCleanupStore.removePending(
                                removed.ownerUserId, removed.objectKey);
                        RecordStore.clearDeleted(removed.recordId);
                    }

                    @Override
                    public void onFailure() {
                        // The pending cleanup marker is kept.
                    }
                });
        stopNow();
    }

    /**
     * Returns true if stop() succeeded or if no stop was asked for, and false when there was no
     * recorder or stop() threw. stop() throws when no usable audio was captured.
     */
    private boolean releaseRecorder(boolean expectSuccessfulStop) {
        if (recorder == null) return false;
        boolean stopped = !expectSuccessfulStop;
        if (expectSuccessfulStop) {
            try {
                recorder.stop();
                stopped = true;
            } catch (RuntimeException ignored) {
            }
        }
        try {
            recorder.reset();
        } catch (RuntimeException ignored) {
        }
        recorder.release();
        recorder = null;
        return stopped;
    }

    /**
     * Reports the error with zero elapsed time, then ends the service through stopNow.
     */
    private void fail(java.lang.String message) {
        broadcast(STAGE_ERROR, 0L, message);
        stopNow();
    }

    /**
     * Undoes everything a start acquired (ticker, wake lock, paused music, notification), then
     * stops the service.
     */
    private void stopNow() {
        mainHandler.removeCallbacks(ticker);
        releaseWakeLock();
        resumeBackgroundMusic();
        stopForeground(true);
        stopSelf();
    }

    /**
     * A partial wake lock keeps the CPU running with the screen off; without reference counting,
     * one release frees it, and the 4 h timeout (14,400,000 ms) releases it if nothing else does.
     */
    private void acquireWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) return;
        android.os.PowerManager powerManager = (android.os.PowerManager) getSystemService(POWER_SERVICE);
        if (powerManager == null) return;
        wakeLock = powerManager.newWakeLock(android.os.PowerManager.PARTIAL_WAKE_LOCK,
                getPackageName() + ":note-audio-recording");
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire(4L * 60L * 60L * 1000L);
    }

    private void releaseWakeLock() {
        if (wakeLock == null) return;
        if (wakeLock.isHeld()) wakeLock.release();
        wakeLock = null;
    }

    private void resumeBackgroundMusic() {
        if (!backgroundMusicPaused) return;
        backgroundMusicPaused = false;
        BackgroundMusicManager.getInstance().resumeAfterVoicePlayback();
    }

    private void broadcast(java.lang.String stage, long elapsedMs, java.lang.String message) {
        // setPackage limits delivery to receivers in this app; without a state, only the requested
        // history id is sent, with no record id.
        Intent intent = new Intent(ACTION_STATE).setPackage(getPackageName());
        intent.putExtra(EXTRA_STAGE, stage);
        intent.putExtra(EXTRA_ELAPSED_MS, elapsedMs);
        intent.putExtra(EXTRA_MESSAGE, message == null ? "" : message);
        if (state != null) {
            intent.putExtra(EXTRA_HISTORY_ID, state.historyId);
            intent.putExtra(EXTRA_RECORD_ID, state.recordId);
        } else {
            intent.putExtra(EXTRA_HISTORY_ID, requestedHistoryId);
        }
        sendBroadcast(intent);
    }

    /**
     * Tapping opens DetailResultActivity for the current note; the notification is ongoing only
     * while the stop button is shown.
     */
    private Notification notification(java.lang.String text, boolean showStop) {
        Intent open = new Intent(this, DetailResultActivity.class);
        if (state != null) open.putExtra(EXTRA_HISTORY_ID, state.historyId);
        PendingIntent contentIntent = PendingIntent.getActivity(
                this, NOTIFICATION_ID, open,
                PendingIntent.FLAG_UPDATE_CURRENT | immutableFlag());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle("简记事录音")
                .setContentText(text)
                .setOnlyAlertOnce(true)
                .setOngoing(showStop)
                .setContentIntent(contentIntent)
                .setPriority(NotificationCompat.PRIORITY_LOW);
        if (showStop) {
            Intent stop = new Intent(this, NoteAudioRecordingService.class).setAction(ACTION_STOP);
            // A request code different from the content intent's keeps the two PendingIntents
            // apart, so FLAG_UPDATE_CURRENT does not overwrite one with the other.
            PendingIntent stopIntent = PendingIntent.getService(
                    this, NOTIFICATION_ID + 1, stop, PendingIntent.FLAG_UPDATE_CURRENT | immutableFlag());
            builder.addAction(0, "完成", stopIntent);
        }
        return builder.build();
    }

    private void updateNotification(java.lang.String text, boolean showStop) {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
                .notify(NOTIFICATION_ID, notification(text, showStop));
    }

    private void createChannel() {
        // Notification channels exist only on API 26 and later.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        NotificationChannel channel = new NotificationChannel(
                CHANNEL_ID, "笔记录音", NotificationManager.IMPORTANCE_LOW);
        channel.setDescription("录音进行时显示控制状态");
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
    }

    /**
     * FLAG_IMMUTABLE exists from API 23; below that no flag is added.
     */
    private int immutableFlag() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? PendingIntent.FLAG_IMMUTABLE : 0;
    }

    /**
     * Minutes are not capped at 60: 3,725,000 ms is 3,725 s and formats as "62:05".
     */
    private java.lang.String formatTime(long elapsedMs) {
        long totalSeconds = Math.max(0L, elapsedMs / 1000L);
        return String.format(Locale.CHINA, "%02d:%02d",
                totalSeconds / 60L, totalSeconds % 60L);
    }
}
