/*
 * Controls one shared, looping background music player and fades it in and out around several
 * reasons for silence: app backgrounding, audio focus changes, another in-app player, and voice
 * playback. init must run first, because it supplies the application context, the AudioManager and
 * the HTTP client. Nothing plays until notifyHomeEntered sets the persisted home-entered flag. The
 * first player streams from the remote URL while downloadToCache saves a copy into app-specific
 * storage, and later players read that copy. Each start path requests audio focus, starts the
 * player at zero volume and hands off to startFade, while boolean flags record why playback is
 * held so every resume path can check them.
 */
package com.ixrenia.notebook.service;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.ixrenia.notebook.util.CommonSettingManager;

import com.ixrenia.pluto.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BackgroundMusicManager {

    private static BackgroundMusicManager sInstance = null;
    private static final String MUSIC_URL = "https://media.xyzcdn.net/nnf5_lfmzWFVyQjnpqmSu690i1yh.flac";
    private static final String MUSIC_FILENAME = "bg_music.m4a";
    /** 播放音量，取值 0.0 - 1.0，可自行调节 */
    private static final float VOLUME = 0.18f;
    /**
     * Fade length in milliseconds; divided by FADE_INTERVAL it gives the tick count that startFade
     * uses to size each volume step.
     */
    private static final int FADE_DURATION = 5000;
    private static final int FADE_INTERVAL = 100;

    private MediaPlayer mediaPlayer;
    private OkHttpClient okHttpClient;
    private AudioManager audioManager;
    private AudioFocusRequest audioFocusRequest;
    private Context appContext;

    /**
     * Set only in onPrepared and cleared on error or destroy; MediaPlayer.start is only legal
     * after preparation, so every start path checks this flag.
     */
    private boolean isPrepared = false;
    /**
     * Set when focus is denied or lost, or when AudioPlayService is playing, and cleared whenever
     * focus is granted or regained.
     */
    private boolean isPausedByFocusLoss = false;
    /**
     * Set by pauseByAppState and cleared by notifyHomeEntered; playMusic, resume,
     * resumeAfterVoicePlayback and the focus-gain handler all refuse to start while it is true.
     */
    private boolean isPausedByAppBackground = false;
    /** 是否因录音播放而暂停背景音乐 */
    private boolean isPausedForVoicePlayback = false;
    /** 录音前背景音乐是否正在播放，用于录音播放结束后恢复 */
    private boolean wasPlayingBeforeVoicePlayback = false;
    /**
     * Holds the volume last applied by a fade, so a fade started in the opposite direction
     * continues from the current level instead of jumping. A new player or a voice pause resets it
     * to zero.
     */
    private float currentVolume = 0f;

    /**
     * Fade ticks are posted to the main looper, so they run one after another on the main thread.
     */
    private Handler volumeHandler = new Handler(Looper.getMainLooper());
    /**
     * Refers to the one fade in progress; startFade removes it before posting a new one, so two
     * ramps never fight over the volume.
     */
    private Runnable fadeRunnable;

    private BackgroundMusicManager() {
    }

    /**
     * Lazily creates the single instance; synchronized so two concurrent first calls cannot both
     * construct one.
     */
    public static synchronized BackgroundMusicManager getInstance() {
        if (sInstance == null) {
            sInstance = new BackgroundMusicManager();
        }
        return sInstance;
    }

    /**
     * Keeps the application context rather than the caller's context, so the singleton does not
     * hold on to an activity. The long timeouts give the full audio file time to download.
     */
    public void init(Context context) {
        this.appContext = context.getApplicationContext();
        this.audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        this.okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .build();
    }

    /**
     * 用户进入首页后调用，开始播放背景音乐
     */
    public void notifyHomeEntered() {
        // Persisted before playMusic runs, because playMusic returns early while this flag is
        // false.
        CommonSettingManager.getInstance().setMusicHomeEntered(true);
        isPausedByAppBackground = false;
        LogUtils.info("BackgroundMusicManager", "进入首页，允许播放背景音乐");
        playMusic();
    }

    /**
     * 应用进入前台
     */
    public void notifyAppForeground() {
        pauseByAppState(false);
    }

    /**
     * 应用进入后台
     */
    public void notifyAppBackground() {
        pauseByAppState(true);
    }

    /**
     * 播放背景音乐
     */
    private void playMusic() {
        // Guards against use before init.
        if (appContext == null) {
            return;
        }
        if (isPausedByAppBackground || !CommonSettingManager.getInstance().isMusicHomeEntered()) {
            return;
        }
        // 音频播放服务正在播放时，不播放背景音乐
        if (AudioPlayService.isInstancePlaying()) {
            // The focus-loss flag is reused to record "silenced because another player is active".
            // No player is created in this case, so a later notifyHomeEntered or resume call can
            // build it.
            isPausedByFocusLoss = true;
            return;
        }
        // With no player, a new one is built and prepared. With an existing player, it is only
        // restarted if prepared and paused, since a player still preparing is started by its
        // onPrepared callback.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            try {
                File cacheFile = getMusicCacheFile();
                // The cache is trusted only when it exists and is non-empty. The download writes
                // to a .tmp file and renames it, so a half-written file never appears at this
                // path.
                if (cacheFile != null && cacheFile.exists() && cacheFile.length() > 0) {
                    LogUtils.info("BackgroundMusicManager", "播放本地缓存音乐: " + cacheFile.getAbsolutePath());
                    mediaPlayer.setDataSource(cacheFile.getAbsolutePath());
                } else {
                    LogUtils.info("BackgroundMusicManager", "本地无缓存，播放网络音乐并开始下载: " + MUSIC_URL);
                    mediaPlayer.setDataSource(MUSIC_URL);
                    if (cacheFile != null) {
                        downloadToCache(cacheFile);
                    } else {
                        LogUtils.error("BackgroundMusicManager", "music 缓存目录为空，跳过本地缓存下载");
                    }
                }
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setLooping(true);
                // The player starts silent so the fade-in after start ramps up from zero.
                currentVolume = 0f;
                mediaPlayer.setVolume(0f, 0f);

                // Returns at once; preparation finishes later in onPrepared, which either starts
                // playback or records why it stayed paused.
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        isPrepared = true;
                        // Voice playback began while the player was preparing. Instead of
                        // starting, this marks the music as playing-before-voice so
                        // resumeAfterVoicePlayback starts it later.
                        if (isPausedForVoicePlayback) {
                            wasPlayingBeforeVoicePlayback = true;
                            return;
                        }
                        if (requestAudioFocus()) {
                            isPausedByFocusLoss = false;
                            mp.start();
                            startFade(true);
                        } else {
                            // The player stays prepared but paused, so resume, returning to the
                            // foreground or a later focus gain can start it.
                            isPausedByFocusLoss = true;
                        }
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        LogUtils.error("BackgroundMusicManager", "MediaPlayer error: " + what + ", " + extra);
                        // The broken player is released and cleared, so the next playMusic call
                        // builds a new one.
                        isPrepared = false;
                        mp.release();
                        if (mediaPlayer == mp) {
                            mediaPlayer = null;
                        }
                        return true;
                    }
                });
            } catch (IOException e) {
                LogUtils.error("BackgroundMusicManager", "Error setting data source: " + e.getMessage());
            }
        } else {
            if (isPrepared && !mediaPlayer.isPlaying()) {
                if (requestAudioFocus()) {
                    isPausedByFocusLoss = false;
                    mediaPlayer.start();
                    startFade(true);
                } else {
                    isPausedByFocusLoss = true;
                }
            }
        }
    }

    /**
     * 恢复背景音乐
     */
    public void resume() {
        // Clears the focus flag before anything else. With no player it delegates to playMusic,
        // which applies its own gating, including the AudioPlayService check.
        isPausedByFocusLoss = false;
        LogUtils.info("BackgroundMusicManager", "接收到恢复指令，尝试恢复播放");
        if (mediaPlayer == null) {
            playMusic();
            return;
        }
        if (mediaPlayer != null && !mediaPlayer.isPlaying() && isPrepared && !isPausedByAppBackground && CommonSettingManager.getInstance().isMusicHomeEntered()) {
            if (requestAudioFocus()) {
                isPausedByFocusLoss = false;
                mediaPlayer.start();
                startFade(true);
            } else {
                isPausedByFocusLoss = true;
            }
        }
    }

    /**
     * 录音播放开始时调用，立即暂停背景音乐
     */
    public void pauseForVoicePlayback() {
        // A repeated call is ignored. Otherwise it would overwrite wasPlayingBeforeVoicePlayback
        // with false, because the music is already paused.
        if (isPausedForVoicePlayback) {
            return;
        }
        isPausedForVoicePlayback = true;
        wasPlayingBeforeVoicePlayback = (mediaPlayer != null && mediaPlayer.isPlaying());
        if (wasPlayingBeforeVoicePlayback && mediaPlayer != null) {
            // Cancels any running fade; a fade-in left running would keep raising the volume of
            // the paused player.
            if (fadeRunnable != null) {
                volumeHandler.removeCallbacks(fadeRunnable);
                fadeRunnable = null;
            }
            // The volume is zeroed along with the pause, so the fade-in on resume starts from
            // silence.
            currentVolume = 0f;
            mediaPlayer.setVolume(0f, 0f);
            mediaPlayer.pause();
            LogUtils.info("BackgroundMusicManager", "录音播放开始，立即暂停背景音乐");
        }
    }

    /**
     * 录音播放结束时调用，渐变恢复背景音乐
     */
    public void resumeAfterVoicePlayback() {
        if (!isPausedForVoicePlayback) {
            return;
        }
        isPausedForVoicePlayback = false;
        // The saved state is consumed and cleared before the checks, so the next pause and resume
        // pair starts fresh even if this one returns early.
        boolean shouldResume = wasPlayingBeforeVoicePlayback;
        wasPlayingBeforeVoicePlayback = false;

        // Restores only if the music was playing, or was about to start from onPrepared, when
        // voice playback began, and no other hold applies.
        if (!shouldResume || mediaPlayer == null || !isPrepared || isPausedByAppBackground
                || !CommonSettingManager.getInstance().isMusicHomeEntered()) {
            return;
        }

        if (requestAudioFocus()) {
            isPausedByFocusLoss = false;
            mediaPlayer.start();
            startFade(true);
            LogUtils.info("BackgroundMusicManager", "录音播放结束，渐变恢复背景音乐");
        } else {
            isPausedByFocusLoss = true;
        }
    }

    /**
     * 销毁播放器，释放资源
     */
    public void destroy() {
        // After destroy the same instance remains, and the next playMusic builds a fresh player
        // because the field is null. The background and voice flags are left as they were.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        isPrepared = false;
        // On API 26 and above, the request built by the most recent requestAudioFocus is
        // abandoned; older versions abandon by listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (audioFocusRequest != null && audioManager != null) {
                audioManager.abandonAudioFocusRequest(audioFocusRequest);
            }
        } else if (audioManager != null) {
            audioManager.abandonAudioFocus(focusChangeListener);
        }
    }

    /**
     * Backgrounding only starts a fade-out, and the player is paused when that fade reaches zero.
     * Returning to the foreground restarts a prepared, paused player unless another player is
     * active or focus is denied.
     */
    private void pauseByAppState(boolean paused) {
        isPausedByAppBackground = paused;
        if (paused) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                startFade(false);
                LogUtils.info("BackgroundMusicManager", "应用进入后台，渐变关闭背景音乐");
            }
        } else {
            // 从后台回到前台，恢复播放
            if (isPrepared && mediaPlayer != null && !mediaPlayer.isPlaying() && CommonSettingManager.getInstance().isMusicHomeEntered()) {
                // 先判断音频播放服务是否正在播放
                if (AudioPlayService.isInstancePlaying()) {
                    LogUtils.info("BackgroundMusicManager", "应用返回前台，但博客正在播放，保持静默");
                    // Marked the same way playMusic marks silence caused by AudioPlayService.
                    isPausedByFocusLoss = true;
                    return;
                }
                if (requestAudioFocus()) {
                    isPausedByFocusLoss = false;
                    mediaPlayer.start();
                    startFade(true);
                    LogUtils.info("BackgroundMusicManager", "应用返回前台，渐变恢复背景音乐");
                } else {
                    isPausedByFocusLoss = true;
                    LogUtils.info("BackgroundMusicManager", "应用返回前台，但音频焦点未获得，保持静默");
                }
            }
        }
    }

    /**
     * Returns true only for AUDIOFOCUS_REQUEST_GRANTED; any other result counts as denied. On API
     * 26 and above, a new request is built each time and stored so destroy can abandon it.
     */
    private boolean requestAudioFocus() {
        if (audioManager == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(audioAttributes)
                    .setOnAudioFocusChangeListener(focusChangeListener)
                    .build();
            int result = audioManager.requestAudioFocus(audioFocusRequest);
            return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        } else {
            int result = audioManager.requestAudioFocus(
                    focusChangeListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
            return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
    }

    /**
     * Used by both the request-based and the older focus APIs. LOSS and LOSS_TRANSIENT fade out
     * and pause, while other changes, such as a can-duck loss, fall through with no action.
     */
    private final AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Focus callbacks can still arrive after destroy or an error has cleared the player.
            if (mediaPlayer == null) return;
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    isPausedByFocusLoss = false;
                    // Restarts when the player is paused or below the target volume. This covers
                    // focus coming back during a fade-out: the player is still playing but
                    // quieter, and the new fade-in cancels the fade-out.
                    if (isPrepared && (!mediaPlayer.isPlaying() || currentVolume < VOLUME) && !isPausedByAppBackground
                            && CommonSettingManager.getInstance().isMusicHomeEntered()) {
                        mediaPlayer.start();
                        startFade(true);
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    isPausedByFocusLoss = true;
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        startFade(false);
                    }
                    break;
            }
        }
    };

    /**
     * getExternalFilesDir returns null when that storage is unavailable; the null passes to
     * playMusic, which then skips caching.
     */
    private File getMusicCacheFile() {
        if (appContext == null) {
            return null;
        }
        File extDir = appContext.getExternalFilesDir("music");
        return extDir == null ? null : new File(extDir, MUSIC_FILENAME);
    }

    /**
     * Runs on OkHttp's background threads through enqueue. The current player keeps streaming from
     * the network, and the cached copy is only used when a later player is created.
     */
    private void downloadToCache(File cacheFile) {
        Request request = new Request.Builder()
                .url(MUSIC_URL)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.error("BackgroundMusicManager", "下载背景音乐失败: " + e.getMessage());
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    LogUtils.error("BackgroundMusicManager", "下载背景音乐失败，状态码: " + response.code());
                    return;
                }
                if (cacheFile == null) {
                    LogUtils.error("BackgroundMusicManager", "cacheFile 为空，跳过背景音乐缓存");
                    return;
                }
                InputStream inputStream = null;
                FileOutputStream outputStream = null;
                try {
                    if (response.body() == null) {
                        LogUtils.error("BackgroundMusicManager", "下载背景音乐失败，响应体为空");
                        return;
                    }
                    inputStream = response.body().byteStream();
                    File cacheDir = cacheFile.getParentFile();
                    if (cacheDir == null) {
                        LogUtils.error("BackgroundMusicManager", "背景音乐缓存目录为空，跳过写入");
                        return;
                    }
                    if (!cacheDir.exists()) {
                        cacheDir.mkdirs();
                    }
                    // The temp name is fixed, so FileOutputStream truncates any leftover from an
                    // earlier failed attempt.
                    File tmpFile = new File(cacheDir, MUSIC_FILENAME + ".tmp");
                    outputStream = new FileOutputStream(tmpFile);
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = inputStream.read(buf)) != -1) {
                        outputStream.write(buf, 0, len);
                    }
                    outputStream.flush();
                    // If renameTo returns false, the temp file stays in place and the cache path
                    // stays absent, so the next new player streams and downloads again.
                    if (tmpFile.renameTo(cacheFile)) {
                        LogUtils.info("BackgroundMusicManager", "背景音乐下载完成并缓存: " + cacheFile.getAbsolutePath());
                    } else {
                        LogUtils.error("BackgroundMusicManager", "重命名临时文件失败");
                    }
                } catch (IOException e) {
                    LogUtils.error("BackgroundMusicManager", "保存缓存文件出错: " + e.getMessage());
                } finally {
                    // Runs on every exit from the try, including the early returns, so an opened
                    // stream is always closed.
                    try {
                        if (inputStream != null) inputStream.close();
                        if (outputStream != null) outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Posts the first tick immediately. Each tick moves currentVolume one step and reposts itself
     * every FADE_INTERVAL until the volume reaches VOLUME or zero.
     */
    private void startFade(final boolean fadeIn) {
        if (mediaPlayer == null) {
            return;
        }
        if (fadeRunnable != null) {
            volumeHandler.removeCallbacks(fadeRunnable);
        }
        fadeRunnable = new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer == null) {
                    return;
                }
                // Integer division gives 5000 / 100 = 50 ticks, and 0.18 / 50 = 0.0036 per tick. A
                // full fade-in takes about 50 ticks, or 5 seconds, while a fade-out from 0.09
                // takes about 25 ticks.
                float step = VOLUME / (FADE_DURATION / FADE_INTERVAL);
                if (fadeIn) {
                    currentVolume += step;
                    // Clamps at the target so accumulated float steps cannot overshoot VOLUME;
                    // this tick applies the final value and stops reposting.
                    if (currentVolume >= VOLUME) {
                        currentVolume = VOLUME;
                        mediaPlayer.setVolume(currentVolume, currentVolume);
                        LogUtils.info("BackgroundMusicManager", "渐变进入完成");
                        return;
                    }
                } else {
                    currentVolume -= step;
                    if (currentVolume <= 0) {
                        currentVolume = 0;
                        mediaPlayer.setVolume(currentVolume, currentVolume);
                        // A fade-out ends by pausing the player, so backgrounding and focus loss
                        // silence playback only after the ramp completes. The isPlaying check
                        // skips the pause if the player is already paused.
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                        }
                        LogUtils.info("BackgroundMusicManager", "渐变退出完成，已暂停");
                        return;
                    }
                }
                mediaPlayer.setVolume(currentVolume, currentVolume);
                volumeHandler.postDelayed(this, FADE_INTERVAL);
            }
        };
        volumeHandler.post(fadeRunnable);
    }
}
