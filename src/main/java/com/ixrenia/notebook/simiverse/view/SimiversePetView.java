/*
 * Shows a pet sprite, loaded through Glide as an animated GIF, with a halo and a shadow under it.
 * It plays short one-shot animations and a random idle drift on the sprite. load() runs release(),
 * which bumps a generation counter; every Glide callback and posted retry compares its captured
 * generation with the current one and drops results from older loads. updateAnimationState()
 * checks the flags, visibility, the loaded drawable and any running one-shot, then starts or stops
 * the GIF and schedules or cancels the drift. Each one-shot animation goes through
 * startAnimator(), which cancels whatever runs, and on end resets the views and re-checks the
 * drift.
 */
package com.ixrenia.notebook.simiverse.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixrenia.notebook.databinding.ViewSimiversePetBinding;

import java.util.Random;

public class SimiversePetView extends RelativeLayout {

    /**
     * Retries after the first failure: attempts are numbered 0, 1 and 2, so a failing URL is tried
     * three times in all, with waits of 1 s and then 2 s between tries.
     */
    private static final int MAX_RETRIES = 2;

    private final ViewSimiversePetBinding binding;
    private final Random random = new Random();

    /**
     * When false the GIF is stopped, no drift runs and canPlayAnimation() is false.
     */
    private boolean playbackEnabled = true;

    public interface OnReadyListener {
        void onReady(SimiversePetView view);
    }

    /**
     * Incremented by each release(), and so by each load(); a load and its callbacks carry the
     * value that was current when it started and do nothing once it has moved on.
     */
    private int generation;
    private @Nullable OnReadyListener listener;
    /**
     * Set in onResourceReady and nulled by onLoadCleared or release(); hasFrame() reads it.
     */
    private @Nullable GifDrawable gifDrawable;
    /**
     * Glide target of the current load, cleared before a new load starts and in release().
     */
    private @Nullable CustomTarget<GifDrawable> frameTarget;
    /**
     * loadGif() uses this without a null check, so load() sets it before the first loadGif() call.
     */
    private @Nullable RequestManager requestManager;
    /**
     * The running one-shot animation. While set, the idle drift is held off and canPlayAnimation() is
     * false.
     */
    private @Nullable Animator currentAnimator;
    /**
     * At most one drift is pending or running; its end listener ignores any animator that is no
     * longer stored here.
     */
    private @Nullable Animator idleAnimator;
    /**
     * The posted retry of a failed load, kept so setPaused() and release() can remove it or post
     * it again.
     */
    private @Nullable Runnable retryRunnable;
    /**
     * While true, the one-shot animator is paused, no retry is posted, and the GIF and drift are
     * stopped.
     */
    private boolean paused;
    private boolean wandering;

    public SimiversePetView(Context context) {
        this(context, null);
    }

    public SimiversePetView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimiversePetView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Lets the sprite, halo and heart draw past this layout's bounds when the animations move
        // or scale them.
        setClipChildren(false);
        setClipToPadding(false);

        LayoutInflater inflater = LayoutInflater.from(context);
        // binding is final and is only assigned here, after super() has already returned.
        binding = ViewSimiversePetBinding.inflateInto(inflater, this);
    }

    /**
     * Returns every animated property of the sprite, halo and shadow to neutral and hides the
     * heart; this runs when each one-shot animation ends and from resetAnimations().
     */
    private void resetViews() {
        binding.spriteImage.setImageAlpha(255);
        binding.spriteImage.setAlpha(1f);
        binding.spriteImage.setRotation(0);
        binding.spriteImage.setTranslationX(0);
        binding.spriteImage.setTranslationY(0);
        binding.spriteImage.setScaleX(1);
        binding.spriteImage.setScaleY(1);
        binding.haloView.setAlpha(1f);
        binding.shadowImage.setAlpha(1f);
        binding.shadowImage.setTranslationX(0);
        binding.shadowImage.setTranslationY(0);
        binding.heartImage.setVisibility(GONE);
    }

    /**
     * Cancels the drift and, unless a one-shot animation owns the sprite, snaps the sprite and
     * shadow back to the centre.
     */
    private void resetIdleState() {
        Animator idle = idleAnimator;
        if (idle != null) {
            // Nulled before cancel(), because cancel() fires the drift's end listener, which then
            // sees a mismatch and schedules no new drift.
            idleAnimator = null;
            idle.cancel();
        }

        // A running one-shot animator sets these translations itself, so they are left alone.
        if (currentAnimator == null) {
            binding.spriteImage.setTranslationX(0);
            binding.spriteImage.setTranslationY(0);
            binding.shadowImage.setTranslationX(0);
        }
    }

    private void updateAnimationState() {
        // binding stays null until the constructor's last line, so this guards calls made before
        // then.
        if (binding == null) return;

        // The GIF plays only while playback is on, the view is not paused, the view and its
        // ancestors are shown, and the window is visible.
        boolean startWandering = playbackEnabled && !paused && isShown()
                && getWindowVisibility() == VISIBLE;
        GifDrawable drawable = gifDrawable;
        if (drawable != null) {
            if (startWandering && !drawable.isRunning()) {
                drawable.start();
            } else if (!startWandering) {
                drawable.stop();
            }
        }

        // The drift needs a loaded drawable, wandering switched on and no one-shot animation;
        // otherwise any drift is cancelled.
        if (!startWandering || drawable == null || !wandering
                || currentAnimator != null) {
            resetIdleState();
            return;
        }

        // A drift is already pending or running, and a second one would fight it over the same
        // translations.
        if (idleAnimator != null) {
            return;
        }

        AnimatorSet idle = new AnimatorSet();
        // Targets fall within ±18 dp horizontally and ±2 dp vertically; for example, nextFloat()
        // of 0.75 gives 0.5 × dpToPx(18), which at density 2 is 0.5 × 36 = 18 px.
        float targetX = (random.nextFloat() * 2f - 1f) * dpToPx(18);
        float targetY = (random.nextFloat() * 2f - 1f) * dpToPx(2);
        // Each leg starts from the current offsets, so drifts chain from where the last one
        // stopped; the shadow copies only the horizontal move.
        idle.playTogether(
                ObjectAnimator.ofFloat(binding.spriteImage, TRANSLATION_X,
                        binding.spriteImage.getTranslationX(), targetX),
                ObjectAnimator.ofFloat(binding.spriteImage, TRANSLATION_Y,
                        binding.spriteImage.getTranslationY(), targetY),
                ObjectAnimator.ofFloat(binding.shadowImage, TRANSLATION_X,
                        binding.shadowImage.getTranslationX(), targetX)
        );
        // Waits 700 to 1899 ms, then moves over 1800 to 2999 ms.
        idle.setStartDelay(700 + random.nextInt(1200));
        idle.setDuration(1800 + random.nextInt(1200));
        idle.setInterpolator(new DecelerateInterpolator());
        idleAnimator = idle;
        idle.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A cancelled or replaced drift is ignored here; a drift that ends on its own
                // schedules the next one from the new position.
                if (idleAnimator != animation) return;
                idleAnimator = null;
                updateAnimationState();
            }
        });
        idle.start();
    }

    /**
     * Gates performClick(): clicks are refused while the view is disabled, hidden, without a
     * frame, paused, with playback off, or during a one-shot animation.
     */
    private boolean canPlayAnimation() {
        return isEnabled() && isShown() && hasFrame() && !paused
                && playbackEnabled && currentAnimator == null;
    }

    /**
     * Common exit animation: fades the sprite, halo and shadow out while moving the sprite from
     * the origin to (endX, endY); resetViews() restores them all when it ends.
     */
    private void startFadeOut(long duration, float endX, float endY,
                              @Nullable Runnable onFinish) {
        AnimatorSet animator = new AnimatorSet();
        animator.playTogether(
                ObjectAnimator.ofFloat(binding.spriteImage, ALPHA, 1f, 0f),
                ObjectAnimator.ofFloat(binding.spriteImage, TRANSLATION_X, 0f, endX),
                ObjectAnimator.ofFloat(binding.spriteImage, TRANSLATION_Y, 0f, endY),
                ObjectAnimator.ofFloat(binding.haloView, ALPHA, 1f, 0f),
                ObjectAnimator.ofFloat(binding.shadowImage, ALPHA, 1f, 0f)
        );
        startAnimator(animator, duration, onFinish);
    }

    /**
     * Rounds to whole pixels; for example, 45 dp at density 2.75 is 123.75, which becomes 124 px.
     */
    private int dpToPx(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private void loadGif(String url, int expectedGeneration, int attempt) {
        // A retry posted before release() or before a newer load() finds a changed generation and
        // stops here.
        if (expectedGeneration != generation) return;

        // The previous target is cleared before the new one is installed, so it gets no further
        // results.
        CustomTarget<GifDrawable> oldTarget = frameTarget;
        if (oldTarget != null) {
            requestManager.clear(oldTarget);
        }

        frameTarget = new CustomTarget<GifDrawable>() {
            @Override
            public void onResourceReady(@NonNull GifDrawable resource,
                                        @Nullable Transition<? super GifDrawable> transition) {
                if (expectedGeneration != generation) return;
                // The drawable is stored before updateAnimationState() so that call can start
                // playback and the drift; the listener is told only after the frame is shown.
                gifDrawable = resource;
                binding.spriteImage.setImageDrawable(resource);
                binding.spriteImage.setVisibility(VISIBLE);
                updateAnimationState();
                if (listener != null) {
                    listener.onReady(SimiversePetView.this);
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                if (expectedGeneration != generation) return;
                // Glide has taken the resource back, so the sprite must stop referencing it.
                gifDrawable = null;
                binding.spriteImage.setImageDrawable(null);
                binding.spriteImage.setVisibility(INVISIBLE);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (expectedGeneration != generation) return;
                // Once attempt 2 fails, nothing more is tried and the sprite stays invisible.
                if (attempt >= MAX_RETRIES) return;
                // Stored even while paused, so that setPaused(false) can post it later.
                retryRunnable = () -> retry(url, expectedGeneration, attempt);
                if (!paused) {
                    // The wait grows with the attempt: 1000 ms after attempt 0 fails and 2000 ms
                    // after attempt 1.
                    postDelayed(retryRunnable, 1000L * (attempt + 1));
                }
            }

            private void retry(String url, int generation, int attempt) {
                retryRunnable = null;
                // The parameter hides the field, so loadGif() compares the captured generation
                // with the current one.
                loadGif(url, generation, attempt + 1);
            }
        };
        requestManager.asGif()
                .load(url)
                .into(frameTarget);
    }

    /**
     * Runs animator as the only one-shot animation: resetAnimations() first cancels any earlier
     * one-shot and the drift and resets the views.
     */
    private void startAnimator(@NonNull Animator animator, long duration,
                               @Nullable Runnable onFinish) {
        resetAnimations();
        currentAnimator = animator;
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            // Kept per animator, because a cancelled animator still reaches onAnimationEnd and
            // must not run onFinish.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // An animator that was replaced, or cleared by resetAnimations(), takes no action
                // here.
                if (currentAnimator != animation) return;
                currentAnimator = null;
                // The views are reset before onFinish so the callback sees the sprite at rest; the
                // later updateAnimationState() call may restart the drift.
                resetViews();
                if (!cancelled && onFinish != null) {
                    onFinish.run();
                }
                updateAnimationState();
            }
        });
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
        // An animation requested while paused is started and then paused at once, so it waits for
        // setPaused(false).
        if (paused) {
            animator.pause();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // After a detach the sprite stays empty until load() is called again.
        release();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateAnimationState();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        updateAnimationState();
    }

    /**
     * Stops the one-shot and the drift and returns the views to rest; startAnimator() and
     * release() both rely on it.
     */
    public void resetAnimations() {
        Animator animator = currentAnimator;
        // Cleared before cancel() so the cancelled animator's end listener does nothing and its
        // onFinish is skipped.
        currentAnimator = null;
        if (animator != null) {
            animator.cancel();
        }
        resetIdleState();
        resetViews();
    }

    @Override
    public boolean performClick() {
        // Returning false reports the click as unhandled, and the click listener is not called.
        if (!canPlayAnimation()) {
            return false;
        }
        return super.performClick();
    }

    public void release() {
        // Makes every in-flight callback and posted retry of the previous load ignore itself.
        generation++;

        Runnable runnable = retryRunnable;
        if (runnable != null) {
            removeCallbacks(runnable);
            retryRunnable = null;
        }

        // load() sets a new listener right after this call; after a detach none is left.
        listener = null;
        wandering = false;
        resetAnimations();
        GifDrawable drawable = gifDrawable;
        if (drawable != null) {
            drawable.stop();
        }
        gifDrawable = null;
        CustomTarget<GifDrawable> target = frameTarget;
        // requestManager is null until the first load(), so a release() before any load skips the
        // clear.
        if (target != null && requestManager != null) {
            requestManager.clear(target);
        }
        frameTarget = null;
        binding.spriteImage.setImageDrawable(null);
        binding.spriteImage.setVisibility(INVISIBLE);
    }

    public void setGrayscale(boolean grayscale) {
        if (grayscale) {
            ColorMatrix colorMatrix = new ColorMatrix();
            // Saturation 0 maps each pixel to its luminance, so the sprite is drawn in gray.
            colorMatrix.setSaturation(0f);
            binding.spriteImage.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        } else {
            binding.spriteImage.clearColorFilter();
        }
    }

    public void setMapSeparationEnabled(boolean enabled) {
        // Sets the halo and shadow together; setMapShadowEnabled() can change the shadow on its
        // own afterwards.
        binding.haloView.setVisibility(enabled ? VISIBLE : GONE);
        binding.shadowImage.setVisibility(enabled ? VISIBLE : GONE);
    }

    public void setMapShadowEnabled(boolean enabled) {
        binding.shadowImage.setVisibility(enabled ? VISIBLE : GONE);
    }

    public void setMovementInset(int inset) {
        // The same inset on each side shrinks the area the sprite image is drawn in.
        binding.spriteImage.setPadding(inset, inset, inset, inset);
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        Animator animator = currentAnimator;
        if (animator != null) {
            if (paused) {
                animator.pause();
            } else {
                animator.resume();
            }
        }
        Runnable runnable = retryRunnable;
        if (runnable != null) {
            removeCallbacks(runnable);
            if (!paused) {
                // A resumed retry is posted after a fixed 1000 ms, whatever the attempt.
                postDelayed(retryRunnable, 1000L);
            }
        }
        // Stops or restarts the GIF and the drift to match the new flag.
        updateAnimationState();
    }

    public void setPlaybackEnabled(boolean enabled) {
        playbackEnabled = enabled;
        updateAnimationState();
    }

    public void setWandering(boolean wandering) {
        this.wandering = wandering;
        updateAnimationState();
    }

    public boolean hasFrame() {
        return gifDrawable != null;
    }

    public void load(String url, @Nullable OnReadyListener listener) {
        // Gives the new load a fresh generation, so leftovers from the old load are ignored.
        release();
        this.listener = listener;
        // A null or blank url leaves the view empty, and the listener never fires.
        if (url == null || url.trim().isEmpty()) {
            return;
        }
        // Glide.with(this) ties the requests to the lifecycle of this view's host.
        requestManager = Glide.with(this);
        loadGif(url, generation, 0);
    }

    public void playBounce(@Nullable Runnable onFinish) {
        AnimatorSet animator = new AnimatorSet();
        animator.playTogether(
                ObjectAnimator.ofFloat(binding.spriteImage, SCALE_X, 1f, 1.02f, 1f),
                ObjectAnimator.ofFloat(binding.spriteImage, SCALE_Y, 1f, 0.98f, 1f),
                ObjectAnimator.ofFloat(binding.spriteImage, TRANSLATION_Y, 0f, dpToPx(2), 0f)
        );
        // Squashes the sprite 2% wider and 2% shorter, with a 2 dp dip, over 620 ms.
        startAnimator(animator, 620L, onFinish);
    }

    public void playWobble(@Nullable Runnable onFinish) {
        AnimatorSet animator = new AnimatorSet();
        animator.playTogether(
                ObjectAnimator.ofFloat(binding.spriteImage, ROTATION,
                        0f, -8f, 8f, -6f, 6f, -3f, 0f),
                ObjectAnimator.ofFloat(binding.spriteImage, SCALE_X,
                        1f, 0.94f, 1.03f, 1f),
                ObjectAnimator.ofFloat(binding.spriteImage, SCALE_Y,
                        1f, 1.03f, 0.94f, 1f)
        );
        // The rotation keyframes are spread evenly over 320 ms, swinging up to ±8° and then
        // settling at 0.
        startAnimator(animator, 320L, onFinish);
    }

    public void playHopWithBubble(@Nullable Runnable onFinish) {
        AnimatorSet animator = new AnimatorSet();
        animator.playTogether(
                ObjectAnimator.ofFloat(binding.spriteImage, TRANSLATION_Y,
                        0f, -dpToPx(8), dpToPx(2), 0f),
                ObjectAnimator.ofFloat(binding.spriteImage, SCALE_X,
                        1f, 1.035f, 0.99f, 1f),
                ObjectAnimator.ofFloat(binding.spriteImage, SCALE_Y,
                        1f, 0.98f, 1.02f, 1f),
                ObjectAnimator.ofFloat(binding.heartImage, ALPHA,
                        0f, 0.9f, 0f),
                ObjectAnimator.ofFloat(binding.heartImage, TRANSLATION_Y,
                        dpToPx(2), -dpToPx(16))
        );
        startAnimator(animator, 420L, onFinish);
        // Must come after startAnimator(), whose resetViews() hides the heart.
        binding.heartImage.setVisibility(VISIBLE);
    }

    public void playShake(@Nullable Runnable onFinish) {
        Animator animator = ObjectAnimator.ofFloat(binding.spriteImage, ROTATION,
                0f, -5f, 5f, -3f, 3f, 0f);
        startAnimator(animator, 420L, onFinish);
    }

    public void playFadeOutUp(@Nullable Runnable onFinish) {
        // Rises 45 dp while fading out, over 400 ms.
        startFadeOut(400L, 0f, -dpToPx(45), onFinish);
    }

    public void playSlideOutRight(@Nullable Runnable onFinish) {
        // Slides 45 dp to the right while fading out, over 260 ms.
        startFadeOut(260L, dpToPx(45), 0f, onFinish);
    }

    public void playBubble(@Nullable Runnable onFinish) {
        AnimatorSet animator = new AnimatorSet();
        animator.playTogether(
                ObjectAnimator.ofFloat(binding.spriteImage, TRANSLATION_Y,
                        0f, -dpToPx(7), 0f),
                ObjectAnimator.ofFloat(binding.heartImage, ALPHA,
                        0f, 1f, 0f),
                ObjectAnimator.ofFloat(binding.heartImage, TRANSLATION_Y,
                        0f, -dpToPx(18))
        );
        startAnimator(animator, 500L, onFinish);
        // Shown only after startAnimator(), for the same reason as in playHopWithBubble().
        binding.heartImage.setVisibility(VISIBLE);
    }

    /**
     * Returns the GIF's first frame, not the frame on screen; null until a frame has loaded.
     */
    public @Nullable Bitmap getFirstFrame() {
        GifDrawable drawable = gifDrawable;
        return drawable == null ? null : drawable.getFirstFrame();
    }

    /**
     * Draws the sprite child, with its color filter, into a bitmap the size of this whole view;
     * returns null with no frame, before layout, or if creating or drawing the bitmap throws.
     */
    public @Nullable Bitmap getRenderedFrame() {
        if (!hasFrame() || getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        try {
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
                    Bitmap.Config.ARGB_8888);
            binding.spriteImage.draw(new Canvas(bitmap));
            return bitmap;
        } catch (RuntimeException ignored) {
            return null;
        }
    }
}
