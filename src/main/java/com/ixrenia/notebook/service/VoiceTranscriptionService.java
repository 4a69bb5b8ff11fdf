/*
 * Intents from the widget or the notification arrive in onStartCommand, which goes foreground at
 * once and queues the matching step on the single worker. start opens a server task, then the
 * recorder and the live recognizer; stop ends both and chooses the text. saveTranscript and
 * attachAudio write the note and its recording, while retry and cancelPending resume or drop a
 * stored session. Every path ends in finishService, which clears busy and stops the service; while
 * busy, a main-thread heartbeat keeps the session marked active. The status moves from PREPARING
 * through RECORDING, STOPPING, PROCESSING and TEXT_SAVED_AUDIO_UPLOADING to SAVED, stopping at
 * PENDING, AUDIO_PENDING or ERROR on failure.
 */
package com.ixrenia.notebook.service;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.model.VoiceTranscriptionResult;
import com.ixrenia.notebook.model.VoiceTranscriptionSession;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.util.OssFileManager;
import com.ixrenia.notebook.voice.ActiveSessionTracker;
import com.ixrenia.notebook.voice.DebouncedSaver;
import com.ixrenia.notebook.voice.NativeSpeechRecognizer;
import com.ixrenia.notebook.voice.TranscriptFormatter;
import com.ixrenia.notebook.voice.TranscriptionApi;
import com.ixrenia.notebook.voice.VoiceAttachmentManager;
import com.ixrenia.notebook.voice.VoiceAudioCache;
import com.ixrenia.notebook.voice.VoiceOssCleanup;
import com.ixrenia.notebook.voice.VoiceOssCleanupStore;
import com.ixrenia.notebook.voice.VoiceRecorder;
import com.ixrenia.notebook.voice.VoiceSession;
import com.ixrenia.notebook.voice.VoiceSessionStore;
import com.ixrenia.notebook.widget.NoteSaver;
import com.ixrenia.notebook.widget.WidgetUsageReporter;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The widget's voice note: records (VoiceRecorder, 16 kHz WAV) while the server's realtime
 * recognizer streams the text to the widget, then saves a note with the transcript and attaches
 * the uploaded recording. One session per user lives in VoiceSessionStore, so the widget can draw
 * it and an interrupted one can be retried (RETRY) or cleaned up (CANCEL_PENDING).
 * Session fields used here: key = this run, remoteId = the server's task id, title = the id of the
 * note the transcript went into, note = the error shown on the widget, retryCount = recorded
 * seconds (as VoiceSessionStore.recoverInterrupted keeps it).
 * All session changes run on one worker thread, in order.
 */
public class VoiceTranscriptionService extends Service {

    /**
     * Intent actions this service understands; any other or a missing action only ends an idle
     * service.
     */
    public static final String ACTION_START = "com.ixrenia.notebook.voice.START";
    public static final String ACTION_STOP = "com.ixrenia.notebook.voice.STOP";
    public static final String ACTION_RETRY = "com.ixrenia.notebook.voice.RETRY";
    public static final String ACTION_CANCEL_PENDING = "com.ixrenia.notebook.voice.CANCEL_PENDING";
    private static final String CHANNEL_ID = "voice_transcription";
    /**
     * Id of the foreground notification, also used as the request code of its stop PendingIntent.
     */
    private static final int NOTIFICATION_ID = 3201;
    private static final long HEARTBEAT_MS = 5_000L;
    /**
     * 20 polls 1.5 s apart, so awaitTranscript gives up after about 30 s of sleeping plus the
     * request times.
     */
    private static final int RESULT_POLLS = 20;
    private static final long RESULT_POLL_MS = 1_500L;
    /** Shorter recordings are dropped. */
    private static final int MIN_SECONDS = 1;

    /** The running instance, so logout can stop a recording of the user who leaves. */
    @Nullable
    private static volatile VoiceTranscriptionService running;

    /**
     * One thread, so steps from different intents and callbacks never overlap and run in arrival
     * order; a blocking wait (upload, polling) holds up everything queued behind it.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final TranscriptionApi api = new TranscriptionApi();
    /**
     * Volatile because the heartbeat reads it on the main thread while the worker replaces it;
     * null before start and after abort.
     */
    private volatile VoiceSession session;
    /**
     * Worker-thread state of the current run, set by start or retry and read by the steps that
     * follow.
     */
    private String userId;
    private String flowId;
    private VoiceRecorder recorder;
    private NativeSpeechRecognizer recognizer;
    /**
     * Finished sentences accumulate here, while partial holds the sentence still being recognised;
     * start resets both.
     */
    private final StringBuilder sentences = new StringBuilder();
    private String partial = "";
    /**
     * Set when live recognition could not start, broke off or lost audio; the live text is then
     * not used and the server transcribes the whole file.
     */
    private boolean realtimeFailed;
    /**
     * True from start or retry until finishService, and it stops a second START or RETRY from
     * beginning while one runs; volatile because the heartbeat reads it on the main thread.
     */
    private volatile boolean busy;

    /**
     * Main-thread loop posted by start and retry and removed by finishService and abort; one run
     * touches the session and queues a save.
     */
    private final Runnable heartbeat = new Runnable() {
        @Override
        public void run() {
            // Touched here, not on the worker, so the session stays active while the worker waits
            // (upload, result polls) and the widget's recovery leaves it alone.
            VoiceSession current = session;
            if (busy && current != null) {
                current.timestamp = System.currentTimeMillis();
                ActiveSessionTracker.touchIfMatches(current.key);
            }
            // The periodic store write happens on the worker and only while recording, so it is
            // ordered with the worker's own session changes.
            worker.execute(() -> {
                if (session != null && VoiceSession.STATUS_RECORDING.equals(session.status)) {
                    VoiceSessionStore.save(session);
                    DebouncedSaver.scheduleSave(VoiceTranscriptionService.this, false);
                }
            });
            // Reschedules itself every 5 s until the callbacks are removed.
            mainHandler.postDelayed(this, HEARTBEAT_MS);
        }
    };

    // ------------------------------------------------------------------ static API

    /** Stops and forgets a recording of the user who logs out. */
    public static void requestStopForLogout(Context context, String userId) {
        // Works whether or not the service is running, because the stored session is removed
        // either way.
        discardFor(userId);
    }

    /** Like logout, and the deleted account's queued OSS clean-ups are dropped too. */
    public static void requestDeleteForCancelledAccount(Context context, String userId) {
        discardFor(userId);
        if (!TextUtils.isEmpty(userId)) {
            VoiceOssCleanupStore.clearPending(userId);
        }
    }

    private static void discardFor(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // running is read once, so the checks and the abort use the same instance even if it
        // changes meanwhile.
        VoiceTranscriptionService service = running;
        if (service != null && userId.equals(service.userId)) {
            // Only a service running for this same user is aborted; abort runs on the worker after
            // any step already queued there.
            service.worker.execute(service::abort);
        }
        // Removed at once on the calling thread, not after abort, so the stored session is gone
        // even when no service is running.
        VoiceSessionStore.remove(userId, true);
        ActiveSessionTracker.clearIfMatches("");
    }

    // ------------------------------------------------------------------ service

    @Override
    public void onCreate() {
        super.onCreate();
        // Set here and cleared in onDestroy only while it still points to this instance.
        running = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android 8 (O); creating the same channel again leaves it
            // unchanged, and IMPORTANCE_LOW shows it without sound.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "桌面录音", NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is handled like an unknown action, after the user check.
        String action = intent == null ? null : intent.getAction();
        // Every start goes to the foreground at once, as startForegroundService requires; only
        // recording needs the microphone type.
        boolean microphone = ACTION_START.equals(action) || ACTION_STOP.equals(action);
        startInForeground(ACTION_STOP.equals(action) ? "正在整理录音…" : "正在连接录音服务…", microphone);
        User user = HistoryStore.getInstance().getUser();
        // Without a logged-in user nothing is queued; the service went foreground only to stop
        // again.
        if (user == null || TextUtils.isEmpty(user.userId)) {
            finishService();
            return START_NOT_STICKY;
        }
        if (ACTION_START.equals(action)) {
            // The widget may pass its usage flow id so the final report belongs to the same flow;
            // start creates a new id when it is missing.
            String flow = intent.getStringExtra("widgetVoiceUsageFlowId");
            worker.execute(() -> start(user.userId, flow));
        } else if (ACTION_STOP.equals(action)) {
            worker.execute(this::stop);
        } else if (ACTION_RETRY.equals(action)) {
            worker.execute(() -> retry(user.userId));
        } else if (ACTION_CANCEL_PENDING.equals(action)) {
            worker.execute(() -> cancelPending(user.userId));
        } else {
            // An unknown action stops the service only when no run is in progress.
            worker.execute(this::finishIfIdle);
        }
        return START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Drops the heartbeat and any stop still posted to the main thread.
        mainHandler.removeCallbacksAndMessages(null);
        // A recording still open here was never finished; the store's recovery marks it pending.
        if (recorder != null) {
            recorder.stop();
            recorder = null;
        }
        if (recognizer != null) {
            recognizer.release();
            recognizer = null;
        }
        if (running == this) {
            running = null;
        }
        // Steps already queued still run; no new ones are accepted.
        worker.shutdown();
        super.onDestroy();
    }

    private void startInForeground(String text, boolean microphone) {
        Notification notification = notification(text, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The type argument exists only from Android 10 (Q); earlier versions use the
            // two-argument call.
            startForeground(NOTIFICATION_ID, notification, microphone
                    ? ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE : ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }
    }

    /**
     * showStop makes the notification ongoing and adds a "完成" action that sends ACTION_STOP back
     * to this service.
     */
    private Notification notification(String text, boolean showStop) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle("简记事桌面录音")
                .setContentText(text)
                .setOnlyAlertOnce(true)
                .setOngoing(showStop)
                .setPriority(NotificationCompat.PRIORITY_LOW);
        if (showStop) {
            Intent stop = new Intent(this, VoiceTranscriptionService.class).setAction(ACTION_STOP);
            // FLAG_IMMUTABLE is added from Android 6 (M). FLAG_UPDATE_CURRENT refreshes an
            // existing PendingIntent that has the same request code.
            int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
            // From Android 8 (O) the tap starts the service as a foreground service, which
            // onStartCommand satisfies by calling startForeground immediately.
            PendingIntent stopIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? PendingIntent.getForegroundService(this, NOTIFICATION_ID, stop, flags)
                    : PendingIntent.getService(this, NOTIFICATION_ID, stop, flags);
            builder.addAction(0, "完成", stopIntent);
        }
        return builder.build();
    }

    /**
     * Reposts under the same id, replacing the foreground notification's text and action.
     */
    private void updateNotification(String text, boolean showStop) {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification(text, showStop));
    }

    // ------------------------------------------------------------------ recording

    private void start(String userId, String flow) {
        // A second START during a run is ignored, and the running service carries on.
        if (busy) {
            return;
        }
        // Without microphone permission the service ends quietly; nothing is stored or reported.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            finishService();
            return;
        }
        VoiceSession stored = VoiceSessionStore.load(userId);
        // A session waiting for recovery is dealt with first (the widget opens the recovery dialog).
        if (stored != null && (stored.isInProgress() || VoiceSession.STATUS_PENDING.equals(stored.status)
                || VoiceSession.STATUS_AUDIO_PENDING.equals(stored.status))) {
            finishService();
            return;
        }
        // From here on every exit has to pass through fail, markPending or finishService;
        // otherwise busy stays true and later starts are ignored.
        busy = true;
        this.userId = userId;
        flowId = TextUtils.isEmpty(flow) ? WidgetUsageReporter.newEventId() : flow;
        sentences.setLength(0);
        partial = "";
        realtimeFailed = false;
        session = new VoiceSession();
        session.sessionId = userId;
        // The random key names this run: it is the WAV file name, part of the OSS object name and
        // the tracker's active key.
        session.key = UUID.randomUUID().toString();
        session.status = VoiceSession.STATUS_PREPARING;
        session.startTime = System.currentTimeMillis();
        session.timestamp = session.startTime;
        File dir = new File(getFilesDir(), "voice_transcription");
        dir.mkdirs();
        session.audioPath = new File(dir, session.key + ".wav").getAbsolutePath();
        // The key is marked active before the first save, so the widget sees a live session rather
        // than one that needs recovery.
        ActiveSessionTracker.begin(session.key);
        // PREPARING is stored and rendered at once, so the widget shows it while the server call
        // below blocks the worker.
        saveAndRender(true);

        String url;
        try {
            // A blocking network call that returns the server's task id and the streaming URL.
            VoiceTranscriptionSession remote = api.startTranscription(userId, session.key);
            session.remoteId = remote.sessionId;
            url = remote.url;
        } catch (TranscriptionApi.TranscriptionApiException e) {
            // The message lands in session.note for the widget; fail also reports the error and
            // stops the service.
            fail(e.getMessage(), "start_failed");
            return;
        }
        // The microphone opens only once the server has a task for this recording.
        recorder = new VoiceRecorder(this, new File(session.audioPath), new VoiceRecorder.RecorderListener() {
            @Override
            public void onQueueOverflow() {
                // Like every callback, it is queued on the worker so the flag is changed only on
                // that thread.
                worker.execute(() -> realtimeFailed = true);
            }

            @Override
            public void onRecordingError(String msg) {
                worker.execute(() -> {
                    // A recorder error while recording ends the run the normal way, keeping what
                    // was captured; in any later state it is ignored.
                    if (session != null && VoiceSession.STATUS_RECORDING.equals(session.status)) {
                        stop();
                    }
                });
            }
        });
        try {
            recorder.start();
        } catch (Exception e) {
            recorder = null;
            fail(e.getMessage(), "mic_failed");
            return;
        }
        recognizer = new NativeSpeechRecognizer(this, recorder, new NativeSpeechRecognizer.ResultCallback() {
            @Override
            public void onPartial(String result) {
                worker.execute(() -> {
                    partial = result;
                    showLiveText();
                });
            }

            @Override
            public void onSentence(String result) {
                worker.execute(() -> {
                    // Sentences are joined as they arrive with nothing added between them, and the
                    // partial is cleared because it is now part of them.
                    sentences.append(result);
                    partial = "";
                    showLiveText();
                });
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onRealtimeError() {
                worker.execute(() -> {
                    realtimeFailed = true;
                    if (session != null) {
                        // Only the message changes; the status stays RECORDING, so the recording
                        // continues.
                        session.statusMessage = "实时转写已中断，录音继续，结束后统一整理";
                    }
                });
            }
        });
        // Without live text the recording still goes on; the server transcribes the file later.
        realtimeFailed = !recognizer.start(url);
        // The status becomes RECORDING only after both recorder and recognizer were started;
        // before that, stop does not act.
        session.status = VoiceSession.STATUS_RECORDING;
        session.statusMessage = realtimeFailed ? "正在录音，结束后整理文字" : "";
        saveAndRender(true);
        updateNotification("录音中，点击完成结束录音", true);
        // The first heartbeat runs right away, then every 5 s.
        mainHandler.post(heartbeat);
    }

    private void showLiveText() {
        // Callbacks that arrive after recording ended are dropped, so late live text cannot
        // overwrite the final state.
        if (session == null || !VoiceSession.STATUS_RECORDING.equals(session.status)) {
            return;
        }
        // Example: sentences "We met." and partial "Then" give "We met.Then".
        session.transcriptText = sentences + partial;
        // The live text also serves as the widget's status line.
        session.statusMessage = session.transcriptText;
        session.timestamp = System.currentTimeMillis();
        ActiveSessionTracker.touchIfMatches(session.key);
        VoiceSessionStore.save(session);
        // Not immediate, so the debounced save batches frequent partial results.
        DebouncedSaver.scheduleSave(this, false);
    }

    private void stop() {
        // A STOP before recording began, or a repeated one, ends the service only if no run is
        // active.
        if (session == null || recorder == null || !VoiceSession.STATUS_RECORDING.equals(session.status)) {
            finishIfIdle();
            return;
        }
        // STOPPING is stored before the recorder closes, so the widget shows it while the file is
        // finished.
        session.status = VoiceSession.STATUS_STOPPING;
        saveAndRender(true);
        // recorder.stop returns the recorded seconds; they go into retryCount for the retry
        // request and the report.
        int seconds = recorder.stop();
        recorder = null;
        if (recognizer != null) {
            recognizer.stop();
            recognizer.release();
            recognizer = null;
        }
        session.retryCount = seconds;
        // Example: a recording of 0 s, below MIN_SECONDS of 1, is removed, reported as too_short,
        // and nothing is saved.
        if (seconds < MIN_SECONDS) {
            VoiceSessionStore.remove(userId, true);
            report("too_short", "");
            finishService();
            return;
        }
        session.status = VoiceSession.STATUS_PROCESSING;
        updateNotification("正在整理录音文字…", false);
        saveAndRender(true);
        String text = "";
        // The server's own final transcript is tried first, and only when live recognition ran
        // without failure.
        if (!realtimeFailed && !TextUtils.isEmpty(session.remoteId)) {
            try {
                // Together these block the worker for up to about 30 s of polling.
                api.finishTranscription(userId, session.remoteId, session.key);
                text = awaitTranscript(session.remoteId);
            } catch (TranscriptionApi.TranscriptionApiException e) {
                // A server error here is not fatal, because the live text below is used instead.
                text = "";
            }
        }
        if (TextUtils.isEmpty(text) && !realtimeFailed) {
            // The live text as shown: the last sentence may still be a partial result.
            text = (sentences + partial).trim();
        }
        if (TextUtils.isEmpty(text)) {
            // No live text, or it broke off: the whole file is transcribed on the server.
            transcribeFileAndSave();
        } else {
            saveTranscript(text);
        }
    }

    /** Polls the task's result; empty when it failed or did not finish in time. */
    private String awaitTranscript(String taskId) throws TranscriptionApi.TranscriptionApiException {
        // Returns as soon as the task reports completed or failed; any other status keeps polling.
        // Example: a task completing on the 3rd poll returns after 3 s of sleep.
        for (int i = 0; i < RESULT_POLLS; i++) {
            VoiceTranscriptionResult result = api.getTranscriptionResult(userId, taskId);
            if ("completed".equalsIgnoreCase(result.status)) {
                // TranscriptFormatter turns the segments into text; an empty result makes stop
                // fall back to the live text.
                return TranscriptFormatter.formatSegments(result.segments).trim();
            }
            if ("failed".equalsIgnoreCase(result.status)) {
                return "";
            }
            // Sleeps on the worker, so other queued steps wait too.
            SystemClock.sleep(RESULT_POLL_MS);
        }
        return "";
    }

    // ------------------------------------------------------------------ saving

    private void transcribeFileAndSave() {
        // Without the WAV there is nothing to transcribe; the session is left PENDING with that
        // message.
        if (!session.hasAudioFile()) {
            markPending("录音文件已丢失", "no_audio");
            return;
        }
        session.status = VoiceSession.STATUS_RETRY_PROCESSING;
        saveAndRender(true);
        // An audioUrl stored by an earlier upload is reused, so a retry does not upload the file
        // again.
        if (TextUtils.isEmpty(session.audioUrl) && !uploadAudio()) {
            markPending("录音上传失败，稍后可重新整理", "upload_failed");
            return;
        }
        String text;
        try {
            // A fresh id names this request and the previous task id is passed along; the new task
            // id then replaces remoteId.
            VoiceTranscriptionSession retried = api.retryTranscription(userId, UUID.randomUUID().toString(),
                    objectKey(), session.retryCount, session.remoteId);
            session.remoteId = retried.sessionId;
            text = awaitTranscript(retried.sessionId);
        } catch (TranscriptionApi.TranscriptionApiException e) {
            markPending(e.getMessage(), "transcribe_failed");
            return;
        }
        if (TextUtils.isEmpty(text)) {
            markPending("没有识别到文字，稍后可重新整理", "empty_text");
            return;
        }
        saveTranscript(text);
    }

    /** Creates the note with a pending voice marker, then attaches the recording. */
    private void saveTranscript(String text) {
        try {
            // The note is created with voice state "pending"; attachAudio later adds the recording
            // through VoiceAttachmentManager.
            session.title = NoteSaver.createNoteWithVoice(text, session.startTime, "pending");
        } catch (Exception e) {
            // A failure with no earlier note id leaves the session PENDING; if a title is already
            // present, the run goes on with that note.
            if (TextUtils.isEmpty(session.title)) {
                markPending("笔记保存失败，稍后可重新整理", "save_failed");
                return;
            }
        }
        session.transcriptText = text;
        // The text is stored before the upload, so a failed upload loses no text. The session
        // becomes AUDIO_PENDING, and retry then only attaches the audio.
        session.status = VoiceSession.STATUS_TEXT_SAVED_AUDIO_UPLOADING;
        saveAndRender(true);
        attachAudio();
    }

    private void attachAudio() {
        if (TextUtils.isEmpty(session.audioUrl) && !uploadAudio()) {
            session.status = VoiceSession.STATUS_AUDIO_PENDING;
            session.errorReason = "upload_failed";
            saveAndRender(true);
            report("audio_pending", "upload_failed");
            finishService();
            return;
        }
        // Attaches the object key and URL to the note; the local WAV is then handed to the audio
        // cache under the note id for this user.
        VoiceAttachmentManager.attachVoice(session.title, objectKey(), session.audioUrl);
        VoiceAudioCache.adoptFileForOwner(this, userId, session.title, new File(session.audioPath));
        session.status = VoiceSession.STATUS_SAVED;
        session.lastSavedTime = System.currentTimeMillis();
        saveAndRender(true);
        report("saved", "");
        finishService();
    }

    private String objectKey() {
        // Example: user u1 and key k give audio_file/u1/voice_transcription/k.wav. Upload, retry
        // and clean-up all build it this way, so it must stay stable for a stored session.
        return "audio_file/" + userId + "/voice_transcription/" + session.key + ".wav";
    }

    /** Uploads the WAV on this thread; true when the session has its URL. */
    private boolean uploadAudio() {
        if (!session.hasAudioFile()) {
            return false;
        }
        // The upload is started from the main thread; its callbacks only fill url and release the
        // latch, while the worker waits at most 5 minutes.
        CountDownLatch done = new CountDownLatch(1);
        final String[] url = new String[1];
        mainHandler.post(() -> new OssFileManager(new OssFileManager.UploadCallback() {
            @Override
            public void uploadSuccess(String result) {
                url[0] = result;
                done.countDown();
            }

            @Override
            public void uploaddefeated(String err) {
                done.countDown();
            }
        }).uploadFile(this, objectKey(), session.audioPath));
        try {
            // A timeout or interrupt leaves url empty, which counts as a failed upload.
            done.await(5, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            // The interrupt flag is restored so the worker thread still sees it.
            Thread.currentThread().interrupt();
        }
        if (TextUtils.isEmpty(url[0])) {
            return false;
        }
        session.audioUrl = url[0];
        // Stored at once so a later retry reuses the URL instead of uploading again.
        VoiceSessionStore.save(session);
        return true;
    }

    // ------------------------------------------------------------------ retry and clean-up

    private void retry(String userId) {
        // Runs first so that a session left mid-step by a stopped service is turned into a
        // resumable state before it is loaded.
        VoiceSessionStore.recoverInterrupted(userId);
        VoiceSession stored = VoiceSessionStore.load(userId);
        if (busy || stored == null) {
            finishIfIdle();
            return;
        }
        busy = true;
        this.userId = userId;
        session = stored;
        flowId = WidgetUsageReporter.newEventId();
        session.interrupted = false;
        session.timestamp = System.currentTimeMillis();
        ActiveSessionTracker.begin(session.key);
        mainHandler.post(heartbeat);
        // Three ways back in: a note exists but its audio is missing, so only the audio is
        // attached; text is known but no note exists, so the note is saved; otherwise the file is
        // transcribed again.
        if (VoiceSession.STATUS_AUDIO_PENDING.equals(session.status) && !TextUtils.isEmpty(session.title)) {
            session.status = VoiceSession.STATUS_TEXT_SAVED_AUDIO_UPLOADING;
            saveAndRender(true);
            attachAudio();
        } else if (!TextUtils.isEmpty(session.transcriptText) && TextUtils.isEmpty(session.title)) {
            saveTranscript(session.transcriptText);
        } else {
            transcribeFileAndSave();
        }
    }

    private void cancelPending(String userId) {
        VoiceSession stored = VoiceSessionStore.load(userId);
        if (busy || stored == null) {
            finishIfIdle();
            return;
        }
        // A note whose text was saved keeps its text; only the waiting voice marker goes.
        if (!TextUtils.isEmpty(stored.title)) {
            VoiceAttachmentManager.stripVoiceAttachment(stored.title);
        }
        // Only an uploaded recording has a server object to delete. objectKey needs userId and
        // session, which is why they are set first.
        if (!TextUtils.isEmpty(stored.audioUrl)) {
            this.userId = userId;
            session = stored;
            // The deletion is only queued; VoiceOssCleanup.runCleanup in finishService carries it
            // out.
            VoiceOssCleanupStore.addPending(userId, objectKey());
        }
        VoiceSessionStore.remove(userId, true);
        finishService();
    }

    private void markPending(String message, String reason) {
        // PENDING keeps the session in the store so the widget can offer RETRY or CANCEL_PENDING.
        session.status = VoiceSession.STATUS_PENDING;
        session.statusMessage = message;
        session.errorReason = reason;
        saveAndRender(true);
        report("pending", reason);
        finishService();
    }

    private void fail(String message, String reason) {
        // Used only by start, for failures before recording began; errorTime records when the
        // failure happened.
        session.status = VoiceSession.STATUS_ERROR;
        session.note = message;
        session.errorReason = reason;
        session.errorTime = System.currentTimeMillis();
        saveAndRender(true);
        report("error", reason);
        finishService();
    }

    /** Stops without saving anything (logout, account deletion). */
    private void abort() {
        // Nothing is saved or reported here; the stored session was already removed by discardFor.
        mainHandler.removeCallbacks(heartbeat);
        if (recorder != null) {
            recorder.stop();
            recorder = null;
        }
        if (recognizer != null) {
            recognizer.release();
            recognizer = null;
        }
        // Nulled before finishService, so finishService does not clear the tracker for this
        // session.
        session = null;
        finishService();
    }

    private void saveAndRender(boolean immediate) {
        // Stores the session and asks DebouncedSaver for a refresh; immediate skips the debounce
        // delay.
        VoiceSessionStore.save(session);
        DebouncedSaver.scheduleSave(this, immediate);
    }

    private void report(String result, String reason) {
        // retryCount holds the recorded seconds; with no session the duration reported is 0.
        WidgetUsageReporter.recordVoiceTerminal(this, WidgetUsageReporter.newEvent(WidgetUsageReporter.EVENT_VOICE_RESULT)
                .setFlowId(flowId).setUserId(userId).setSource("widget").setResult(result).setReason(reason)
                .setDurationSeconds(session == null ? 0 : session.retryCount));
    }

    private void finishIfIdle() {
        if (!busy) {
            finishService();
        }
    }

    private void finishService() {
        // Cleared first, so a START queued behind this step can begin a new run.
        busy = false;
        if (session != null) {
            ActiveSessionTracker.clearIfMatches(session.key);
        }
        mainHandler.removeCallbacks(heartbeat);
        // On every exit a final refresh is forced and any queued OSS deletions are run.
        DebouncedSaver.scheduleSave(this, true);
        VoiceOssCleanup.runCleanup(this);
        // Stopping is posted to the main thread, where the service's lifecycle calls are made.
        mainHandler.post(() -> {
            stopForeground(true);
            stopSelf();
        });
    }
}
