/*
 * Draws a single-line text whose overflowing tail fades to transparent. onDraw measures the text
 * with the view's own paint. When the text fits, the normal drawing runs unchanged. Otherwise the
 * text is drawn into an offscreen layer, and a rectangle with a horizontal gradient shader is
 * blended over its right end in DST_IN mode, so the gradient's alpha masks the text. setFadeRatio
 * changes how wide that masked tail is and redraws.
 */
package com.ixrenia.notebook.simiverse.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 渐变隐藏的TextView
 */
public class FadeTextView extends AppCompatTextView {

    private Paint fadePaint;
    /**
     * Captured once in init from the color in effect at construction. Only its alpha matters to
     * the DST_IN mask.
     */
    private int textColor;
    /**
     * Fraction of the measured text width, not of the view width, that the fade covers.
     */
    private float fadeRatio= 0.4f;

    public FadeTextView(Context context) {
        super(context);
        init();
    }

    public FadeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FadeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        textColor = getCurrentTextColor();
        fadePaint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = getText().toString();
        //获取文本宽度
        float textWidth = getPaint().measureText(text);
        // Example: text 500 px wide with ratio 0.4 gives a 200 px tail, so in a 300 px view the
        // fade runs from x=100 to x=300.
        int tailFadeWidth = (int) (textWidth * fadeRatio);

        // 如果文本宽度小于等于视图宽度，则不需要渐变处理，直接调用super.onDraw
        if (textWidth <= getWidth()) {
            super.onDraw(canvas);
            return;
        }

        //保存图层
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        //调用父类绘制
        super.onDraw(canvas);

        // 创建渐变Shader
        LinearGradient shader = new LinearGradient(
                getWidth() - tailFadeWidth, 0, getWidth(), 0,
                new int[]{textColor, Color.TRANSPARENT},
                new float[]{0, 1},
                Shader.TileMode.CLAMP
        );


        // 设置渐变区域的画笔
        fadePaint.setShader(shader);
        // DST_IN keeps the already drawn text scaled by the gradient's alpha, full at the left of
        // the tail and zero at the right edge. The offscreen layer keeps this from erasing
        // whatever sits behind the view.
        fadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        // 绘制渐变矩形
        canvas.drawRect(getWidth() - tailFadeWidth, 0, getWidth(), getHeight(), fadePaint);

        // 恢复图层
        canvas.restoreToCount(saveCount);
    }

    // 设置渐变比例
    public void setFadeRatio(float ratio) {
        // Values outside 0..1 are rejected before being stored, so the tail never exceeds the text
        // width.
        if (ratio < 0 || ratio > 1) {
            throw new IllegalArgumentException("Fade ratio must be between 0 and 1");
        }
        this.fadeRatio = ratio;
        invalidate(); // 重绘视图
    }
}
