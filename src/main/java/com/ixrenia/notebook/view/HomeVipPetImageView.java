/*
 * Draws two moving irises on top of the image drawable at fixed fractions of its intrinsic size,
 * mapped into view space through the image matrix. Callers set a gaze target through trackTouch,
 * or start the pat or look sequences, and each onDraw eases the shared offsetX/offsetY a fraction
 * of the way toward the desired point. While the state is not idle, or the offset has not reached
 * the target, onDraw schedules another frame, so the animation is driven entirely by redraws.
 * startPat and startLook restart startTimeMs, which onDraw uses to pick the current phase.
 */
package com.ixrenia.notebook.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class HomeVipPetImageView extends AppCompatImageView {

    private static final int STATE_IDLE = 0;
    private static final int STATE_PAT = 1;
    private static final int STATE_LOOK = 2;

    private static final long PAT_PHASE_1_MS = 120L;
    private static final long PAT_PHASE_2_MS = 270L;
    private static final long PAT_PHASE_3_MS = 390L;
    private static final long LOOK_HOLD_MS = 90L;
    private static final long LOOK_END_MS = 220L;

    private static final float SMALL_SCALE_X = 0.347f;
    private static final float SMALL_SCALE_Y = 0.392f;
    private static final float LARGE_SCALE_X = 0.584f;
    private static final float LARGE_SCALE_Y = 0.410f;

    private static final float SMOOTHING = 0.38f;
    private static final float SETTLE_THRESHOLD = 0.01f;

    /**
     * Colours are set once in the constructor; highlightPaint draws the small dot drawn over each
     * iris.
     */
    private final Paint irisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF irisBounds = new RectF();
    private final RectF clipBounds = new RectF();
    private final Path clipPath = new Path();
    /**
     * Scratch buffers reused on every call to avoid allocating in onDraw; matrixValues is
     * overwritten on each read of the image matrix.
     */
    private final float[] matrixValues = new float[9];
    private final int[] screenLocation = new int[2];

    private int state = STATE_IDLE;
    /**
     * Gaze target in the range -1..1 on each axis, set from touch distance by setGazeTarget.
     */
    private float targetX;
    private float targetY;
    /**
     * Current eased iris offset in the same -1..1 units, multiplied per eye by a dp distance in
     * drawEye.
     */
    private float offsetX;
    private float offsetY;
    private long startTimeMs;
    /**
     * Unit direction captured by startLook and held during the first LOOK_HOLD_MS of the look
     * phase.
     */
    private float touchDirX;
    private float touchDirY;

    public HomeVipPetImageView(@NonNull Context context) {
        this(context, null);
    }

    public HomeVipPetImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeVipPetImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        irisPaint.setColor(Color.parseColor("#321707"));
        irisPaint.setStyle(Paint.Style.FILL);
        highlightPaint.setColor(Color.parseColor("#F7FFFFFF"));
        highlightPaint.setStyle(Paint.Style.FILL);
    }

    public void startPat() {
        // Offsets are zeroed so the flick sequence always starts from centre rather than from
        // wherever the eyes were looking.
        state = STATE_PAT;
        startTimeMs = SystemClock.uptimeMillis();
        offsetX = 0f;
        offsetY = 0f;
        postInvalidateOnAnimation();
    }

    public void startLook(float dx, float dy) {
        // A near-zero vector cannot be normalized, so it is ignored and the current state is kept;
        // for example dx 3, dy 4 gives length 5 and direction 0.6, 0.8.
        float length = (float) Math.hypot(dx, dy);
        if (length < SETTLE_THRESHOLD) {
            return;
        }
        touchDirX = clamp(dx / length, -1f, 1f);
        touchDirY = clamp(dy / length, -1f, 1f);
        state = STATE_LOOK;
        startTimeMs = SystemClock.uptimeMillis();
        postInvalidateOnAnimation();
    }

    public void resetGaze() {
        state = STATE_IDLE;
        targetX = 0f;
        targetY = 0f;
        offsetX = 0f;
        offsetY = 0f;
        // invalidate rather than postInvalidateOnAnimation, so this must run on the UI thread; the
        // centred offset then ends the redraw loop because state is idle and offset equals target.
        invalidate();
    }

    /**
     * touchX/touchY are screen coordinates; an inactive touch sends the gaze back to centre.
     */
    public void trackTouch(float touchX, float touchY, boolean active) {
        if (!active) {
            setGazeTarget(0f, 0f);
            return;
        }

        // Fallback eye centre used when there is no drawable with a usable size.
        float eyeCenterX = getWidth() * 0.5f;
        float eyeCenterY = getHeight() * 0.40f;
        Drawable drawable = getDrawable();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            // Map the point between the eyes from drawable space into view space
            getImageMatrix().getValues(matrixValues);
            float anchorX = drawable.getIntrinsicWidth() * 0.4655f;
            float anchorY = drawable.getIntrinsicHeight() * 0.401f;
            // Applies the affine part of the image matrix to the anchor point, then adds padding
            // because the matrix maps into the padded content area.
            eyeCenterX = matrixValues[Matrix.MSCALE_X] * anchorX
                    + matrixValues[Matrix.MSKEW_X] * anchorY
                    + matrixValues[Matrix.MTRANS_X]
                    + getPaddingLeft();
            eyeCenterY = matrixValues[Matrix.MSKEW_Y] * anchorX
                    + matrixValues[Matrix.MSCALE_Y] * anchorY
                    + matrixValues[Matrix.MTRANS_Y]
                    + getPaddingTop();
        }
        // Converting the eye centre to screen coordinates puts it in the same space as the raw
        // touch point.
        getLocationOnScreen(screenLocation);
        float dx = touchX - (screenLocation[0] + eyeCenterX);
        float dy = touchY - (screenLocation[1] + eyeCenterY);
        setGazeTarget(dx, dy);
    }

    private void setGazeTarget(float dx, float dy) {
        // A touch 85dp to the right or further gives a full 1.0 horizontally, and 42.5dp gives
        // 0.5; vertical reach is 60dp.
        targetX = clamp(dx / dpToPx(85f), -1f, 1f);
        targetY = clamp(dy / dpToPx(60f), -1f, 1f);
        // Hidden views skip scheduling; the new target is still stored for the next draw.
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }

        float desiredX = targetX;
        float desiredY = targetY;
        float smoothing = SMOOTHING;
        // Pat phases run 0–120 ms up, 120–270 ms down, 270–390 ms centred, then back to idle with
        // a faster 0.56 easing throughout.
        long elapsed = SystemClock.uptimeMillis() - startTimeMs;
        if (state == STATE_PAT) {
            // Eyes flick up, then down, then back to center before resuming tracking
            if (elapsed < PAT_PHASE_1_MS) {
                desiredX = 0f;
                desiredY = -0.95f;
            } else if (elapsed < PAT_PHASE_2_MS) {
                desiredX = 0f;
                desiredY = 0.95f;
            } else if (elapsed < PAT_PHASE_3_MS) {
                desiredX = 0f;
                desiredY = 0f;
            } else {
                state = STATE_IDLE;
                desiredX = targetX;
                desiredY = targetY;
            }
            smoothing = 0.56f;
        } else if (state == STATE_LOOK) {
            // The look sequence holds the touch direction for 90 ms, then eases to the tracked
            // target until 220 ms, both with strong 0.78 easing; after that the default target and
            // smoothing apply.
            if (elapsed < LOOK_HOLD_MS) {
                desiredX = touchDirX;
                desiredY = touchDirY;
                smoothing = 0.78f;
            } else if (elapsed < LOOK_END_MS) {
                desiredX = targetX;
                desiredY = targetY;
                smoothing = 0.78f;
            } else {
                state = STATE_IDLE;
            }
        }

        // Exponential easing: from offset 0 toward 1 at 0.38, frames give 0.38, then 0.6156, and
        // so on, never overshooting.
        offsetX += (desiredX - offsetX) * smoothing;
        offsetY += (desiredY - offsetY) * smoothing;
        drawEye(canvas, drawable, SMALL_SCALE_X, SMALL_SCALE_Y, false);
        drawEye(canvas, drawable, LARGE_SCALE_X, LARGE_SCALE_Y, true);

        // Compares against the target rather than the desired point, so redraws continue until the
        // idle gaze has settled within 0.01.
        if (isShown()
                && (state != STATE_IDLE || Math.abs(targetX - offsetX) > SETTLE_THRESHOLD
                || Math.abs(targetY - offsetY) > SETTLE_THRESHOLD)) {
            postInvalidateOnAnimation();
        }
    }

    /**
     * relX/relY locate the eye socket as fractions of the drawable's intrinsic size; both calls
     * map the same way as trackTouch.
     */
    private void drawEye(Canvas canvas, Drawable drawable, float relX, float relY, boolean largeEye) {
        getImageMatrix().getValues(matrixValues);
        float localX = drawable.getIntrinsicWidth() * relX;
        float localY = drawable.getIntrinsicHeight() * relY;
        float imageX = matrixValues[Matrix.MSCALE_X] * localX
                + matrixValues[Matrix.MSKEW_X] * localY
                + matrixValues[Matrix.MTRANS_X]
                + getPaddingLeft();
        float imageY = matrixValues[Matrix.MSKEW_Y] * localX
                + matrixValues[Matrix.MSCALE_Y] * localY
                + matrixValues[Matrix.MTRANS_Y]
                + getPaddingTop();

        // On the smaller eye the iris travels 1.25dp per unit when looking right but 2.4dp when
        // looking left or centred; the larger eye moves 1.30dp either way.
        float moveXDp = largeEye ? 1.30f : offsetX > 0f ? 1.25f : 2.4f;
        float moveYDp = largeEye ? 1.30f : 2.2f;
        float cx = imageX + offsetX * dpToPx(moveXDp);
        float cy = imageY + offsetY * dpToPx(moveYDp);
        float radiusX = dpToPx(largeEye ? 2.85f : 3.0f);
        float radiusY = dpToPx(largeEye ? 3.05f : 3.2f);
        irisBounds.set(cx - radiusX, cy - radiusY, cx + radiusX, cy + radiusY);
        // The socket oval is centred on the unmoved eye point, so a fully offset iris is partly
        // clipped at the socket edge.
        float leftExtentDp = largeEye ? 4.0f : 5.2f;
        float rightExtentDp = largeEye ? 4.0f : 4.4f;
        float verticalExtentDp = largeEye ? 4.85f : 5.8f;
        clipBounds.set(
                imageX - dpToPx(leftExtentDp),
                imageY - dpToPx(verticalExtentDp),
                imageX + dpToPx(rightExtentDp),
                imageY + dpToPx(verticalExtentDp)
        );
        clipPath.reset();
        clipPath.addOval(clipBounds, Path.Direction.CW);

        // Keep the iris inside the eye socket oval
        canvas.save();
        canvas.clipPath(clipPath);
        canvas.drawOval(irisBounds, irisPaint);
        // Highlight sits up and to the left of the iris centre and moves with it.
        canvas.drawCircle(cx - dpToPx(0.95f), cy - dpToPx(1.2f), dpToPx(0.78f), highlightPaint);
        canvas.restore();
    }

    private float dpToPx(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
