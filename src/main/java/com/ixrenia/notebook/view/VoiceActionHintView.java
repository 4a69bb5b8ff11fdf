/*
 * Draws a dark rounded box that fills the view, with one line of white text centred in it, and
 * sets the same text as its content description for accessibility services. Sizes are given in dp
 * and converted with the display density read once when the view is created.
 */
package com.ixrenia.notebook.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public final class VoiceActionHintView extends View {
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final float density = getResources().getDisplayMetrics().density;

    public VoiceActionHintView(Context context) {
        this(context, null);
    }

    public VoiceActionHintView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // The background grey carries alpha 0xDD, so it is slightly see-through.
        backgroundPaint.setColor(0xDD555555);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(dpToPx(12));
        textPaint.setTextAlign(Paint.Align.CENTER);
        // This literal must stay identical to the one drawn in onDraw, since the two are written
        // out separately.
        setContentDescription("\u957f\u6309\u5220\u9664\u5f55\u97f3");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = dpToPx(12);
        // The box is reset to the current view bounds on each draw, so it follows layout changes.
        bounds.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(bounds, radius, radius, backgroundPaint);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Centres the text box vertically: top is negative and bottom positive, so a height of 40
        // with top -11 and bottom 3 gives a baseline of (40 + 11 - 3) / 2 = 24.
        float baseline = (getHeight() - metrics.top - metrics.bottom) / 2f;
        canvas.drawText("\u957f\u6309\u5220\u9664\u5f55\u97f3", getWidth() / 2f, baseline, textPaint);
    }

    private float dpToPx(float dp) {
        return dp * density;
    }
}
