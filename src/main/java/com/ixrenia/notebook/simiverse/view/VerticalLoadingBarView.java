/*
 * Draws one filled black bar across the full width. The bar's height is a fraction of the view
 * height, and as progress goes from 0 to 1 the bar moves from just below the bottom edge to just
 * above the top edge.
 */
package com.ixrenia.notebook.simiverse.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class VerticalLoadingBarView extends View {

    private Paint paint;
    private float progress = 0.0f;
    /**
     * Bar height as a fraction of view height; 0.2 on a 500 px view gives a 100 px bar.
     */
    private float barLength = 0.2f;
    private RectF bounds = new RectF();

    public VerticalLoadingBarView(Context context) {
        super(context);
        initPaint();
    }

    public VerticalLoadingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public VerticalLoadingBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getHeight();
        int w = getWidth();
        float barSize = h * barLength;
        float totalLength = h + barSize;
        // The bar travels the view height plus its own height; for example, h = 500, bar = 100 and
        // progress 0.5 give 500 − 600 × 0.5 = 200, so the bar is drawn from 200 to 300.
        float offset = h - (totalLength * progress); // 从底部开始
        bounds.set(0, offset, w, offset + barSize);
        canvas.drawRect(bounds, paint);
    }

    public void setBarLength(float length) {
        this.barLength = length; // 设置竖线条的相对长度
    }

    /**
     * Read at the next draw; at 0 and at 1 the bar lies fully outside the view.
     */
    public void setProgress(float progress) {
        this.progress = progress; // 设置进度
    }

    public void reset() {
    }

    public void release() {
    }
}
