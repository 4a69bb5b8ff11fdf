/*
 * Builds a playback bar with a play button that a spinner replaces while loading, elapsed and
 * total time labels, a seek bar, and an optional wave view with a mask drawn above the row. play
 * and pause slide the bar in, queue a wave fade-in after 1 s, and arm a timer that dims the row
 * after 3 s without interaction. Any touch, button click or seek restores full opacity and re-arms
 * that timer. dismiss runs an exit chain: the waves fade, then the bar fades and drops, then
 * hideImmediately makes it GONE and resets. The exiting flag gates each step, so a show in between
 * abandons the chain. All delayed work shares one main-looper Handler.
 */
package com.ixrenia.notebook.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.util.CommonSettingManager;

import java.util.Locale;

public final class VoicePlaybackBar extends FrameLayout {

    public interface PlaybackListener {
        void onPlayClick();

        void onSeekStop(int progress);
    }

    /**
     * Despite the name, this delay leads to dim, not to hiding the bar.
     */
    private static final long HIDE_DISMISS_DELAY_MS = 3000L;
    private static final long WAVE_START_DELAY_MS = 1000L;
    private static final long WAVE_FADE_IN_MS = 1200L;
    private static final long SHOW_DURATION_MS = 180L;
    private static final long ENTER_DURATION_MS = 320L;
    private static final long HIDE_DURATION_MS = 220L;
    private static final long DIM_DURATION_MS = 350L;

    private final LinearLayout controlRow;
    private final ImageButton playButton;
    private final ProgressBar loadingSpinner;
    private final TextView elapsedText;
    private final SeekBar seekBar;
    private final TextView totalText;
    private final MermaidPlaybackView waveView;
    private final MermaidPlaybackMaskView maskView;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The timer behind the auto-dim. Only scheduleAutoHide posts it, and dismiss and reset remove
     * it.
     */
    private final Runnable hideRunnable = () -> dim();
    @Nullable
    private PlaybackListener listener;
    /**
     * Set by dim and cleared by restore or resetDim. restore only animates the row and waves back
     * when it is set.
     */
    private boolean dimmed;
    /**
     * True while show's enter animation runs. It is cleared by its end action, restore, dismiss,
     * reset or hideImmediately, and it makes play and pause re-arm the dim timer.
     */
    private boolean showing;
    /**
     * True from dismiss until hideImmediately, or until show cancels the exit. While set, dim,
     * restore and scheduleAutoHide do nothing.
     */
    private boolean exiting;
    /**
     * Stops repeated play calls, such as progress ticks, from re-queuing the wave fade-in.
     * resetWaves and fadeOutWaves clear it so the next show queues again.
     */
    private boolean waveScheduled;

    private final Runnable waveRunnable = this::fadeInWaves;

    public VoicePlaybackBar(Context context) {
        this(context, null);
    }

    public VoicePlaybackBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
        setClipToPadding(false);

        boolean nightOpen = CommonSettingManager.getInstance().isNightOpen();
        int primaryColor = nightOpen ? 0xFFFFFFFF : 0xFF2C2C2C;
        // Reads index 0 of the VoicePlaybackBar styleable, defaulting to true. Without waves the
        // bar only needs the 52 dp row.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VoicePlaybackBar);
        boolean showWave = typedArray.getBoolean(0, true);
        typedArray.recycle();
        setMinimumHeight(dp(showWave ? 82 : 52));

        // White mask behind the wave view, padded out on every side.
        maskView = new MermaidPlaybackMaskView(context);
        maskView.setMaskColor(getResources().getColor(R.color.white));
        int maskInset = dp(20);
        maskView.setPadding(maskInset, maskInset, maskInset, maskInset);
        maskView.setVisibility(showWave ? VISIBLE : GONE);
        // Sized to the wave box plus the inset on each side and shifted back by the inset, so its
        // padded area lines up with the wave: 220 by 100 dp, at top -32 dp and start 16 dp.
        LayoutParams maskParams = new LayoutParams(
            dp(180) + maskInset * 2,
            dp(60) + maskInset * 2,
            Gravity.START | Gravity.TOP);
        maskParams.topMargin = -dp(12) - maskInset;
        maskParams.setMarginStart(dp(36) - maskInset);
        addView(maskView, maskParams);

        controlRow = new LinearLayout(context);
        controlRow.setOrientation(LinearLayout.HORIZONTAL);
        controlRow.setGravity(Gravity.CENTER_VERTICAL);
        controlRow.setPadding(dp(8), 0, dp(8), 0);
        // A radius of 26 dp is half the 52 dp row height, so both ends are fully round.
        controlRow.setBackground(createRoundedBackground(getResources().getColor(R.color._F5F5F5), 26));
        addView(controlRow, new LayoutParams(LayoutParams.MATCH_PARENT, dp(52), Gravity.BOTTOM));

        // Added after the row so it draws on top, and the negative top margin lifts it 12 dp above
        // the bar's top edge.
        waveView = new MermaidPlaybackView(context);
        waveView.setLineColor(nightOpen ? 0xFFC8C8C8 : 0xFF666666);
        waveView.setVisibility(showWave ? VISIBLE : GONE);
        LayoutParams waveParams = new LayoutParams(
            dp(180),
            dp(60),
            Gravity.START | Gravity.TOP);
        waveParams.topMargin = -dp(12);
        waveParams.setMarginStart(dp(36));
        addView(waveView, waveParams);
        // The waves start transparent and 16 dp to the end, so fadeInWaves both fades and slides
        // them into place.
        resetWaves();

        loadingSpinner = new ProgressBar(context);
        loadingSpinner.setVisibility(GONE);
        // The spinner and the play button share this slot, and only one of them is visible at a
        // time.
        controlRow.addView(loadingSpinner, new LinearLayout.LayoutParams(dp(24), dp(24)));

        playButton = new ImageButton(context);
        playButton.setImageResource(R.drawable.ic_voice_play);
        playButton.setColorFilter(primaryColor);
        playButton.setBackgroundColor(Color.TRANSPARENT);
        playButton.setPadding(dp(8), dp(8), dp(8), dp(8));
        playButton.setContentDescription("暂停或播放录音");
        controlRow.addView(playButton, new LinearLayout.LayoutParams(dp(38), dp(38)));

        elapsedText = createTimeView(primaryColor);
        controlRow.addView(elapsedText, new LinearLayout.LayoutParams(dp(42), LayoutParams.WRAP_CONTENT));

        seekBar = new SeekBar(context);
        // A placeholder maximum until setProgress supplies a duration.
        seekBar.setMax(1);
        // Zero width with weight 1 lets the seek bar take whatever width the two 42 dp labels
        // leave.
        controlRow.addView(seekBar, new LinearLayout.LayoutParams(0, dp(34), 1f));

        totalText = createTimeView(primaryColor);
        controlRow.addView(totalText, new LinearLayout.LayoutParams(dp(42), LayoutParams.WRAP_CONTENT));

        playButton.setOnClickListener(this::onPlayClick);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The elapsed label follows the seek bar, programmatic updates included. Only user
                // drags count as interaction.
                elapsedText.setText(formatTime(progress));
                if (fromUser) {
                    restore();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                restore();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The position is reported only on release, not while dragging.
                if (listener != null) {
                    listener.onSeekStop(seekBar.getProgress());
                }
                scheduleAutoHide();
            }
        });
        // Returns false so the touch still reaches the children and normal handling.
        setOnTouchListener(this::onContainerTouch);
        setVisibility(GONE);
    }

    public void setListener(@Nullable PlaybackListener listener) {
        this.listener = listener;
    }

    /**
     * Example traces: from GONE, show animates and the dim timer is armed. If loading ended while
     * the enter animation still runs, the timer is armed. If loading ended after that, restore
     * brings full opacity and re-arms it. A plain progress tick on a settled bar changes nothing
     * else, so ticks do not postpone the dim.
     */
    public void play(int duration, int currentPosition) {
        boolean shouldAnimateShow = show();
        boolean wasLoading = loadingSpinner.getVisibility() == VISIBLE;
        scheduleWaveAnimation();
        waveView.setPlaying(true);
        maskView.setPlaying(true);
        loadingSpinner.setVisibility(GONE);
        playButton.setVisibility(VISIBLE);
        playButton.setImageResource(R.drawable.ic_voice_pause);
        setProgress(duration, currentPosition);
        if (shouldAnimateShow || wasLoading && showing) {
            scheduleAutoHide();
            return;
        }
        if (wasLoading) {
            restore();
        }
    }

    public void pause() {
        // Stops the wave motion and swaps the spinner in for the button, with progress zeroed.
        boolean shouldAnimateShow = show();
        scheduleWaveAnimation();
        waveView.setPlaying(false);
        maskView.setPlaying(false);
        loadingSpinner.setVisibility(VISIBLE);
        playButton.setVisibility(GONE);
        setProgress(0, 0);
        // If the bar is already settled, restore brings it back to full opacity and re-arms the
        // dim timer.
        if (shouldAnimateShow || showing) {
            scheduleAutoHide();
            return;
        }
        restore();
    }

    public void setProgress(int duration, int currentPosition) {
        // The maximum is kept at 1 or more, and progress is clamped into range. The labels use the
        // raw values, and the seek bar listener's write to the elapsed label is overwritten here.
        // So 7000 ms against a 5000 ms duration shows the bar full but the label at 00:07.
        int finalDuration = Math.max(1, duration);
        seekBar.setMax(finalDuration);
        seekBar.setProgress(Math.min(Math.max(0, currentPosition), seekBar.getMax()));
        elapsedText.setText(formatTime(currentPosition));
        totalText.setText(formatTime(duration));
    }

    /**
     * Clears every queued runnable and animation and detaches the listener, but leaves visibility
     * unchanged.
     */
    public void reset() {
        handler.removeCallbacksAndMessages(null);
        showing = false;
        exiting = false;
        animate().cancel();
        resetDim();
        waveView.setPlaying(false);
        maskView.setPlaying(false);
        resetWaves();
        listener = null;
    }

    public void dismiss() {
        handler.removeCallbacks(hideRunnable);
        // When not visible there is nothing to animate, so the state is reset at once.
        if (getVisibility() != VISIBLE) {
            hideImmediately();
            return;
        }
        // A second call during the exit is ignored, so the chain is not restarted.
        if (exiting) {
            return;
        }
        showing = false;
        exiting = true;
        animate().cancel();
        fadeOutWaves();
    }

    /**
     * Resets the labels and icon to idle before the exit runs.
     */
    public void showIdle() {
        setProgress(0, 0);
        playButton.setImageResource(R.drawable.ic_voice_play);
        dismiss();
    }

    private void onPlayClick(View view) {
        restore();
        if (listener != null) {
            listener.onPlayClick();
        }
    }

    private void scheduleAutoHide() {
        handler.removeCallbacks(hideRunnable);
        // No timer is armed while hidden or exiting.
        if (getVisibility() != VISIBLE || exiting) {
            return;
        }
        handler.postDelayed(hideRunnable, HIDE_DISMISS_DELAY_MS);
    }

    private void scheduleWaveAnimation() {
        // With the wave attribute off, the wave view is GONE and nothing is queued.
        if (waveView.getVisibility() != VISIBLE || waveScheduled) {
            return;
        }
        waveScheduled = true;
        handler.removeCallbacks(waveRunnable);
        handler.postDelayed(waveRunnable, WAVE_START_DELAY_MS);
    }

    private boolean onContainerTouch(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            restore();
        }
        return false;
    }

    /**
     * Returns true when an enter animation starts, which happens when the bar was not visible or
     * was exiting. If dismiss is followed quickly by play, the exit is cancelled and the bar
     * animates from its current alpha back to 1 without first dropping to 0.
     */
    private boolean show() {
        boolean shouldAnimateShow = getVisibility() != VISIBLE;
        boolean wasExiting = exiting;
        if (!shouldAnimateShow && !wasExiting) {
            return false;
        }
        exiting = false;
        animate().cancel();
        resetDim();
        if (wasExiting) {
            // The waves were part-way through fading out, so they are reset to start their fade-in
            // again.
            resetWaves();
        }
        if (shouldAnimateShow) {
            setAlpha(0f);
            setTranslationY(dp(12));
            setVisibility(VISIBLE);
        }
        showing = true;
        animate()
                .alpha(1f)
                .translationY(0f)
                .setDuration(ENTER_DURATION_MS)
                .setInterpolator(new DecelerateInterpolator())
                .withEndAction(this::onShowEnd)
                .start();
        return true;
    }

    private void onShowEnd() {
        showing = false;
    }

    private void dim() {
        if (getVisibility() != VISIBLE || exiting) {
            return;
        }
        // Settles the bar at full alpha and position so only the row and waves dim.
        animate().cancel();
        setAlpha(1f);
        setTranslationY(0f);
        dimmed = true;
        controlRow.animate().cancel();
        controlRow.animate()
                .alpha(0.55f)
                .setDuration(DIM_DURATION_MS)
                .setInterpolator(new DecelerateInterpolator())
                .start();
        // Waves that have not faded in yet are left at 0 rather than raised to 0.55.
        if (waveView.getVisibility() == VISIBLE && waveView.getAlpha() > 0.01f) {
            waveView.animate().cancel();
            waveView.animate()
                    .alpha(0.55f)
                    .setDuration(DIM_DURATION_MS)
                    .setInterpolator(new DecelerateInterpolator())
                    .start();
        }
    }

    private void restore() {
        if (getVisibility() != VISIBLE || exiting) {
            return;
        }
        // Cancels any running enter animation, so its end action never runs, and showing is
        // cleared here instead.
        animate().cancel();
        showing = false;
        animate()
                .alpha(1f)
                .translationY(0f)
                .setDuration(SHOW_DURATION_MS)
                .setInterpolator(new DecelerateInterpolator())
                .start();
        if (dimmed) {
            dimmed = false;
            controlRow.animate().cancel();
            controlRow.animate()
                    .alpha(1f)
                    .setDuration(SHOW_DURATION_MS)
                    .setInterpolator(new DecelerateInterpolator())
                    .start();
            if (waveView.getVisibility() == VISIBLE && waveView.getAlpha() > 0.01f) {
                waveView.animate().cancel();
                waveView.animate()
                        .alpha(1f)
                        .setDuration(SHOW_DURATION_MS)
                        .setInterpolator(new DecelerateInterpolator())
                        .start();
            }
        }
        scheduleAutoHide();
    }

    private void fadeInWaves() {
        // Does nothing if the bar or the wave view was hidden while the 1 s delay ran.
        if (getVisibility() != VISIBLE || waveView.getVisibility() != VISIBLE) {
            return;
        }
        maskView.animate().cancel();
        maskView.animate()
            .alpha(1f)
            .translationX(0f)
            .setDuration(WAVE_FADE_IN_MS)
            .setInterpolator(new DecelerateInterpolator())
            .start();
        waveView.animate().cancel();
        waveView.animate()
                .alpha(1f)
                .translationX(0f)
                .setDuration(WAVE_FADE_IN_MS)
            .setInterpolator(new DecelerateInterpolator())
                .start();
    }

    private void resetWaves() {
        handler.removeCallbacks(waveRunnable);
        maskView.animate().cancel();
        maskView.setAlpha(0f);
        // Matches the offset the fade-in animates back from.
        maskView.setTranslationX(dp(16));
        waveView.animate().cancel();
        waveScheduled = false;
        waveView.setAlpha(0f);
        waveView.setTranslationX(dp(16));
    }

    private void fadeOutWaves() {
        handler.removeCallbacks(waveRunnable);
        waveScheduled = false;
        waveView.animate().cancel();
        // If the waves never became visible there is nothing to fade, so the bar hides straight
        // away.
        if (waveView.getVisibility() != VISIBLE || waveView.getAlpha() <= 0.01f) {
            maskView.animate().cancel();
            maskView.setAlpha(0f);
            hideAnimated();
            return;
        }
        maskView.animate().cancel();
        maskView.animate()
                .alpha(0f)
                .setDuration(450L)
            .setInterpolator(new AccelerateInterpolator())
                .start();
        waveView.animate()
                .alpha(0f)
                .setDuration(450L)
            .setInterpolator(new AccelerateInterpolator())
                .withEndAction(this::finishWaveFade)
            .start();
    }

    private void finishWaveFade() {
        // Continues only if show has not cancelled the exit.
        if (exiting) {
            hideAnimated();
        }
    }

    private void hideAnimated() {
        // Only proceeds while exiting, so a show in between stops the chain here too.
        if (!exiting) {
            return;
        }
        waveView.setPlaying(false);
        maskView.setPlaying(false);
        animate().cancel();
        animate()
                .alpha(0f)
                .translationY(dp(8))
                .setDuration(HIDE_DURATION_MS)
            .setInterpolator(new AccelerateInterpolator())
                .withEndAction(this::finishHide)
                .start();
    }

    /**
     * The exiting check stops the bar going GONE if show cancelled the exit during the fade.
     */
    private void finishHide() {
        if (exiting) {
            hideImmediately();
        }
    }

    private void hideImmediately() {
        showing = false;
        exiting = false;
        animate().cancel();
        resetDim();
        setVisibility(GONE);
        // Alpha and translation are restored after going GONE so the next show starts from known
        // values.
        setAlpha(1f);
        setTranslationY(0f);
        resetWaves();
    }

    private void resetDim() {
        dimmed = false;
        controlRow.animate().cancel();
        controlRow.setAlpha(1f);
    }

    private TextView createTimeView(int textColor) {
        TextView textView = new TextView(getContext());
        textView.setTextColor(textColor);
        textView.setTextSize(11f);
        textView.setGravity(Gravity.CENTER);
        textView.setText("00:00");
        return textView;
    }

    private String formatTime(int milliseconds) {
        // Negative times are clamped to 0 and minutes are not wrapped into hours. 125400 ms gives
        // 02:05, and 3725000 ms gives 62:05. The fixed locale keeps the formatting independent of
        // the device locale.
        int totalSeconds = Math.max(0, milliseconds / 1000);
        return String.format(Locale.CHINA, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }

    private GradientDrawable createRoundedBackground(int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dp(radius));
        return drawable;
    }

    private int dp(int value) {
        // Converts dp to pixels, rounding to nearest.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
