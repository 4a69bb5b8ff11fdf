/*
 * Keeps the mini player in step with AudioPlayService in two ways: a broadcast receiver registered
 * only while the view is attached, and syncWithService, which reads the service directly and
 * catches changes missed while detached. Both paths go through bindArticle, showPlayer and
 * notifyPlaying, so the listener hears about visibility only when it actually changes but hears
 * every playing state. Button clicks call the service and leave the display update to the
 * broadcast that follows, except close, which hides the player at once.
 */
package com.ixrenia.notebook.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.databinding.ViewAudioPlayerContentBinding;
import com.ixrenia.notebook.model.Article;
import com.ixrenia.notebook.service.AudioPlayService;

/**
 * Home-screen mini player for AudioPlayService: shows the playing article's title with a
 * play/pause and a close button, and follows the service's playback broadcasts.
 */
public class AudioPlayerView extends FrameLayout {

    public static final String ACTION_PLAYBACK_STATE_CHANGED = "com.ixrenia.notebook.PLAYBACK_STATE_CHANGED";

    public interface AudioControlListener {
        void onVisibilityChanged(boolean visible);

        void onClose();

        void onPlayingChanged(boolean playing);
    }

    private final ViewAudioPlayerContentBinding binding;
    /**
     * Optional; every callback site checks it for null.
     */
    private AudioControlListener listener;
    /**
     * Guards against registering twice and against unregistering a receiver that was never
     * registered, which throws IllegalArgumentException.
     */
    private boolean receiverRegistered;

    private final BroadcastReceiver playbackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A stop broadcast takes priority over any article or playing extras it also carries.
            if (intent.getBooleanExtra("isStopped", false)) {
                showPlayer(false);
                notifyPlaying(false);
                return;
            }
            Article article = intent.getParcelableExtra("article");
            boolean playing = intent.getBooleanExtra("isPlaying", false);
            // A broadcast without an article keeps the current title and only updates the button.
            bindArticle(article, playing);
            showPlayer(true);
            notifyPlaying(playing);
        }
    };

    public AudioPlayerView(Context context) {
        this(context, null);
    }

    public AudioPlayerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        binding = ViewAudioPlayerContentBinding.inflate(LayoutInflater.from(context), this);
        binding.playPauseButton.setOnClickListener(v -> togglePlayback());
        binding.closeButton.setOnClickListener(v -> close());
    }

    public void setAudioControlListener(AudioControlListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the player while the service holds an article (playing or paused) and hides it
     * otherwise.
     */
    public void syncWithService() {
        AudioPlayService service = AudioPlayService.getInstance();
        Article article = service == null ? null : service.getCurrentArticle();
        if (article == null) {
            showPlayer(false);
            return;
        }
        // A paused article still shows the player, with the play icon.
        boolean playing = service.isPlaying();
        bindArticle(article, playing);
        showPlayer(true);
        notifyPlaying(playing);
    }

    private void togglePlayback() {
        AudioPlayService service = AudioPlayService.getInstance();
        if (service == null) {
            // With no service instance there is nothing to control, so the player is hidden.
            showPlayer(false);
            return;
        }
        // The service answers with a broadcast, which updates the button.
        if (service.isPlaying()) {
            service.pause();
        } else {
            service.play();
        }
    }

    private void close() {
        AudioPlayService service = AudioPlayService.getInstance();
        if (service != null) {
            service.stop();
        }
        // Hides immediately instead of waiting for a broadcast; if a stop broadcast arrives later,
        // showPlayer finds the view already GONE and does not repeat onVisibilityChanged.
        showPlayer(false);
        if (listener != null) {
            listener.onClose();
        }
    }

    private void bindArticle(Article article, boolean playing) {
        if (article != null) {
            binding.audioTitle.setText(article.title);
        }
        binding.playPauseButton.setImageResource(playing ? R.drawable.ic_voice_pause : R.drawable.ic_voice_play);
    }

    private void showPlayer(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        // Skips both setVisibility and the callback when nothing changes.
        if (getVisibility() == visibility) {
            return;
        }
        setVisibility(visibility);
        if (listener != null) {
            listener.onVisibilityChanged(visible);
        }
    }

    private void notifyPlaying(boolean playing) {
        if (listener != null) {
            listener.onPlayingChanged(playing);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter(ACTION_PLAYBACK_STATE_CHANGED);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // On API 33 and later, the not-exported flag keeps broadcasts from other apps out
                // of this receiver.
                getContext().registerReceiver(playbackReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                getContext().registerReceiver(playbackReceiver, filter);
            }
            receiverRegistered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (receiverRegistered) {
            // Unregistering on detach stops the receiver from outliving the view and its context.
            getContext().unregisterReceiver(playbackReceiver);
            receiverRegistered = false;
        }
        super.onDetachedFromWindow();
    }
}
