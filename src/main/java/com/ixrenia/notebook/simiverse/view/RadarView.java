/*
 * Draws an animated radar: crosshair lines, a rotating cone-shaped sweep and a few dots, all
 * scaled about the view's center. Three ValueAnimators drive it. The sweep animator sets the
 * rotation angle, the scale animator grows or shrinks the whole drawing on show() and hide(), and
 * the pulse animator updates dot state each frame and randomly adds dots. onSizeChanged supplies
 * the center and radius that onDraw and addDot use. The showing flag keeps repeated show() or
 * hide() calls from restarting the animations.
 */
package com.ixrenia.notebook.simiverse.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RadarView extends View {

    private Paint paint;
    private float centerX, centerY;  // 雷达中心坐标
    private float radius;            // 雷达半径
    /**
     * Set by the sweep animator, 0..360 over 3 seconds, i.e. 120 degrees per second.
     */
    private float sweepAngle = 0;    // 扫描线角度 (0-360)
    /**
     * Starts at 0, so nothing is visible until show() runs the scale animator; the overshoot
     * briefly takes it above 1.
     */
    private float scale = 0f;        // 整体缩放因子 (0-1)

    private ValueAnimator sweepAnimator;  // 扫描线动画
    private ValueAnimator scaleAnimator;  // 缩放动画
    private ValueAnimator pulseAnimator;  // 脉冲动画

    // 动态光点列表
    private List<Dot> dots;
    private Random random;

    /**
     * Guards show() and hide(), so each acts only on a real state change.
     */
    private boolean showing=false;

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);

        // 扫描线动画：0° → 360°
        sweepAnimator = ValueAnimator.ofFloat(0, 360);
        sweepAnimator.setDuration(3000);
        sweepAnimator.setRepeatCount(ValueAnimator.INFINITE);  // 无限循环
        sweepAnimator.setInterpolator(new LinearInterpolator());
        sweepAnimator.addUpdateListener(this::onSweepUpdate);

        // 初始化随机数生成器和光点列表
        random = new Random();
        dots = new ArrayList<>();

        // 启动脉冲动画
        pulseAnimator = ValueAnimator.ofFloat(0, 1);
        // The 1000 ms duration matters little, because the update listener fires on every
        // animation frame and each frame steps the dots.
        pulseAnimator.setDuration(1000);
        pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        pulseAnimator.addUpdateListener(this::onPulseTick);
        // The pulse animator starts in the constructor and keeps updating dots even while the
        // view is hidden; it is cancelled on detach and restarted on attach.
        pulseAnimator.start();

        // 缩放动画：0 → 1，0.5秒
        scaleAnimator = ValueAnimator.ofFloat(0, 1);
        scaleAnimator.setDuration(500);
        scaleAnimator.setInterpolator(new OvershootInterpolator(1.2f)); // 轻微回弹
        scaleAnimator.addUpdateListener(this::onScaleUpdate);

        // Starts invisible; show() makes it visible and plays the scale-in.
        setVisibility(View.INVISIBLE);  // 初始状态隐藏
    }

    private void onSweepUpdate(ValueAnimator animation) {
        sweepAngle = (float) animation.getAnimatedValue();
        invalidate();  // 触发重绘
    }

    private void onPulseTick(ValueAnimator animation) {
        // 更新所有光点的状态
        updateDots();

        // 随机生成新光点（每帧有一定概率）
        if (random.nextFloat() < 0.1f) { // 每帧10%的概率生成新光点
            // At about 60 frames per second, the 10% chance adds roughly six dots a second, but
            // addDot keeps only five.
            addDot();
        }
    }

    /**
     * The uniform angle and uniform distance up to radius make dots denser near the center. Radius
     * and center are zero before the first onSizeChanged, which places such dots at the origin.
     */
    private void addDot() {
        // 随机角度
        double angle = random.nextDouble() * 2 * Math.PI;
        // 随机距离（在半径范围内）
        double distance = random.nextDouble() * radius;

        // 计算光点坐标
        float x = (float) (centerX + Math.cos(angle) * distance);
        // Coordinates are stored in pixels, so existing dots keep their positions if the size
        // changes later.
        float y = (float) (centerY + Math.sin(angle) * distance);

        dots.add(new Dot(x, y));

        // 限制光点数量，避免过多
        if (dots.size() > 5) {
            // Drops the oldest dot, so the list holds at most five in insertion order.
            dots.remove(0);
        }
    }

    private void updateDots() {
        for (Dot dot : dots) {
            if (dot.fadingIn) {
                // Alpha steps by 25 per frame. From 0 it clamps at 255 on the 11th tick (275),
                // then falls back to 0 over 11 more, a 22-frame cycle.
                dot.alpha += 25; // 增加亮度
                if (dot.alpha >= 255) {
                    dot.alpha = 255;
                    dot.fadingIn = false;
                }
            } else {
                dot.alpha -= 25; // 降低亮度
                if (dot.alpha <= 0) {
                    dot.alpha = 0;
                    dot.fadingIn = true;
                }
            }
        }
    }

    private void onScaleUpdate(ValueAnimator animation) {
        scale = (float) animation.getAnimatedValue();
        invalidate();  // 触发重绘
    }

    // 隐藏雷达
    public void hide() {
        // Ignored when already hidden.
        if(!showing) return;
        showing=false;

        // 播放缩放退出动画（scale从1→0）
        scaleAnimator.reverse();  //==先取反(之前的缩放动画0-1，现在就是1-0），在播放反转动画
        // 停止扫描动画
        sweepAnimator.cancel();
        // 动画结束后隐藏View
        scaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The view becomes invisible only once the reverse scale animation ends. The
                // listener then removes all listeners, so a later show() starts clean.
                setVisibility(View.INVISIBLE);
                scaleAnimator.removeAllListeners(); // 移除监听器
            }
        });
    }

    // 显示雷达
    public void show() {
        if(showing) return;
        showing=true;

        setVisibility(View.VISIBLE);
        // Reset before starting, so the first frame is not drawn at the previous scale.
        scale=0;
        // Drops a pending hide listener, so a show() during the hide animation is not followed by
        // the view turning invisible.
        scaleAnimator.removeAllListeners();
        scaleAnimator.start();
        sweepAnimator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The sweep runs whenever the view is attached, even while hidden. show() restarts it and
        // hide() cancels it.
        sweepAnimator.start();  // 开始扫描动画
        pulseAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        sweepAnimator.cancel(); // 停止扫描动画
        // Cancelling on detach stops the infinite animators, which would otherwise keep calling
        // into this view.
        pulseAnimator.cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 统一缩放整个雷达（参考线+扫描线+光点）
        canvas.save();
        // Scaling about the center means scale 0 collapses everything to a point and 1 draws at
        // full size.
        canvas.scale(scale, scale, centerX, centerY); // 以中心为基准缩放

        paint.setStyle(Paint.Style.STROKE);

        // 绘制垂直/水平参考线
        paint.setColor(Color.parseColor("#44000000"));
        // setAlpha after setColor replaces the color's 0x44 alpha with 100.
        paint.setAlpha(100);
        canvas.drawLine(centerX - radius, centerY, centerX + radius, centerY, paint); // 水平
        canvas.drawLine(centerX, centerY - radius, centerX, centerY + radius, paint); // 垂直

        // 绘制扫描线区域
        canvas.save();
        // Rotating the canvas rather than rebuilding the gradient places the hard edge, where full
        // color meets transparent, at sweepAngle.
        canvas.rotate(sweepAngle, centerX, centerY);  // 旋转画布

        // 使用SweepGradient实现锥形渐变 (透明到半透明黑色)
        SweepGradient sweepGradient = new SweepGradient(centerX, centerY,
                new int[]{
                        Color.TRANSPARENT,
                        Color.parseColor("#88000000") // 半透明黑色
                }, new float[]{0f, 1f});

        //绘制填充了渐变的圆
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(sweepGradient);
        canvas.drawCircle(centerX, centerY, radius, paint);
        // Clearing the shader keeps it from tinting the dots drawn next.
        paint.setShader(null);


        // Undoes only the rotation, so dots are drawn unrotated but still scaled.
        canvas.restore();

        // 绘制动态光点
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(null); // 确保关闭渐变效果
        for (Dot dot : dots) {
            paint.setColor(Color.parseColor("#88000000"));
            // Each dot is a fixed 4 px circle, before scaling, at its stored position.
            canvas.drawCircle(dot.x,dot.y,4.0f,paint);
        }

        canvas.restore();  // 恢复画布
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2f;
        centerY = h / 2f;
        // Example: a 400x300 view gives center (200, 150) and radius 300/2*0.8 = 120.
        radius = Math.min(w, h) / 2f * 0.8f; // 雷达直径为视图的80%
    }

    // 光点内部类
    private static class Dot {
        float x, y;      // 坐标
        int alpha;       // 透明度 (0-255)
        boolean fadingIn; // 渐显/渐隐状态

        /**
         * New dots start at alpha 0 and fading in.
         */
        Dot(float x, float y) {
            this.x = x;
            this.y = y;
            this.alpha = 0;
            this.fadingIn = true;
        }
    }
}
