/*
 * Paints a wavy band of water along the bottom of the view: a gradient-filled body under a sine
 * line and a crest stroke along that same line. The front layer adds ovals for rings, bubbles and
 * ripples. Callers drive it through setWaveParams (amplitude, centre dip, ring and drop progress,
 * phase) and setEntranceTimeMs, and every setter invalidates. setFrontLayer switches colours,
 * crest width, wave offset and the extra effects, so one class serves as both back and front
 * layer.
 */
package com.ixrenia.notebook.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ixrenia.notebook.R;

public final class TulkunGuideWaterView extends View {
    private static final float TWO_PI = (float) (Math.PI * 2);
    /**
     * Widths of the three idle ripple ovals as fractions of the view width; the array length sets
     * how many are drawn.
     */
    private static final float[] LAYER_FRACTIONS = {.28f, .43f, .60f};

    private final Path wavePath = new Path();
    private final Paint waterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint crestPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    private boolean frontLayer;
    private float amplitude;
    private float dipDepth;
    private float ringProgress;
    private float dropProgress;
    private float phase;
    /** 负数表示没有入场动画。 */
    private float entranceTimeMs = -1f;

    public TulkunGuideWaterView(Context context) {
        this(context, null);
    }

    public TulkunGuideWaterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        crestPaint.setStyle(Paint.Style.STROKE);
        crestPaint.setStrokeCap(Paint.Cap.ROUND);
        bubblePaint.setStyle(Paint.Style.STROKE);
        bubblePaint.setStrokeWidth(dpToPx(1f));
        // This runs before layout, so the gradient spans a placeholder height of 1 until
        // onSizeChanged rebuilds it.
        applyColors();
        amplitude = dpToPx(2f);
    }

    public void setFrontLayer(boolean value) {
        frontLayer = value;
        applyColors();
        invalidate();
    }

    public void reset() {
        entranceTimeMs = -1f;
        // Clears the entrance and returns to a calm 2 dp wave with no dip, rings, drop or phase.
        setWaveParams(2f, 0f, 0f, 0f, 0f);
    }

    public void setWaveParams(
            float waveAmp,
            float dip,
            float ring,
            float drop,
            float wavePhase
    ) {
        // Amplitude and dip arrive in dp. Amplitude is kept non-negative, dip is not clamped, ring
        // and drop are clamped to 0..1, and phase is used as given.
        amplitude = dpToPx(Math.max(0f, waveAmp));
        dipDepth = dpToPx(dip);
        ringProgress = clamp01(ring);
        dropProgress = clamp01(drop);
        phase = wavePhase;
        invalidate();
    }

    public void setEntranceTimeMs(float timeMs) {
        entranceTimeMs = timeMs;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) return;

        // The rest line sits 13 dp (front) or 15 dp (back) above the bottom edge.
        float midY = height - dpToPx(frontLayer ? 13f : 15f);
        float centerX = width * .5f;
        // The dip is a Gaussian with sigma of 22% of the width, centred horizontally.
        float sigma = width * .22f;
        // Samples are 2 dp apart, and never closer than 2 px.
        float step = Math.max(2f, dpToPx(2f));
        wavePath.reset();
        float x = 0f;
        // Runs one step past the right edge so the line covers the full width.
        while (x <= width + step) {
            // 1.18 sine cycles span the width; the front layer is shifted by .72 rad so the two
            // layers do not line up.
            float angle = x / width * TWO_PI * 1.18f + phase;
            float offset = (frontLayer ? .72f : 0f);
            float wave = (float) Math.sin(angle + offset) * amplitude;
            float centered = (x - centerX) / sigma;
            // Subtracting the dip lifts the line, since y grows downward: the full dipDepth
            // applies at the centre and about 37% of it one sigma away. For a 1000 px width, sigma
            // is 220, so at x 720 the line rises by .37 × dipDepth.
            float y = midY + wave - (float) Math.exp(
                    -(centered * centered)
            ) * dipDepth;
            if (x == 0f) wavePath.moveTo(x, y);
            else wavePath.lineTo(x, y);
            x += step;
        }
        // Closes down to the bottom corners so the fill covers everything below the line.
        wavePath.lineTo(width, height);
        wavePath.lineTo(0f, height);
        wavePath.close();
        canvas.drawPath(wavePath, waterPaint);

        // The same line is rebuilt without the closing edges, so the crest stroke follows only the
        // surface.
        wavePath.reset();
        x = 0f;
        while (x <= width + step) {
            float angle = x / width * TWO_PI * 1.18f + phase;
            float offset = frontLayer ? .72f : 0f;
            float wave = (float) Math.sin(angle + offset) * amplitude;
            float centered = (x - centerX) / sigma;
            float y = midY + wave - (float) Math.exp(
                    -(centered * centered)
            ) * dipDepth;
            if (x == 0f) wavePath.moveTo(x, y);
            else wavePath.lineTo(x, y);
            x += step;
        }
        canvas.drawPath(wavePath, crestPaint);
        // Rings, then bubbles, then ripples; later ovals paint over earlier ones.
        if (frontLayer) {
            drawRings(canvas, centerX, midY);
            drawBubbles(canvas, midY);
            drawRipples(canvas, centerX, midY);
        }
    }

    private void drawRings(Canvas canvas, float centerX, float midY) {
        // Runs only while a ring is strictly between 0 and 1.
        if (ringProgress <= 0f || ringProgress >= 1f) return;
        bubblePaint.setAlpha(Math.round(150f * (1f - ringProgress)));
        // Two rings, the second lagging .16 behind. At ringProgress .5 the first has progress .5
        // and opacity 65, and the second has progress .34 and opacity about 67. Each grows from 34
        // dp by 3 dp up to 34 dp plus 34% of the width by 12 dp.
        for (int index = 0; index < 2; index++) {
            float progress = clamp01(ringProgress - index * .16f);
            if (progress <= 0f) continue;
            float radiusX = dpToPx(34f) + getWidth() * .34f * progress;
            float radiusY = dpToPx(3f) + dpToPx(9f) * progress;
            bounds.set(
                    centerX - radiusX,
                    midY - radiusY,
                    centerX + radiusX,
                    midY + radiusY
            );
            bubblePaint.setAlpha(
                    Math.round((130f - index * 28f) * (1f - progress))
            );
            canvas.drawOval(bounds, bubblePaint);
        }
    }

    private void drawRipples(Canvas canvas, float centerX, float midY) {
        // Idle ripples show only when no ring or drop is active and no entrance is within its
        // first 1270 ms; a negative entrance time counts as no entrance.
        if (ringProgress > 0f || dropProgress > 0f) return;
        if (entranceTimeMs >= 0f && entranceTimeMs < 1_270f) return;
        // Maps sin(phase) to 0..1, so the ovals pulse with the wave phase.
        float pulse = (float) Math.sin(phase) * .5f + .5f;
        for (int index = 0; index < LAYER_FRACTIONS.length; index++) {
            // For a 1000 px width the half-widths are 140, 215 and 300 px plus up to 2 dp; at full
            // pulse the opacity falls from 44 to 26 across the three.
            float radiusX = getWidth() * LAYER_FRACTIONS[index] * .5f
                    + dpToPx(2f * pulse);
            float radiusY = dpToPx(2.2f + index * 1.15f + pulse * .8f);
            bubblePaint.setAlpha(
                    Math.round((44f - index * 9f) * (.72f + pulse * .28f))
            );
            bounds.set(
                    centerX - radiusX,
                    midY - radiusY,
                    centerX + radiusX,
                    midY + radiusY
            );
            canvas.drawOval(bounds, bubblePaint);
        }
    }

    private void drawBubbles(Canvas canvas, float midY) {
        // Nothing is drawn until an entrance time is set.
        if (entranceTimeMs < 0f) return;
        for (int index = 0; index < 5; index++) {
            // Each node's splash starts at NODE_X + NODE_Y ms, the same sum that ends that node's
            // window in TulkunGuideDripView, and lasts 220 ms.
            float startTime = RecordingShapePaths.NODE_X[index]
                    + RecordingShapePaths.NODE_Y[index];
            float elapsed = entranceTimeMs - startTime;
            if (elapsed < 0f || elapsed > 220f) continue;
            // t falls from 1 to 0 over the splash, and eased = 1 - t² grows fast and then settles.
            // At 110 ms, t is .5, eased is .75 and the opacity at scale 1 is 63.
            float t = 1f - elapsed / 220f;
            float eased = 1f - t * t;
            // Places the splash by the node's GUIDE_X in the 1586-unit space, mapped into the
            // middle 74% of the width starting 13% in from the left.
            float relativeX = RecordingShapePaths.GUIDE_X[index] / 1586f;
            float centerX = getWidth() * (.13f + relativeX * .74f);
            float scale = RecordingShapePaths.NODE_SCALE[index];
            float radiusX = dpToPx(7f) + dpToPx(34f) * eased * scale;
            float radiusY = dpToPx(1.2f) + dpToPx(4.8f) * eased * scale;
            bubblePaint.setAlpha(Math.round(125f * t * scale));
            bounds.set(
                    centerX - radiusX,
                    midY - radiusY,
                    centerX + radiusX,
                    midY + radiusY
            );
            canvas.drawOval(bounds, bubblePaint);
            // A second, smaller ring starts 50 ms in and grows over the remaining 170 ms while
            // fading.
            if (elapsed > 50f) {
                float secondT = (elapsed - 50f) / 170f;
                float ringX = dpToPx(5f) + dpToPx(26f) * secondT * scale;
                float ringY = dpToPx(1f) + dpToPx(3.8f) * secondT * scale;
                bubblePaint.setAlpha(Math.round(82f * (1f - secondT) * scale));
                bounds.set(
                        centerX - ringX,
                        midY - ringY,
                        centerX + ringX,
                        midY + ringY
                );
                canvas.drawOval(bounds, bubblePaint);
            }
        }
    }

    /**
     * Front and back differ only in surface colour and crest width; the deep, crest and ripple
     * colours are shared.
     */
    private void applyColors() {
        int surface = ContextCompat.getColor(
                getContext(),
                frontLayer ? R.color.new_note_tulkun_water_front : R.color.new_note_tulkun_water_back
        );
        int deep = ContextCompat.getColor(
                getContext(),
                R.color.new_note_tulkun_water_deep
        );
        // The gradient runs in view pixels from top to bottom, so it must be rebuilt when the
        // height changes; Math.max keeps it from having zero length before layout.
        waterPaint.setShader(new LinearGradient(
                0f,
                0f,
                0f,
                Math.max(1f, getHeight()),
                surface,
                deep,
                Shader.TileMode.CLAMP
        ));
        crestPaint.setColor(ContextCompat.getColor(
                getContext(),
                R.color.new_note_tulkun_water_crest
        ));
        crestPaint.setStrokeWidth(dpToPx(frontLayer ? 1.25f : .8f));
        bubblePaint.setColor(ContextCompat.getColor(
                getContext(),
                R.color.new_note_tulkun_water_ripple
        ));
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Rebuilds the height-dependent gradient.
        applyColors();
    }

    private float dpToPx(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    private static float clamp01(float value) {
        return Math.max(0f, Math.min(1f, value));
    }
}
