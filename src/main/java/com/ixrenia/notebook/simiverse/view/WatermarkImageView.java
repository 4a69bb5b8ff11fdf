/*
 * Draws the image as usual, then tiles a translucent text label over it in a grid rotated 30°
 * counter-clockwise about the view's centre. The grid is centred on the view and reaches far
 * enough in each direction that the rotated tiles still cover the corners. Each setter changes the
 * text or the paint and asks for a redraw.
 */
package com.ixrenia.notebook.simiverse.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class WatermarkImageView extends AppCompatImageView {

    private Paint paint;
    private String watermarkText = "机密文件";

    public WatermarkImageView(Context context) {
        super(context);
        init();
    }

    public WatermarkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WatermarkImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(Color.GRAY);
        paint.setAlpha(80); // 设置透明度
        paint.setTextSize(80); // 设置文字大小
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        // 保存当前画布状态
        canvas.save();

        // 旋转画布（让水印文字斜着显示）
        canvas.rotate(-30, width / 2f, height / 2f);

        // 绘制多列文字来填充整个页面
        float textWidth = paint.measureText(watermarkText);
        // The text size serves as the row height: rows are spaced twice that apart, and columns
        // 1.5 text widths apart.
        float textHeight = paint.getTextSize();

        // 计算需要绘制的列数和行数
        int cols = (int) Math.ceil(width * 1.5 / textWidth) + 1;
        // For example, height 1200 px at text size 80 gives ceil(1800 / 80) + 1 = 24, so j runs
        // from −24 to 24, which is 49 rows.
        int rows = (int) Math.ceil(height * 1.5 / textHeight) + 1;

        // 绘制水印文字
        for (int i = -cols; i <= cols; i++) {
            for (int j = -rows; j <= rows; j++) {
                // With the paint's default alignment, x marks the left edge of each label, so the
                // tile at i = 0 starts at the centre.
                float x = width / 2f + i * textWidth * 1.5f;
                float y = height / 2f + j * textHeight * 2;
                canvas.drawText(watermarkText, x, y, paint);
            }
        }

        // 恢复画布状态
        canvas.restore();
    }

    // 设置水印文字
    public void setWatermarkText(String text) {
        this.watermarkText = text;
        invalidate(); // 重绘界面
    }

    // 设置水印颜色
    public void setWatermarkColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    // 设置水印透明度 (0-255)
    public void setWatermarkAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidate();
    }

    // 设置水印文字大小
    public void setWatermarkTextSize(float textSize) {
        paint.setTextSize(textSize);
        invalidate();
    }

}
