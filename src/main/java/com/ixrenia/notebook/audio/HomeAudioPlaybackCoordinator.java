/*
 * Plays a note's recorded audio when its row in the home history list or calendar is tapped. A tap
 * gathers the note's recordings and its voice attachment; a single playable item starts at once,
 * and several open a picker dialog. Two players, one per source, report state changes into one
 * handler, which drives the playback bar, the optional fish view and the redraw of the affected
 * rows through the adapters. The fields from currentDate on are the shared state: which date and
 * item are loaded, which player owns them, whether playback is running and whether the picker
 * should reopen. Playback stops when the activity pauses, and the coordinator unregisters itself
 * on destroy.
 */
package com.ixrenia.notebook.audio;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.ixrenia.notebook.adapter.CalendarNoteAdapter;
import com.ixrenia.notebook.adapter.HistoryAdapter;
import com.ixrenia.notebook.model.History;
import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.util.ToastHelper;
import com.ixrenia.notebook.view.SeaFishView;
import com.ixrenia.notebook.view.VoicePlaybackBar;
import com.ixrenia.notebook.voice.VoiceAttachmentHtml;
import com.ixrenia.notebook.voice.VoicePlayer;

import java.util.List;

/**
 * 主页历史笔记列表的录音播放协调器。
 */
public final class HomeAudioPlaybackCoordinator implements DefaultLifecycleObserver {
    /**
     * Records which player owns the loaded item, so bar clicks and seeks go to that player; NONE
     * makes them do nothing.
     */
    private enum PlaybackSource {
        NONE,
        NOTE_AUDIO,
        VOICE_ATTACHMENT
    }

    private final FragmentActivity activity;
    @Nullable
    private final VoicePlaybackBar playbackBar;
    @Nullable
    private final SeaFishView seaFishView;
    private final HistoryAdapter historyAdapter;
    @Nullable
    private CalendarNoteAdapter calendarAdapter;
    private final NoteAudioPlayer notePlayer;
    private final VoicePlayer voicePlayer;

    /**
     * Date of the note whose audio is loaded; null when nothing is loaded. Rows compare against it
     * to decide their highlight.
     */
    private String currentDate;
    private PlaybackSource playbackSource = PlaybackSource.NONE;
    @Nullable
    private NoteAudioSpans.AudioRecord2 noteAudio;
    @Nullable
    private VoiceAttachmentHtml.VoiceAttachment voiceAttachment;
    /**
     * Set to true as soon as playback is requested, before any player callback, so the tapped row
     * highlights at once.
     */
    private boolean playing;
    /**
     * True when playback was started from the picker dialog, so the dialog reopens after a pause
     * or completion if the note still has more than one item.
     */
    private boolean choicePending;

    public HomeAudioPlaybackCoordinator(@NonNull FragmentActivity activity,
                                        @Nullable VoicePlaybackBar playbackBar,
                                        @NonNull HistoryAdapter historyAdapter) {
        this(activity, playbackBar, null, historyAdapter);
    }

    public HomeAudioPlaybackCoordinator(@NonNull FragmentActivity activity,
                                        @Nullable VoicePlaybackBar playbackBar,
                                        @Nullable SeaFishView seaFishView,
                                        @NonNull HistoryAdapter historyAdapter) {
        this.activity = activity;
        this.playbackBar = playbackBar;
        this.seaFishView = seaFishView;
        this.historyAdapter = historyAdapter;
        // Both players must exist before registerPlayerCallbacks runs; the adapter gets a
        // reference to this object so its rows can call isPlayingDate when they bind.
        this.notePlayer = new NoteAudioPlayer(activity);
        this.voicePlayer = new VoicePlayer(activity);
        this.historyAdapter.setAudioCoordinator(this);
        registerPlayerCallbacks();
        setupBarListener();
        // Registered last so onPause and onDestroy reach a fully built object.
        activity.getLifecycle().addObserver(this);
    }

    public void release() {
        stopPlayback();
    }

    public void stopPlayback() {
        // The old date is kept before clearing so its row can be redrawn without the highlight at
        // the end.
        String previousDate = currentDate;
        currentDate = null;
        playbackSource = PlaybackSource.NONE;
        noteAudio = null;
        voiceAttachment = null;
        playing = false;
        choicePending = false;
        // Both players are stopped because the source field has already been cleared and no longer
        // tells which one was active.
        notePlayer.stop();
        voicePlayer.stop();
        setSeaFishActive(false);
        if (playbackBar != null) {
            playbackBar.showIdle();
            playbackBar.dismiss();
        }
        updateHighlight(previousDate, null);
    }

    private void registerPlayerCallbacks() {
        notePlayer.setListener(new NoteAudioPlayer.PlaybackListener() {
            @Override
            public void onStateChanged(NoteAudioPlayer.PlaybackState state,
                                       int positionMs,
                                       int durationMs,
                                       String errorMessage) {
                onPlaybackStateChanged(state, positionMs, durationMs, errorMessage);
            }
        });
        voicePlayer.setListener(new VoicePlayer.PlaybackListener() {
            @Override
            public void onStateChanged(VoicePlayer.PlaybackState state,
                                       int positionMs,
                                       int durationMs,
                                       String errorMessage) {
                // 将附件播放器的状态映射为笔记录音播放器的状态，统一处理
                NoteAudioPlayer.PlaybackState mapped;
                switch (state) {
                    case PREPARING:
                        mapped = NoteAudioPlayer.PlaybackState.PREPARING;
                        break;
                    case PLAYING:
                        mapped = NoteAudioPlayer.PlaybackState.PLAYING;
                        break;
                    case PAUSED:
                        mapped = NoteAudioPlayer.PlaybackState.PAUSED;
                        break;
                    case COMPLETED:
                        mapped = NoteAudioPlayer.PlaybackState.COMPLETED;
                        break;
                    case ERROR:
                        mapped = NoteAudioPlayer.PlaybackState.ERROR;
                        break;
                    default:
                        // IDLE and any other state end up as IDLE.
                        mapped = NoteAudioPlayer.PlaybackState.IDLE;
                        break;
                }
                onPlaybackStateChanged(mapped, positionMs, durationMs, errorMessage);
            }
        });
    }

    private void setupBarListener() {
        if (playbackBar == null) {
            return;
        }
        playbackBar.setListener(new VoicePlaybackBar.PlaybackListener() {
            @Override
            public void onPlayClick() {
                // The play button resumes or pauses only the loaded item of the owning source;
                // with no item loaded the tap does nothing.
                if (playbackSource == PlaybackSource.NOTE_AUDIO && noteAudio != null) {
                    notePlayer.togglePlayback(noteAudio);
                } else if (playbackSource == PlaybackSource.VOICE_ATTACHMENT && voiceAttachment != null) {
                    voicePlayer.togglePlay(voiceAttachment, currentUserId());
                }
            }

            @Override
            public void onSeekStop(int progressMs) {
                if (playbackSource == PlaybackSource.NOTE_AUDIO) {
                    notePlayer.seekTo(progressMs);
                } else if (playbackSource == PlaybackSource.VOICE_ATTACHMENT) {
                    voicePlayer.seekTo(progressMs);
                }
            }
        });
    }

    private void onPlaybackStateChanged(NoteAudioPlayer.PlaybackState state,
                                        int positionMs,
                                        int durationMs,
                                        String errorMessage) {
        // Player callbacks can arrive after the activity starts finishing; skipping them avoids
        // toasts and view updates on a closing screen.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        switch (state) {
            case PREPARING:
                playing = true;
                setSeaFishActive(true);
                if (playbackBar != null) {
                    // The bar is called with pause rather than play here, since no position or
                    // duration is known while the source prepares.
                    playbackBar.pause();
                }
                refreshHighlight();
                break;
            case PLAYING:
                playing = true;
                setSeaFishActive(true);
                if (playbackBar != null) {
                    playbackBar.play(positionMs, durationMs);
                }
                refreshHighlight();
                break;
            // Pausing keeps currentDate, the source and the item, so the bar's play button can
            // resume the same item.
            case PAUSED:
                playing = false;
                setSeaFishActive(false);
                if (playbackBar != null) {
                    playbackBar.showIdle();
                }
                refreshHighlight();
                maybeShowChoices(currentDate);
                break;
            // Clears state like stopPlayback but leaves the players and choicePending alone;
            // previousDate is kept so the picker can reopen for the note that just finished.
            case COMPLETED: {
                playing = false;
                setSeaFishActive(false);
                if (playbackBar != null) {
                    playbackBar.showIdle();
                    playbackBar.dismiss();
                }
                String previousDate = currentDate;
                currentDate = null;
                playbackSource = PlaybackSource.NONE;
                noteAudio = null;
                voiceAttachment = null;
                updateHighlight(previousDate, null);
                maybeShowChoices(previousDate);
                break;
            }
            // Unlike completion, an error clears choicePending so the picker does not reopen, and
            // shows the player's message or a default one.
            case ERROR: {
                playing = false;
                setSeaFishActive(false);
                if (playbackBar != null) {
                    playbackBar.dismiss();
                }
                String previousDate = currentDate;
                currentDate = null;
                playbackSource = PlaybackSource.NONE;
                noteAudio = null;
                voiceAttachment = null;
                choicePending = false;
                updateHighlight(previousDate, null);
                ToastHelper.showShortToast(activity,
                        TextUtils.isEmpty(errorMessage) ? "播放失败，请重试" : errorMessage);
                break;
            }
            // Only the flags and the bar change here; the loaded date and item are left as they
            // are.
            case IDLE:
            default:
                playing = false;
                setSeaFishActive(false);
                choicePending = false;
                if (playbackBar != null) {
                    playbackBar.dismiss();
                }
                break;
        }
    }

    /**
     * A paused note returns false because playing is cleared on PAUSED, so its row loses the
     * highlight while its item stays loaded.
     */
    public boolean isPlayingDate(String date) {
        return playing && TextUtils.equals(currentDate, date);
    }

    /**
     * Tapping the row that is playing stops it. Otherwise, for example, 2 recordings plus an
     * attachment give total 3 and open the picker; 1 recording and no attachment plays directly; 0
     * recordings and an attachment play the attachment; 1 recording plus an attachment gives total
     * 2 and opens the picker.
     */
    public void onHistoryClicked(@Nullable History history, View anchorView) {
        if (history == null || TextUtils.isEmpty(history.date)) {
            return;
        }
        if (TextUtils.equals(currentDate, history.date) && playing) {
            stopPlayback();
            return;
        }

        // Runs before loading so the previous row loses its highlight; a paused note on the same
        // date also lands here and starts again.
        stopPlayback();
        List<NoteAudioSpans.AudioRecord2> records = NoteAudioEditor.listRecords(history.date);
        VoiceAttachmentHtml.VoiceAttachment voice =
                VoiceAttachmentHtml.parseAttachment(HistoryStore.getInstance().getContent(history.date));
        int total = (records == null ? 0 : records.size()) + (voice == null ? 0 : 1);
        if (total == 0) {
            ToastHelper.showShortToast(activity, "未找到录音内容");
            return;
        }

        if (records != null && records.size() == 1 && voice == null) {
            NoteAudioSpans.AudioRecord2 item = records.get(0);
            // A recording marked pending can still play when a valid cached m4a file exists for
            // its recordId.
            if (item.pending && !isAudioCached(item)) {
                ToastHelper.showShortToast(activity, "录音正在等待上传");
                return;
            }
            playNoteAudio(history.date, item);
            return;
        }

        if ((records == null || records.isEmpty()) && voice != null) {
            // An attachment plays only once it has an audio URL and is no longer pending.
            if (voice.pending || TextUtils.isEmpty(voice.audioUrl)) {
                ToastHelper.showShortToast(activity, "录音正在等待上传");
                return;
            }
            playVoiceAttachment(history.date, voice);
            return;
        }

        // Every case with zero or one item has returned above, so the picker only opens with at
        // least two choices.
        showPlaybackChoices(history.date, records, voice);
    }

    private boolean isAudioCached(@Nullable NoteAudioSpans.AudioRecord2 item) {
        return item != null && AudioFileCache.isValidM4a(AudioFileCache.cacheFile(activity, item.recordId));
    }

    private void showPlaybackChoices(String date,
                                     List<NoteAudioSpans.AudioRecord2> records,
                                     @Nullable VoiceAttachmentHtml.VoiceAttachment voice) {
        // The delete callbacks below are left empty, so deleting from this picker changes nothing
        // here.
        AudioListDialog.showListDialog(activity,
                records,
                voice != null,
                false,
                new AudioListDialog.AudioListListener() {
                    @Override
                    public void onDesktopPlay() {
                        // onDesktopPlay plays the voice attachment; passing true marks the start
                        // as coming from the picker.
                        startVoiceAttachment(date, voice, true);
                    }

                    @Override
                    public void onRecordPlay(NoteAudioSpans.AudioRecord2 item) {
                        startNoteAudio(date, item, true);
                    }

                    @Override
                    public void onPendingRecordPlay(NoteAudioSpans.AudioRecord2 item) {
                        ToastHelper.showShortToast(activity, "录音正在等待上传");
                    }

                    @Override
                    public void onRecordDelete(NoteAudioSpans.AudioRecord2 item) {
                    }

                    @Override
                    public void onDesktopDelete() {
                    }
                });
    }

    private void playNoteAudio(String date, NoteAudioSpans.AudioRecord2 item) {
        startNoteAudio(date, item, false);
    }

    /**
     * The other player is stopped first and all state is set before the toggle, so the row is
     * already highlighted when the player's first callback arrives.
     */
    private void startNoteAudio(String date, NoteAudioSpans.AudioRecord2 item, boolean fromChoice) {
        if (item == null) {
            return;
        }
        voicePlayer.stop();
        String previousDate = currentDate;
        currentDate = date;
        playbackSource = PlaybackSource.NOTE_AUDIO;
        noteAudio = item;
        voiceAttachment = null;
        playing = true;
        // Only picker starts set this, so a direct single-item play never reopens the picker.
        choicePending = fromChoice;
        updateHighlight(previousDate, date);
        notePlayer.togglePlayback(item);
    }

    private void playVoiceAttachment(String date, VoiceAttachmentHtml.VoiceAttachment attachment) {
        startVoiceAttachment(date, attachment, false);
    }

    private void startVoiceAttachment(String date, VoiceAttachmentHtml.VoiceAttachment attachment,
                                      boolean fromChoice) {
        if (attachment == null) {
            return;
        }
        notePlayer.stop();
        String previousDate = currentDate;
        currentDate = date;
        playbackSource = PlaybackSource.VOICE_ATTACHMENT;
        voiceAttachment = attachment;
        noteAudio = null;
        playing = true;
        choicePending = fromChoice;
        updateHighlight(previousDate, date);
        voicePlayer.togglePlay(attachment, currentUserId());
    }

    /**
     * The flag is cleared first, so one picker selection reopens the picker at most once.
     */
    private void maybeShowChoices(String date) {
        if (!choicePending || TextUtils.isEmpty(date)) {
            return;
        }
        choicePending = false;
        // Records and the attachment are read again from storage, so an item that is gone by now
        // leaves no picker when only one remains.
        List<NoteAudioSpans.AudioRecord2> records = NoteAudioEditor.listRecords(date);
        VoiceAttachmentHtml.VoiceAttachment voice =
                VoiceAttachmentHtml.parseAttachment(HistoryStore.getInstance().getContent(date));
        int total = (records == null ? 0 : records.size()) + (voice == null ? 0 : 1);
        if (total <= 1) {
            return;
        }
        showPlaybackChoices(date, records, voice);
    }

    /**
     * The old row is always redrawn, and the new one only when its date differs; each adapter is
     * optional.
     */
    private void updateHighlight(String previousDate, String nextDate) {
        if (historyAdapter != null) {
            historyAdapter.refreshItemForDate(previousDate);
            if (!TextUtils.equals(previousDate, nextDate)) {
                historyAdapter.refreshItemForDate(nextDate);
            }
        }
        if (calendarAdapter != null) {
            calendarAdapter.refreshItem(previousDate);
            if (!TextUtils.equals(previousDate, nextDate)) {
                calendarAdapter.refreshItem(nextDate);
            }
        }
    }

    /**
     * The calendar adapter can be attached after construction; null detaches it, otherwise the
     * adapter gets a reference to this object so its cells can check isPlayingDate.
     */
    public void attachCalendarAdapter(@Nullable CalendarNoteAdapter adapter) {
        this.calendarAdapter = adapter;
        if (adapter != null) {
            adapter.setAudioPlaybackCoordinator(this);
        }
    }

    private void setSeaFishActive(boolean active) {
        if (seaFishView != null) {
            seaFishView.setAudioPlaybackActive(active);
        }
    }

    /**
     * Redraws only the current date's row, for state changes that keep the same note loaded.
     */
    private void refreshHighlight() {
        if (historyAdapter != null && !TextUtils.isEmpty(currentDate)) {
            historyAdapter.refreshItemForDate(currentDate);
        }
        if (calendarAdapter != null && !TextUtils.isEmpty(currentDate)) {
            calendarAdapter.refreshItem(currentDate);
        }
    }

    private String currentUserId() {
        User user = HistoryStore.getInstance().getUser();
        // The attachment player receives an empty string when no user is stored.
        return user == null ? "" : user.userId;
    }

    /**
     * Leaving the screen stops playback and clears all state instead of pausing, so audio does not
     * carry on in the background.
     */
    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        stopPlayback();
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        release();
        // The observer is removed after release so the lifecycle holds no reference to this object
        // once the activity is destroyed.
        owner.getLifecycle().removeObserver(this);
    }
}
