/*
 * Drives one voice attachment's play control and a playback bar from a VoicePlayer. It is built
 * with either an action view or an inline image button; the other stays null, and every UI update
 * checks both. setAttachment chooses the current recording and its look, and clicks reach
 * togglePlayback, which passes the attachment and note key to the player. The player's state
 * callbacks then repaint the control and the bar. Suspension hides the bar without stopping
 * playback, and release detaches every listener this class set.
 */
package com.ixrenia.notebook.voice;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.Nullable;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.util.ToastHelper;
import com.ixrenia.notebook.view.VoiceAttachmentActionView;
import com.ixrenia.notebook.view.VoicePlaybackBar;

public final class VoiceAttachmentPresenter {

    public interface AttachmentListener {
        void onAttachmentClick(VoiceAttachmentHtml.VoiceAttachment attachment);
    }

    private final Context context;

    @Nullable
    private final VoiceAttachmentActionView actionView;

    @Nullable
    private final ImageButton inlinePlayButton;

    private final VoicePlaybackBar playbackBar;
    private final VoicePlayer playbackController;

    @Nullable
    private VoiceAttachmentHtml.VoiceAttachment attachment;

    @Nullable
    private String noteKey;

    /**
     * While this is true, PREPARING and PLAYING callbacks leave the bar alone, and
     * setSuspended(false) redraws the bar from the cached position.
     */
    private boolean suspended;
    /**
     * Cached on every player callback and clamped at zero, so setSuspended can restore the bar
     * without asking the player.
     */
    private int positionMs;
    private int durationMs;

    @Nullable
    private Runnable onActionClick;

    @Nullable
    private AttachmentListener attachmentListener;

    @Nullable
    private Runnable onCompletion;

    public VoiceAttachmentPresenter(Context context,
                                    VoiceAttachmentActionView actionView,
                                    VoicePlaybackBar playbackBar) {
        this.context = context;
        this.actionView = actionView;
        this.inlinePlayButton = null;
        this.playbackBar = playbackBar;
        this.playbackController = new VoicePlayer(context);
        // The player listener is set before bindListeners, so any click that reaches
        // togglePlayback already has callbacks wired.
        this.playbackController.setListener((state, currentPos, total, error) -> onPlaybackStateChanged(state, currentPos, total, error));
        bindListeners();
        bindPlaybackBar();
    }

    public VoiceAttachmentPresenter(Context context,
                                    ImageButton inlinePlayButton,
                                    VoicePlaybackBar playbackBar) {
        this.context = context;
        this.actionView = null;
        this.inlinePlayButton = inlinePlayButton;
        this.playbackBar = playbackBar;
        this.playbackController = new VoicePlayer(context);
        this.playbackController.setListener((state, currentPos, total, error) -> onPlaybackStateChanged(state, currentPos, total, error));
        bindListeners();
        bindPlaybackBar();
    }

    /**
     * refresh calls this again before each toggle, so at that moment the bar's play and seek
     * callbacks reach this presenter's player.
     */
    private void bindPlaybackBar() {
        playbackBar.setListener(new VoicePlaybackBar.PlaybackListener() {
            @Override
            public void onPlayClick() {
                togglePlayback();
            }

            @Override
            public void onSeekStop(int position) {
                playbackController.seekTo(position);
            }
        });
    }

    private void onPlaybackStateChanged(VoicePlayer.PlaybackState state,
                                        int currentPos,
                                        int total,
                                        @Nullable String error) {
        positionMs = Math.max(0, currentPos);
        durationMs = Math.max(0, total);

        if (state == VoicePlayer.PlaybackState.PREPARING) {
            showPreparing();
            if (!suspended) playbackBar.pause();
            return;
        }

        if (state == VoicePlayer.PlaybackState.PLAYING) {
            showPlayPauseState(true);
            if (!suspended) playbackBar.play(currentPos, total);
            return;
        }

        // A pause hides the bar instead of showing it idle. Like completion, it runs the
        // completion callback.
        if (state == VoicePlayer.PlaybackState.PAUSED) {
            showPlayPauseState(false);
            playbackBar.dismiss();
            if (onCompletion != null) onCompletion.run();
            return;
        }

        if (state == VoicePlayer.PlaybackState.COMPLETED) {
            showPlayPauseState(false);
            playbackBar.showIdle();
            if (onCompletion != null) onCompletion.run();
            return;
        }

        // An error returns the control to its playable look. The toast shows the player's message,
        // or a fixed retry message when the player gives none.
        if (state == VoicePlayer.PlaybackState.ERROR) {
            showReadyState();
            playbackBar.dismiss();
            ToastHelper.showShortToast(context, TextUtils.isEmpty(error) ? "播放失败，请重试" : error);
            return;
        }

        // Any other state only dismisses the bar.
        playbackBar.dismiss();
    }

    /**
     * Compares field by field, so an attachment re-parsed with identical fields counts as the same
     * one and setAttachment does not stop playback. The reference check covers two nulls.
     */
    private boolean isSameAttachment(@Nullable VoiceAttachmentHtml.VoiceAttachment current,
                                     @Nullable VoiceAttachmentHtml.VoiceAttachment next) {
        if (current == next) return true;
        if (current == null || next == null) return false;
        return current.pending == next.pending
                && TextUtils.equals(current.historyId, next.historyId)
                && TextUtils.equals(current.audioUrl, next.audioUrl)
                && TextUtils.equals(current.objectKey, next.objectKey);
    }

    /**
     * Shows an enabled play icon at 0.55 alpha. The action view gets setPausedState, not
     * setPlayingState(false).
     */
    private void showReadyState() {
        if (actionView != null) actionView.setPausedState();
        if (inlinePlayButton != null) {
            inlinePlayButton.setVisibility(android.view.View.VISIBLE);
            inlinePlayButton.setEnabled(true);
            inlinePlayButton.setAlpha(0.55f);
            inlinePlayButton.setImageResource(R.drawable.ic_voice_play);
        }
    }

    /**
     * Disabled, with the pending icon. setAttachment uses this for pending markers and for
     * attachments without a URL.
     */
    private void showUnavailable() {
        if (actionView != null) actionView.setPendingState();
        if (inlinePlayButton != null) {
            inlinePlayButton.setVisibility(android.view.View.VISIBLE);
            inlinePlayButton.setEnabled(false);
            inlinePlayButton.setAlpha(0.3f);
            inlinePlayButton.setImageResource(R.drawable.ic_widget_pending);
        }
    }

    /**
     * The inline button is disabled while the player prepares, so taps during preparation do
     * nothing.
     */
    private void showPreparing() {
        if (actionView != null) actionView.setPlayingState(false);
        if (inlinePlayButton != null) {
            inlinePlayButton.setVisibility(android.view.View.VISIBLE);
            inlinePlayButton.setEnabled(false);
            inlinePlayButton.setAlpha(0.75f);
            inlinePlayButton.setImageResource(R.drawable.ic_widget_pending);
        }
    }

    private void showPlayPauseState(boolean playing) {
        if (actionView != null) actionView.setPlayingState(playing);
        if (inlinePlayButton != null) {
            inlinePlayButton.setVisibility(android.view.View.VISIBLE);
            inlinePlayButton.setEnabled(true);
            inlinePlayButton.setAlpha(playing ? 0.72f : 0.55f);
            inlinePlayButton.setImageResource(playing ? R.drawable.ic_voice_pause : R.drawable.ic_voice_play);
        }
    }

    private void onPlayButtonClick(View view) {
        togglePlayback();
    }

    private void togglePlayback() {
        // Pending attachments and attachments without a URL are ignored, which matches their
        // disabled look.
        if (attachment == null || attachment.pending || TextUtils.isEmpty(attachment.audioUrl)) return;
        refresh();
        playbackController.togglePlay(attachment, noteKey);
    }

    public void bindListeners() {
        if (actionView != null) {
            actionView.setListener(new VoiceAttachmentActionView.ActionListener() {
                @Override
                public void onClick() {
                    // The action callback runs before the toggle, and it runs even when the toggle
                    // returns early.
                    if (onActionClick != null) onActionClick.run();
                    togglePlayback();
                }

                @Override
                public void onLongClick() {
                    // A long click reports the current attachment only when both a listener and an
                    // attachment are set.
                    if (attachmentListener != null && attachment != null) {
                        attachmentListener.onAttachmentClick(attachment);
                    }
                }
            });
        }
        if (inlinePlayButton != null)
            inlinePlayButton.setOnClickListener(this::onPlayButtonClick);
    }


    public void refresh() {
        bindPlaybackBar();
    }

    public void setAttachment(@Nullable VoiceAttachmentHtml.VoiceAttachment next, @Nullable String noteKey) {
        // Example: rebinding the same note after an unrelated edit compares equal, so the player
        // keeps going and the icon shows pause while it plays. A change in URL, key, id or the
        // pending flag stops the player and idles the bar.
        boolean sameAttachment = isSameAttachment(attachment, next);
        attachment = next;
        this.noteKey = noteKey;

        if (actionView != null) {
            // The hint key is noteKey, then "_", then the history id. It is empty when there is no
            // attachment or the attachment has no id.
            actionView.setHintKey(next == null || TextUtils.isEmpty(next.historyId) ? "" : noteKey + "_" + next.historyId);
        }

        if (!sameAttachment) {
            playbackController.stop();
            playbackBar.showIdle();
        }

        if (next == null) {
            if (actionView != null) actionView.hideAndReset();
            if (inlinePlayButton != null) inlinePlayButton.setVisibility(android.view.View.GONE);
        } else if (next.pending || TextUtils.isEmpty(next.audioUrl)) {
            showUnavailable();
        } else {
            showPlayPauseState(sameAttachment && playbackController.isPlaying());
        }
    }

    /**
     * After release, player callbacks no longer reach this presenter, and the bar is reset rather
     * than idled.
     */
    public void release() {
        playbackController.stop();
        playbackController.setListener(null);
        playbackBar.reset();
        if (actionView != null) actionView.setListener(null);
        if (inlinePlayButton != null) inlinePlayButton.setOnClickListener(null);
        attachmentListener = null;
        onActionClick = null;
        onCompletion = null;
    }

    public void setActionListener(@Nullable Runnable listener) {
        onActionClick = listener;
    }

    public void setAttachmentListener(@Nullable AttachmentListener listener) {
        attachmentListener = listener;
    }

    public void setSuspended(boolean s) {
        // Suspending only hides the bar. Resuming redraws it only while the player is still
        // playing, using the cached position and duration.
        suspended = s;
        if (suspended) {
            playbackBar.dismiss();
        } else if (playbackController.isPlaying()) {
            playbackBar.play(positionMs, durationMs);
        }
    }

    public void setCompletionCallback(@Nullable Runnable callback) {
        onCompletion = callback;
    }

    /**
     * Stops the player, idles the bar and repaints the control from the current attachment: hidden
     * when there is none, unavailable when it is pending, otherwise the play icon.
     */
    public void stop() {
        playbackController.stop();
        playbackBar.showIdle();
        if (attachment == null) {
            if (actionView != null) actionView.hideAndReset();
            if (inlinePlayButton != null) inlinePlayButton.setVisibility(android.view.View.GONE);
        } else if (attachment.pending) {
            showUnavailable();
        } else {
            showPlayPauseState(false);
        }
    }
}
