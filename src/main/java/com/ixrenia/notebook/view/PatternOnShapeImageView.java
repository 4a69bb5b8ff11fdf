/*
 * Draws the image into an offscreen layer, then draws the pattern into a second layer composited
 * with SRC_IN, so the pattern shows only where the image has alpha. The pattern is scaled to cover
 * the padded content area and centred. Without a pattern, without an image, or at zero size, it
 * draws as a plain ImageView.
 */
package com.ixrenia.notebook.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows its image as a shape and, once a pattern is set, fills that shape with the pattern
 * (centre-cropped, clipped to the image's opaque pixels). Used for folder covers.
 */
public class PatternOnShapeImageView extends AppCompatImageView {

    private final Paint srcInPaint = new Paint();
    private Drawable patternDrawable;

    public PatternOnShapeImageView(Context context) {
        this(context, null);
    }

    public PatternOnShapeImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // SRC_IN keeps the layer's pixels only where the layer below is opaque, scaled by that
        // layer's alpha.
        srcInPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    /**
     * null clears the pattern, so only the shape shows.
     */
    public void setPatternDrawable(@Nullable Drawable drawable) {
        if (patternDrawable != null) {
            // The old pattern is detached so its invalidations no longer reach this view.
            patternDrawable.setCallback(null);
        }
        patternDrawable = drawable;
        if (drawable != null) {
            drawable.setCallback(this);
        }
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        // Lets invalidateSelf from the pattern trigger a redraw of this view.
        return who == patternDrawable || super.verifyDrawable(who);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (patternDrawable == null || getDrawable() == null || width <= 0 || height <= 0) {
            super.onDraw(canvas);
            return;
        }
        // The outer layer collects the shape, so the composite affects only this view's pixels and
        // not what is already on the canvas.
        int shapeLayer = canvas.saveLayer(0, 0, width, height, null);
        super.onDraw(canvas);
        int patternLayer = canvas.saveLayer(0, 0, width, height, srcInPaint);
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int contentWidth = width - left - getPaddingRight();
        int contentHeight = height - top - getPaddingBottom();
        int dw = patternDrawable.getIntrinsicWidth();
        int dh = patternDrawable.getIntrinsicHeight();
        if (dw <= 0 || dh <= 0) {
            // A drawable with no intrinsic size is stretched over the whole content area.
            patternDrawable.setBounds(left, top, left + contentWidth, top + contentHeight);
        } else {
            // Cover scaling: content 200x100 with a 50x50 pattern gives scale max(4, 2) = 4, so
            // the pattern is 200x200, and dy = (100 - 200) / 2 = -50 trims it equally top and
            // bottom.
            float scale = Math.max(contentWidth / (float) dw, contentHeight / (float) dh);
            int scaledWidth = Math.round(dw * scale);
            int scaledHeight = Math.round(dh * scale);
            int dx = left + (contentWidth - scaledWidth) / 2;
            int dy = top + (contentHeight - scaledHeight) / 2;
            patternDrawable.setBounds(dx, dy, dx + scaledWidth, dy + scaledHeight);
        }
        patternDrawable.draw(canvas);
        // Restoring the pattern layer composites it onto the shape with SRC_IN. Restoring the
        // shape layer then puts the result on the canvas. The order matters.
        canvas.restoreToCount(patternLayer);
        canvas.restoreToCount(shapeLayer);
    }
}
