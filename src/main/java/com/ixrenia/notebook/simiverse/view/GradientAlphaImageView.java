/*
 * Draws an image whose alpha fades along a configurable angle and whose top-right corner is
 * rounded. updateGradient turns the angle, transparent ratio and process settings into a
 * multi-stop LinearGradient held by gradientPaint. onSizeChanged and the setters rebuild it once
 * the view has a size. onDraw clips to the rounded path, draws the image into an offscreen layer
 * and masks it with that paint in DST_IN mode. After construction, a posted call reads the
 * parent's background color, when it is a plain color, and rebuilds the gradient.
 */
package com.ixrenia.notebook.simiverse.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class GradientAlphaImageView extends AppCompatImageView {
    /**
     * Shared between updateGradient, which sets its shader, and onDraw, which draws the mask with
     * it. Its DST_IN transfer mode is set once in init.
     */
    private Paint gradientPaint;
    private LinearGradient gradient;
    //渐变率，默认为1
    private float gradientRatio=1.0f;
    /**
     * Defaults to white. It is replaced by the parent's ColorDrawable color in
     * syncParentBackground or by setBackgroundColorForGradient.
     */
    private int backgroundColor = Color.WHITE;
    /**
     * Cleared by setBackgroundColorForGradient, so an explicitly set color is not overwritten by
     * the later posted parent sync.
     */
    private boolean followParentBackground = true;

    //完全透明区域比例（0-1，0.2表示前20%完全透明）
    private float transparentRatio = 0.2f;
    //渐变角度 默认12°
    private float gradientAngle = 12.0f;
    //渐变进程
    private float gradientProcess = 9.0f;
    // 圆角半径
    private float cornerRadius=8;  // 预设圆角8dp


    public GradientAlphaImageView(Context context) {
        super(context);
        init(null);
    }

    /**
     * 同步父布局背景色
     */
    private void syncParentBackground() {
        // Skipped once a color has been set explicitly through setBackgroundColorForGradient.
        if (!followParentBackground) return;

        ViewParent parent = getParent();
        if (parent instanceof View) {
            // 获取父布局当前背景（可能是直接设置的颜色/Drawable）
            Drawable parentBg = ((View) parent).getBackground();
            // 若父布局背景是颜色值，直接提取
            if (parentBg instanceof ColorDrawable) {
                // Only a ColorDrawable yields a color; any other background type leaves the
                // previous backgroundColor in place.
                backgroundColor = ((ColorDrawable) parentBg).getColor();
            }

            // 已有尺寸时重新生成渐变
            if(getWidth()>0&&getHeight()>0){
                // Without a size yet, the gradient is left for onSizeChanged to build.
                updateGradient(getWidth(), getHeight());
                invalidate(); // 重绘触发onDraw，应用新渐变
            }
        }
    }

    private void init(@Nullable AttributeSet attrs) {
        // FILL makes the mask rectangle cover every pixel of the view, and anti-aliasing keeps its
        // edges smooth.
        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gradientPaint.setStyle(Paint.Style.FILL);
        // 设置混合模式为DST_IN（按渐变透明度保留控件原有图像）
        gradientPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        // 【关键】post确保在布局完成后执行，解决初始化时父布局未就绪问题
        post(this::syncParentBackground);
    }

    /** 动态生成渐变（适配角度、进程、透明区域） **/
    private void updateGradient(int width, int height) {
        float startX, startY, endX, endY;
        float centerX = width / 2f;
        float centerY = height / 2f;

        // Exactly 45 degrees is special-cased to run corner to corner, from bottom-left to
        // top-right, whatever the aspect ratio. Every other angle uses the half-diagonal
        // projection below.
        if(gradientAngle==45){
            // 45°时从左下角到右上角
            endX = width;
            endY = 0;
            startX=0;
            startY=height;

        }else {
            // 以中心为基准计算角度（0°右→90°上→180°左→270°下）
            double radian = Math.toRadians(gradientAngle);
            // Reaching half the diagonal from the center puts both endpoints at or beyond every
            // corner's projection, so the gradient spans the whole view at any angle. Example,
            // 100x100 at the default 12 degrees: half-diagonal about 70.7, end about (119.2,
            // 35.3), start about (-19.2, 64.7).
            float halfDiagonal = (float) Math.sqrt(width*width + height*height) / 2;

            // 按角度计算渐变边界（屏幕坐标系y轴向下，需调整方向）
            endX = centerX + (float)(halfDiagonal*Math.cos(radian));    // 终点x：中心+φ方向
            endY = centerY - (float)(halfDiagonal*Math.sin(radian));   // 终点y：中心-φ方向（上方）
            startX= centerX - (float)(halfDiagonal*Math.cos(radian));
            startY= centerY + (float)(halfDiagonal*Math.sin(radian));
        }




        // 颜色过渡断点
        int[] colors = {
                //完全透明
                Color.argb(0, 255, 255, 255),

                // 透明结束
                Color.argb(0, 255, 255, 255),
                // 逐渐显现
                Color.argb(50, 255, 255, 255),
                // 不透明度渐高
                Color.argb(120, 255, 255, 255),
                // 不透明度更高
                Color.argb(200, 255, 255, 255),
                // 完全不透明
                Color.argb(255, 255, 255, 255),
        };

        // 各颜色断点位置
        float[] positions = {
                //完全透明
                0f,

                // 透明结束
                transparentRatio,
                // 逐渐显现
                transparentRatio+(0.04f*gradientProcess),
                // 不透明度渐高
                transparentRatio+(0.04f*gradientProcess*2.25f),
                // 不透明度更高
                Math.min(transparentRatio+(0.04f*gradientProcess*3.9f), 0.95f), // 确保不会超过0.95
                // 完全不透明
                1f,
        };


        // Stops pair with the colors array in order: alpha 0 up to transparentRatio, then rising
        // to 255 at 1. With the defaults 0.2 and 9, the first visible stop sits at 0.2 + 0.04*9 =
        // 0.56. Only alpha matters under DST_IN, and CLAMP holds the end colors beyond the
        // endpoints.
        gradient = new LinearGradient(
                startX, startY,  //左下角
                endX, endY,
                colors,
                positions,
                Shader.TileMode.CLAMP
        );
        // Replacing the shader is enough for the next onDraw; callers invalidate when they need an
        // immediate redraw.
        gradientPaint.setShader(gradient);
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public float getGradientAngle() {
        return gradientAngle;
    }

    public float getGradientProcess() {
        return gradientProcess;
    }

    public float getGradientRatio() {
        return gradientRatio;
    }

    public float getTransparentRatio() {
        return transparentRatio;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 保存画布状态，便于后续恢复
        canvas.save();

        // 1. 仅设置右上角圆角
        Path roundRectPath = new Path();
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        // cornerRadius is kept in dp and converted here, e.g. 8 dp at density 2.0 gives a 16 px
        // radius.
        float density = getResources().getDisplayMetrics().density;
        float radius = cornerRadius * density;


        // 圆角数组：[左上x, 左上y, 右上x, 右上y, 右下x,右下y,左下x,左下y]（仅右上角非0）
        float[] radii = new float[] {
                0, 0,    // 左上角圆角半径
                radius, radius,    // 右上角圆角半径
                0, 0,            // 右下角圆角半径
                0, 0             // 左下角圆角半径
        };
        roundRectPath.addRoundRect(rect, radii, Path.Direction.CW);

        // 2. 仅将画布裁剪为圆角路径（不修饰原生图片）
        canvas.clipPath(roundRectPath);

        // 3. 使用离屏缓冲（隔离渐变混合，不影响上下层）
        int saveLayer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);

        // 4. 绘制原生图片（完整内容）
        super.onDraw(canvas);

        // 5. 绘制渐变遮罩（按角度适配）
        canvas.drawRect(0, 0, getWidth(), getHeight(), gradientPaint);

        // 6. 恢复画布状态
        canvas.restoreToCount(saveLayer);
        // restoreToCount first composites the masked layer back, then this restore removes the
        // clip that was set before the layer. Both must run in this order to leave the canvas as
        // it was found.
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient endpoints are absolute pixel coordinates, so any size change needs a
        // rebuild.
        updateGradient(w, h);  // 尺寸变化时更新渐变
    }

    /**
     * Stores the color and stops following the parent. The gradient is rebuilt only if the view
     * already has a size; otherwise onSizeChanged does it.
     */
    public void setBackgroundColorForGradient(int color) {
        this.backgroundColor = color;
        this.followParentBackground = false;
        if(getWidth()>0&&getHeight()>0){
            updateGradient(getWidth(), getHeight());
        }
        invalidate();
    }

    public void setCornerRadius(float cornerRadius) {
        // Negative radii are rejected. Because the value is converted in onDraw, no gradient
        // rebuild is needed here.
        if (cornerRadius < 0) {
            throw new IllegalArgumentException("Corner radius must not be negative");
        }
        this.cornerRadius = cornerRadius;
        invalidate(); // 设置后立即刷新视图
    }

    /** 设置渐变角度 **/
    public void setGradientAngle(float angle) {
        // Java's % keeps the dividend's sign, so -30 stays -30 here and becomes 330 on the next
        // line. 405 becomes 45, which takes the corner-to-corner branch.
        this.gradientAngle = angle % 360; // 归一化角度（0-360）
        if (gradientAngle < 0) gradientAngle += 360;
        if(getWidth()>0&&getHeight()>0){
            updateGradient(getWidth(), getHeight());
        }
        invalidate();
    }

    /** 设置渐变进程 **/
    public void setGradientProcess(float process) {
        // Zero and negative values are rejected; larger values push the visible stops further past
        // transparentRatio.
        if (process <= 0) {
            throw new IllegalArgumentException("Gradient process must be positive");
        }
        this.gradientProcess = process;
        if(getWidth()>0&&getHeight()>0){
            updateGradient(getWidth(), getHeight());
        }
        invalidate();
    }

    /** 设置渐变率 **/
    public void setGradientRatio(float ratio) {
        if (ratio <= 0) {
            throw new IllegalArgumentException("Gradient ratio must be positive");
        }
        this.gradientRatio = ratio;
        if(getWidth()>0&&getHeight()>0){
            updateGradient(getWidth(), getHeight());
        }
        invalidate();
    }

    /** 设置透明区域比例（0-1，0.3表示前30%完全透明） **/
    public void setTransparentRatio(float ratio) {
        // Limited to 0..1 because it is used directly as a gradient stop position.
        if (ratio < 0 || ratio > 1) {
            throw new IllegalArgumentException("Transparent ratio must be between 0 and 1");
        }
        this.transparentRatio = ratio;
        if(getWidth()>0&&getHeight()>0){
            updateGradient(getWidth(), getHeight());
        }
        invalidate();
    }

    public GradientAlphaImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public GradientAlphaImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }
}
