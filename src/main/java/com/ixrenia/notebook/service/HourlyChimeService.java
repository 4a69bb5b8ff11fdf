/*
 * Plays a short audio clip for the current hour as a foreground service and then stops itself.
 * onStartCommand makes sure the notification channel exists, enters the foreground, arms a
 * 60-second timeout and calls playChime. playChime picks a cached file or the network URL for the
 * hour and prepares a MediaPlayer asynchronously; when it streams from the network it also
 * downloads the clip into app-specific storage, so later runs can play it locally. Playback starts
 * only after transient audio focus is granted. Completion, error, focus loss, timeout and failed
 * setup steps all lead to stopChimeService, and onDestroy repeats that cleanup and releases the
 * player.
 */
package com.ixrenia.notebook.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.util.CommonSettingManager;

import com.ixrenia.pluto.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Hourly chime playback service.
 */
public class HourlyChimeService extends Service {
    /**
     * Broadcast sent only for a non-test chime that actually started playing, and only when
     * claimFirstPrompt returns true.
     */
    public static final String ACTION_FORMAL_CHIME_STARTED = "com.ixrenia.notebook.ACTION_FORMAL_CHIME_STARTED";
    /**
     * Intent action that marks a test run: the hour window is skipped, and the first-chime
     * broadcast is suppressed.
     */
    public static final String ACTION_TEST = "com.ixrenia.notebook.ACTION_TEST";
    /**
     * Used both when registering the channel and when building the notification on API 26 and
     * later, so the two must match.
     */
    private static final String CHANNEL_ID = "hourly_chime_channel";
    private static final int NOTIFICATION_ID = 1003;
    /**
     * Upper bound on one chime run; each start command restarts this window.
     */
    private static final long SERVICE_TIMEOUT_MS = 60_000L;
    
    /**
     * Applied to both left and right channels on the player's 0 to 1 scale, so the clip plays at
     * half volume.
     */
    private static final float CHIME_VOLUME = 0.5f;
    
    // Chime audio URLs indexed by hour of day; hours 0-5 have none
    private static final String[] CHIME_URLS = {
            "", "",             // 0-1
            "", "",            // 2-3
            "", "",               // 4-5
            "https://media.xyzcdn.net/FvkCtd2uNfoowT2maqUQAxMJkWYc.mp3",           // 6
            "https://media.xyzcdn.net/Fqi3-s6vL5YAKm5RLXfHCDSGW6z5.mp3",     // 7
            "https://media.xyzcdn.net/FogJMZkbp9mTiaOeGR5ZBF3rqjzE.mp3",  // 8
            "https://media.xyzcdn.net/Fu0q54p4jCF5YJIv65x2f0oeyKvi.mp3",        // 9
            "https://media.xyzcdn.net/FtHeygzkAY89pW7n2hJRtVrtdIgo.mp3",    // 10
            "https://media.xyzcdn.net/FkaVILHFSKi_Cwr0C7YiVeezNMjC.mp3",       // 11
            "https://media.xyzcdn.net/FprNhK8gPjreSjaLyE6Uh8U513l6.mp3",     // 12
            "https://media.xyzcdn.net/Fr2Vo9O3eMVvgrId4mAQa6hqG2Fo.mp3",   // 13
            "https://media.xyzcdn.net/FuWjIwVElUlCXvdoyLt4WpY1iUFu.mp3",    // 14
            "https://media.xyzcdn.net/FhuBnghkWIm985oynQLQ_hoqbocD.mp3",  // 15
            "https://media.xyzcdn.net/FpZeDGM4qCi3POyOO3ffzIOb4Ktk.mp3",      // 16
            "https://media.xyzcdn.net/FuS8cv5tQ2Opc--2T_9DYeqnHk7j.mp3",     // 17
            "https://media.xyzcdn.net/FsusthJwH5mBMuHwInzTLPIfFvFP.mp3",  // 18
            "https://media.xyzcdn.net/FmwLTXXUsFkmmrJYM_99h4rUKDvf.mp3",         // 19
            "https://media.xyzcdn.net/FtCeXW37mEIMoYvbVTuhULMSe7vU.mp3",           // 20
            "https://media.xyzcdn.net/FodT1KZw3cG6jV1coaScjVl7Uh0L.mp3",        // 21
            "https://media.xyzcdn.net/FuuQeoTlZmnvBYrMITodlAeLiUkU.mp3",    // 22
            "https://media.xyzcdn.net/FipiZWdM4asvn8AYy5IZPJpB0-az.mp3"     // 23
    };

    /**
     * Bound to the main looper, so the timeout runs on the main thread no matter which thread
     * posted it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Ends the run if nothing else has stopped it within 60 seconds, for example when a network
     * prepare stalls.
     */
    private final Runnable serviceTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.error("HourlyChimeService", "报时服务运行超时，主动停止");
            stopChimeService();
        }
    };

    private MediaPlayer mediaPlayer;
    private AudioManager audioManager;
    private AudioFocusRequest audioFocusRequest;
    private boolean notificationChannelReady;
    private OkHttpClient okHttpClient;

    /**
     * Only permanent focus loss is acted on; transient loss and ducking requests leave the chime
     * playing.
     */
    private final AudioManager.OnAudioFocusChangeListener focusChangeListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                        try {
                            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                mediaPlayer.stop();
                            }
                        } catch (RuntimeException e) {
                            LogUtils.error("HourlyChimeService", "音频焦点丢失时停止播放失败: " + e);
                        } finally {
                            // The finally block stops the service even when stopping the player
                            // throws.
                            stopChimeService();
                        }
                    }
                }
            };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // On failure audioManager stays null; requestAudioFocus then returns false, so nothing
        // plays.
        try {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        } catch (RuntimeException e) {
            LogUtils.error("HourlyChimeService", "获取音频服务失败: " + e);
        }
        try {
            // These timeouts apply only to the cache download; the MediaPlayer fetches its stream
            // on its own.
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .writeTimeout(120, TimeUnit.SECONDS)
                    .build();
        } catch (RuntimeException e) {
            LogUtils.error("HourlyChimeService", "初始化报时网络客户端失败: " + e);
        }
        // The result is kept so that onStartCommand can retry if channel creation failed here.
        notificationChannelReady = createNotificationChannel();
    }

    @Override
    public void onDestroy() {
        mainHandler.removeCallbacks(serviceTimeoutRunnable);
        abandonAudioFocus();
        removeForegroundNotificationSafely();
        releaseMediaPlayerSafely();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Retries once per start command, so a channel that failed to register in onCreate can
        // still succeed later.
        if (!notificationChannelReady) {
            notificationChannelReady = createNotificationChannel();
        }
        if (!notificationChannelReady) {
            LogUtils.error("HourlyChimeService", "报时通知渠道不可用，终止本次报时");
            stopChimeService();
            return START_NOT_STICKY;
        }
        try {
            // Entering the foreground comes before any playback work; if it throws, no player is
            // created.
            startForeground(NOTIFICATION_ID, createNotification());
        } catch (RuntimeException e) {
            LogUtils.error("HourlyChimeService", "进入前台服务失败: " + e);
            stopChimeService();
            return START_NOT_STICKY;
        }
        // Removing before posting keeps a single pending timeout, so repeated start commands push
        // the 60-second deadline forward rather than stacking up.
        mainHandler.removeCallbacks(serviceTimeoutRunnable);
        mainHandler.postDelayed(serviceTimeoutRunnable, SERVICE_TIMEOUT_MS);
        // A null intent counts as a formal chime, not a test.
        boolean isTest = intent != null
                && ACTION_TEST.equals(intent.getAction());
        try {
            playChime(isTest);
        } catch (RuntimeException e) {
            LogUtils.error("HourlyChimeService", "执行报时失败: " + e);
            stopChimeService();
        }
        return START_NOT_STICKY;
    }

    /** Start chime playback. */
    private void playChime(boolean isTest) {
        // Uses the default calendar, so the hour is 0 to 23 in the device's local time zone.
        int hour = java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY);
        // A formal chime outside 6 to 23 stops without playing; for example, at 3 o'clock the
        // service just stops.
        if (!isTest && (hour < 6 || hour > 23)) {
            stopChimeService();
            return;
        }

        // A test run at 3 o'clock is moved to hour 6, so it always has a valid URL.
        if (isTest && (hour < 6 || hour > 23)) {
            hour = 6;
        }

        try {
            String chimeUrl = CHIME_URLS[hour];
            // Each hour has its own cache file name, so every clip is cached separately; the
            // result is null when storage is unavailable.
            File chimeCacheFile = getChimeCacheFile("chime_hour_" + hour + ".m4a");

            // Any earlier player is released first, so a second start command during playback does
            // not leave the old player running.
            releaseMediaPlayerSafely();
            mediaPlayer = new MediaPlayer();

            // A zero-length file counts as missing. The download writes to a temp file and renames
            // it, so a partial write never sits under this name.
            if (chimeCacheFile != null && chimeCacheFile.exists() && chimeCacheFile.length() > 0) {
                LogUtils.info("HourlyChimeService", "播放本地缓存报时: " + chimeCacheFile.getAbsolutePath());
                mediaPlayer.setDataSource(chimeCacheFile.getAbsolutePath());
            } else {
                LogUtils.info("HourlyChimeService", "本地无缓存，播放网络报时并下载: " + chimeUrl);
                // Streaming and downloading run at the same time; the download does not affect the
                // clip now being played.
                mediaPlayer.setDataSource(chimeUrl);
                if (chimeCacheFile != null) {
                    downloadToCache(chimeUrl, chimeCacheFile);
                } else {
                    LogUtils.error("HourlyChimeService", "chime 缓存目录为空，跳过本地缓存下载");
                }
            }

            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setVolume(CHIME_VOLUME, CHIME_VOLUME);

            // Focus is requested only once preparation succeeds, so a failed prepare never takes
            // focus. If focus is denied, the service stops without playing.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (requestAudioFocus()) {
                        try {
                            mp.start();
                            // Called only after start() returns without throwing, so the
                            // first-chime event marks real playback.
                            notifyFirstFormalChimeStarted(isTest);
                        } catch (RuntimeException e) {
                            LogUtils.error("HourlyChimeService", "启动报时失败: " + e);
                            stopChimeService();
                        }
                    } else {
                        stopChimeService();
                    }
                }
            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopChimeService();
                }
            });

            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    LogUtils.error("HourlyChimeService", "报时播放异常: what=" + what + ", extra=" + extra);
                    stopChimeService();
                    // Returning true marks the error as handled, which keeps MediaPlayer from also
                    // calling the completion listener.
                    return true;
                }
            });

            // Returns at once; the prepared, completion and error listeners above drive the rest
            // of the run.
            mediaPlayer.prepareAsync();

        } catch (IOException | RuntimeException e) {
            LogUtils.error("HourlyChimeService", "报时准备失败: " + e);
            stopChimeService();
        }
    }

    /**
     * Download the chime audio to local cache.
     */
    private void downloadToCache(String url, File cacheFile) {
        // Without a client or a target file the clip just streams this time, and no cache is
        // written.
        if (okHttpClient == null || cacheFile == null) {
            LogUtils.error("HourlyChimeService", "报时缓存下载条件不完整，跳过下载");
            return;
        }

        try {
            Request request = new Request.Builder().url(url).build();
            // The callbacks run on an OkHttp background thread, and they only touch files, never
            // the player.
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtils.error("HourlyChimeService", "下载报时失败: " + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        // A non-success status returns without a log; the finally block still
                        // closes the response.
                        if (!response.isSuccessful()) {
                            return;
                        }

                        ResponseBody body = response.body();
                        if (body == null) {
                            LogUtils.error("HourlyChimeService", "下载报时失败，响应体为空");
                            return;
                        }

                        File parentDir = cacheFile.getParentFile();
                        if (parentDir == null) {
                            LogUtils.error("HourlyChimeService", "报时缓存目录为空，跳过写入");
                            return;
                        }

                        // Checking exists again after mkdirs fails covers the case where another
                        // caller created the directory in between.
                        if (!parentDir.exists() && !parentDir.mkdirs() && !parentDir.exists()) {
                            LogUtils.error("HourlyChimeService", "创建报时缓存目录失败");
                            return;
                        }

                        // Write to a temp file first, then rename over the cache file
                        File tempFile = new File(parentDir, cacheFile.getName() + ".tmp");
                        // Try-with-resources closes both streams before the rename, so the
                        // complete data is on disk when the file is moved.
                        try (InputStream is = body.byteStream();
                             FileOutputStream fos = new FileOutputStream(tempFile)) {
                            byte[] buffer = new byte[8192];
                            int len;
                            while ((len = is.read(buffer)) != -1) {
                                fos.write(buffer, 0, len);
                            }
                            fos.flush();
                        }

                        // If the rename fails, the cache file stays as it was, so the next chime
                        // for this hour streams again if no cache exists.
                        if (!tempFile.renameTo(cacheFile)) {
                            LogUtils.error("HourlyChimeService", "替换报时缓存文件失败");
                        }
                    } catch (IOException | RuntimeException e) {
                        LogUtils.error("HourlyChimeService", "写入报时缓存失败: " + e);
                    } finally {
                        // Runs on every path, including the early returns above, so the response
                        // is always closed.
                        try {
                            response.close();
                        } catch (RuntimeException e) {
                            LogUtils.error("HourlyChimeService", "关闭报时下载响应失败: " + e);
                        }
                    }
                }
            });
        } catch (RuntimeException e) {
            LogUtils.error("HourlyChimeService", "发起报时缓存下载失败: " + e);
        }
    }

    @Nullable
    private File getChimeCacheFile(String fileName) {
        // getExternalFilesDir returns null when external storage is unavailable; playChime then
        // streams without caching.
        File chimeDir = getExternalFilesDir("chime");
        if (chimeDir == null) {
            return null;
        }

        return new File(chimeDir, fileName);
    }

    /**
     * Build a low-priority chime foreground notification.
     */
    private Notification createNotification() {
        NotificationCompat.Builder builder;

        // Before API 26 there are no channels, so the builder takes no channel ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(this, CHANNEL_ID);
        } else {
            builder = new NotificationCompat.Builder(this);
        }

        builder.setContentTitle("小简整点报时中")
                .setSmallIcon(R.drawable.headphone)
                .setPriority(NotificationCompat.PRIORITY_LOW);

        return builder.build();
    }

    /**
     * Create the low-importance hourly chime channel.
     */
    private boolean createNotificationChannel() {
        // Versions below API 26 have no channels, so the service reports them as ready and carries
        // on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return true;
        }

        try {
            NotificationManager manager = getSystemService(NotificationManager.class);
            if (manager == null) {
                LogUtils.error("HourlyChimeService", "NotificationManager 为空");
                return false;
            }
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    "整点报时",
                    NotificationManager.IMPORTANCE_LOW
            );
            manager.createNotificationChannel(channel);
            // Success is confirmed by reading the channel back, not assumed from the create call.
            return manager.getNotificationChannel(CHANNEL_ID) != null;
        } catch (RuntimeException e) {
            LogUtils.error("HourlyChimeService", "创建报时通知渠道失败: " + e);
            return false;
        }
    }

    private void notifyFirstFormalChimeStarted(boolean isTest) {
        if (isTest) {
            return;
        }
        try {
            // setPackage keeps the broadcast inside this app.
            if (CommonSettingManager.getInstance().claimFirstPrompt()) {
                Intent promptIntent = new Intent(ACTION_FORMAL_CHIME_STARTED);
                promptIntent.setPackage(getPackageName());
                sendBroadcast(promptIntent);
                LogUtils.info("HourlyChimeService", "首次正式报时已开始，等待首页确认");
            }
        } catch (RuntimeException e) {
            LogUtils.error("HourlyChimeService", "发送首次报时事件失败: " + e);
        }
    }

    private void releaseMediaPlayerSafely() {
        // The field is cleared before release, so later calls never see a released player, even if
        // release throws.
        MediaPlayer oldPlayer = mediaPlayer;
        mediaPlayer = null;
        if (oldPlayer != null) {
            try {
                oldPlayer.release();
            } catch (RuntimeException e) {
                LogUtils.error("HourlyChimeService", "释放报时播放器失败: " + e);
            }
        }
    }

    private void removeForegroundNotificationSafely() {
        try {
            // API 24 and later take the removal flag; older versions use the boolean form, and
            // both remove the notification.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                stopForeground(STOP_FOREGROUND_REMOVE);
            } else {
                stopForeground(true);
            }
        } catch (RuntimeException e) {
            LogUtils.error("HourlyChimeService", "移除报时通知失败: " + e);
        }
    }
    
    /**
     * Request transient audio focus.
     */
    private boolean requestAudioFocus() {
        // Without an AudioManager focus is denied, which makes the prepared listener stop the
        // service.
        if (audioManager == null) {
            LogUtils.error("HourlyChimeService", "AudioManager 为空，无法申请音频焦点");
            return false;
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                android.media.AudioAttributes playbackAttributes = new android.media.AudioAttributes.Builder()
                        .setUsage(android.media.AudioAttributes.USAGE_MEDIA)
                        .setContentType(android.media.AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build();
                // The request is kept in a field because on API 26 and later the same object must
                // be passed to abandonAudioFocusRequest.
                audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                        .setAudioAttributes(playbackAttributes)
                        .setOnAudioFocusChangeListener(focusChangeListener)
                        .build();
                return audioManager.requestAudioFocus(audioFocusRequest) ==
                        AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
            } else {
                return audioManager.requestAudioFocus(
                        focusChangeListener,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
            }
        } catch (RuntimeException e) {
            LogUtils.error("HourlyChimeService", "申请音频焦点失败: " + e);
            return false;
        }
    }

    /**
     * Release audio focus.
     */
    private void abandonAudioFocus() {
        if (audioManager == null) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // A null request means focus was never requested, or was already abandoned, so
                // there is nothing to release.
                if (audioFocusRequest != null) {
                    audioManager.abandonAudioFocusRequest(audioFocusRequest);
                    audioFocusRequest = null;
                }
            } else {
                audioManager.abandonAudioFocus(focusChangeListener);
            }
        } catch (RuntimeException e) {
            LogUtils.error("HourlyChimeService", "释放音频焦点失败: " + e);
        }
    }

    /**
     * Stop the foreground service and release audio focus.
     */
    private void stopChimeService() {
        // The player is not released here; that happens in onDestroy or on the next playChime
        // call.
        mainHandler.removeCallbacks(serviceTimeoutRunnable);
        abandonAudioFocus();
        removeForegroundNotificationSafely();
        try {
            stopSelf();
        } catch (RuntimeException e) {
            LogUtils.error("HourlyChimeService", "停止报时服务失败: " + e);
        }
    }
}
