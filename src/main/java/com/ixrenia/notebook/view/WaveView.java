/*
 * Draws two overlapping coloured waves filling a circle or square, with an optional border.
 * createWaveShader renders both waves into a bitmap sized to the view and wraps it in a
 * BitmapShader that repeats horizontally. onDraw then scales and moves that shader through
 * waveMatrix using the current ratios, so a change of shift, amplitude or level needs only a
 * redraw, not a new bitmap. The bitmap is rebuilt on size changes and by setColors, and nothing is
 * drawn unless showWave is true and a shader exists.
 */
package com.ixrenia.notebook.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.ixrenia.notebook.R;

public class WaveView extends View {

    /**
     * These ratios are baked into the bitmap. onDraw scales against them, so a ratio equal to its
     * default gives a scale of 1.
     */
    private static final float DEFAULT_AMPLITUDE_RATIO = 0.1f;
    private static final float DEFAULT_WATER_LEVEL_RATIO = 0.58f;
    private static final float DEFAULT_WAVE_LENGTH_RATIO = 2.0f;
    private static final float DEFAULT_WAVE_SHIFT_RATIO = 1.0f;
    public static final ShapeType DEFAULT_SHAPE_TYPE = ShapeType.CIRCLE;
    private boolean showWave;

    private Matrix waveMatrix;

    private Paint wavePaint;

    private BitmapShader waveShader;

    private double angularFrequency;
    private float amplitudePx;

    private float waterLevelPx;

    private float widthFloat;
    private float amplitudeRatio = DEFAULT_AMPLITUDE_RATIO;

    private float waveLengthRatio = DEFAULT_WAVE_LENGTH_RATIO;
    private float waterLevelRatio = DEFAULT_WATER_LEVEL_RATIO;

    private float waveShiftRatio = DEFAULT_WAVE_SHIFT_RATIO;

    /**
     * Field initialisers run after the View constructor, so getResources works here. The first
     * wave defaults to white and the second to R.color.wave_color.
     */
    public final int whiteColor = getResources().getColor(R.color.white);
    public final int waveColor = getResources().getColor(R.color.wave_color);
    private int firstWaveColor = whiteColor;
    private int secondWaveColor = waveColor;

    public enum ShapeType {

        CIRCLE, SQUARE

    }

    private ShapeType shapeType = DEFAULT_SHAPE_TYPE;

    private Paint borderPaint;

    public WaveView(Context context) {
        super(context);
        initPaints();
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Reads getWidth and getHeight, so it is called from onSizeChanged and, only when the size is
     * non-zero, from setColors.
     */
    private void createWaveShader() {

        // With a wave length ratio of 2, the sine advances by π across the width. For a 400 px
        // square view: angularFrequency ≈ 0.00785 rad/px, amplitude 40 px, water level 232 px.
        angularFrequency = 2 * Math.PI / DEFAULT_WAVE_LENGTH_RATIO / getWidth();
        amplitudePx = getHeight() * DEFAULT_AMPLITUDE_RATIO;
        waterLevelPx = getHeight() * DEFAULT_WATER_LEVEL_RATIO;
        widthFloat = getWidth();

        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        // A local Paint used only to paint into the bitmap; it is separate from the field of the
        // same name that draws the view.
        Paint wavePaint = new Paint();

        wavePaint.setStrokeWidth(2);
        wavePaint.setAntiAlias(true);

        // Columns run from 0 to the width inclusive, so waveY has width + 1 entries. Lines extend
        // to height + 1 to reach past the bitmap's bottom edge.
        final int endX = getWidth() + 1;

        final int endY = getHeight() + 1;
        float[] waveY = new float[endX];

        wavePaint.setColor(firstWaveColor);
        for (int beginX = 0; beginX < endX; beginX++) {

            double wx = beginX * angularFrequency;
            float beginY = (float) (waterLevelPx + amplitudePx * Math.sin(wx));

            // Each vertical line fills from the curve down, so the bitmap holds a solid region
            // below the wave.
            canvas.drawLine(beginX, beginY, beginX, endY, wavePaint);
            waveY[beginX] = beginY;//wave's top Y coordinate
        }

        wavePaint.setColor(secondWaveColor);
        // the second wave reuses the first wave's heights, shifted by a quarter of the width
        int wave2Shift = (int) (widthFloat / (2 * DEFAULT_WAVE_LENGTH_RATIO));

        for (int beginX = 0; beginX < endX; beginX++) {

            // The modulo wraps the shifted index. With width 400, endX is 401 and wave2Shift is
            // 100, so column 350 uses waveY[450 % 401] = waveY[49].
            canvas.drawLine(beginX, waveY[(beginX + wave2Shift) % endX], beginX, endY, wavePaint);

        }

        // REPEAT tiles the bitmap horizontally so a sideways shift in onDraw keeps the shape
        // covered. CLAMP stretches the edge rows vertically.
        waveShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
        this.wavePaint.setShader(waveShader);

    }

    private void initPaints() {

        waveMatrix = new Matrix();

        wavePaint = new Paint();
        wavePaint.setAntiAlias(true);

    }


    public boolean isShowWave() {
        return showWave;
    }

    /**
     * Creates the stroke paint on first use. While it is null or its width is 0, onDraw draws no
     * border and insets nothing.
     */
    public void setBorder(int width, int color) {
        if (borderPaint == null) {
            borderPaint = new Paint();
            borderPaint.setAntiAlias(true);
            borderPaint.setStyle(Paint.Style.STROKE);

        }
        borderPaint.setColor(color);
        borderPaint.setStrokeWidth(width);
        invalidate();

    }

    public void setColors(int firstWaveColor, int secondWaveColor) {
        this.firstWaveColor = firstWaveColor;
        this.secondWaveColor = secondWaveColor;
        // If the view has no size yet, the dropped shader leaves onDraw drawing nothing until
        // onSizeChanged builds a new one.
        waveShader = null;
        // Rebuilds the bitmap at the current size once the view has a non-zero width and height;
        // before that, onSizeChanged builds it with these colours.
        if (getWidth() > 0 && getHeight() > 0) createWaveShader();
        invalidate();
    }

    public float getAmplitudeRatio() {
        return amplitudeRatio;
    }

    public float getWaterLevelRatio() {
        return waterLevelRatio;
    }

    public float getWaveLengthRatio() {
        return waveLengthRatio;
    }

    public float getWaveShiftRatio() {
        return waveShiftRatio;
    }

    @Override
    protected void onDraw(Canvas canvas) {


        // Clearing the paint's shader keeps a stale one from being reused. Nothing is drawn in
        // this branch, so the view stays empty.
        if (!isShowWave() || waveShader == null) {

            wavePaint.setShader(null);
        } else {

            if (wavePaint.getShader() == null) {
                wavePaint.setShader(waveShader);
            }

            // The scale is relative to the ratios baked into the bitmap and pivots on the baked
            // water line. An amplitudeRatio of 0.05 gives a vertical scale of 0.5, halving the
            // wave height around that line.
            waveMatrix.setScale(
                    waveLengthRatio / DEFAULT_WAVE_LENGTH_RATIO,
                    amplitudeRatio / DEFAULT_AMPLITUDE_RATIO,
                    0,
                    waterLevelPx
            );

            // Slides the repeating pattern sideways by waveShiftRatio widths and moves the level
            // vertically. With waterLevelRatio 0.8 on a 400 px view, the offset is (0.58 − 0.8) ×
            // 400 = −88 px, which moves the water up.
            waveMatrix.postTranslate(
                    waveShiftRatio * getWidth(),
                    (DEFAULT_WATER_LEVEL_RATIO - waterLevelRatio) * getHeight()
            );

            waveShader.setLocalMatrix(waveMatrix);

            float strokeWidth = borderPaint == null ? 0 : borderPaint.getStrokeWidth();
            switch (shapeType) {

                case CIRCLE:
                    if (strokeWidth > 0) {

                        // The border radius drops half the stroke plus one pixel, so the whole
                        // stroke stays inside the view.
                        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, (getWidth() - strokeWidth) / 2f - 1, borderPaint);
                    }
                    // Width 400 with stroke 10 gives a border centred at radius 194 and a fill
                    // radius of 190.
                    float radius = getWidth() / 2f - strokeWidth;
                    canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, wavePaint);

                    break;

                case SQUARE:
                    if (strokeWidth > 0) {

                        // This stroke rectangle is inset by half the stroke, so its outer edge
                        // lies on the view bounds. The fill below starts a full stroke width in.
                        canvas.drawRect(
                                strokeWidth / 2f,
                                strokeWidth / 2f,
                                getWidth() - strokeWidth / 2f - 0.5f,
                                getHeight() - strokeWidth / 2f - 0.5f,
                                borderPaint
                        );
                    }
                    canvas.drawRect(
                            strokeWidth,
                            strokeWidth,
                            getWidth() - strokeWidth,
                            getHeight() - strokeWidth,
                            wavePaint
                    );

                    break;
            }

        }


    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Rebuilds for every new size, because the bitmap, waterLevelPx and amplitudePx all depend
        // on the previous dimensions.
        super.onSizeChanged(w, h, oldw, oldh);
        createWaveShader();
    }

    /**
     * Redraws only when the value actually changes. The new ratio takes effect through waveMatrix
     * in onDraw, without a new bitmap.
     */
    public void setAmplitudeRatio(float amplitudeRatio) {
        if (this.amplitudeRatio != amplitudeRatio) {
            this.amplitudeRatio = amplitudeRatio;
            invalidate();
        }
    }

    public void setShapeType(ShapeType shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    /**
     * Does not invalidate, so the change appears at the next redraw requested by other code.
     */
    public void setShowWave(boolean showWave) {
        this.showWave = showWave;
    }

    public void setWaterLevelRatio(float waterLevelRatio) {

        if (this.waterLevelRatio != waterLevelRatio) {
            this.waterLevelRatio = waterLevelRatio;
            invalidate();
        }
    }

    /**
     * Also does not invalidate. The value is read through waveMatrix at the next draw.
     */
    public void setWaveLengthRatio(float waveLengthRatio) {
        this.waveLengthRatio = waveLengthRatio;
    }

    public void setWaveShiftRatio(float waveShiftRatio) {
        if (this.waveShiftRatio != waveShiftRatio) {
            this.waveShiftRatio = waveShiftRatio;
            invalidate();
        }
    }

}
