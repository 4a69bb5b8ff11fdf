/*
 * Builds a scratch-off card as a view that draws a single mask bitmap. The bitmap is created on
 * the first size change as a gray fill with a faint grid, random grain and a centred label. Each
 * touch drag is erased out of the mask with a stroke drawn in CLEAR mode. After every accepted
 * move, the mask is sampled on a 5-pixel grid. Once at least 70% of the samples are fully
 * transparent, the whole mask is cleared, touches stop erasing, and the listener is told.
 * resetCard and redrawCover repaint the mask so it can be scratched again; both do nothing until
 * the bitmap exists.
 */
package com.ixrenia.notebook.simiverse.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.List;

public class ScratchCardView extends View {
    /**
     * ARGB_8888 so each pixel's alpha can be read back in checkRevealed; null until onSizeChanged
     * runs.
     */
    private Bitmap maskBitmap;
    private Canvas maskCanvas;

    private OnScratchListener listener;
    /**
     * Fraction of sampled pixels that must have alpha exactly 0 before the card counts as
     * revealed.
     */
    private static final float revealThreshold = 0.7f;

    private Paint strokePaint;
    /**
     * Holds the current drag from ACTION_DOWN onward; the whole path is drawn again on each move.
     */
    private Path strokePath;

    private int totalPixels;
    private int scratchCount;
    private float lastX, lastY;

    private int textSize=45;
    /**
     * Measured once from the default label and reused to centre any later label. With h=300 and
     * textHeight=40, the baseline is at 170, so the text spans about 130 to 170.
     */
    private float textHeight;
    /**
     * Set when the threshold is reached; blocks further erasing and keeps the listener from firing
     * twice for one cover.
     */
    private boolean revealed = false;

    public ScratchCardView(Context context) {
        this(context, null);
    }

    public ScratchCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScratchCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStroke();

    }

    /**
     * Each of the 3 layers draws 300 white and 300 black dots. White alpha is 10, 15 and 20, black
     * alpha is 5, 8 and 11, and the radius range shrinks from [1,4) to [1,3) to [1,2). Math.random
     * gives a different pattern on every call.
     */
    private void drawGrain() {
        Paint dotPaint = new Paint();
        dotPaint.setStyle(Paint.Style.FILL);

        // 3层颗粒（控制密度和亮度混合）
        for (int layer = 0; layer < 3; layer++) {
            // 亮色层
            dotPaint.setColor(Color.WHITE);
            dotPaint.setAlpha(10 + 5 * layer); // 渐变透明
            for (int i = 0; i < 300; i++) {
                float x = (float) Math.random() * getWidth();
                float y = (float) Math.random() * getHeight();
                float r = (float) (1 + Math.random() * (3 - layer));
                maskCanvas.drawCircle(x, y, r, dotPaint);
            }

            // 暗色点层
            dotPaint.setColor(Color.BLACK);
            dotPaint.setAlpha(5 + 3 * layer);
            for (int i = 0; i < 300; i++) {
                float x = (float) Math.random() * getWidth();
                float y = (float) Math.random() * getHeight();
                float r = (float) (1 + Math.random() * (3 - layer));
                maskCanvas.drawCircle(x, y, r, dotPaint);
            }
        }
    }
    private void drawDarkSpecks() {
        Paint specPaint = new Paint();
        specPaint.setColor(Color.BLACK);
        specPaint.setAlpha(50);
        for (int i = 0; i < 200; i++) {
            float x = (float) Math.random() * getWidth();
            float y = (float) Math.random() * getHeight();
            float r = (float) (2 + Math.random() * 5);
            maskCanvas.drawCircle(x, y, r, specPaint);
        }
    }

    private void drawColorSpecks() {
        Paint colorPaint = new Paint();
        colorPaint.setAlpha(80);
        for (int i = 0; i < 200; i++) {
            float x = (float) Math.random() * getWidth();
            float y = (float) Math.random() * getHeight();
            float r = (float) (2 + Math.random() * 5);
            colorPaint.setColor(blendColor((float) Math.random()));
            maskCanvas.drawCircle(x, y, r, colorPaint);
        }
    }
    /**
     * Lines every 8 px in both directions at alpha 15, drawn over the fill color.
     */
    private void drawGridLines() {
        Paint gridPaint = new Paint();
        gridPaint.setColor(Color.WHITE);
        gridPaint.setAlpha(15); // 很淡
        gridPaint.setStrokeWidth(1f);

        int spacing = 8; // 线间距（像素）

        for (int y = 0; y < getHeight(); y += spacing) {
            maskCanvas.drawLine(0, y, getWidth(), y, gridPaint);
        }
        for (int x = 0; x < getWidth(); x += spacing) {
            maskCanvas.drawLine(x, 0, x, getHeight(), gridPaint);
        }
    }

    /**
     * Reads every 5th pixel on both axes. For a 400x200 bitmap that is 80*40 = 3200 samples, so
     * the card reveals at 2240 transparent samples. Partly transparent anti-aliased stroke edges
     * do not count.
     */
    private void checkRevealed() {
        int transparentCount = 0;
        int totalSampled = 0;
        int widtho = maskBitmap.getWidth();
        int heighto = maskBitmap.getHeight();

        for (int i = 0; i < widtho; i += 5) {
            for (int j = 0; j < heighto; j += 5) {
                totalSampled++;
                int pixel = maskBitmap.getPixel(i, j);
                if (Color.alpha(pixel) == 0) {
                    transparentCount++;
                }
            }
        }

        float progress = (float) transparentCount / totalSampled;

        if (progress >= revealThreshold && !revealed) {
            revealed = true;
            reveal();
        }
    }

    private void reveal() {
        // Clears the entire bitmap to alpha 0, so the view then shows whatever lies behind it.
        maskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        invalidate();

        if (listener != null) {
            listener.onScratchComplete();  // 通知外部
        }
    }

    private int blendColor(float ratio) {
        int r = (int) (Color.red(Color.BLACK) * (1 - ratio) + 255 * ratio);
        int g = (int) (Color.green(Color.BLACK) * (1 - ratio) + 255 * ratio);
        int b = (int) (Color.blue(Color.BLACK) * (1 - ratio) + 255 * ratio);
        return Color.argb(80, r, g, b); // 80 alpha
    }
    /**
     * The CLEAR transfer mode makes drawing the path set mask pixels to transparent instead of
     * painting them. The stroke is 80 px wide with round caps and joins so the erased trail has no
     * gaps or corners.
     */
    private void initStroke() {
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(80);
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        strokePath = new Path();
    }

    /**
     * Repaints with the given fill, grid, grain and label at size 45, then resets revealed and the
     * stroke path so the card can be scratched again.
     */
    public void resetCard(int color, String text, int textColor ) {
        if (maskBitmap != null)
        {
            maskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            // 填充颜色
            Paint paint = new Paint();
            paint.setColor(color);
            maskCanvas.drawRect(0, 0, getWidth(), getHeight(), paint);
            drawGridLines();
            drawGrain();
            // 文字
            if (text != null && !text.isEmpty()) {
                paint.setColor(textColor);
                paint.setTextSize(textSize);
                paint.setTextAlign(Paint.Align.CENTER);
                maskCanvas.drawText(text, getWidth()/2, (getHeight() + textHeight) / 2f, paint);
            }
            invalidate();
            revealed = false;
            scratchCount = 0;
            strokePath.reset();

        }

    }
    /**
     * Same as resetCard but without grid or grain, and the stroke path is kept. If a drag is under
     * way, its next move erases the whole path again on the new cover.
     */
    public void redrawCover(int color,String text, int textColor) {
        if (maskBitmap != null) {
            maskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            Paint paint = new Paint();
            paint.setColor(color);
            maskCanvas.drawRect(0, 0, getWidth(), getHeight(), paint);
            if (text != null && !text.isEmpty()) {
                paint.setColor(textColor);
                paint.setTextSize(textSize);
                paint.setTextAlign(Paint.Align.CENTER);
                maskCanvas.drawText(text, getWidth() / 2, (getHeight() + textHeight) / 2f, paint);
            }
            invalidate();
            revealed = false;
            // 不重置 scratchCount 和 strokePath
        }
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn unscaled at the origin, so the bitmap must match the view size.
        canvas.drawBitmap(maskBitmap, 0, 0, null);
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Created only on the first size change; later changes keep the first bitmap's size and
        // drawing.
        if (maskBitmap == null) {
            maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            maskCanvas = new Canvas(maskBitmap);

            // 背景色
            Paint bgPaint = new Paint();
            bgPaint.setColor(Color.GRAY);
            maskCanvas.drawRect(0, 0, w, h, bgPaint);
            drawGridLines();
            drawGrain();

            Paint textPaint = new Paint();
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(textSize);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setShadowLayer(3, 0, 0, Color.DKGRAY);
            String text = "刮一刮";
            Rect bounds = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), bounds);
            textHeight = bounds.height();
            maskCanvas.drawText("刮一刮", w / 2, (h + textHeight ) / 2f, textPaint);

            totalPixels = w * h;
            scratchCount = 0;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Once revealed, touches are still consumed but nothing is erased.
        if (revealed) return true;
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);  // 通知父控件：别拦事件
                strokePath.moveTo(x, y);
                lastX = x; lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(x - lastX);
                float dy = Math.abs(y - lastY);
                // lastX and lastY are not updated for small moves, so tiny moves add up until one
                // axis reaches 3 px.
                if (dx >= 3 || dy >= 3) {
                    // The previous point is the control point and the midpoint is the end, which
                    // smooths the curve between samples.
                    strokePath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                    lastX = x; lastY = y;
                    maskCanvas.drawPath(strokePath, strokePaint);
                    invalidate();
                    // Runs the full sample scan on every accepted move.
                    checkRevealed();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);  // 恢复拦截
                // Clears the path so the next drag does not connect to this one.
                strokePath.reset();
                break;
        }
        // Returning true keeps the later MOVE and UP events coming to this view.
        return true;
    }


    public void setOnScratchListener(OnScratchListener listener) {
        this.listener = listener;
    }

    @Override
    public void setSystemGestureExclusionRects(@NonNull List<Rect> rects) {
        super.setSystemGestureExclusionRects(rects);
    }

    /**
     * Called once per cover, from touch handling, after the mask has been cleared.
     */
    public interface OnScratchListener {
        void onScratchComplete();  // 回调：刮开完成
    }
}
