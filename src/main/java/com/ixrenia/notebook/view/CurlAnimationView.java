package com.ixrenia.notebook.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.ixrenia.notebook.util.CommonSettingManager;

/**
 * Custom view to display a mesh animation of a bitmap
 */
public class CurlAnimationView extends View {

    private final int columns = 50;
    private final int rows = 50;
    /**
     * Must equal (columns + 1) * (rows + 1) = 51 * 51; drawBitmapMesh reads that many vertices and
     * colors, so changing columns or rows without this breaks drawing.
     */
    private final int vertexCount = 2601;

    private final int colors[];
    private final float meshPoints[];
    private final float originalPoints[]; // used to save original points
    private Bitmap bitmap;
    private Paint paint;
    private float progress = 0;

    public CurlAnimationView(Context context) {
        super(context);
        this.meshPoints = new float[vertexCount * 2];
        this.originalPoints = new float[vertexCount * 2];
        this.colors = new int[vertexCount];
        initPaint();
    }

    public CurlAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.meshPoints = new float[vertexCount * 2];
        this.originalPoints = new float[vertexCount * 2];
        this.colors = new int[vertexCount];
        initPaint();
    }

    /**
     * Update the points of the mesh and the corresponding array of colors
     */
    private void updateMesh() {
        if (bitmap == null) {
            return;
        }

        float bmpWidth = bitmap.getWidth();
        float bmpHeight = bitmap.getHeight();
        float minXY = Math.min(bmpWidth, bmpHeight);
        // Radius shrinks linearly to zero as progress goes 0 to 1, so the curl fades out by the
        // end; e.g. a 400x600 bitmap at progress 0 gives 400 * 0.46 = 184.
        float radius = minXY * 0.46f * (1 - progress);
        int color;
        float x, y, curlLength, curlRatio, currentHypotenuse;

        int index = 0;
        // Loops run to rows and columns inclusive, matching the vertex order filled in setBitmap.
        for (int i = 0; i <= rows; i++) {
            for (int j = 0; j <= columns; j++) {
                x = originalPoints[2 * index + 0];
                y = originalPoints[2 * index + 1];

                // distance from the bottom-right corner measured along the diagonal
                currentHypotenuse = (bmpWidth - x + (bmpHeight - y)) / 1.4142f;
                curlLength = 2.0f * radius;
                if (currentHypotenuse < curlLength) {
                    // Ratio is 1 at the corner and 0 at the edge of the curl band; squaring it
                    // keeps the bend gentle near the band edge and strong near the corner.
                    curlRatio = (curlLength - currentHypotenuse) / curlLength;
                    curlRatio *= curlRatio;
                    meshPoints[2 * index + 0] = x - curlRatio * radius;
                    meshPoints[2 * index + 1] = y - curlRatio * radius;

                    // Darkens curled vertices by up to 40, or 80 when night mode is on; the clamps
                    // keep the value a valid channel byte.
                    color = (int) (255.0f - curlRatio * (CommonSettingManager.getInstance().isNightOpen() ? 80.0f : 40.0f));
                    if (color < 0) color = 0;
                    if (color > 255) color = 255;
                    colors[index] = Color.rgb(color, color, color);
                } else {
                    // set that points as the original points
                    meshPoints[2 * index + 0] = x;
                    meshPoints[2 * index + 1] = y;

                    // white color, no shading
                    colors[index] = Color.WHITE;
                }
                index += 1;
            }
        }
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
    }

    /**
     * Called to start the animation
     *
     * @param duration The duration of the animation
     */
    public void animateCurl(long duration) {
        // Uses the view's own animation only as a timer; no transformation is applied to the view
        // itself.
        Animation animation = new ProgressAnimation();
        animation.setDuration(duration);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        startAnimation(animation);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmapMesh(bitmap, columns, rows, meshPoints, 0,
                    colors, 0, paint);
        }
    }

    /**
     * Init mesh points with bitmap points
     *
     * @param bitmap The bitmap to init the mesh points
     */
    public void setBitmap(Bitmap bitmap) {
        // The bitmap must not be null here, since its size is read next; updateMesh and onDraw
        // skip work only while no bitmap has been set.
        this.bitmap = bitmap;
        float bmpWidth = bitmap.getWidth();
        float bmpHeight = bitmap.getHeight();

        int i, j, index = 0;
        float x, y;
        for (i = 0; i <= rows; i++) {
            y = (i * bmpHeight) / rows;
            for (j = 0; j <= columns; j++) {
                x = (j * bmpWidth) / columns;

                // Both arrays start equal so the first draw before any progress shows the flat
                // bitmap.
                originalPoints[2 * index + 0] = meshPoints[2 * index + 0] = x;
                originalPoints[2 * index + 1] = meshPoints[2 * index + 1] = y;
                index += 1;
            }
        }
    }

    /**
     * Set which part of the page to curl
     *
     * @param progress The progress of the animation
     */
    public void setProgress(float progress) {
        this.progress = progress;
        updateMesh();
        invalidate();
    }

    /**
     * This class is used to define the curl animation (from 0 to 1)
     */
    private class ProgressAnimation extends Animation {
        @Override
        protected void applyTransformation(float interpolatedTime,
                                           Transformation t) {
            // Each animation frame recomputes the mesh and redraws, with progress following the
            // interpolated time from 0 to 1.
            CurlAnimationView.this.setProgress(interpolatedTime);
        }
    }

}
