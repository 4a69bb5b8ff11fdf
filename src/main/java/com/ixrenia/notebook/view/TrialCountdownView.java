/*
 * Draws a dark rounded bar holding a title and an HH:MM:SS countdown of the trial time left,
 * driven by a CountDownTimer that ticks every second. startCountdown() derives the remaining time
 * from a registration timestamp plus a fixed three-day trial. Each tick stores the new value in
 * remainingMillis and reformats countdownText, which onDraw() paints. When time runs out, either
 * at start or when the timer finishes, the OnCountdownEndListener is called; detaching the view
 * from the window cancels the timer.
 */
package com.ixrenia.notebook.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.concurrent.TimeUnit;

public class TrialCountdownView  extends View {
    private static final int DEFAULT_HEIGHT = 72;
    private static final int ONE_HOUR_MILLIS = 60 * 60 * 1000;
    
    private Paint backgroundPaint;
    private Paint countdownPaint;
    private Paint titlePaint;
    private RectF backgroundRect;
    private Rect countdownBounds;
    private Rect titleBounds;
    private String countdownText = "";
    private String titleText = "试用"; // 默认标题
    /**
     * In pixels; used for both the x and y radii of the backdrop.
     */
    private float cornerRadius = 15f;
    private CountDownTimer countDownTimer;
    /**
     * Holds the last value the timer reported, so it can lag real time by up to one tick and keeps
     * its value after stopCountdown().
     */
    private long remainingMillis;
    private long trialDurationMillis;
    private OnCountdownEndListener endListener;
    
    public interface OnCountdownEndListener {
        void onCountdownEnd();
    }
    
    public TrialCountdownView(Context context) {
        super(context);
        initPaints();
    }
    
    public TrialCountdownView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }
    
    public TrialCountdownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }
    
    private void initPaints() {
        // 背景画笔
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(Color.parseColor("#2c2c2c"));
        backgroundPaint.setStyle(Paint.Style.FILL);
        
        // 计时文本画笔
        countdownPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        countdownPaint.setColor(Color.WHITE);
        countdownPaint.setTextSize(40f);
        countdownPaint.setTextAlign(Paint.Align.LEFT);
        
        // 标题文本画笔
        titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        titlePaint.setColor(Color.WHITE);
        titlePaint.setTextSize(30f);
        titlePaint.setTextAlign(Paint.Align.LEFT);
        
        countdownBounds = new Rect();
        titleBounds = new Rect();
        backgroundRect = new RectF();
        
        // 默认3天试用 (72小时 = 259200000毫秒)
        trialDurationMillis = 24 * 60 * 60 * 1000L * 3L;
    }
    
    /**
     * Hours are not wrapped at 24, so a full trial shows as 72:00:00. For example, 90,061,000 ms
     * gives 25 h, 1 min and 1 s, shown as 25:01:01. Minutes and seconds are remainders of
     * whole-unit counts, and every part truncates.
     */
    private void updateCountdownText() {
        long hours = TimeUnit.MILLISECONDS.toHours(remainingMillis);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(remainingMillis) % 60;
        long seconds = TimeUnit.MILLISECONDS.toSeconds(remainingMillis) % 60;
        
        countdownText = String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }
    
    /**
     * 设置标题文本
     */
    public void setTitleText(String text) {
        this.titleText = text;
        invalidate();
    }
    
    /**
     * 设置标题文本颜色
     */
    public void setTitleTextColor(int color) {
        titlePaint.setColor(color);
        invalidate();
    }
    
    /**
     * 启动倒计时
     */
    public void startCountdown(long registrationTimeMillis) {
        long currentTime = System.currentTimeMillis();
        // Someone who registered exactly 24 h ago has 172,800,000 ms left, which shows as
        // 48:00:00.
        remainingMillis = (registrationTimeMillis + trialDurationMillis) - currentTime;
        
        // An expired or exactly ended trial shows 00:00:00 and notifies the listener straight
        // away, without creating a timer.
        if (remainingMillis <= 0) {
            // 已经过期
            remainingMillis = 0;
            updateCountdownText();
            invalidate();
            if (endListener != null) {
                endListener.onCountdownEnd();
            }
            return;
        }
        
        // Cancelling first keeps only one timer writing remainingMillis and countdownText when
        // startCountdown() is called again.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        
        countDownTimer = new CountDownTimer(remainingMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainingMillis = millisUntilFinished;
                updateCountdownText();
                invalidate();
            }
            
            @Override
            public void onFinish() {
                remainingMillis = 0;
                updateCountdownText();
                invalidate();
                if (endListener != null) {
                    endListener.onCountdownEnd();
                }
            }
        };
        
        // Formatting before start() sets the text to the full remaining time before the first tick
        // arrives.
        updateCountdownText();
        invalidate();
        countDownTimer.start();
    }
    
    /**
     * 停止倒计时
     */
    public void stopCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
    
    /**
     * 获取剩余试用时间（毫秒）
     */
    public long getRemainingTimeMillis() {
        return remainingMillis;
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping here keeps the timer from ticking and invalidating after the view is detached;
        // reattaching does not restart it.
        stopCountdown();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        int width = getWidth();
        int height = getHeight();
        
        // 绘制背景
        canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, backgroundPaint);
        
        // 计算文本位置
        titlePaint.getTextBounds(titleText, 0, titleText.length(), titleBounds);
        countdownPaint.getTextBounds(countdownText, 0, countdownText.length(), countdownBounds);
        
        // 绘制标题（靠左对齐）
        float titleX = 20; // 左边距
        // Placing the baseline at half the height plus half the text-bounds height roughly centres
        // the glyphs vertically; the title starts 20 px from the left.
        float titleY = height / 2f + titleBounds.height() / 2f;
        canvas.drawText(titleText, titleX, titleY, titlePaint);
        
        // 绘制倒计时文本（在标题右侧）
        float countdownX = titleX + titleBounds.width() + 40; // 标题右侧留出空间
        // The countdown starts 40 px after the measured title width, so a longer title pushes it
        // further right.
        float countdownY = height / 2f + countdownBounds.height() / 2f;
        canvas.drawText(countdownText, countdownX, countdownY, countdownPaint);
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The rounded backdrop always fills the whole view; before the first size change the rect
        // is empty, so nothing is filled.
        backgroundRect.set(0, 0, w, h);
    }
    
    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        this.endListener = listener;
    }
    
    /**
     * 设置自定义背景颜色
     */
    @Override
    public void setBackgroundColor(int color) {
        // Overrides View.setBackgroundColor to recolour only the rounded rectangle's paint, so no
        // background drawable is set on the view.
        backgroundPaint.setColor(color);
        invalidate();
    }
    
    /**
     * 设置计时文本颜色
     */
    public void setCountdownTextColor(int color) {
        countdownPaint.setColor(color);
        invalidate();
    }
    
    /**
     * 设置圆角半径
     */
    public void setCornerRadius(float radius) {
        this.cornerRadius = radius;
        invalidate();
    }
}
