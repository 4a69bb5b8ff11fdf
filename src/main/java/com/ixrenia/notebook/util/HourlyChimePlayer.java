/*
 * Plays a spoken hourly chime for hours 6 to 23, preferring a per-hour file cached in the app's
 * external files directory and otherwise streaming the table URL while downloading that file in
 * the background. play and stop move work onto the main looper. startPlayback ends any earlier
 * session, pauses article audio, prepares a MediaPlayer asynchronously and arms a prepare timeout;
 * once prepared it takes transient audio focus, starts and arms a playback cap. Every ending
 * except stop goes through completePlayback or failPlayback, which snapshot the callback and tag
 * before releasePlayer clears the session, drops focus and resumes article audio.
 */
package com.ixrenia.notebook.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.ixrenia.notebook.service.AudioPlayService;
import com.ixrenia.pluto.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Singleton holding at most one playback session; player, focus, callback and paused-article state
 * are only changed on the main thread, because play, stop and the focus listener post their work
 * there.
 */
public class HourlyChimePlayer {
    private static final String TAG = "HourlyChimePlayer";
    /**
     * Passed to setVolume for both channels, on MediaPlayer's 0.0 to 1.0 scale.
     */
    private static final float CHIME_VOLUME = 0.5f;
    /**
     * If onPrepared has not run within 8000 ms, the session fails with "prepare timeout".
     */
    private static final long PREPARE_TIMEOUT_MS = 8000;
    /**
     * Hard cap on one chime; when it fires, playback is stopped and reported as completed, not
     * failed.
     */
    private static final long PLAYBACK_TIMEOUT_MS = 60000;

    /**
     * onStart fires only after the player starts. onComplete or onFailed ends a session, but
     * neither fires when stop() or a newer play() replaces it, because releasePlayer drops the
     * stored callback without calling it.
     */
    public interface HourlyChimeCallback {
        void onStart(String tag);
        void onComplete(String tag);
        void onFailed(String tag, String reason);
    }

    /**
     * Indexed directly by hour, so it must hold 24 entries; the empty entries for 0 to 5 make
     * play() reject those hours.
     */
    private static final String[] CHIME_URLS = {
            "", "", "", "", "", "",  // 0-5点无音频
            "https://media.xyzcdn.net/FvkCtd2uNfoowT2maqUQAxMJkWYc.mp3",  // 6点
            "https://media.xyzcdn.net/Fqi3-s6vL5YAKm5RLXfHCDSGW6z5.mp3",  // 7点
            "https://media.xyzcdn.net/FogJMZkbp9mTiaOeGR5ZBF3rqjzE.mp3",  // 8点
            "https://media.xyzcdn.net/Fu0q54p4jCF5YJIv65x2f0oeyKvi.mp3",  // 9点
            "https://media.xyzcdn.net/FtHeygzkAY89pW7n2hJRtVrtdIgo.mp3",  // 10点
            "https://media.xyzcdn.net/FkaVILHFSKi_Cwr0C7YiVeezNMjC.mp3",  // 11点
            "https://media.xyzcdn.net/FprNhK8gPjreSjaLyE6Uh8U513l6.mp3",  // 12点
            "https://media.xyzcdn.net/Fr2Vo9O3eMVvgrId4mAQa6hqG2Fo.mp3",  // 13点
            "https://media.xyzcdn.net/FuWjIwVElUlCXvdoyLt4WpY1iUFu.mp3",  // 14点
            "https://media.xyzcdn.net/FhuBnghkWIm985oynQLQ_hoqbocD.mp3",  // 15点
            "https://media.xyzcdn.net/FpZeDGM4qCi3POyOO3ffzIOb4Ktk.mp3",  // 16点
            "https://media.xyzcdn.net/FuS8cv5tQ2Opc--2T_9DYeqnHk7j.mp3",  // 17点
            "https://media.xyzcdn.net/FsusthJwH5mBMuHwInzTLPIfFvFP.mp3",  // 18点
            "https://media.xyzcdn.net/FmwLTXXUsFkmmrJYM_99h4rUKDvf.mp3",  // 19点
            "https://media.xyzcdn.net/FtCeXW37mEIMoYvbVTuhULMSe7vU.mp3",  // 20点
            "https://media.xyzcdn.net/FodT1KZw3cG6jV1coaScjVl7Uh0L.mp3",  // 21点
            "https://media.xyzcdn.net/FuuQeoTlZmnvBYrMITodlAeLiUkU.mp3",  // 22点
            "https://media.xyzcdn.net/FipiZWdM4asvn8AYy5IZPJpB0-az.mp3"   // 23点
    };

    private static final HourlyChimePlayer INSTANCE = new HourlyChimePlayer();
    /**
     * All timeouts and cross-thread hops run on the main looper, so the session fields below are
     * touched from one thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Null while idle; releasePlayer swaps it to null before stopping the old instance.
     */
    private MediaPlayer mediaPlayer;
    private AudioManager audioManager;
    /**
     * Built only on API 26 and later and kept so the same object can be abandoned.
     */
    private AudioFocusRequest audioFocusRequest;
    private HourlyChimeCallback callback;
    /**
     * Reset to "" rather than null by releasePlayer.
     */
    private String callbackTag = "";
    /**
     * True only when this class paused the article audio, so a resume never starts audio the user
     * had stopped.
     */
    private boolean pausedArticleAudio;

    /**
     * Created lazily on the first download and reused after that.
     */
    private OkHttpClient httpClient;

    // ==================== 定时器 ====================

    private final Runnable prepareTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // Removed in onPrepared and releasePlayer, so it only runs if preparation stalls.
            failPlayback("prepare timeout");
        }
    };

    private final Runnable playbackTimeoutTask = new Runnable() {
        @Override
        public void run() {
            LogUtils.error(TAG, "报时播放超时，主动停止");
            completePlayback();
        }
    };

    // ==================== 构造 & 单例 ====================

    private HourlyChimePlayer() { }

    public static HourlyChimePlayer getInstance() {
        return INSTANCE;
    }

    // ==================== 对外 API ====================

    public boolean play(Context context, int hour, boolean adHoc, String tag, HourlyChimeCallback cb) {
        // A false return is synchronous. True only means playback was scheduled; the outcome
        // arrives through the callback.
        if (context == null) return false;

        // The posted task and the cache lookup keep the application context, not the caller's.
        Context appCtx = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final int finalHour = resolveHour(hour, adHoc);
        // Example: hour 3 without adHoc resolves to -1 and returns false; with adHoc it resolves
        // to 6 and plays that entry.
        if (finalHour < 0 || finalHour >= CHIME_URLS.length || CHIME_URLS[finalHour].length() == 0) return false;

        final String finalTag = tag != null ? tag : "";
        // startPlayback must run on the main thread. Off it, the call is posted, so play returns
        // true before any setup, and setup errors reach the caller only as onFailed.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            startPlayback(appCtx, finalHour, finalTag, cb);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    startPlayback(appCtx, finalHour, finalTag, cb);
                }
            });
        }
        return true;
    }

    public void preload(Context context, int hour) {
        // The 6 to 23 range matches the non-empty table entries. The download is asynchronous, and
        // a cached file that already has bytes is left alone.
        if (context == null || hour < 6 || hour > 23) return;
        Context appCtx = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        try {
            File cacheFile = getCacheFile(appCtx, hour);
            if (cacheFile == null) return;
            if (!cacheFile.exists() || cacheFile.length() <= 0) {
                downloadToCache(CHIME_URLS[hour], cacheFile);
            }
        } catch (RuntimeException ex) {
            LogUtils.error(TAG, "预下载报时缓存失败: " + ex);
        }
    }

    public void stop() {
        // Ends the session without calling onComplete or onFailed.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            releasePlayer();
        } else {
            mainHandler.post(new Runnable() {
                @Override public void run() {
                    releasePlayer();
                }
            });
        }
    }

    // ==================== 播放流程 ====================

    private int resolveHour(int hour, boolean adHoc) {
        // An ad hoc request outside 6 to 23 falls back to the 6 o'clock chime.
        if (adHoc && (hour < 6 || hour > 23)) return 6;
        if (!adHoc && (hour < 6 || hour > 23)) return -1;
        return hour;
    }

    private void startPlayback(Context context, int hour, String tag, HourlyChimeCallback cb) {
        // Ends any earlier session first. If that session had paused article audio, it is resumed
        // here and paused again a few lines below. callback is assigned after this because
        // releasePlayer clears it.
        releasePlayer();
        callback = cb;
        callbackTag = tag;
        try {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            pauseArticleAudio();

            File cacheFile = getCacheFile(context, hour);
            String url = CHIME_URLS[hour];
            mediaPlayer = new MediaPlayer();
            // A zero-length cache file counts as missing.
            if (cacheFile != null && cacheFile.exists() && cacheFile.length() > 0) {
                LogUtils.info(TAG, "播放本地缓存报时: " + cacheFile.getAbsolutePath());
                mediaPlayer.setDataSource(cacheFile.getAbsolutePath());
            } else {
                LogUtils.info(TAG, "本地无缓存，播放网络报时并下载: " + url);
                mediaPlayer.setDataSource(url);
                // This play still streams; only later plays use the downloaded file.
                if (cacheFile != null) downloadToCache(url, cacheFile);
            }
            // STREAM_MUSIC matches the stream named in the pre-API-26 focus request.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setVolume(CHIME_VOLUME, CHIME_VOLUME);

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mainHandler.removeCallbacks(prepareTimeoutTask);
                    // Focus is requested only after preparation. A denial fails the session and
                    // releases the player.
                    if (!requestAudioFocus()) {
                        failPlayback("audio focus denied");
                        return;
                    }
                    try {
                        mp.start();
                        notifyPlaybackStarted();
                        // Removed by releasePlayer, so only a chime still playing after 60 s is
                        // cut off.
                        mainHandler.postDelayed(playbackTimeoutTask, PLAYBACK_TIMEOUT_MS);
                    } catch (RuntimeException ex) {
                        LogUtils.error(TAG, "启动报时失败: " + ex);
                        failPlayback("start failed");
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override public void onCompletion(MediaPlayer mp) { completePlayback(); }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override public boolean onError(MediaPlayer mp, int what, int extra) {
                    LogUtils.error(TAG, "报时播放异常: what=" + what + ", extra=" + extra);
                    failPlayback("media error");
                    // Returning true marks the error handled, so MediaPlayer does not also call
                    // the completion listener, and the session ends once, as a failure.
                    return true;
                }
            });
            mediaPlayer.prepareAsync();
            // Listeners are delivered through the main looper, which this method occupies, so
            // onPrepared cannot run before this timeout is posted and then removed.
            mainHandler.postDelayed(prepareTimeoutTask, PREPARE_TIMEOUT_MS);
        } catch (IOException ex) {
            LogUtils.error(TAG, "报时准备失败: " + ex);
            failPlayback("prepare failed");
        } catch (RuntimeException ex) {
            LogUtils.error(TAG, "报时准备失败: " + ex);
            failPlayback("prepare failed");
        }
    }

    private void completePlayback() {
        // The callback and tag are copied before releasePlayer clears them, and the callback runs
        // after release, so a callback that calls play again starts a fresh session that is not
        // torn down.
        HourlyChimeCallback cb = callback;
        String tag = callbackTag;
        releasePlayer();
        if (cb != null) {
            try { cb.onComplete(tag); } catch (RuntimeException ex) {
                LogUtils.error(TAG, "报时完成回调失败: " + ex);
            }
        }
    }

    /**
     * Reasons passed here are "prepare timeout", "audio focus denied", "start failed", "media
     * error", "prepare failed" and "audio focus lost".
     */
    private void failPlayback(String reason) {
        HourlyChimeCallback cb = callback;
        String tag = callbackTag;
        releasePlayer();
        if (cb != null) {
            try { cb.onFailed(tag, reason); } catch (RuntimeException ex) {
                LogUtils.error(TAG, "报时失败回调失败: " + ex);
            }
        }
    }

    /**
     * Unlike the ending paths, the session stays live, so nothing is cleared.
     */
    private void notifyPlaybackStarted() {
        if (callback != null) {
            try { callback.onStart(callbackTag); } catch (RuntimeException ex) {
                LogUtils.error(TAG, "报时开始回调失败: " + ex);
            }
        }
    }

    // ==================== 音频焦点 & 释放 ====================

    private boolean requestAudioFocus() {
        // Null when getSystemService gave none; the session then fails with "audio focus denied".
        if (audioManager == null) {
            LogUtils.error(TAG, "AudioManager 为空，无法申请音频焦点");
            return false;
        }
        try {
            // API 26 and later build an AudioFocusRequest kept in a field so abandonAudioFocus can
            // pass the same object; older versions use the listener-based call. Transient gain
            // asks other apps to yield only briefly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AudioAttributes attrs = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build();
                audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                        .setAudioAttributes(attrs)
                        .setOnAudioFocusChangeListener(audioFocusListener)
                        .build();
                return audioManager.requestAudioFocus(audioFocusRequest)
                        == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
            }
            return audioManager.requestAudioFocus(audioFocusListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        } catch (RuntimeException ex) {
            LogUtils.error(TAG, "申请音频焦点失败: " + ex);
            return false;
        }
    }

    private void abandonAudioFocus() {
        if (audioManager == null) return;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Nulling the request keeps a second release from abandoning it again.
                if (audioFocusRequest != null) {
                    audioManager.abandonAudioFocusRequest(audioFocusRequest);
                    audioFocusRequest = null;
                }
            } else {
                audioManager.abandonAudioFocus(audioFocusListener);
            }
        } catch (RuntimeException ex) {
            LogUtils.error(TAG, "释放音频焦点失败: " + ex);
        }
    }

    private void releasePlayer() {
        // Both timers are cancelled first so a pending timeout cannot act on a later session.
        mainHandler.removeCallbacks(prepareTimeoutTask);
        mainHandler.removeCallbacks(playbackTimeoutTask);
        MediaPlayer player = mediaPlayer;
        mediaPlayer = null;
        callback = null;
        callbackTag = "";
        if (player != null) {
            try {
                // stop and release are guarded separately, so release is still attempted if stop
                // throws.
                if (player.isPlaying()) player.stop();
            } catch (RuntimeException ex) {
                LogUtils.error(TAG, "停止报时播放器失败: " + ex);
            }
            try { player.release(); } catch (RuntimeException ex) {
                LogUtils.error(TAG, "释放报时播放器失败: " + ex);
            }
        }
        // Runs even when no player existed; resume does nothing unless pausedArticleAudio is set.
        abandonAudioFocus();
        resumeArticleAudio();
    }

    private void pauseArticleAudio() {
        // Cleared first, so a skipped or failed pause never causes a later resume.
        pausedArticleAudio = false;
        try {
            AudioPlayService service = AudioPlayService.getInstance();
            // Pauses only audio that is playing right now.
            if (AudioPlayService.isInstancePlaying() && service != null) {
                pausedArticleAudio = true;
                service.pause();
            }
        } catch (RuntimeException ex) {
            pausedArticleAudio = false;
            LogUtils.error(TAG, "暂停文章音频失败: " + ex);
        }
    }

    private void resumeArticleAudio() {
        if (!pausedArticleAudio) return;
        // Cleared before play(), so repeated releases resume at most once.
        pausedArticleAudio = false;
        try {
            AudioPlayService service = AudioPlayService.getInstance();
            if (service != null) service.play();
        } catch (RuntimeException ex) {
            LogUtils.error(TAG, "恢复文章音频失败: " + ex);
        }
    }

    // ==================== 缓存 & 下载 ====================

    private File getCacheFile(Context context, int hour) {
        // getExternalFilesDir returns null when external storage is unavailable; callers then skip
        // caching. Example: hour 9 maps to chime_hour_9.m4a in the "chime" directory.
        File root = context.getExternalFilesDir("chime");
        if (root == null) return null;
        return new File(root, "chime_hour_" + hour + ".m4a");
    }

    private void downloadToCache(String url, File cacheFile) {
        if (url == null || url.length() == 0 || cacheFile == null) return;
        try {
            if (httpClient == null) {
                httpClient = SslClientUtils.createClient(60, 120, 120);
            }
            Request request = new Request.Builder().url(url).build();
            // enqueue returns at once; these callbacks run on OkHttp's worker threads, not the
            // main thread.
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtils.error(TAG, "下载报时失败: " + e.getMessage());
                }
                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        // A non-success status or missing body leaves the cache untouched; finally
                        // still closes the response.
                        if (!response.isSuccessful()) return;
                        ResponseBody body = response.body();
                        if (body == null) return;
                        File parent = cacheFile.getParentFile();
                        if (parent == null) return;
                        // exists() is checked again after mkdirs fails, in case the directory
                        // appeared in the meantime.
                        if (!parent.exists() && !parent.mkdirs() && !parent.exists()) {
                            LogUtils.error(TAG, "创建报时缓存目录失败");
                            return;
                        }
                        // 先写入临时文件，完成后再替换正式缓存
                        File tmp = new File(parent, cacheFile.getName() + ".tmp");
                        try (InputStream in = body.byteStream();
                             FileOutputStream out = new FileOutputStream(tmp)) {
                            byte[] buf = new byte[8192];
                            int len;
                            while ((len = in.read(buf)) != -1) out.write(buf, 0, len);
                            out.flush();
                        }
                        // Readers only see a complete file, because only a finished temp file is
                        // renamed onto the cache name.
                        if (!tmp.renameTo(cacheFile)) {
                            LogUtils.error(TAG, "替换报时缓存文件失败");
                        }
                    } catch (IOException | RuntimeException ex) {
                        LogUtils.error(TAG, "写入报时缓存失败: " + ex);
                    } finally {
                        try { response.close(); } catch (RuntimeException ex) {
                            LogUtils.error(TAG, "关闭报时下载响应失败: " + ex);
                        }
                    }
                }
            });
        } catch (RuntimeException ex) {
            LogUtils.error(TAG, "发起报时缓存下载失败: " + ex);
        }
    }

    // ==================== 焦点监听 ====================

    private final AudioManager.OnAudioFocusChangeListener audioFocusListener =
            new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Only permanent loss ends the chime; transient loss and ducking changes leave it
            // playing.
            if (focusChange != AudioManager.AUDIOFOCUS_LOSS) return;
            // The listener may be called off the main thread, so the failure is posted to keep
            // session state on one thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                failPlayback("audio focus lost");
            } else {
                mainHandler.post(new Runnable() {
                    @Override public void run() { failPlayback("audio focus lost"); }
                });
            }
        }
    };
}
