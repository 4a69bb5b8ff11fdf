/*
 * Draws the mermaid drawable scaled to fit and centred, optionally recoloured with one line
 * colour. While playing, it redraws every animation frame, splitting the image at a fixed pivot so
 * that the right side rocks back and forth while the left side stays still. angleAt and the pivot
 * constants are shared with MermaidPlaybackMaskView, which stays in step by reading the same
 * uptime clock.
 */
package com.ixrenia.notebook.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.ixrenia.notebook.R;

public final class MermaidPlaybackView extends View {
    /**
     * Pivot in source bitmap pixels. MermaidPlaybackMaskView scales it into its own view
     * coordinates.
     */
    static final float PIVOT_X = 900F;
    static final float PIVOT_Y = 450F;

    /**
     * One full sway cycle lasts 3.2 s of uptime.
     */
    private static final long PERIOD_MS = 3_200L;
    /**
     * Half of the overlap, in bitmap pixels, between the static and rotating clips. The overlap
     * hides the seam at the pivot.
     */
    private static final float CLIP_INSET = 24F;
    private static final float MIN_ROTATION = -0.6F;
    private static final float MAX_ROTATION = 1.8F;

    private final Paint paint = new Paint(
            Paint.ANTI_ALIAS_FLAG
                    | Paint.FILTER_BITMAP_FLAG
                    | Paint.DITHER_FLAG
    );

    /**
     * May be null if decoding fails. In that case onDraw draws nothing.
     */
    private final Bitmap bitmap;
    private boolean playing;

    public MermaidPlaybackView(Context context) {
        this(context, null);
    }

    public MermaidPlaybackView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        bitmap = BitmapFactory.decodeResource(
                getResources(),
                R.drawable.mermaid_playback_static
        );
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        setClickable(false);
        setFocusable(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Playback must be restarted with setPlaying(true) after reattaching.
        playing = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (bitmap == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }

        // Fit-inside scale that ignores padding. Both sides are centred by halving the leftover
        // space.
        float scale = Math.min(
                getWidth() / (float) bitmap.getWidth(),
                getHeight() / (float) bitmap.getHeight()
        );

        float left = (getWidth() - bitmap.getWidth() * scale) * 0.5F;
        float top = (getHeight() - bitmap.getHeight() * scale) * 0.5F;

        // After the translate and scale, drawing happens in bitmap coordinates, which is why the
        // pivot and clip constants are in bitmap pixels.
        canvas.save();
        canvas.translate(left, top);
        canvas.scale(scale, scale);

        boolean animating = isAnimating();

        if (!animating) {
            canvas.drawBitmap(bitmap, 0, 0, paint);
        } else {
            drawStaticPart(canvas);
            drawRotatingPart(canvas, currentAngle());
        }

        canvas.restore();

        if (animating) {
            postInvalidateOnAnimation();
        }
    }

    public void setLineColor(@ColorInt int color) {
        // SRC_IN paints every drawn pixel in the given colour while keeping the bitmap's alpha.
        // Both halves share this paint, so they stay the same colour.
        paint.setColorFilter(
                new PorterDuffColorFilter(
                        color,
                        PorterDuff.Mode.SRC_IN
                )
        );
        invalidate();
    }

    public void setPlaying(boolean playing) {
        if (this.playing == playing) {
            return;
        }

        this.playing = playing;

        // Starting posts a frame to begin the loop. Stopping invalidates once so the whole image
        // is drawn unsplit.
        if (playing) {
            postInvalidateOnAnimation();
        } else {
            invalidate();
        }
    }

    static float angleAt(long uptimeMillis) {
        // Angle in degrees, oscillating about 0.6 with amplitude 1.2, so roughly from −0.6 to 1.8.
        // For example, uptime 800 ms gives phase 0.25 and sin 1, so 1.8°. Uptime 2400 ms gives
        // phase 0.75, so −0.6°.
        float phase = (uptimeMillis % PERIOD_MS) / (float) PERIOD_MS;
        return 0.59999996F
                + (float) Math.sin(phase * Math.PI * 2.0)
                * 1.2F;
    }

    private float currentAngle() {
        return angleAt(SystemClock.uptimeMillis());
    }

    private void drawStaticPart(Canvas canvas) {
        // Keeps everything left of the pivot plus the inset fixed.
        canvas.save();
        canvas.clipRect(
                0F,
                0F,
                PIVOT_X + CLIP_INSET,
                bitmap.getHeight()
        );
        canvas.drawBitmap(
                bitmap,
                0,
                0,
                paint
        );
        canvas.restore();
    }

    private void drawRotatingPart(Canvas canvas, float angle) {
        canvas.save();
        // The clip is applied after the rotation, so the cut edge tilts with the rotating part and
        // the overlap stays hidden across the whole swing.
        canvas.rotate(angle, PIVOT_X, PIVOT_Y);
        canvas.clipRect(
                PIVOT_X - CLIP_INSET,
                0F,
                bitmap.getWidth(),
                bitmap.getHeight()
        );
        canvas.drawBitmap(bitmap, 0, 0, paint);
        canvas.restore();
    }

    private boolean isAnimating() {
        // Same conditions as the mask view. On API 26 and later, disabled system animators leave
        // the image static.
        return playing
                && isShown()
                && getWindowVisibility() == View.VISIBLE
                && (Build.VERSION.SDK_INT < 26
                || ValueAnimator.areAnimatorsEnabled());
    }

}
