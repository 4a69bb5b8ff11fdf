/*
 * Plays an onboarding guide for creating a note: a figure with a glow and a text group rises
 * through two water layers, idles with sway and pulsing glows, then sinks away when an action is
 * applied or the button is tapped. show, applyAction and hideGuide each start a new transition by
 * bumping transitionId and cancelling every animator. Posted starts and animator end listeners
 * compare the id they captured, so only the latest transition completes. The enter animator drives
 * a millisecond timeline and the exit animator a 0..1 fraction, both feeding setMovingTranslation,
 * setContentAlphas and setWaterParams. State runs HIDDEN, ENTERING, VISIBLE, EXITING, then HIDDEN
 * again.
 */
package com.ixrenia.notebook.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixrenia.notebook.R;

public final class NewNoteGuideView extends FrameLayout {

    public enum GuideAction {
        ACTION, // 播放退场动画后隐藏
        BLOCKED // 直接隐藏，不播放动画
    }

    /**
     * Gets each button tap before the configured action runs, and onPreviewShown once the guide is
     * fully in, either at once when show skips animation or when the enter animator ends without
     * being cancelled.
     */
    public interface PreviewListener {
        void onPreviewClick();

        void onPreviewShown();
    }

    /**
     * onActionClick acts only in VISIBLE, and the enter end listener finishes only while still
     * ENTERING.
     */
    private enum GuideState {
        HIDDEN,
        ENTERING,
        VISIBLE,
        EXITING
    }

    /**
     * Used both as the enter animator's length and as its value range, so each animated value is
     * elapsed milliseconds from 0 to 1320.
     */
    private static final long ENTER_DURATION_MS = 1_320L;
    private static final long EXIT_DURATION_MS = 760L;
    /**
     * setMovingTranslation adds this offset to the figure and its glow but not to the text, so at
     * rest the figure sits this far below its laid-out place.
     */
    private static final float CONTENT_OFFSET_DP = 12f;

    private final ConstraintLayout contentRoot;
    private final TulkunGuideWaterView waterBack;
    private final TulkunGuideWaterView waterFront;
    private final ImageView tulkunImage;
    private final TulkunGuideGlowView glowView;
    /**
     * Every show, applyAction and hideGuide call increments this counter. Posted runnables and
     * animator end listeners capture the value and do nothing once it has moved on, so a
     * superseded transition can never finish or call back.
     */
    private final TulkunGuideDripView dripView;
    private final View textGroup;
    private final View sourceText;
    private final View dividerLine;
    private final View titleText;
    private final View subtitleText;
    private final BioluminescentGuideButton actionButton;

    @Nullable
    private PreviewListener listener;
    @Nullable
    private GuideAction clickAction;
    @Nullable
    private Runnable onClickHidden;
    private GuideState state = GuideState.HIDDEN;
    /**
     * Example: show(true) posts a start with id 5; if hideGuide runs first the counter reaches 6
     * and startEnterIfCurrent(5) does nothing.
     */
    private long transitionId;

    @Nullable
        private ValueAnimator enterAnimator;
    @Nullable
        private ValueAnimator exitAnimator;
    @Nullable
        private ValueAnimator swayAnimator;
    @Nullable
        private ValueAnimator buttonPulseA;
    @Nullable
        private ValueAnimator buttonPulseB;
    @Nullable
        private ValueAnimator glowAnimator;

    /**
     * Added to the measured height and applied as contentRoot's bottom padding, so the guide grows
     * by the inset while its content stays above it.
     */
    private int safeBottomInset;
    /**
     * Latest values of the two button pulses; each pulse updates one and sends both, so the button
     * always gets a full pair.
     */
    private float buttonLevelA = 0.45f;
    private float buttonLevelB = 0.35f;

    public NewNoteGuideView(Context context) {
        this(context, null);
    }

    public NewNoteGuideView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewNoteGuideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Children are translated past the view's edges during enter and exit, so clipping is off;
        // being clickable keeps touches on the guide from reaching views behind it.
        setClipChildren(false);
        setClipToPadding(false);
        setClickable(true);
        setFocusable(false);
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        LayoutInflater.from(context).inflate(R.layout.view_new_note_tulkun_guide, this, true);
        contentRoot = findViewById(R.id.new_note_guide_content_root);
        waterBack = findViewById(R.id.new_note_guide_water_back);
        waterFront = findViewById(R.id.new_note_guide_water_front);
        tulkunImage = findViewById(R.id.new_note_guide_tulkun);
        glowView = findViewById(R.id.new_note_guide_tulkun_glow);
        dripView = findViewById(R.id.new_note_guide_drips);
        textGroup = findViewById(R.id.new_note_guide_text_group);
        sourceText = findViewById(R.id.tv_new_note_guide_source);
        dividerLine = findViewById(R.id.v_new_note_guide_line);
        titleText = findViewById(R.id.tv_new_note_guide_title);
        subtitleText = findViewById(R.id.tv_new_note_guide_subtitle);
        actionButton = findViewById(R.id.tv_new_note_guide_action);
        // Both layers get one parameter stream; setWaterParams scales it down for the back layer.
        waterBack.setFrontLayer(false);
        waterFront.setFrontLayer(true);
        actionButton.setOnClickListener(this::onActionClick);
        applyNightTint();
        setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        // With no width, the clamp below still gives at least 196 dp.
        if (parentWidth <= 0) parentWidth = getSuggestedMinimumWidth();
        int guideHeight = Math.round(parentWidth * 0.56f);
        // Height is 56% of width, clamped to 196..244 dp, plus the inset. Example at density 3 and
        // width 1080 px: 605 px lies inside 588..732, so the spec is EXACTLY 605 + inset.
        guideHeight = Math.max(Math.round(getDefaultOffsetPx(196f)), Math.min(Math.round(getDefaultOffsetPx(244f)), guideHeight));
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(guideHeight + safeBottomInset, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelled animators are nulled, so after reattach resumeAnimations finds nothing paused
        // and restarts the idle loop if the guide is still VISIBLE.
        cancelAllAnimators();
        super.onDetachedFromWindow();
    }

    public void setListener(@Nullable PreviewListener listener) {
        this.listener = listener;
    }

    public void setSafeBottomInset(int bottomInsetPx) {
        // Negative insets count as zero; requestLayout lets onMeasure add the new value.
        safeBottomInset = Math.max(0, bottomInsetPx);
        contentRoot.setPadding(
                contentRoot.getPaddingLeft(),
                contentRoot.getPaddingTop(),
                contentRoot.getPaddingRight(),
                safeBottomInset
        );
        requestLayout();
    }

    public void show(boolean animate) {
        // Bumping the id first makes any pending start or end listener of an earlier transition
        // stale.
        final long id = ++transitionId;
        cancelAllAnimators();
        state = GuideState.ENTERING;
        // Stays disabled until onEnterFinished.
        actionButton.setEnabled(false);

        // Without animation the guide jumps to its final layout and reports shown within this
        // call.
        if (!animate || !areAnimationsEnabled()) {
            setVisibility(View.VISIBLE);
            onEnterFinished();
            notifyShown();
            return;
        }

        // INVISIBLE, unlike GONE, keeps the view in layout so getHeight can be non-zero when the
        // posted start computes its offset; the id check there drops the start if another
        // transition began meanwhile.
        setVisibility(View.INVISIBLE);
        post(() -> startEnterIfCurrent(id));
    }

    public void applyAction(GuideAction action, @Nullable Runnable onHidden) {
        // BLOCKED, or a guide not on screen, hides at once and runs onHidden synchronously; an
        // entering guide is already VISIBLE, so its exit starts from wherever the figure is.
        if (action == GuideAction.BLOCKED || getVisibility() != View.VISIBLE) {
            hideGuide();
            if (onHidden != null) onHidden.run();
            return;
        }

        final long id = ++transitionId;
        cancelAllAnimators();
        state = GuideState.EXITING;
        actionButton.setEnabled(false);

        // With system animations off the exit is skipped: hideGuide resets everything and onHidden
        // runs straight away.
        if (!areAnimationsEnabled()) {
            hideGuide();
            if (onHidden != null) onHidden.run();
            return;
        }

        startExit(id, onHidden);
    }

    public void hideGuide() {
        // Invalidates any posted start and pending end listener, even when nothing is running.
        transitionId++;
        cancelAllAnimators();
        state = GuideState.HIDDEN;
        setVisibility(GONE);
        // Resetting after going GONE means the next show starts from rest values.
        reset();
    }

    public void release() {
        // Only the listener is dropped; the click action and its callback stay set.
        hideGuide();
        listener = null;
    }

    /**
     * true shows the guide with its enter animation; false hides it at once.
     */
    public void setVisible(boolean visible) {
        if (visible) {
            show(true);
        } else {
            hideGuide();
        }
    }

    public void hidePreview() {
        // Plays the exit when visible, otherwise hides at once; no callback.
        applyAction(GuideAction.ACTION, null);
    }

    /**
     * A tap on the action button then hides the guide with the given action and runs onHidden.
     */
    public void setActionListener(GuideAction action, @Nullable Runnable onHidden) {
        clickAction = action;
        onClickHidden = onHidden;
    }

    public void pauseAnimations() {
        pauseAnimator(enterAnimator);
        pauseAnimator(exitAnimator);
        pauseAnimator(swayAnimator);
        pauseAnimator(buttonPulseA);
        pauseAnimator(buttonPulseB);
        pauseAnimator(glowAnimator);
    }

    public void resumeAnimations() {
        if (!areAnimationsEnabled()) return;
        boolean resumed = false;
        resumed |= resumeAnimator(enterAnimator);
        resumed |= resumeAnimator(exitAnimator);
        resumed |= resumeAnimator(swayAnimator);
        resumed |= resumeAnimator(buttonPulseA);
        resumed |= resumeAnimator(buttonPulseB);
        resumed |= resumeAnimator(glowAnimator);
        // Restarts idle only when nothing was paused, e.g. after detach cancelled every animator
        // while the guide stayed VISIBLE.
        if (!resumed && state == GuideState.VISIBLE && getVisibility() == View.VISIBLE) {
            startIdleAnimations();
        }
    }

    private void onActionClick(View v) {
        // Taps are ignored unless VISIBLE. The listener hears the tap first; with no action set,
        // the guide stays up.
        if (state != GuideState.VISIBLE) return;
        if (listener != null) listener.onPreviewClick();
        if (clickAction != null) applyAction(clickAction, onClickHidden);
    }

    private void startEnterIfCurrent(long id) {
        // A state change or a newer transition since the post makes this start stale.
        if (state == GuideState.ENTERING && id == transitionId) {
            startEnter(id);
        }
    }

    private void startEnter(long id) {
        // The figure begins out of sight below the guide: the larger of the height and 196 dp,
        // plus 16 dp.
        float startOffset = Math.max(getHeight(), getDefaultOffsetPx(196f)) + getDefaultOffsetPx(16f);
        setMovingTranslation(startOffset);
        setMovingAlpha(1f);
        setContentAlphas(0f, 0f, 0f, 0f);
        waterBack.reset();
        waterFront.reset();
        dripView.reset();
        setVisibility(View.VISIBLE);

        enterAnimator = ValueAnimator.ofFloat(0f, ENTER_DURATION_MS);
        enterAnimator.setDuration(ENTER_DURATION_MS);
        enterAnimator.setInterpolator(new LinearInterpolator());
        enterAnimator.addUpdateListener(animation -> applyEnterFrame(startOffset, animation));
        enterAnimator.addListener(new AnimatorListenerAdapter() {
            // Android's cancel also calls onAnimationEnd, so this flag stops a cancelled enter
            // from finishing.
            private boolean cancelled;
            @Override public void onAnimationCancel(Animator animation) { cancelled = true; }
            @Override public void onAnimationEnd(Animator animation) {
                if (cancelled || id != transitionId || state != GuideState.ENTERING) return;
                onEnterFinished();
                notifyShown();
            }
        });
        enterAnimator.start();
    }

    private void applyEnterFrame(float startOffset, ValueAnimator animation) {
        float t = (float) animation.getAnimatedValue();
        applyEnterTimeline(t, startOffset);
    }

    private void applyEnterTimeline(float t, float startOffset) {
        // rise eases the figure from startOffset to 6 dp above rest over 180..1080 ms, then settle
        // brings it back to 0 by 1320 ms. Example: t = 630 gives rise 0.5, eased 0.875, so y has
        // covered 87.5% of the climb.
        float rise = clamp01((t - 180f) / 900f);
        float settle = clamp01((t - 1080f) / 240f);
        float y = t < 1080f
                ? lerp(startOffset, -getDefaultOffsetPx(6f), easeOutCubic(rise))
                : lerp(-getDefaultOffsetPx(6f), 0f, easeOutCubic(settle));
        setMovingTranslation(y);

        // Both radii grow during the first 720 ms, then ringFade draws them back toward 2 and 0
        // over 720..1320 ms, the rest values onEnterFinished sets.
        float ringRadius = t < 180f
                ? lerp(2f, 8f, clamp01(t / 180f))
                : lerp(8f, 12f, clamp01((t - 180f) / 540f));
        float ringFade = clamp01((t - 720f) / 600f);

        float sepRadius = t < 180f
                ? lerp(0f, 8f, clamp01(t / 180f))
                : lerp(8f, 12f, clamp01((t - 180f) / 540f));
        // Expansion ramps over 330..1180 ms and freeze over 250..1020 ms, while phase advances one
        // unit per 430 ms.
        setWaterParams(
                lerp(ringRadius, 2f, ringFade),
                lerp(sepRadius, 0f, ringFade),
                clamp01((t - 330f) / 850f),
                clamp01((t - 250f) / 770f),
                t / 430f
        );
        waterFront.setEntranceTimeMs(t);
        // The drips follow the figure's real translation, fixed offset included.
        dripView.setTouchPosition(t, y + getDefaultOffsetPx());

        // Staggered fades: source and divider from 720 ms, title 800, subtitle 880, button 1000.
        // At t = 830 the source is 0.5 and the title about 0.14.
        setContentAlphas(
                ramp(t, 720f, 220f),
                ramp(t, 800f, 220f),
                ramp(t, 880f, 220f),
                ramp(t, 1000f, 240f)
        );
    }

    private void onEnterFinished() {
        // Also the end state of a non-animated show, so each value is set outright instead of
        // relying on a last frame.
        state = GuideState.VISIBLE;
        setMovingTranslation(0f);
        setMovingAlpha(1f);
        setContentAlphas(1f, 1f, 1f, 1f);
        actionButton.setPressedFraction(0f);
        actionButton.setEnabled(true);
        setWaterParams(2f, 0f, 0f, 0f, 0f);
        waterFront.setEntranceTimeMs(-1f);
        dripView.setTouchPosition(ENTER_DURATION_MS, getDefaultOffsetPx());
        // Puts the text back over the water layers, which startExit may have raised.
        textGroup.bringToFront();
        if (areAnimationsEnabled()) {
            startIdleAnimations();
        } else {
            applyStaticIdle();
        }
    }

    private void startIdleAnimations() {
        // Clears any earlier idle set so repeated calls do not stack animators.
        cancelIdleAnimators();
        // One full sine cycle per 4.8 s; applySwayFrame turns 0..1 into radians.
        swayAnimator = ValueAnimator.ofFloat(0f, 1f);
        swayAnimator.setDuration(4_800L);
        swayAnimator.setRepeatCount(ValueAnimator.INFINITE);
        swayAnimator.setRepeatMode(ValueAnimator.RESTART);
        swayAnimator.setInterpolator(new LinearInterpolator());
        swayAnimator.addUpdateListener(this::applySwayFrame);
        swayAnimator.start();

        // Button pulses run only while the text group is shown; otherwise the stored levels keep
        // their last values.
        if (textGroup.getVisibility() == View.VISIBLE) {
            buttonPulseA = ValueAnimator.ofFloat(0.22f, 0.88f);
            buttonPulseA.setDuration(2_400L);
            buttonPulseA.setRepeatCount(ValueAnimator.INFINITE);
            buttonPulseA.setRepeatMode(ValueAnimator.REVERSE);
            buttonPulseA.setInterpolator(new AccelerateDecelerateInterpolator());
            buttonPulseA.addUpdateListener(this::updateButtonLevelA);
            buttonPulseA.start();

            buttonPulseB = ValueAnimator.ofFloat(0.08f, 0.90f);
            buttonPulseB.setDuration(2_400L);
            buttonPulseB.setRepeatCount(ValueAnimator.INFINITE);
            buttonPulseB.setRepeatMode(ValueAnimator.REVERSE);
            buttonPulseB.setInterpolator(new AccelerateDecelerateInterpolator());
            buttonPulseB.addUpdateListener(this::updateButtonLevelB);
            buttonPulseB.start();
        }

        glowAnimator = ValueAnimator.ofFloat(0.35f, 0.65f);
        glowAnimator.setStartDelay(180L);
        glowAnimator.setDuration(2_600L);
        glowAnimator.setRepeatCount(ValueAnimator.INFINITE);
        glowAnimator.setRepeatMode(ValueAnimator.REVERSE);
        glowAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        glowAnimator.addUpdateListener(this::updateGlow);
        glowAnimator.start();
    }

    private void applySwayFrame(ValueAnimator animation) {
        // Example: value 0.25 gives t = π/2, so the figure is 3.2 dp below rest, at the low point
        // of the sway.
        float t = (float) animation.getAnimatedValue() * (float) (Math.PI * 2d);
        float swayOffset = (float) Math.sin(t) * getDefaultOffsetPx(3.2f);
        setMovingTranslation(swayOffset);
        // Water radii swing ±0.45 around 2 and 0, the horizontal one shifted 0.7 rad from the
        // sway.
        float waveshapeBoost = 0.45f;
        setWaterParams(
                2f + (float) Math.sin(t + 0.7f) * waveshapeBoost,
                (float) Math.cos(t) * waveshapeBoost,
                0f,
                0f,
                t
        );
    }

    private void updateButtonLevelA(ValueAnimator animation) {
        buttonLevelA = (float) animation.getAnimatedValue();
        actionButton.setGlowLevels(buttonLevelA, buttonLevelB);
    }

    private void updateButtonLevelB(ValueAnimator animation) {
        buttonLevelB = (float) animation.getAnimatedValue();
        actionButton.setGlowLevels(buttonLevelA, buttonLevelB);
    }

    private void updateGlow(ValueAnimator animation) {
        glowView.setGlowStrength((float) animation.getAnimatedValue());
    }

    private void startExit(long id, @Nullable Runnable onHidden) {
        // Subtracting the fixed offset recovers the current moving translation, so the exit
        // continues from wherever sway or enter left it; transitY is 2.2 dp higher and endY 20 dp
        // below the guide.
        float tuckedY = tulkunImage.getTranslationY();
        float restY = tuckedY - getDefaultOffsetPx();
        float transitY = restY - getDefaultOffsetPx(2.2f);
        float endY = Math.max(getHeight(), getDefaultOffsetPx(196f)) + getDefaultOffsetPx(20f);

        // This raises the front water layer so it is drawn over the sinking figure.
        // onEnterFinished and reset bring the text group back to the front.
        waterFront.bringToFront();
        exitAnimator = ValueAnimator.ofFloat(0f, 1f);
        exitAnimator.setDuration(EXIT_DURATION_MS);
        exitAnimator.setInterpolator(new LinearInterpolator());
        exitAnimator.addUpdateListener(animation -> applyExitFrame(restY, transitY, endY, animation));
        addExitCallback(exitAnimator, id, onHidden);
        exitAnimator.start();
    }

    private void applyExitFrame(float restY, float transitY, float endY, ValueAnimator animation) {
        float t = (float) animation.getAnimatedValue();
        // Press reaches 1 by t = 0.14 and releases over 0.14..0.34; at t = 0.24 the fraction is 1
        // × 0.5 = 0.5.
        float pressedT = clamp01(t / 0.14f);
        float pressReleaseT = clamp01((t - 0.14f) / 0.20f);
        actionButton.setPressedFraction(pressedT * (1f - pressReleaseT));

        float buttonLevel;
        // Button glow dips to 0.16, flares to 0.96 by t = 0.38, then settles to 0.42.
        if (t < 0.18f) {
            buttonLevel = lerp(0.58f, 0.16f, t / 0.18f);
        } else if (t < 0.38f) {
            buttonLevel = lerp(0.16f, 0.96f, (t - 0.18f) / 0.20f);
        } else {
            buttonLevel = lerp(0.96f, 0.42f, (t - 0.38f) / 0.62f);
        }
        actionButton.setGlowLevels(buttonLevel, buttonLevel);
        // Figure glow peaks at 0.86 when t = 0.42.
        float glowStrength = t < 0.42f
                ? lerp(0.42f, 0.86f, t / 0.42f)
                : lerp(0.86f, 0.32f, (t - 0.42f) / 0.58f);
        glowView.setGlowStrength(glowStrength);

        // A short eased-out lift to transitY in the first 24%, then an eased-in fall to endY.
        float movingOffset = t < 0.24f
                ? lerp(restY, transitY, easeOutCubic(t / 0.24f))
                : lerp(transitY, endY, easeInCubic((t - 0.24f) / 0.76f));
        setMovingTranslation(movingOffset);

        // tail is a sine arch over 0.18..1, largest near t = 0.59, where the front radii reach 7.5
        // and -6 px; expansion builds from t = 0.46.
        float tailT = clamp01((t - 0.18f) / 0.82f);
        float tail = (float) Math.sin(tailT * Math.PI);
        setWaterParams(2f + tail * 5.5f, -tail * 6f, clamp01((t - 0.46f) / 0.54f), 0f, t * 2.2f);
    }

    /**
     * 0 before start, 1 after start + duration, linear between.
     */
    private static float ramp(float t, float start, float duration) {
        return clamp01((t - start) / duration);
    }

    private static float clamp01(float value) {
        return Math.max(0f, Math.min(1f, value));
    }

    /**
     * t is clamped, so the result never leaves [start, end] and callers may pass unbounded
     * progress.
     */
    private static float lerp(float start, float end, float t) {
        return start + (end - start) * clamp01(t);
    }

    /**
     * Example: 0.5 gives 0.875, a fast start and slow finish.
     */
    private static float easeOutCubic(float t) {
        float p = 1f - clamp01(t);
        return 1f - p * p * p;
    }

    /**
     * Example: 0.5 gives 0.125.
     */
    private static float easeInCubic(float t) {
        float p = clamp01(t);
        return p * p * p;
    }

    private void setMovingTranslation(float yTranslation) {
        float offset = getDefaultOffsetPx();
        float yOffset = yTranslation + offset;
        tulkunImage.setTranslationY(yOffset);
        glowView.setTranslationY(yOffset);
        // The text moves without the fixed offset.
        textGroup.setTranslationY(yTranslation);
    }

    private void setMovingAlpha(float alpha) {
        tulkunImage.setAlpha(alpha);
        glowView.setAlpha(alpha);
        // The drips fade with the figure but are not moved here.
        dripView.setAlpha(alpha);
        textGroup.setAlpha(alpha);
    }

    private void setContentAlphas(float source, float title, float subtitle, float button) {
        sourceText.setAlpha(source);
        // The divider fades with the source line.
        dividerLine.setAlpha(source);
        titleText.setAlpha(title);
        subtitleText.setAlpha(subtitle);
        actionButton.setAlpha(button);
    }

    private void setWaterParams(float rxPx, float ryPx, float expansion, float freeze, float phase) {
        // The back layer gets smaller radii and a slower phase and never freezes, so the layers do
        // not move in lockstep.
        waterBack.setWaveParams(rxPx * 0.78f, ryPx * 0.72f, expansion, 0f, phase * 0.84f);
        waterFront.setWaveParams(rxPx, ryPx, expansion, freeze, phase);
    }

    private void applyStaticIdle() {
        // Fixed levels used when animators are off.
        actionButton.setGlowLevels(0.62f, 0.55f);
        glowView.setGlowStrength(0.45f);
    }

    /**
     * Public so callers can restore rest values; state and transitionId are left as they are.
     */
    public void reset() {
        setMovingTranslation(0f);
        setMovingAlpha(1f);
        setContentAlphas(1f, 1f, 1f, 1f);
        actionButton.setPressedFraction(0f);
        actionButton.setGlowLevels(0.45f, 0.35f);
        actionButton.setEnabled(true);
        glowView.setGlowStrength(0.35f);
        dripView.reset();
        waterBack.reset();
        waterFront.reset();
        textGroup.bringToFront();
    }

    private void addExitCallback(ValueAnimator animator, long id, @Nullable Runnable onHidden) {
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;
            @Override public void onAnimationCancel(Animator animation) { cancelled = true; }
            @Override public void onAnimationEnd(Animator animation) {
                // Cancel also delivers onAnimationEnd, so the flag keeps a cancelled exit from
                // hiding or calling back; a matching id already means this exit is the current
                // transition.
                if (cancelled || id != transitionId) return;
                hideGuide();
                if (onHidden != null) onHidden.run();
            }
        });
    }

    private void cancelAllAnimators() {
        cancelAnimator(enterAnimator);
        // Nulled so pause and resume skip discarded animators.
        enterAnimator = null;
        cancelAnimator(exitAnimator);
        exitAnimator = null;
        cancelIdleAnimators();
    }

    private void cancelIdleAnimators() {
        cancelAnimator(swayAnimator);
        swayAnimator = null;
        cancelAnimator(buttonPulseA);
        buttonPulseA = null;
        cancelAnimator(buttonPulseB);
        buttonPulseB = null;
        cancelAnimator(glowAnimator);
        glowAnimator = null;
    }

    private void cancelAnimator(@Nullable ValueAnimator animator) {
        if (animator != null) animator.cancel();
    }

    private void pauseAnimator(@Nullable ValueAnimator animator) {
        // Pausing needs a started, unpaused animator; others are left alone.
        if (animator != null && animator.isStarted() && !animator.isPaused()) {
            animator.pause();
        }
    }

    /**
     * Reports whether anything resumed, letting resumeAnimations tell a paused set from a
     * cancelled one.
     */
    private boolean resumeAnimator(@Nullable ValueAnimator animator) {
        if (animator != null && animator.isPaused()) {
            animator.resume();
            return true;
        }
        return false;
    }

    private void notifyShown() {
        if (listener != null) listener.onPreviewShown();
    }

    private boolean areAnimationsEnabled() {
        // areAnimatorsEnabled exists from API 26; before that animations count as on. It is false
        // when the system animator duration scale is 0.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O || ValueAnimator.areAnimatorsEnabled();
    }

    private void applyNightTint() {
        // Checked once, in the constructor; outside night mode no filter is set.
        if ((getResources().getConfiguration().uiMode & android.content.res.Configuration.UI_MODE_NIGHT_MASK)
                != android.content.res.Configuration.UI_MODE_NIGHT_YES) {
            return;
        }
        // Desaturates to 86%, then scales red, green and blue by 0.84, 0.88 and 0.94 with small
        // added offsets; alpha is unchanged.
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0.86f);
        cm.postConcat(new ColorMatrix(new float[] {
                0.84f, 0.00f, 0.00f, 0, 5f,
                0.00f, 0.88f, 0.00f, 0, 7f,
                0.00f, 0.00f, 0.94f, 0, 10f,
                0.00f, 0.00f, 0.00f, 1, 0f
        }));
        tulkunImage.setColorFilter(new ColorMatrixColorFilter(cm));
    }

    private float getDefaultOffsetPx() {
        return getDefaultOffsetPx(CONTENT_OFFSET_DP);
    }

    private float getDefaultOffsetPx(float dp) {
        // Unrounded float pixels; 12 dp at density 2.75 is 33 px.
        return dp * getResources().getDisplayMetrics().density;
    }
}
