/*
 * Draws the image as usual, then keeps its pixels only where a mask drawable is opaque, by
 * compositing the mask, stretched to the view bounds, onto an offscreen layer in DST_IN mode.
 * Without a mask it draws like a plain image view. Setting a mask redraws the view.
 */
package com.ixrenia.notebook.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 遮罩效果
 */
public class MaskImageView extends AppCompatImageView {
    /**
     * A transfer mode is set only around the mask layer and cleared afterwards.
     */
    private Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable maskDrawable;

    public MaskImageView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // 使用软件绘制层
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * 转化遮罩
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (maskDrawable == null) {
            super.onDraw(canvas);
            return;
        }

        // 保存画布层
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);

        // 绘制图片内容
        super.onDraw(canvas);

        // 设置遮罩模式
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        // 绘制遮罩，遮罩层以 DST_IN 合成到图片上
        int maskCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), maskPaint);
        // Bounds are reset on each draw so that the mask follows the current view size.
        maskDrawable.setBounds(0, 0, getWidth(), getHeight());
        maskDrawable.draw(canvas);
        // Restoring the inner layer composites the mask onto the image; the outer layer must be
        // restored after it.
        canvas.restoreToCount(maskCount);

        maskPaint.setXfermode(null);
        canvas.restoreToCount(saveCount);
    }


    /**
     * Passing null turns masking off.
     */
    public void setMaskDrawable(Drawable maskDrawable) {
        this.maskDrawable = maskDrawable;
        invalidate();
    }

    public MaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaskImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
