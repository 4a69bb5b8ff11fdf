/*
 * Plays one article's audio in a foreground service and reports its state to the app. onCreate
 * publishes the static instance, gets the AudioManager, creates the notification channel and
 * registers the headphone-unplug receiver; clients bind through AudioBinder and call setArticle,
 * which prepares a MediaPlayer asynchronously. play() starts only once the player is prepared and
 * audio focus is granted, then refreshes the foreground notification. Every transition (play,
 * pause, stop, completion, error) updates the static isInstancePlaying flag, calls the single
 * PlaybackListener and sends a PLAYBACK_STATE_CHANGED broadcast; all but play also abandon focus
 * and may resume the app's background music.
 */
package com.ixrenia.notebook.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.activity.ShortArticleActivity;
import com.ixrenia.notebook.model.Article;
import com.ixrenia.notebook.util.CommonSettingManager;
import com.ixrenia.pluto.util.LogUtils;

import java.io.IOException;

/**
 * 独立的音频播放服务类，使用前台服务模式
 */
public class AudioPlayService extends Service {
    /**
     * The same id names the channel created in createNotificationChannel and the one passed to the
     * builder on Android 8.0+, so the two must stay equal.
     */
    private static final String CHANNEL_ID = "audio_playback_channel";
    /**
     * Every startForeground call passes this id, so each call replaces the one notification
     * instead of adding another.
     */
    private static final int NOTIFICATION_ID = 1001;

    
    // 单例实例，用于其他组件获取服务
    private static AudioPlayService instance;
    
    // 静态标志，用于跟踪当前实例的播放状态
    private static boolean isInstancePlaying = false;
    
    /**
     * 获取服务单例实例
     * @return 服务实例，如果服务未启动则为null
     */
    public static AudioPlayService getInstance() {
        // Set in onCreate and cleared in onDestroy, so callers must handle null when the service
        // is not running.
        return instance;
    }
    
    /**
     * 获取当前实例的播放状态
     * @return true表示有实例活跃且正在播放，false表示无实例或未播放
     */
    public static boolean isInstancePlaying() {
        // The flag is set by play() and cleared by pause, stop, completion, error and onDestroy;
        // unlike isPlaying() it is not read from the MediaPlayer.
        return instance != null && isInstancePlaying;
    }
    
    /**
     * Replaced on every prepareMediaPlayer call after the previous one is released; null until an
     * article with an audio URL is set.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Becomes true only inside onPrepared; stop, error and release clear it, and play() does
     * nothing while it is false.
     */
    private boolean isPrepared = false;
    private Article currentArticle;
    private AudioManager audioManager;
    /**
     * Kept so abandonAudioFocus can pass the same request object that requestAudioFocus built on
     * Android 8.0+.
     */
    private AudioFocusRequest audioFocusRequest;

    /**
     * Only one listener is held; setPlaybackListener overwrites it, and null means no callbacks.
     */
    private PlaybackListener playbackListener;
    private final IBinder binder = new AudioBinder();

    // 广播接收器用于处理音频输出设备变化，如耳机拔出
    private android.content.BroadcastReceiver becomingNoisyReceiver;
    
    // 音频焦点管理
    private boolean audioFocusGranted = false;
    /**
     * Because pause() abandons focus and clears audioFocusGranted, a GAIN that follows a LOSS
     * handled here does not restart playback; other changes, such as ducking, are ignored.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    // 获得焦点，可以播放
                    if (isPrepared && !isPlaying() && audioFocusGranted) {
                        play();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // 失去焦点，暂停播放
                    pause();
                    break;
            }
        }
    };


    
    /**
     * 自定义Binder类，用于Activity与Service通信
     */
    public class AudioBinder extends Binder {
        /**
         * Hands the bound client the service object itself, so it calls play, pause and setArticle
         * directly.
         */
        public AudioPlayService getService() {
            return AudioPlayService.this;
        }
    }





    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        // 设置单例实例
        instance = this;
        // 初始化音频管理器
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // 创建通知渠道
        createNotificationChannel();
        // 注册广播接收器
        registerBecomingNoisyReceiver();
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 启动前台服务
        try {
            // If promotion to the foreground fails, the service stops itself instead of running as
            // a plain background service.
            startForeground(NOTIFICATION_ID, createNotification());
        } catch (Exception e) {
            LogUtils.log("AudioPlay", "启动前台服务失败：" + e.getMessage());
            // 无法启动前台服务时停止服务
            stopSelf();
        }
        // START_STICKY lets the system recreate the service after killing it; the intent is not
        // read here, so a null intent on restart is harmless.
        return START_STICKY;
    }
    

    
    @Override
    public void onDestroy() {
        // stop() is called only while playing, and release() follows so the native player is freed
        // before the field is nulled.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // 放弃音频焦点
        abandonAudioFocus();
        // 注销广播接收器
        try {
            // Guarded so a failed unregister still lets the static fields be cleared and
            // super.onDestroy run.
            unregisterReceiver(becomingNoisyReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 清除单例实例
        instance = null;
        // 清除静态播放标志
        isInstancePlaying = false;
        super.onDestroy();
    }
    
    /**
     * 创建前台服务通知
     */
    private Notification createNotification() {
        Intent intent = new Intent(this, ShortArticleActivity.class);
        if (currentArticle != null) {
            intent.putExtra("shortArticle", currentArticle);
        }
        
        // FLAG_UPDATE_CURRENT makes the existing PendingIntent with request code 0 carry the
        // newest article extra; FLAG_IMMUTABLE is added only from Android 6.0, where it exists.
        int flags = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M 
            ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE 
            : PendingIntent.FLAG_UPDATE_CURRENT;
            
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, flags);
        
        // Before Android 8.0 channels do not exist, so the builder is created without a channel
        // id.
        NotificationCompat.Builder builder = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O 
            ? new NotificationCompat.Builder(this, CHANNEL_ID)
            : new NotificationCompat.Builder(this);
            
        // With no article yet, the notification shows a generic title.
        String title = currentArticle != null ? currentArticle.title : "正在播放";
        
        return builder
                .setContentTitle(title)
                .setContentText("点击返回文章详情")
                .setSmallIcon(R.drawable.headphone)
                .setContentIntent(pendingIntent)
                .build();
    }
    
    /**
     * 创建通知渠道（Android 8.0及以上版本需要）
     */
    private void createNotificationChannel() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            CharSequence name = "音频播放";
            String description = "用于控制音频播放的通知";
            // Low importance shows the notification without sound.
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }
    
    /**
     * 设置要播放的文章
     */
    public void setArticle(Article article) {
        // 如果是相同的文章，不重新创建播放器
        if (currentArticle != null && article != null && 
            currentArticle.articleId != null && 
            currentArticle.articleId.equals(article.articleId)) {
            // 即使是相同的文章，也更新currentArticle为传入的对象
            currentArticle = article;
            
            // 如果需要，准备播放器
            if (!isPrepared) {
                // Same article but unprepared, as after stop() or an error, so the player is
                // rebuilt; an article with a null id never takes this branch and is always
                // re-prepared.
                prepareMediaPlayer();
            } else {
                // 如果当前正在播放，更新通知
                if (isInstancePlaying) {
                    // Refreshes the notification so it shows the newly passed article object.
                    startForeground(NOTIFICATION_ID, createNotification());
                }
                // 通知播放状态变化，让按钮知道当前的真实状态
                if (playbackListener != null) {
                    // Reports the real MediaPlayer state so the caller's button matches it.
                    playbackListener.onPlaybackStateChanged(isPlaying());
                }
            }
            return;
        }
        
        // A different article: prepareMediaPlayer releases the old player and starts loading the
        // new URL.
        currentArticle = article;
        // 准备播放器
        prepareMediaPlayer();
    }
    
    /**
     * 准备媒体播放器
     */
    private void prepareMediaPlayer() {
        // Without a usable URL it returns early, leaving any existing player in place.
        if (currentArticle == null || currentArticle.audioUrl == null || currentArticle.audioUrl.isEmpty()) {
            return;
        }
        
        // 释放之前的播放器
        releaseMediaPlayer();
        
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(currentArticle.audioUrl);
            // 设置音频流类型为MUSIC，使用媒体音量
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Preparation finishes later in onPrepared; until then isPrepared is false and play()
            // is ignored.
            mediaPlayer.prepareAsync();
            
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The player is ready but not started; the listener is told the state is
                    // paused, so playback begins only on an explicit play().
                    isPrepared = true;
                    // 不自动播放，只通知播放器已准备好
                    if (playbackListener != null) {
                        playbackListener.onPlaybackStateChanged(false);
                    }
                }
            });
            
            // After completion isPrepared stays true, so a later play() starts the same track
            // again without re-preparing.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // 播放完成后更新播放状态
                    isInstancePlaying = false;
                    
                    // 播放完成后放弃音频焦点
                    abandonAudioFocus();

                    resumeBackgroundMusic();
                    
                    if (playbackListener != null) {
                        playbackListener.onPlaybackCompleted();
                    }
                    // 播放完成后发送广播通知活动停止
                    sendPlaybackStateChangedBroadcast(false, true);
                }
            });
            
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Clearing isPrepared blocks play() until setArticle prepares a new player.
                    isPrepared = false;
                    // 播放错误时更新播放状态
                    isInstancePlaying = false;
                    // 播放错误后放弃音频焦点
                    abandonAudioFocus();

                    resumeBackgroundMusic();
                    
                    if (playbackListener != null) {
                        playbackListener.onPlaybackError("播放出错，请稍后再试");
                    }
                    
                    // 播放错误后发送广播通知活动停止
                    sendPlaybackStateChangedBroadcast(false, true);
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true;
                }
            });
        } catch (IOException e) {
            // The failed player is kept but never prepared, so play() stays a no-op for it.
            e.printStackTrace();
            if (playbackListener != null) {
                playbackListener.onPlaybackError("音频加载失败");
            }
        }
    }
    

    
    /**
     * 开始播放
     */
    public void play() {
        // Does nothing if the player is missing, unprepared, or audio focus is refused, and in
        // that case no listener call or broadcast is made.
        if (mediaPlayer != null && isPrepared) {
            // 尝试获取音频焦点
            if (requestAudioFocus()) {

                // Start happens only after focus is granted; the notification is then refreshed so
                // it shows the current article title.
                mediaPlayer.start();
                // 更新静态播放状态
                isInstancePlaying = true;
                // 更新通知
                startForeground(NOTIFICATION_ID, createNotification());
                // 通知监听器播放状态变化
                if (playbackListener != null) {
                    playbackListener.onPlaybackStateChanged(true);
                }
                // 发送广播通知活动播放状态变化
                sendPlaybackStateChangedBroadcast(true, false);
            }
        }
    }
    
    /**
     * 暂停播放
     */
    public void pause() {
        // Only an actually playing player is paused, so calling pause when idle sends no callbacks
        // or broadcast.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            // 更新静态播放状态
            isInstancePlaying = false;
            // 放弃音频焦点
            abandonAudioFocus();

            resumeBackgroundMusic();
            // 通知监听器播放状态变化
            if (playbackListener != null) {
                playbackListener.onPlaybackStateChanged(false);
            }
            // 发送广播通知活动播放状态变化
            sendPlaybackStateChangedBroadcast(false, false);
        }
    }
    
    /**
     * 停止播放
     */
    public void stop() {
        // The player is kept but left stopped; setArticle with the same article re-prepares it,
        // and stopForeground(true) also removes the notification.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            // 更新静态播放状态
            isInstancePlaying = false;
            isPrepared = false; // 重置准备状态，因为停止后需要重新准备
            // 放弃音频焦点
            abandonAudioFocus();
            // 恢复背景音乐
            resumeBackgroundMusic();
            // 停止前台服务
            stopForeground(true);
            // 通知监听器播放状态变化
            if (playbackListener != null) {
                playbackListener.onPlaybackStateChanged(false);
            }
            // 发送广播通知活动播放状态变化
            sendPlaybackStateChangedBroadcast(false, true);
        }
    }
    
    /**
     * 释放媒体播放器
     */
    private void releaseMediaPlayer() {
        // isPrepared is reset together with the player so play() cannot run against a released
        // instance.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            isPrepared = false;
        }
    }
    
    /**
     * 检查是否正在播放
     */
    public boolean isPlaying() {
        // 使用mediaPlayer的实际状态，而不是静态标志
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * 获取当前播放的文章ID
     */
    public String getCurrentArticleId() {
        // Null when no article has been set.
        return (currentArticle != null) ? currentArticle.articleId : null;
    }
    
    /**
     * 获取当前播放的文章对象
     */
    public Article getCurrentArticle() {
        return currentArticle;
    }
    
    /**
     * 注册耳机插拔广播接收器
     */
    private void registerBecomingNoisyReceiver() {
        // Registered in onCreate and unregistered in onDestroy, so it lives as long as the
        // service.
        becomingNoisyReceiver = new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 当耳机拔出或音频输出设备变化时，暂停播放
                if (android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                    pause();
                }
            }
        };
        
        IntentFilter filter = new IntentFilter(android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        registerReceiver(becomingNoisyReceiver, filter);
    }
    
    /**
     * 请求音频焦点
     * @return 是否成功获得音频焦点
     */
    private boolean requestAudioFocus() {
        // A new AudioFocusRequest is built on every call, replacing the stored one.
        boolean granted = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8.0及以上版本使用AudioFocusRequest
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            
            audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(audioAttributes)
                    .setOnAudioFocusChangeListener(audioFocusChangeListener)
                    .build();
            
            granted = (audioManager.requestAudioFocus(audioFocusRequest) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
        } else {
            // Android 8.0以下版本使用旧API
            granted = (audioManager.requestAudioFocus(audioFocusChangeListener, 
                    AudioManager.STREAM_MUSIC, 
                    AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
        }
        // Stored so the focus listener resumes playback on GAIN only while focus is still held.
        audioFocusGranted = granted;
        return granted;
    }
    
    /**
     * 放弃音频焦点
     */
    private void abandonAudioFocus() {
        // On Android 8.0+ there is nothing to abandon until requestAudioFocus has built a request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (audioFocusRequest != null) {
                audioManager.abandonAudioFocusRequest(audioFocusRequest);
            }
        } else {
            audioManager.abandonAudioFocus(audioFocusChangeListener);
        }
        audioFocusGranted = false;
    }

    /**
     * 当音频播放服务停止播放时，恢复应用主界面的背景音乐
     */
    private void resumeBackgroundMusic() {
        // Background music resumes only when the user setting has it enabled.
        if (CommonSettingManager.getInstance().isBackgroundMusicOpen()) {
            BackgroundMusicManager.getInstance().resume();
        }
    }

    
    /**
     * 发送播放状态变化广播
     * @param isPlaying 是否正在播放
     * @param isStopped 是否停止播放（播放完成或停止）
     */
    private void sendPlaybackStateChangedBroadcast(boolean isPlaying, boolean isStopped) {
        // isStopped is true for completion, error and stop, and false for play and pause, so
        // receivers can tell a pause from an end of playback.
        Intent intent = new Intent("com.ixrenia.notebook.PLAYBACK_STATE_CHANGED");
        intent.putExtra("isPlaying", isPlaying);
        intent.putExtra("isStopped", isStopped);
        
        // 添加当前文章的完整信息作为extra
        if (currentArticle != null) {
            intent.putExtra("article", currentArticle);
        }
        
        sendBroadcast(intent);
    }
    
    /**
     * 设置播放监听器
     */
    public void setPlaybackListener(PlaybackListener listener) {
        // Passing null removes the listener; every callback site checks for null first.
        this.playbackListener = listener;
    }
    
    // 播放监听器接口
    public interface PlaybackListener {
        void onPlaybackCompleted();
        void onPlaybackError(String message);
        void onPlaybackStateChanged(boolean isPlaying);
    }
}
