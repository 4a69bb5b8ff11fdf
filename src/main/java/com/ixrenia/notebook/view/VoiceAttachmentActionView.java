/*
 * Drives a small corner button that reflects playback state for a voice attachment, grows in with
 * a scale-and-fade animation, and can show a hint bubble once per note. The public state setters
 * reveal the view through prepareHidden and then a posted enter animation. The hidden flag marks
 * the window from that reveal until the animation ends, and hint requests made in that window are
 * parked in pendingHintKey and replayed 300 ms later. Taps go to the run-once overrides when they
 * are set, otherwise to the ActionListener after a possible hint. Whether a note's hint was shown
 * is persisted in MMKV under a key built from the note id, and it is written only after a popup
 * actually shows.
 */
package com.ixrenia.notebook.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.util.CommonSettingManager;
import com.tencent.mmkv.MMKV;

public final class VoiceAttachmentActionView extends RelativeLayout {

    public interface ActionListener {
        void onClick();

        void onLongClick();
    }

    private final ImageButton playButton;
    private ActionListener listener;
    /**
     * When non-null the view is in viewing mode: taps run this instead of the listener, and
     * setPlayingState, setPendingState and hideAndReset return at once until resetToPlay clears
     * it.
     */
    @Nullable
    private Runnable clickOverride;
    @Nullable
    private Runnable longClickOverride;
    private String hintKey = "";
    /**
     * Note id whose hint was asked for while the view was still revealing; empty means nothing is
     * waiting.
     */
    private String pendingHintKey = "";
    /**
     * Gates the tap-triggered hint. The playing, paused and viewing states set it, and the pending
     * state clears it.
     */
    private boolean hintEnabled;
    /**
     * True from prepareHidden until the enter animation ends or a reset clears it. While set, hint
     * requests are deferred and further reveals are skipped.
     */
    private boolean hidden;
    @Nullable
    private Runnable pendingShowRunnable;
    @Nullable
    private Runnable hideHintRunnable;
    @Nullable
    private PopupWindow hintPopup;

    public VoiceAttachmentActionView(Context context) {
        this(context, null);
    }

    public VoiceAttachmentActionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
        setClipToPadding(false);
        setBackgroundResource(R.drawable.bg_voice_corner_triangle);
        // Starts transparent and collapsed (and GONE below), so the first state setter animates it
        // into view.
        setAlpha(0f);
        setScaleX(0f);
        setScaleY(0f);

        // The icon tint is chosen once, from the night setting at construction time.
        boolean nightOpen = CommonSettingManager.getInstance().isNightOpen();
        int primaryColor = nightOpen ? 0xFFFFFFFF : 0xFF2C2C2C;

        playButton = new ImageButton(context);
        playButton.setId(View.generateViewId());
        playButton.setImageResource(R.drawable.ic_voice_play);
        playButton.setColorFilter(primaryColor);
        playButton.setBackgroundResource(R.drawable.ripple_voice_compact);
        playButton.setPadding(dp(5), dp(5), dp(5), dp(5));
        playButton.setContentDescription("播放录音");
        // A 28 dp square pinned to the top-end corner, nudged in by small margins.
        LayoutParams playParams = new LayoutParams(dp(28), dp(28));
        playParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        playParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        playParams.setMarginEnd(dp(2));
        playParams.topMargin = dp(4);
        addView(playButton, playParams);
        playButton.setOnClickListener(this::onPlayButtonClick);
        playButton.setOnLongClickListener(this::onPlayButtonLongClick);
        setVisibility(GONE);
    }

    public void setListener(@Nullable ActionListener listener) {
        this.listener = listener;
    }

    public void setHintKey(@Nullable String hintKey) {
        this.hintKey = hintKey == null ? "" : hintKey;
    }

    public void setPlayingState(boolean isPlaying) {
        if (clickOverride != null) {
            return;
        }
        // Animate only when the view is not yet visible and no reveal is in flight. Two calls
        // before the posted animation runs leave the second one seeing hidden set, so it does not
        // restart the reveal.
        boolean shouldAnimate = getVisibility() != VISIBLE && !hidden;
        if (shouldAnimate) {
            prepareHidden();
            scheduleEnterAnimation();
        }
        playButton.setEnabled(true);
        hintEnabled = true;
        // The playing state is drawn slightly stronger (0.82) than paused (0.72).
        playButton.setAlpha(isPlaying ? 0.82f : 0.72f);
        playButton.setImageResource(isPlaying ? R.drawable.ic_voice_pause : R.drawable.ic_voice_play);
    }

    public void setPausedState() {
        setPlayingState(false);
    }

    public void setPendingState() {
        if (clickOverride != null) {
            return;
        }
        boolean shouldAnimate = getVisibility() != VISIBLE && !hidden;
        if (shouldAnimate) {
            prepareHidden();
            scheduleEnterAnimation();
        }
        playButton.setEnabled(true);
        // The button stays clickable, but a tap in this state never shows the hint.
        hintEnabled = false;
        playButton.setAlpha(0.30f);
        playButton.setImageResource(R.drawable.ic_widget_pending);
    }

    /**
     * Leaves the icon, alpha and visibility as they are. Only the overrides, any hint and the
     * content description return to normal mode.
     */
    public void resetToPlay() {
        dismissHint();
        pendingHintKey = "";
        clickOverride = null;
        longClickOverride = null;
        playButton.setContentDescription("播放录音");
    }

    /**
     * Values return to 1 so that a later non-animated show appears full size. An animated reveal
     * sets them back to collapsed anyway.
     */
    public void hideAndReset() {
        if (clickOverride != null) {
            return;
        }
        dismissHint();
        pendingHintKey = "";
        getAnimator().cancel();
        hidden = false;
        setAlpha(1f);
        setScaleX(1f);
        setScaleY(1f);
        setVisibility(GONE);
    }

    public void showViewingState(boolean isPlaying, Runnable onClick, @Nullable Runnable onLongClick) {
        showViewingStateWithOptions(isPlaying, onClick, onLongClick, true);
    }

    /**
     * The overrides are stored before the visibility check, so they take effect even when the view
     * is already showing. With animate false and the view not visible, it appears at once at full
     * size.
     */
    public void showViewingStateWithOptions(boolean isPlaying,
                                            Runnable onClick,
                                            @Nullable Runnable onLongClick,
                                            boolean animate) {
        clickOverride = onClick;
        longClickOverride = onLongClick;
        boolean shouldAnimate = getVisibility() != VISIBLE && !hidden;
        if (shouldAnimate && animate) {
            prepareHidden();
            scheduleEnterAnimation();
        } else if (shouldAnimate) {
            getAnimator().cancel();
            hidden = false;
            setAlpha(1f);
            setScaleX(1f);
            setScaleY(1f);
            setVisibility(VISIBLE);
        }
        playButton.setEnabled(true);
        hintEnabled = true;
        playButton.setAlpha(isPlaying ? 0.82f : 0.72f);
        playButton.setImageResource(isPlaying ? R.drawable.ic_voice_pause : R.drawable.ic_voice_play);
        playButton.setContentDescription("查看笔记录音");
    }

    public boolean hasClickOverride() {
        return clickOverride != null;
    }

    public void performPlayClick() {
        playButton.performClick();
    }

    /**
     * Returns true if the hint was shown before or is shown now. It returns false for an empty id,
     * while a reveal is running (the id is then replayed after it ends), or when the popup cannot
     * be shown. For example, a call right after revealing a GONE view is retried about 280 + 300
     * ms later.
     */
    public boolean tryShowHintFor(String noteId) {
        if (TextUtils.isEmpty(noteId)) {
            return false;
        }
        MMKV mmkv = MMKV.defaultMMKV();
        String key = "voice_delete_hint_shown_" + noteId;
        if (mmkv.decodeBool(key, false)) {
            return true;
        }
        if (hidden) {
            pendingHintKey = noteId;
            return false;
        }
        if (showHintPopup()) {
            mmkv.encode(key, true);
            return true;
        }
        return false;
    }

    /**
     * Drops the popup, queued callbacks and the animation so nothing fires after detach. Clearing
     * hidden lets a reattached view animate in again.
     */
    @Override
    protected void onDetachedFromWindow() {
        dismissHint();
        pendingHintKey = "";
        getAnimator().cancel();
        hidden = false;
        super.onDetachedFromWindow();
    }

    private ViewPropertyAnimator getAnimator() {
        return animate();
    }

    private void prepareHidden() {
        getAnimator().cancel();
        hidden = true;
        // The pivot is at the top-end corner so the view grows out of it. Before the first layout
        // the width is 0, so 56 dp stands in.
        setPivotX(getWidth() > 0 ? getWidth() : dp(56));
        setPivotY(0f);
        setAlpha(0f);
        setScaleX(0.01f);
        setScaleY(0.01f);
        setVisibility(INVISIBLE);
    }

    private void scheduleEnterAnimation() {
        if (!hidden) {
            return;
        }
        // Posted so the animation runs after layout, when getWidth gives the real pivot.
        post(this::playEnterAnimation);
    }

    private void playEnterAnimation() {
        // A reset between posting and running clears hidden, and the animation is then dropped.
        if (!hidden) {
            return;
        }
        setPivotX(getWidth() > 0 ? getWidth() : dp(56));
        setPivotY(0f);
        setAlpha(0f);
        setScaleX(0.01f);
        setScaleY(0.01f);
        setVisibility(VISIBLE);
        animate()
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(280L)
                .setInterpolator(new DecelerateInterpolator())
                .withEndAction(this::flushPendingHint)
                .start();
    }

    /**
     * Runs at the end of the enter animation: it ends the hidden window first, so the replayed
     * hint is no longer deferred.
     */
    private void flushPendingHint() {
        hidden = false;
        String pendingKey = pendingHintKey;
        pendingHintKey = "";
        if (!TextUtils.isEmpty(pendingKey)) {
            scheduleShowHint(pendingKey);
        }
    }

    private void onPlayButtonClick(View view) {
        if (clickOverride != null) {
            clickOverride.run();
            return;
        }
        // The listener still gets the click whether or not the hint appears.
        if (hintEnabled && !TextUtils.isEmpty(hintKey)) {
            MMKV mmkv = MMKV.defaultMMKV();
            String key = "voice_delete_hint_shown_" + hintKey;
            if (!mmkv.decodeBool(key, false) && showHintPopup()) {
                mmkv.encode(key, true);
            }
        }
        if (listener != null) {
            listener.onClick();
        }
    }

    /**
     * Always returns true so the long press is consumed and no click follows.
     */
    private boolean onPlayButtonLongClick(View view) {
        if (clickOverride != null) {
            if (longClickOverride != null) {
                longClickOverride.run();
            }
            return true;
        }
        if (listener != null) {
            listener.onLongClick();
        }
        return true;
    }

    /**
     * Only one delayed show is kept, and a newer request replaces the older one.
     */
    private void scheduleShowHint(String noteId) {
        if (pendingShowRunnable != null) {
            removeCallbacks(pendingShowRunnable);
        }
        pendingShowRunnable = () -> onPendingShow(noteId);
        postDelayed(pendingShowRunnable, 300L);
    }

    private void onPendingShow(String noteId) {
        pendingShowRunnable = null;
        // If the retry fails again, the id stays pending for the next reveal.
        if (!tryShowHintFor(noteId)) {
            pendingHintKey = noteId;
        }
    }

    private boolean showHintPopup() {
        // Also cancels any queued delayed show. PopupWindow needs a window token, hence the attach
        // check.
        dismissHint();
        if (!isAttachedToWindow() || getWindowToken() == null) {
            return false;
        }
        int bubbleWidth = dp(94);
        int bubbleHeight = dp(34);
        VoiceActionHintView hintView = new VoiceActionHintView(getContext());
        hintPopup = new PopupWindow(hintView, bubbleWidth, bubbleHeight, false);
        hintPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        hintPopup.setOutsideTouchable(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            hintPopup.setElevation(dp(4));
        }
        try {
            // The drop-down anchor is this view's bottom-left corner. Shifting x by minus the
            // bubble width puts the bubble's right edge at the view's left edge, and minus 45 dp
            // lifts it above the bottom.
            int xOffset = -bubbleWidth;
            int yOffset = -dp(45);
            hintPopup.showAsDropDown(this, xOffset, yOffset);
        } catch (RuntimeException ignored) {
            // A failed show counts as not shown, so the MMKV flag stays unset and a later request
            // can try again.
            hintPopup = null;
            return false;
        }
        if (!hintPopup.isShowing()) {
            hintPopup = null;
            return false;
        }
        // The bubble closes itself after 5 s unless dismissHint runs first.
        hideHintRunnable = () -> dismissHint();
        postDelayed(hideHintRunnable, 5000L);
        return true;
    }

    private void dismissHint() {
        if (pendingShowRunnable != null) {
            removeCallbacks(pendingShowRunnable);
            pendingShowRunnable = null;
        }
        if (hideHintRunnable != null) {
            removeCallbacks(hideHintRunnable);
            hideHintRunnable = null;
        }
        if (hintPopup != null) {
            hintPopup.dismiss();
            hintPopup = null;
        }
    }

    private int dp(int value) {
        // Converts dp to pixels, rounding to nearest. For example, 28 dp at density 2.625 gives
        // 73.5 + 0.5, which is 74 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
