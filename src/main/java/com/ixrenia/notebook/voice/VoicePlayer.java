/*
 * Plays one voice clip at a time through a MediaPlayer. It prefers a cached WAV owned by the user,
 * and otherwise streams the URL while a background download fills the cache. Background music is
 * paused when playback starts and resumed on pause, completion, error and stop, with musicPaused
 * keeping those calls balanced. While playing, a ticker on the main looper re-reports PLAYING
 * every 500 ms so the listener gets position updates. If a cache-backed source errors, the cache
 * is dropped and playback restarts from the URL.
 */
package com.ixrenia.notebook.voice;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.service.BackgroundMusicManager;
import com.ixrenia.notebook.util.HistoryStore;

import java.io.File;

public final class VoicePlayer {
    public interface PlaybackListener { void onStateChanged(PlaybackState state, int durationMs, int currentMs, String message); }
    public enum PlaybackState { IDLE, PREPARING, PLAYING, PAUSED, COMPLETED, ERROR }

    private final Context c;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Each tick reports PLAYING with the current duration and position. It reschedules itself only
     * while the player exists, has not been stopped and is still playing.
     */
    private final Runnable progressTicker = new Runnable() {
        @Override public void run() {
            if (player != null && !stopped && isPlayerActive()) {
                notifyState(PlaybackState.PLAYING, "");
                handler.postDelayed(this, 500);
            }
        }
    };
    private MediaPlayer player;
    private PlaybackListener listener;
    private PlaybackState state = PlaybackState.IDLE;
    private VoiceAttachmentHtml.VoiceAttachment currentClip;
    /**
     * Set by stop() so that an onPrepared arriving afterwards does not start playback.
     */
    private boolean stopped;
    private String currentOwner;
    /**
     * True when the current source is the local cache file. onError uses it to decide whether
     * falling back to the URL is still possible.
     */
    private boolean cacheBacked;
    private boolean musicPaused;

    public VoicePlayer(Context context) { this.c = context.getApplicationContext(); }
    public boolean isPlaying() { return player != null && isPlayerActive(); }

    public void stop() {
        stopped = true;
        // Removes the ticker and anything else posted to this handler.
        handler.removeCallbacksAndMessages(null);
        if (player != null) {
            try { player.stop(); } catch (RuntimeException ignored) {}
            player.release();
            player = null;
        }
        resumeBackgroundMusic();
        currentClip = null;
        notifyState(PlaybackState.IDLE, "");
    }

    public void seekTo(int ms) {
        // Seeking is ignored while preparing, and negative positions clamp to 0. The state is then
        // re-reported as PLAYING or PAUSED, depending on what the player is doing.
        if (player == null || state == PlaybackState.PREPARING) return;
        try {
            player.seekTo(Math.max(0, ms));
            notifyState(isPlayerActive() ? PlaybackState.PLAYING : PlaybackState.PAUSED, "");
        } catch (RuntimeException ignored) {}
    }

    public void setListener(PlaybackListener l) { this.listener = l; }

    public void togglePlay(VoiceAttachmentHtml.VoiceAttachment clip, String userId) {
        if (clip == null || clip.pending || TextUtils.isEmpty(clip.audioUrl)) return;
        // Tapping the clip already loaded (same history id and URL) toggles pause and resume. Any
        // other clip discards the current player and starts fresh.
        if (player != null && isCurrentClip(clip)) {
            // Taps during preparation are ignored, because onPrepared will start the clip.
            if (state == PlaybackState.PREPARING) return;
            if (!isPlayerActive()) {
                pauseBackgroundMusic();
                player.start();
                notifyState(PlaybackState.PLAYING, "");
                handler.post(progressTicker);
            }
            else { player.pause(); handler.removeCallbacks(progressTicker); resumeBackgroundMusic(); notifyState(PlaybackState.PAUSED, ""); }
            return;
        }
        startPlayback(clip, userId);
    }

    private void startPlayback(VoiceAttachmentHtml.VoiceAttachment clip, String userId) {
        releasePlayer();
        pauseBackgroundMusic();
        currentClip = clip;
        currentOwner = userId;
        stopped = false;
        User user = HistoryStore.getInstance().getUser();
        // An empty userId falls back to the signed-in user, so the owner check and any new
        // download use that id.
        if (TextUtils.isEmpty(currentOwner) && user != null) currentOwner = user.userId;
        File cache = VoiceAudioCache.cacheFile(c, clip.historyId);
        boolean hasCache = VoiceAudioCache.isCachedFor(c, currentOwner, clip.historyId);
        // A file that exists but fails the header or owner check is deleted before a new download
        // is started.
        if (!hasCache && cache != null && cache.isFile()) VoiceAudioCache.deleteCache(c, clip.historyId);
        String source = hasCache && cache != null ? cache.getAbsolutePath() : clip.audioUrl;
        cacheBacked = hasCache;
        if (!hasCache) {
            // The download runs alongside streaming, and its result is ignored. Only a later
            // startPlayback can find the cached file.
            VoiceAudioCache.downloadAsync(c, currentOwner, clip.historyId, clip.audioUrl, VoicePlayer::onCacheResult);
        }
        notifyState(PlaybackState.PREPARING, "正在缓冲…");
        player = new MediaPlayer();
        try {
            // AudioAttributes require API 21, so older devices keep the player's default settings.
            if (Build.VERSION.SDK_INT >= 21) {
                player.setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build());
            }
            player.setDataSource(source);
            player.setOnPreparedListener(this::onPrepared);
            player.setOnCompletionListener(this::onCompletion);
            player.setOnErrorListener(this::onError);
            player.prepareAsync();
        } catch (Exception e) {
            resumeBackgroundMusic();
            notifyState(PlaybackState.ERROR, "播放失败，点击重试");
            releasePlayer();
        }
    }

    // 后台缓存下载的结果无需处理
    private static void onCacheResult(boolean ok) {
    }

    private void onPrepared(MediaPlayer mp) {
        // Ignores callbacks from a player that has since been replaced, and callbacks arriving
        // after stop().
        if (stopped || player != mp) return;
        pauseBackgroundMusic();
        mp.start();
        notifyState(PlaybackState.PLAYING, "");
        handler.post(progressTicker);
    }

    private void onCompletion(MediaPlayer mp) {
        if (player != mp) return;
        handler.removeCallbacks(progressTicker);
        // Rewinds to 0 and keeps the player. The next tap on the same clip finds it inactive and
        // starts again from the beginning.
        try { mp.seekTo(0); } catch (RuntimeException ignored) {}
        resumeBackgroundMusic();
        notifyState(PlaybackState.COMPLETED, "");
    }

    private boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error handled, so MediaPlayer does not also invoke the
        // completion listener.
        if (player != mp) return true;
        // Deletes the cache file and runs startPlayback again. That call finds no cache, clears
        // cacheBacked, streams the URL and starts a new download, so this branch cannot repeat for
        // the same attempt.
        if (cacheBacked && currentClip != null && !TextUtils.isEmpty(currentClip.audioUrl)) {
            cacheBacked = false;
            VoiceAudioCache.deleteCache(c, currentClip.historyId);
            startPlayback(currentClip, currentOwner);
            return true;
        }
        handler.removeCallbacks(progressTicker);
        resumeBackgroundMusic();
        notifyState(PlaybackState.ERROR, "播放失败，点击重试");
        releasePlayer();
        return true;
    }

    private void releasePlayer() {
        handler.removeCallbacks(progressTicker);
        if (player != null) {
            // Exceptions from reset are ignored so that release still runs.
            try { player.reset(); } catch (RuntimeException ignored) {}
            player.release();
            player = null;
        }
    }

    private void pauseBackgroundMusic() {
        // The flag makes pause and resume idempotent: the music manager sees one pause per resume,
        // however many paths call these.
        if (musicPaused) return;
        BackgroundMusicManager.getInstance().pauseForVoicePlayback();
        musicPaused = true;
    }

    private void resumeBackgroundMusic() {
        if (!musicPaused) return;
        musicPaused = false;
        BackgroundMusicManager.getInstance().resumeAfterVoicePlayback();
    }

    /**
     * isPlaying can throw in some player states, and that case is treated as not playing.
     */
    private boolean isPlayerActive() { try { return player != null && player.isPlaying(); } catch (RuntimeException e) { return false; } }

    private boolean isCurrentClip(VoiceAttachmentHtml.VoiceAttachment clip) {
        return currentClip != null
            && TextUtils.equals(currentClip.historyId, clip.historyId)
            && TextUtils.equals(currentClip.audioUrl, clip.audioUrl);
    }

    private void notifyState(PlaybackState s, String msg) {
        // state is updated even with no listener, because togglePlay and seekTo read it.
        state = s;
        if (listener == null) return;
        int duration = 0, position = 0;
        if (player != null) {
            // getDuration can return -1 when the duration is unknown, so both values are clamped
            // to 0.
            try { duration = Math.max(0, player.getDuration()); position = Math.max(0, player.getCurrentPosition()); }
            catch (RuntimeException ignored) {}
        }
        listener.onStateChanged(s, duration, position, msg);
    }
}
