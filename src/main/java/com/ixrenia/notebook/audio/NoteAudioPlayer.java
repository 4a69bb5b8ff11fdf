/*
 * Drives one MediaPlayer at a time through the PlaybackState values and reports every change
 * through notifyState, which also takes the current duration and position for the listener.
 * togglePlayback either flips play and pause on the loaded record or calls startPlayback.
 * startPlayback releases the old player, picks the cache file or the URL as source and prepares
 * asynchronously, after which onPrepared, onCompletion and onError take over. Each callback first
 * checks that the MediaPlayer it was given is still the field player, so events from a released
 * player are dropped. Background music is paused before sound starts and resumed on every path
 * that ends or halts playback, and musicPaused keeps those calls paired.
 */
package com.ixrenia.notebook.audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixrenia.notebook.service.BackgroundMusicManager;

import java.io.File;

/**
 * Plays a note's audio record (NoteAudioSpans.AudioRecord2): from the local m4a cache when a
 * valid copy exists, otherwise streamed from its URL while a cache copy downloads. A pending
 * (not yet uploaded) record plays only from the cache. Callbacks arrive on the main thread.
 */
public class NoteAudioPlayer {
    public interface PlaybackListener { void onStateChanged(PlaybackState state, int durationMs, int currentMs, String message); }
    public enum PlaybackState { IDLE, PREPARING, PLAYING, PAUSED, COMPLETED, ERROR }

    /**
     * The application context, so a long-lived player keeps no Activity alive.
     */
    private final Context c;
    /**
     * Main-looper handler, so the progress ticker and every PLAYING tick it reports run on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reports progress every 500 ms while playing, and stops itself once playback halts.
     */
    private final Runnable progressTicker = new Runnable() {
        @Override public void run() {
            if (player != null && !stopped && isPlayerActive()) {
                notifyState(PlaybackState.PLAYING, "");
                // The ticker reposts itself rather than running at a fixed rate, and the chain
                // ends on the first tick where the player is gone, stopped or no longer playing.
                handler.postDelayed(this, 500);
            }
        }
    };
    private MediaPlayer player;
    private PlaybackListener listener;
    /**
     * Last state passed to notifyState; togglePlayback and seekTo read it to refuse work while
     * PREPARING.
     */
    private PlaybackState state = PlaybackState.IDLE;
    private NoteAudioSpans.AudioRecord2 currentRecord;
    /**
     * Set by stop() and cleared by startPlayback; onPrepared checks it so that a prepare finishing
     * late does not start sound.
     */
    private boolean stopped;
    /**
     * True when the current source is the cache file. onError uses it to allow one retry from the
     * URL, and the retry recomputes it from the cache check.
     */
    private boolean cacheBacked;
    /**
     * Whether this player has paused the background music and still owes a resume.
     */
    private boolean musicPaused;

    public NoteAudioPlayer(Context context) { this.c = context.getApplicationContext(); }
    /**
     * isPlayerActive swallows the exceptions that isPlaying can throw, so this returns false
     * instead of throwing.
     */
    public boolean isPlaying() { return player != null && isPlayerActive(); }

    public void stop() {
        stopped = true;
        // Removes every queued message, not just the ticker, so no tick can fire after IDLE has
        // been reported.
        handler.removeCallbacksAndMessages(null);
        if (player != null) {
            try { player.stop(); } catch (RuntimeException ignored) {}
            player.release();
            player = null;
        }
        resumeBackgroundMusic();
        currentRecord = null;
        // Reported after the player has been nulled, so the listener receives 0 for duration and
        // position.
        notifyState(PlaybackState.IDLE, "");
    }

    public void seekTo(int ms) {
        // Seeking is ignored while preparing, because seeking an unprepared MediaPlayer throws;
        // negative targets are clamped, so seekTo(-300) seeks to 0.
        if (player == null || state == PlaybackState.PREPARING) return;
        try {
            player.seekTo(Math.max(0, ms));
            // The reported state follows the player, not the request: after a completion the
            // player is not playing, so a seek reports PAUSED.
            notifyState(isPlayerActive() ? PlaybackState.PLAYING : PlaybackState.PAUSED, "");
        } catch (RuntimeException ignored) {}
    }

    public void setListener(PlaybackListener l) { this.listener = l; }

    /**
     * Starts the record, or pauses/resumes it when it is the one already loaded.
     */
    public void togglePlayback(NoteAudioSpans.AudioRecord2 record) {
        if (record == null) return;
        // The record is matched by id, so a different AudioRecord2 object with the same recordId
        // still toggles the loaded player.
        if (player != null && isCurrentRecord(record)) {
            // Ignored while preparing, since start or pause on an unprepared MediaPlayer throws.
            if (state == PlaybackState.PREPARING) return;
            // A completed record also lands here, and because onCompletion rewound it, start plays
            // from the beginning.
            if (!isPlayerActive()) {
                pauseBackgroundMusic();
                player.start();
                notifyState(PlaybackState.PLAYING, "");
                // Restarts the progress chain, which was removed when pausing.
                handler.post(progressTicker);
            } else {
                player.pause();
                handler.removeCallbacks(progressTicker);
                resumeBackgroundMusic();
                notifyState(PlaybackState.PAUSED, "");
            }
            return;
        }
        startPlayback(record);
    }

    private void startPlayback(NoteAudioSpans.AudioRecord2 record) {
        // Releasing first makes the field differ from any old MediaPlayer, so that player's
        // pending callbacks fail their player != mp check.
        releasePlayer();
        File cache = AudioFileCache.cacheFile(c, record.recordId);
        boolean hasCache = AudioFileCache.isValidM4a(cache);
        // Without a valid cache, a pending record or one without a URL has nothing playable; the
        // error is reported and no player is created.
        if (!hasCache && (record.pending || TextUtils.isEmpty(record.audioUrl))) {
            notifyState(PlaybackState.ERROR, "录音正在等待上传");
            return;
        }
        pauseBackgroundMusic();
        currentRecord = record;
        stopped = false;
        cacheBacked = hasCache;
        String source = hasCache ? cache.getAbsolutePath() : record.audioUrl;
        if (!hasCache) {
            // The copy downloads alongside the stream, and its result is ignored here.
            AudioFileCache.downloadAsync(c, record.recordId, record.audioUrl, NoteAudioPlayer::onCacheResult);
        }
        // Reported while player is still null, so the listener sees a duration and position of 0.
        notifyState(PlaybackState.PREPARING, "正在缓冲…");
        player = new MediaPlayer();
        try {
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build());
            player.setDataSource(source);
            player.setOnPreparedListener(this::onPrepared);
            player.setOnCompletionListener(this::onCompletion);
            player.setOnErrorListener(this::onError);
            // The asynchronous prepare lets a URL source buffer without blocking the caller, and
            // onPrepared starts the sound.
            player.prepareAsync();
        } catch (Exception e) {
            // Any setup failure undoes the music pause and drops the half-built player.
            resumeBackgroundMusic();
            notifyState(PlaybackState.ERROR, "播放失败，点击重试");
            releasePlayer();
        }
    }

    // 后台缓存下载的结果无需处理
    private static void onCacheResult(boolean ok) {
    }

    private void onPrepared(MediaPlayer mp) {
        // A prepare that completes after stop() or after switching records is dropped.
        if (stopped || player != mp) return;
        // Idempotent through musicPaused, so calling it again after startPlayback has no further
        // effect.
        pauseBackgroundMusic();
        mp.start();
        notifyState(PlaybackState.PLAYING, "");
        handler.post(progressTicker);
    }

    private void onCompletion(MediaPlayer mp) {
        // Completion events from a replaced player are ignored.
        if (player != mp) return;
        handler.removeCallbacks(progressTicker);
        // Rewinding keeps the player, so play restarts from the beginning without preparing again.
        try { mp.seekTo(0); } catch (RuntimeException ignored) {}
        resumeBackgroundMusic();
        // The player is kept, so the listener still receives its duration.
        notifyState(PlaybackState.COMPLETED, "");
    }

    private boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true for a stale player's error also keeps the framework from calling its
        // completion listener.
        if (player != mp) return true;
        // A cached file that fails is deleted and playback retries once from the URL.
        if (cacheBacked && currentRecord != null && !currentRecord.pending
                && !TextUtils.isEmpty(currentRecord.audioUrl)) {
            AudioFileCache.deleteFiles(c, currentRecord.recordId);
            // If the cache check now fails, startPlayback streams from the URL and sets
            // cacheBacked to false, so a second failure falls through to ERROR.
            startPlayback(currentRecord);
            return true;
        }
        handler.removeCallbacks(progressTicker);
        resumeBackgroundMusic();
        notifyState(PlaybackState.ERROR, "播放失败，点击重试");
        releasePlayer();
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    private void releasePlayer() {
        handler.removeCallbacks(progressTicker);
        if (player != null) {
            // reset before release drops the data source; its exception is ignored so that release
            // still runs.
            try { player.reset(); } catch (RuntimeException ignored) {}
            player.release();
            player = null;
        }
    }

    private void pauseBackgroundMusic() {
        // Guarded so that repeated calls pause the music manager only once.
        if (musicPaused) return;
        BackgroundMusicManager.getInstance().pauseForVoicePlayback();
        musicPaused = true;
    }

    private void resumeBackgroundMusic() {
        if (!musicPaused) return;
        // The flag is cleared before the call, so the manager is resumed at most once for each
        // pause.
        musicPaused = false;
        BackgroundMusicManager.getInstance().resumeAfterVoicePlayback();
    }

    /**
     * isPlaying throws in some player states, and those states are treated as not playing.
     */
    private boolean isPlayerActive() { try { return player != null && player.isPlaying(); } catch (RuntimeException e) { return false; } }

    private boolean isCurrentRecord(NoteAudioSpans.AudioRecord2 record) {
        return currentRecord != null && TextUtils.equals(currentRecord.recordId, record.recordId);
    }

    private void notifyState(PlaybackState s, String msg) {
        // Stored even when there is no listener, because togglePlayback and seekTo depend on it.
        state = s;
        if (listener == null) return;
        int duration = 0, position = 0;
        if (player != null) {
            // getDuration returns a negative value when the duration is unknown, as with some
            // streams, and it is clamped to 0, as is the position.
            try { duration = Math.max(0, player.getDuration()); position = Math.max(0, player.getCurrentPosition()); }
            catch (RuntimeException ignored) {}
        }
        listener.onStateChanged(s, duration, position, msg);
    }
}
