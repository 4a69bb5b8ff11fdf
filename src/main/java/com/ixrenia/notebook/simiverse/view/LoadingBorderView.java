/*
 * Animates a stroke segment running clockwise around the view's rectangular border as a loading
 * indicator. onSizeChanged builds the closed rectangle path and measures its length, and start()
 * arms the animation. Each onDraw extracts the segment between headOffset and tailOffset and draws
 * it. It then advances both offsets, grows or shrinks the segment length, and invalidates itself
 * for the next frame until stop() clears running. Nothing is drawn while not running.
 */
package com.ixrenia.notebook.simiverse.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

import com.ixrenia.pluto.util.LogUtils;

public class LoadingBorderView extends View{

    /**
     * The segment length oscillates between this and MAX_ARC_LENGTH in GROW_STEP increments: 90
     * frames each way from 120 to 300.
     */
    private static final int MIN_ARC_LENGTH = 120; // 最小弧长(像素)
    private static final int MAX_ARC_LENGTH = 300; // 最大弧长(像素)
    /**
     * Both steps are applied once per drawn frame, so the speed follows the frame rate.
     */
    private static final float MOVE_STEP = 5.0f; // 每次移动步长
    private static final float GROW_STEP = 2.0f; // 每次变长步长

    private Paint paint;        // 画笔
    private Path borderPath;    // 边框路径
    private PathMeasure pathMeasure; // 路径测量工具

    /**
     * Perimeter of the border, 2*(w+h). It is set in onSizeChanged and stays zero before the first
     * size change.
     */
    private float pathLength;   // 路径总长度
    /**
     * headOffset is where the drawn segment starts along the path and tailOffset where it ends.
     * The tail wraps below the head when the segment crosses the top-left starting corner.
     */
    private float headOffset = 0;   // 头部当前距离
    private float tailOffset = 0;   // 尾部当前距离

    //是否正在加载
    private boolean running = false;

    private float arcLength = MIN_ARC_LENGTH; // 当前弧长
    private boolean arcGrowing = true;        // 弧长变化方向

    private int loadingColor= Color.parseColor("#000000");

    public LoadingBorderView(Context context) {
        super(context);
        init();
    }

    public LoadingBorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        paint = new Paint();
        paint.setColor(loadingColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND); // 设置线段端点为圆形

        borderPath = new Path();
        pathMeasure=new PathMeasure();
    }

    //开始加载
    public void start(){
        // Resets offsets and length, so each start begins at the top-left corner with the shortest
        // segment.
        running=true;
        headOffset = 0;
        tailOffset = MIN_ARC_LENGTH; // 头尾相距最小弧长
        arcLength = MIN_ARC_LENGTH;
        arcGrowing = true;

        invalidate();
    }

    public void stop(){
        running=false;

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(!running){
            return;
        }

        paint.setColor(loadingColor);
        // 绘制动态线段
        Path dynamicPath = new Path();

        // 处理头部超过终点的情况，重置为起点
        if (headOffset >= pathLength) {
            // A head at or past the perimeter restarts at the top-left corner.
            headOffset = 0;
        }

        // 处理尾部超过终点的情况，回绕到起点之后
        if (tailOffset >= pathLength) {
            // Subtracting one perimeter brings a tail such as 330 on a 300 px path back to 30.
            tailOffset -= pathLength; // 确保尾部有合理的偏移
        }

        // 截取线段（考虑闭合路径）
        if (headOffset > tailOffset) {
            // 头部在尾部之后，线段跨越起点的情况
            pathMeasure.getSegment(0, tailOffset, dynamicPath, true);
            // Wrapped case, e.g. head 250 and tail 70 on a 300 px path: the pieces 0..70 and
            // 250..300 are joined into one path.
            Path tempPath = new Path();
            pathMeasure.getSegment(headOffset, pathLength, tempPath, true);
            dynamicPath.addPath(tempPath);
        } else {
            // 不跨越起点的情况
            pathMeasure.getSegment(headOffset, tailOffset, dynamicPath, true);
        }

        canvas.drawPath(dynamicPath, paint);

        // 更新弧长（在最小和最大值之间振荡）
        if (arcGrowing) {
            arcLength += GROW_STEP;
            if (arcLength >= MAX_ARC_LENGTH) {
                arcGrowing = false;
            }
        } else {
            arcLength -= GROW_STEP;
            if (arcLength <= MIN_ARC_LENGTH) {
                arcGrowing = true;
            }
        }

        // 更新头部位置
        headOffset += MOVE_STEP;

        // 更新尾部位置（保持头尾相对弧长）
        tailOffset = (headOffset + arcLength) % pathLength; // 确保尾部在路径范围内

        // 持续动画
        if (running) {
            // Frames are requested from onDraw itself. The loop ends only when stop() clears
            // running and the next onDraw returns early.
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // 创建边框路径（顺时针）
        borderPath.reset();
        borderPath.moveTo(0, 0);        // 左上角
        borderPath.lineTo(w, 0);        // 右上角
        borderPath.lineTo(w, h);        // 右下角
        borderPath.lineTo(0, h);        // 左下角
        borderPath.lineTo(0, 0);        // 闭合到左上角

        // 设置路径测量工具
        pathMeasure.setPath(borderPath, true);
        // Example: a 100x50 view gives 100+50+100+50 = 300 px.
        pathLength = pathMeasure.getLength();

        // 重置头尾位置
        headOffset = 0;
        tailOffset = MIN_ARC_LENGTH; // 头尾相距最小弧长

        LogUtils.info("LoadingBorder","路径总长度: " + pathLength);
    }

    //设置加载颜色
    public void setLoadingColor(int loadingColor) {
        this.loadingColor = loadingColor;
        // Updates the paint immediately as well as the field; onDraw also reapplies the field
        // every frame.
        if (paint != null) {
            paint.setColor(loadingColor);
            invalidate();
        }
    }
}
