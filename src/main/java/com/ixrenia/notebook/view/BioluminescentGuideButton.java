/*
 * Draws a glowing pill behind the text view's own text: three stroked halo rings outside the pill,
 * then a translucent fill and a stronger rim on it. setGlowLevels and setPressedFraction only
 * store clamped values and invalidate, and onDraw derives every alpha from them, so callers can
 * animate either value frame by frame. The pill is inset by haloWidth on all four sides so the
 * rings stay inside the view bounds.
 */
package com.ixrenia.notebook.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.ixrenia.notebook.R;

/**
 * Pill-shaped call-to-action that glows: levelA drives the outer halo, levelB the rim and fill.
 * The pressed fraction shrinks and dims the pill while the exit animation "presses" it.
 */
public class BioluminescentGuideButton extends AppCompatTextView {

    /**
     * haloWidth is split into this many strokes, so each ring is haloWidth / 3 wide and the rings
     * tile the margin without gaps.
     */
    private static final int HALO_RINGS = 3;

    private final Paint haloPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF pill = new RectF();
    /**
     * 6dp margin kept on every side of the pill; it holds the halo and sets the ring spacing.
     */
    private final float haloWidth;

    private float levelA = .45f;
    private float levelB = .35f;
    private float pressedFraction;

    public BioluminescentGuideButton(Context context) {
        this(context, null);
    }

    public BioluminescentGuideButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        int glowColor = ContextCompat.getColor(context, R.color.new_note_tulkun_glow);
        float density = getResources().getDisplayMetrics().density;
        haloWidth = 6f * density;
        haloPaint.setStyle(Paint.Style.STROKE);
        haloPaint.setStrokeWidth(haloWidth / HALO_RINGS);
        haloPaint.setColor(glowColor);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(glowColor);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(1.5f * density);
        rimPaint.setColor(glowColor);
    }

    /**
     * Both values are clamped to [0, 1].
     */
    public void setGlowLevels(float levelA, float levelB) {
        this.levelA = clamp01(levelA);
        this.levelB = clamp01(levelB);
        invalidate();
    }

    /**
     * 0 is released, 1 fully pressed.
     */
    public void setPressedFraction(float fraction) {
        pressedFraction = clamp01(fraction);
        // Example: fraction 1 gives scale 1 - 0.05 = 0.95, so a fully pressed pill is 5% smaller;
        // 0 restores full size.
        float scale = 1f - 0.05f * pressedFraction;
        setScaleX(scale);
        setScaleY(scale);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Fully pressed gives dim 0.55, which scales every alpha below; released gives 1.
        float dim = 1f - 0.45f * pressedFraction;
        pill.set(haloWidth, haloWidth, getWidth() - haloWidth, getHeight() - haloWidth);
        // A view no bigger than 2 * haloWidth in either direction gets no glow; the text is still
        // drawn by super.onDraw.
        if (pill.width() > 0 && pill.height() > 0) {
            float radius = pill.height() / 2f;
            float ringStep = haloWidth / HALO_RINGS;
            // Rings fade outwards, so the halo reads as a soft glow around the pill.
            for (int i = HALO_RINGS - 1; i >= 0; i--) {
                // The negative inset pushes each ring outwards. For i = 2 it is -2.5 * ringStep,
                // which centres that ring in the outer third of the margin. The radius grows by
                // the same amount so the ring stays concentric with the pill.
                float inset = -ringStep * (i + 0.5f);
                // The innermost ring (i = 0) is brightest. With levelA 1 and no press the alphas
                // are 30, 60 and 90 from outside in.
                haloPaint.setAlpha(Math.round(90f * levelA * dim * (HALO_RINGS - i) / HALO_RINGS));
                canvas.drawRoundRect(pill.left + inset, pill.top + inset, pill.right - inset,
                        pill.bottom - inset, radius - inset, radius - inset, haloPaint);
            }
            // Fill alpha runs from 28 to 80 as levelB goes from 0 to 1, and rim alpha from 110 to
            // 255. The fill is drawn first so the rim sits on top, and super.onDraw comes last so
            // the text covers both.
            fillPaint.setAlpha(Math.round((28f + 52f * levelB) * dim));
            canvas.drawRoundRect(pill, radius, radius, fillPaint);
            rimPaint.setAlpha(Math.round((110f + 145f * levelB) * dim));
            canvas.drawRoundRect(pill, radius, radius, rimPaint);
        }
        super.onDraw(canvas);
    }

    private static float clamp01(float value) {
        return Math.max(0f, Math.min(1f, value));
    }
}
