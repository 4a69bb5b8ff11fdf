/*
 * Draws three prebuilt ray paths as a two-layer glow, clipped to an outline shape, at an opacity
 * set by setGlowStrength. onDraw scales the canvas from the 1586 by 992 path space to the view and
 * clips to the outline. It then strokes every ray first with a wide faint paint and then with a
 * narrow strong one, so each core sits on top of its halo.
 */
package com.ixrenia.notebook.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ixrenia.notebook.R;

public final class TulkunGuideGlowView extends View {
    /**
     * 把发光射线预建为路径，避免触摸拖动时重复创建路径对象。
     */
    private final Path glowPathA = new Path();
    private final Path glowPathB = new Path();
    private final Path glowPathC = new Path();
    /**
     * The clip outline uses the same path units as the rays and is applied after the canvas scale,
     * so both stretch together.
     */
    private final Path clipPath = RecordingShapePaths.buildOutlinePath();
    private final Paint outerGlowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint coreGlowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The default .35 gives outer opacity 22 and core opacity 72.
     */
    private float strength = .35f;

    public TulkunGuideGlowView(Context context) {
        this(context, null);
    }

    public TulkunGuideGlowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        outerGlowPaint.setStyle(Paint.Style.STROKE);
        outerGlowPaint.setStrokeCap(Paint.Cap.ROUND);
        outerGlowPaint.setStrokeJoin(Paint.Join.ROUND);
        coreGlowPaint.setStyle(Paint.Style.STROKE);
        coreGlowPaint.setStrokeCap(Paint.Cap.ROUND);
        coreGlowPaint.setStrokeJoin(Paint.Join.ROUND);
        int glowColor = ContextCompat.getColor(context, R.color.new_note_tulkun_glow);
        outerGlowPaint.setColor(glowColor);
        coreGlowPaint.setColor(glowColor);
        // These widths are in path units and scale with the canvas; they are not converted from
        // dp.
        outerGlowPaint.setStrokeWidth(18f);
        coreGlowPaint.setStrokeWidth(4f);
        // Fills the three empty paths in place.
        RecordingShapePaths.buildRays(glowPathA, glowPathB, glowPathC);
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    /**
     * Clamps to 0..1; at 0 both strokes are fully transparent.
     */
    public void setGlowStrength(float value) {
        strength = Math.max(0f, Math.min(1f, value));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() <= 0 || getHeight() <= 0) return;

        float scaleX = getWidth() / 1586f;
        float scaleY = getHeight() / 992f;

        // save and restore undo both the scale and the clip, so later drawing on this canvas is
        // unaffected.
        canvas.save();
        canvas.scale(scaleX, scaleY);
        canvas.clipPath(clipPath);
        outerGlowPaint.setAlpha(Math.round(64f * strength));
        coreGlowPaint.setAlpha(Math.round(205f * strength));
        canvas.drawPath(glowPathA, outerGlowPaint);
        canvas.drawPath(glowPathB, outerGlowPaint);
        canvas.drawPath(glowPathC, outerGlowPaint);
        canvas.drawPath(glowPathA, coreGlowPaint);
        canvas.drawPath(glowPathB, coreGlowPaint);
        canvas.drawPath(glowPathC, coreGlowPaint);
        canvas.restore();
    }
}
