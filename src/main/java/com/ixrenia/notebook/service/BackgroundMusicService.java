/*
 * Plays one looping background track as a started service, gated by a home-entered setting held in
 * CommonSettingManager and by whether AudioPlayService reports playback. Intents mark the home
 * screen as entered, report foreground or background changes, or ask to resume. Every start
 * command then reaches playMusic, which builds the MediaPlayer once, from a cached file or the
 * network while OkHttp fills the cache. Every start and stop goes through startFade. Two flags,
 * one for app background and one for focus loss or a conflicting player, decide which events may
 * restart playback.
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
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * onBind returns null, so the service only runs when started with an intent. All playback state
 * lives in the instance fields below.
 */
public class BackgroundMusicService extends Service {

    // 音乐文件存放到 music 的名字
    private static final String MUSIC_FILENAME = "bg_music.m4a";

    // 云端音乐参数
    private static final String MUSIC_URL = "https://media.xyzcdn.net/nnf5_lfmzWFVyQjnpqmSu690i1yh.flac";

    private static final String CHANNEL_ID = "bg_music_channel";

    private static final int NOTIFICATION_ID = 1002;
    /**
     * The target level for both channels on MediaPlayer's 0 to 1 scale. A fade-in stops here.
     */
    private static final float VOLUME = 0.18f;
    /**
     * With the interval below, a fade has 5000/100 = 50 steps of 0.18/50 = 0.0036 each, so going
     * from 0 to VOLUME takes about five seconds.
     */
    private static final int FADE_DURATION = 5000; // 5秒渐变时间
    private static final int FADE_INTERVAL = 100; // 每100毫秒调整一次音量

    /**
     * These actions are handled in onStartCommand. A missing or unknown action only triggers
     * playMusic.
     */
    public static final String ACTION_APP_BACKGROUND = "com.ixrenia.notebook.ACTION_APP_BACKGROUND";
    public static final String ACTION_APP_FOREGROUND = "com.ixrenia.notebook.ACTION_APP_FOREGROUND";
    public static final String ACTION_START_FROM_HOME = "com.ixrenia.notebook.ACTION_START_FROM_HOME";
    public static final String ACTION_RESUME = "com.ixrenia.notebook.ACTION_RESUME";

    /**
     * playMusic creates the player and the service keeps it for its whole life. onDestroy releases
     * it and sets it to null.
     */
    private MediaPlayer mediaPlayer;
    private AudioManager audioManager;
    private AudioFocusRequest audioFocusRequest;
    /**
     * onPrepared sets this and onError clears it. Every start() path checks it, so start() is
     * never called on a player that is still preparing or has failed.
     */
    private boolean isPrepared = false;

    private OkHttpClient okHttpClient;

    // 记录是否因为失去焦点而暂停的，以便恢复
    private boolean isPausedByFocusLoss = false;

    // 是否因为应用进入后台而暂停的
    private boolean isPausedByAppBackground = false;

    // 音量渐变相关变量
    private float currentVolume = 0f;
    /**
     * It is bound to the main looper, so fade steps run one after another on that thread.
     */
    private Handler volumeHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the only live fade. startFade removes it before posting a new one, so two ramps never
     * change currentVolume at the same time.
     */
    private Runnable fadeRunnable;

    // 监听焦点变化
    private final AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // The player may not exist yet if focus changes before playMusic has created it.
            if (mediaPlayer == null) {
                return;
            }
            switch (focusChange) {
                // Both kinds of loss fade out rather than stop. The flag keeps pauseByAppState
                // from restarting until focus returns or ACTION_RESUME arrives. Other changes,
                // such as a duckable loss, match no case and do nothing.
                case AudioManager.AUDIOFOCUS_LOSS: // 完全失去焦点
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: // 临时失去焦点（电话、通知等）
                    isPausedByFocusLoss = true;
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        startFade(false); // 开始降低音量
                    }
                    break;
                case AudioManager.AUDIOFOCUS_GAIN: // 重新获得焦点
                    isPausedByFocusLoss = false;

                    // 状态恢复逻辑：如果没有主动暂停（App在后台），且已准备好，则恢复播放
                    if (isPrepared && !mediaPlayer.isPlaying() && !isPausedByAppBackground) {
                        if (CommonSettingManager.getInstance().isMusicHomeEntered()) {
                            mediaPlayer.start();
                            startFade(true); // 恢复音量
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs before the first onStartCommand, so audioManager and okHttpClient exist
        // before playMusic uses them.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The long read and write timeouts allow a whole audio file to download in a single call.
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .build();

        createNotificationChannel();
    }

    @Override
    public void onDestroy() {
        // Setting the field to null lets a fade step still queued on volumeHandler see null and
        // return.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        // On API 26 and later this abandons the request most recently built by requestAudioFocus.
        // On older releases it abandons the listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (audioFocusRequest != null) {
                audioManager.abandonAudioFocusRequest(audioFocusRequest);
            }
        } else {
            audioManager.abandonAudioFocus(focusChangeListener);
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 处理应用状态指令
        if (intent != null) {
            // A null intent, as on a sticky restart, skips every branch and goes straight to
            // playMusic.
            final String action = intent.getAction();
            if (ACTION_APP_BACKGROUND.equals(action)) {
                pauseByAppState(true);
            } else if (ACTION_APP_FOREGROUND.equals(action)) {
                pauseByAppState(false);
            } else if (ACTION_START_FROM_HOME.equals(action)) {
                // 收到该指令，标记已进入首页
                CommonSettingManager.getInstance().setMusicHomeEntered(true);
                LogUtils.info("BackgroundMusicService", "进入首页，允许播放背景音乐");
            } else if (ACTION_RESUME.equals(action)) {
                // Clearing this flag is what lets a later foreground return restart music after
                // AudioPlayService blocked it.
                isPausedByFocusLoss = false;
                LogUtils.info("BackgroundMusicService", "接收到恢复指令，尝试恢复播放");

                // 只有在准备好且未被 App 状态暂停时才恢复
                if (mediaPlayer != null && !mediaPlayer.isPlaying() && isPrepared && !isPausedByAppBackground) {
                    // Unlike the focus-gain path, this one asks for focus again before calling
                    // start().
                    if (CommonSettingManager.getInstance().isMusicHomeEntered() && requestAudioFocus()) {
                        mediaPlayer.start();
                        startFade(true);
                    }
                }
            }
        }
        // Runs after every action. After a background action it returns at once. Otherwise it
        // creates the player the first time or restarts one that is prepared and idle.
        playMusic();
        // START_STICKY asks the system to recreate the service after it is killed. The stored
        // home-entered setting then decides whether playMusic plays.
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // 根据应用状态暂停或恢复
    private void pauseByAppState(boolean isPaused) {
        // The flag is set before either branch, so it also blocks the playMusic call that follows
        // in onStartCommand.
        this.isPausedByAppBackground = isPaused;

        // Fading out ends with pause(), not stop(), so the track keeps its position for the next
        // start().
        if (isPaused) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                // 进入后台，且正在播放时，执行渐变关闭
                startFade(false);
                LogUtils.info("BackgroundMusicService", "应用进入后台，渐变关闭背景音乐");
            }
        } else if (isPrepared) {
            // 切换到前台，且准备好但未播放，且不是因为失去焦点暂停的，则尝试开始播放

            if (mediaPlayer != null && !mediaPlayer.isPlaying() && !isPausedByFocusLoss
                    && CommonSettingManager.getInstance().isMusicHomeEntered()) {
                // 博客正在播放时保持静默
                if (AudioPlayService.isInstancePlaying()) {
                    LogUtils.info("BackgroundMusicService", "应用返回前台，但博客正在播放，保持静默");
                    // 标记为因焦点丢失/冲突而暂停
                    isPausedByFocusLoss = true;
                    // Setting this flag makes later foreground returns stay silent until
                    // ACTION_RESUME or a focus gain clears it.
                    return;
                }

                // 检查音频焦点并恢复播放
                if (requestAudioFocus()) {
                    mediaPlayer.start();
                    startFade(true); // 恢复音量
                    LogUtils.info("BackgroundMusicService", "应用返回前台，渐变恢复背景音乐");
                }
            }
        }
    }

    private void playMusic() {
        // 【核心逻辑】只有当已经标记进入首页时，才允许播放
        if (isPausedByAppBackground || !CommonSettingManager.getInstance().isMusicHomeEntered()) {
            return; // 即使Service被系统启动了，若未从首页进入，也不开始播放
        }

        // 检查博客播放
        if (AudioPlayService.isInstancePlaying()) {
            // This is recorded like a focus loss, so pauseByAppState will not restart the music on
            // a foreground return.
            isPausedByFocusLoss = true;
            return;
        }

        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            try {
                // 优先使用本地缓存
                File cacheFile = getMusicCacheFile();
                // A missing or empty file means the download never finished. downloadToCache only
                // renames into place after writing every byte.
                if (cacheFile != null && cacheFile.exists() && cacheFile.length() > 0) {
                    LogUtils.info("BackgroundMusicService", "播放本地缓存音乐: " + cacheFile.getAbsolutePath());
                    mediaPlayer.setDataSource(cacheFile.getAbsolutePath());
                } else {
                    // 无缓存则播放网络，同时异步下载缓存
                    LogUtils.info("BackgroundMusicService", "本地无缓存，播放网络音乐并开始下载: " + MUSIC_URL);
                    mediaPlayer.setDataSource(MUSIC_URL);
                    // 后台下载并保存到 music 目录
                    if (cacheFile != null) {
                        // This session keeps streaming. The cached copy is used the next time a
                        // MediaPlayer is created.
                        downloadToCache(cacheFile);
                    } else {
                        LogUtils.error("BackgroundMusicService", "music 缓存目录为空，跳过本地缓存下载");
                    }
                }
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setLooping(true); // 循环播放

                // 初始化音量为0
                currentVolume = 0f;
                // The player starts silent, so the fade-in after onPrepared ramps up from 0.
                mediaPlayer.setVolume(currentVolume, currentVolume);

                // Preparation finishes asynchronously. onPrepared sets isPrepared even when focus
                // is refused, so a later event such as ACTION_RESUME can still start it.
                mediaPlayer.prepareAsync();

                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        isPrepared = true;
                        // 准备好后，请求焦点并播放
                        if (requestAudioFocus()) {
                            mp.start();
                            // 开始渐强播放
                            startFade(true);
                        }
                    }
                });

                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        LogUtils.error("BackgroundMusicService", "MediaPlayer error: " + what + ", " + extra);
                        // Clearing the flag stops every start path from calling start() on this
                        // player.
                        isPrepared = false;
                        return false;
                    }
                });

            } catch (IOException e) {
                LogUtils.error("BackgroundMusicService", "Error setting data source: " + e.getMessage());
            }
        } else if (isPrepared && !mediaPlayer.isPlaying()) { // 如果已经准备好就继续播放
            // 再次尝试请求焦点并开始渐强
            if (requestAudioFocus()) {
                mediaPlayer.start();
                // 开始渐强播放
                startFade(true);
            }
        }
    }

    // 请求音频焦点的方法
    private boolean requestAudioFocus() {
        int result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            // Each call builds a new request and replaces the field, so onDestroy abandons the
            // most recent one.
            audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(audioAttributes)
                    .setOnAudioFocusChangeListener(focusChangeListener)
                    .build();
            result = audioManager.requestAudioFocus(audioFocusRequest);
        } else {
            result = audioManager.requestAudioFocus(focusChangeListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }
        // Any result other than GRANTED returns false, and every caller then skips start().
        return (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
    }

    // 渐变音量方法
    private void startFade(boolean fadeIn) {
        // With no player there is nothing to fade. A fade-in called before prepare only happens
        // after start(), so this guard covers the released case.
        if (mediaPlayer == null) {
            return;
        }

        // 停止之前的渐变任务
        if (fadeRunnable != null) {
            volumeHandler.removeCallbacks(fadeRunnable);
        }

        // 创建新的渐变任务
        fadeRunnable = new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer == null) {
                    return;
                }

                // Each step moves from the current level, not from 0. A fade-in that interrupts a
                // fade-out at 0.09 needs 25 steps of 0.0036 to reach 0.18.
                if (fadeIn) {
                    // 渐强：从0逐渐增加到VOLUME
                    currentVolume += (VOLUME / (FADE_DURATION / FADE_INTERVAL));
                    // The value is clamped to exactly VOLUME and the runnable stops reposting.
                    if (currentVolume >= VOLUME) {
                        currentVolume = VOLUME;
                        mediaPlayer.setVolume(currentVolume, currentVolume);
                        LogUtils.info("BackgroundMusicService", "渐变进入完成");
                        return;
                    }
                } else {
                    // 渐弱：从当前音量逐渐减少到0
                    currentVolume -= (VOLUME / (FADE_DURATION / FADE_INTERVAL));
                    // Only a fade-out that reaches zero pauses the player. A fade-in started
                    // earlier cancels this runnable, so the player keeps playing.
                    if (currentVolume <= 0) {
                        currentVolume = 0;
                        mediaPlayer.setVolume(currentVolume, currentVolume);
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                        }
                        LogUtils.info("BackgroundMusicService", "渐变退出完成，已暂停");
                        return;
                    }
                }

                // The intermediate level is applied, then the same runnable reposts itself every
                // 100 ms until one of the bounds returns.
                mediaPlayer.setVolume(currentVolume, currentVolume);

                // 继续执行渐变任务
                volumeHandler.postDelayed(this, FADE_INTERVAL);
            }
        };

        // The first step runs on the next main-loop pass, not synchronously inside startFade.
        volumeHandler.post(fadeRunnable);
    }

    private void createNotificationChannel() {
        // Notification channels exist only from API 26. Low importance keeps the notification
        // silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "背景音乐播放", NotificationManager.IMPORTANCE_LOW);
            NotificationManager manager = getSystemService(NotificationManager.class);
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        }
    }

    private Notification createNotification() {
        NotificationCompat.Builder builder;
        // Before API 26 the builder needs no channel ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(this, CHANNEL_ID);
        } else {
            builder = new NotificationCompat.Builder(this);
        }

        return builder.setContentTitle("背景音乐正在播放")
                .setSmallIcon(R.drawable.headphone)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .build();
    }

    /**
     * 获取 music 缓存文件
     */
    private File getMusicCacheFile() {
        // This is app-specific external storage. It is null when that storage is unavailable, and
        // playMusic treats that as having no cache.
        File dir = getExternalFilesDir("music");
        if (dir == null) {
            return null;
        }
        return new File(dir, MUSIC_FILENAME);
    }

    /**
     * 异步下载音频文件并写入到缓存
     */
    private void downloadToCache(final File cacheFile) {
        Request request = new Request.Builder().url(MUSIC_URL).build();
        // enqueue runs the call on an OkHttp worker thread, so reading the body and writing the
        // file stay off the main thread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.error("BackgroundMusicService", "下载背景音乐失败: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any non-2xx status leaves the cache untouched, so the next new player streams
                // and downloads again.
                if (!response.isSuccessful()) {
                    LogUtils.error("BackgroundMusicService", "下载背景音乐失败，状态码: " + response.code());
                    return;
                }
                // playMusic only calls this with a non-null file. The check keeps the callback
                // self-contained.
                if (cacheFile == null) {
                    LogUtils.error("BackgroundMusicService", "cacheFile 为空，跳过背景音乐缓存");
                    return;
                }
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    if (response.body() == null) {
                        LogUtils.error("BackgroundMusicService", "下载背景音乐失败，响应体为空");
                        return;
                    }
                    is = response.body().byteStream();
                    File parentDir = cacheFile.getParentFile();
                    if (parentDir == null) {
                        LogUtils.error("BackgroundMusicService", "背景音乐缓存目录为空，跳过写入");
                        return;
                    }
                    if (!parentDir.exists()) {
                        parentDir.mkdirs();
                    }
                    // Writing to a .tmp sibling and then renaming means playMusic's
                    // exists-and-length check never picks up a half-written file.
                    File tempFile = new File(parentDir, MUSIC_FILENAME + ".tmp");
                    fos = new FileOutputStream(tempFile);
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    fos.flush();
                    // 替换正式缓存文件
                    if (tempFile.renameTo(cacheFile)) {
                        LogUtils.info("BackgroundMusicService", "背景音乐下载完成并缓存: " + cacheFile.getAbsolutePath());
                    } else {
                        LogUtils.error("BackgroundMusicService", "重命名临时文件失败");
                    }
                } catch (IOException e) {
                    LogUtils.error("BackgroundMusicService", "保存缓存文件出错: " + e.getMessage());
                } finally {
                    // This runs on every exit, including the early returns inside the try, so any
                    // stream that was opened gets closed.
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException ie) {
                        ie.printStackTrace();
                    }
                }
            }
        });
    }
}
