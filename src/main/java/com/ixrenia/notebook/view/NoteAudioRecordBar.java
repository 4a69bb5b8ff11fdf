/*
 * Shows a strip while audio is recorded: its layout height animates open, it shows a timer label
 * or a status text, and it animates closed to GONE. Height is driven through LayoutParams.height,
 * so resizing needs layout params from a parent. Timer ticks that arrive while the strip is still
 * opening are buffered and shown when the opening ends. hideAndNotify runs its callback once the
 * strip is hidden, at once if it already was.
 */
package com.ixrenia.notebook.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ixrenia.notebook.R;

import java.util.Locale;

/** 录音状态反馈条。 */
public final class NoteAudioRecordBar extends LinearLayout {

    /**
     * Open height; opening takes 500 ms, closing 280 ms.
     */
    private static final int BAR_HEIGHT_DP = 38;
    private static final long COLLAPSE_DURATION_MS = 280L;
    private static final long ANIMATION_DURATION_MS = 500L;

    private final TextView statusText;
    @Nullable
    private ValueAnimator heightAnimator;
    /**
     * active holds from showBar until hideAndNotify; elapsedPending and elapsedMs keep the latest
     * tick that came while opening.
     */
    private boolean active;
    private boolean elapsedPending;
    private long elapsedMs;

    public NoteAudioRecordBar(Context context) {
        this(context, null);
    }

    public NoteAudioRecordBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(dpToPx(14), 0, dpToPx(14), 0);
        setBackgroundColor(getResources().getColor(R.color.white));

        statusText = new TextView(context);
        statusText.setTextColor(getResources().getColor(R.color._2c2c2c));
        statusText.setTextSize(13);
        statusText.setGravity(Gravity.CENTER_VERTICAL);
        addView(statusText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        setVisibility(GONE);
    }

    public void updateElapsed(long elapsedMs) {
        // Each tick first makes sure the bar is open; while it grows only the latest value is
        // kept. Example: ticks at 1000 and 2000 ms during the expand leave 00:02 shown when it
        // ends.
        showBar();
        if (isHeightAnimating()) {
            elapsedPending = true;
            this.elapsedMs = elapsedMs;
            return;
        }
        showRecordingLabel(elapsedMs);
    }

    public void showStatusText(String text) {
        // Clearing the buffered tick stops the expand's end step from replacing this text with a
        // timer.
        elapsedPending = false;
        showBar();
        statusText.setText(text == null || text.trim().isEmpty()
                ? "正在保存录音…"
                : text);
        statusText.setTextColor(getResources().getColor(R.color._2c2c2c));
    }

    public void hide() {
        hideAndNotify(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelHeightAnimation();
        setTranslationY(0f);
        super.onDetachedFromWindow();
    }

    public void hideAndNotify(@Nullable Runnable onHidden) {
        // Cleared before the cancel, so an expand cut short here does not show a buffered tick in
        // its end step.
        elapsedPending = false;
        active = false;
        cancelHeightAnimation();
        // 如果本来就没显示，直接归零返回
        if (getVisibility() != VISIBLE) {
            // Not visible: the height snaps to 0 and the callback runs synchronously.
            setBarHeight(0);
            if (onHidden != null) {
                onHidden.run();
            }
            return;
        }
        // 动起来收回去
        animateBarHeight(0, true, COLLAPSE_DURATION_MS, onHidden);
    }

    private void showBar() {
        int targetHeight = dpToPx(BAR_HEIGHT_DP);
        // Already opening or open while active: nothing to do, so frequent ticks never restart the
        // animation.
        if (getVisibility() == VISIBLE && active
                && heightAnimator != null && heightAnimator.isRunning()) {
            return;
        }
        if (getVisibility() == VISIBLE && active && getHeight() >= targetHeight) {
            return;
        }

        active = true;
        cancelHeightAnimation();
        setTranslationY(0f);
        setVisibility(VISIBLE);
        // setBarHeight needs layout params, so the expand waits for a post.
        if (getLayoutParams() == null) {
            post(() -> expandToHeight(targetHeight));
            return;
        }
        if (Math.max(0, getHeight()) >= targetHeight) {
            setBarHeight(targetHeight);
            return;
        }
        animateBarHeight(targetHeight, false, ANIMATION_DURATION_MS, null);
    }

    private void expandToHeight(int targetHeight) {
        animateBarHeight(targetHeight, false, ANIMATION_DURATION_MS, null);
    }

    private void animateBarHeight(
            int targetHeight,
            boolean hideOnEnd,
            long durationMs,
            @Nullable Runnable onHidden
    ) {
        // Starts from the current laid-out height, so a partly open bar grows from where it is.
        int startHeight = Math.max(0, getHeight());
        // Equal heights would make a zero-length animation, so the end step is done here directly.
        if (startHeight == targetHeight) {
            setBarHeight(targetHeight);
            if (hideOnEnd) {
                setVisibility(GONE);
                if (onHidden != null) {
                    onHidden.run();
                }
            }
            return;
        }

        heightAnimator = ValueAnimator.ofInt(startHeight, targetHeight);
        heightAnimator.setDuration(durationMs);
        heightAnimator.setInterpolator(new DecelerateInterpolator());
        heightAnimator.addUpdateListener(this::applyAnimatedHeight);
        heightAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // An end from an animator that has since been replaced is ignored.
                if (heightAnimator != animation) {
                    return;
                }
                heightAnimator = null;
                setBarHeight(targetHeight);
                if (hideOnEnd) {
                    elapsedPending = false;
                    setVisibility(GONE);
                    setTranslationY(0f);
                    if (onHidden != null) {
                        onHidden.run();
                    }
                } else if (elapsedPending && active) {
                    elapsedPending = false;
                    showRecordingLabel(elapsedMs);
                }
            }
        });
        heightAnimator.start();
    }

    private void applyAnimatedHeight(ValueAnimator animator) {
        setBarHeight((Integer) animator.getAnimatedValue());
    }

    private void setBarHeight(int height) {
        LayoutParams params = (LayoutParams) getLayoutParams();
        if (params == null) {
            return;
        }
        // Skipping equal values avoids a layout request for repeated frames.
        if (params.height == height) {
            return;
        }
        params.height = height;
        setLayoutParams(params);
    }

    private boolean isHeightAnimating() {
        return active && heightAnimator != null && heightAnimator.isRunning();
    }

    private void showRecordingLabel(long elapsedMs) {
        // 录音中：圆点 + 计时
        String text = "●  录音中  " + formatElapsed(elapsedMs);
        SpannableString span = new SpannableString(text);

        // 圆点着色
        int pointColor = getResources().getColor(R.color._2c2c2c);
        // The span covers index 0..1, the dot only.
        span.setSpan(new ForegroundColorSpan(pointColor),
                0,
                1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        statusText.setTextColor(getResources().getColor(R.color._2c2c2c));
        statusText.setText(span);
    }

    private void cancelHeightAnimation() {
        if (heightAnimator != null) {
            // cancel() reports onAnimationEnd before the field is cleared, so the end listener's
            // identity check passes and its end step runs during the cancel: the height snaps to
            // target, and a collapse also hides and runs its callback.
            heightAnimator.cancel();
            heightAnimator = null;
        }
    }

    private String formatElapsed(long elapsedMs) {
        // Negative input shows 00:00 and minutes are not capped, so 6000 s is 100:00. Example:
        // 125400 ms is 125 s, shown as 02:05.
        long totalSeconds = Math.max(0L, elapsedMs / 1_000L);
        long minutes = totalSeconds / 60L;
        long seconds = totalSeconds % 60L;
        return String.format(Locale.CHINA, "%02d:%02d", minutes, seconds);
    }

    private int dpToPx(int dp) {
        // Rounds to nearest: 38 dp at density 2.75 is 104.5 + 0.5, so 105 px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
