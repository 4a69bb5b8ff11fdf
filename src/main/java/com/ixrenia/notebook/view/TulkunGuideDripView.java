/*
 * Draws up to five tapered drops that slide along prebuilt shape paths as a horizontal touch
 * position moves across the view. setTouchPosition stores that position and a vertical pixel
 * offset. onDraw then hands each path to drawDrop, which turns how far the touch sits inside that
 * path's window into head and tail fractions of the path length. drawDrop fills shared scratch
 * arrays with 14 sample points, unit tangents, normals and widths. buildDropPath, buildStreakPath
 * and buildTrailPath read those arrays, so they must run after the sampling loop and before the
 * next drop overwrites them.
 */
package com.ixrenia.notebook.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ixrenia.notebook.R;

public final class TulkunGuideDripView extends View {
    /**
     * 每一滴水滴沿路径采样的点数。
     */
    private static final int POINT_COUNT = 14;

    /**
     * 为每个 Tulkun 节点预建水滴路径，避免拖拽帧内重复分配。
     */
    private final Path[] dropPaths = new Path[5];
    /**
     * One PathMeasure per drop path, built once in the constructor at the same index, so drawDrop
     * can read length and positions without measuring again each frame.
     */
    private final PathMeasure[] dropMeasures = new PathMeasure[5];
    private final Path fillPath = new Path();
    private final Path streakPath = new Path();
    private final Path trailPath = new Path();
    /**
     * Scratch outputs for PathMeasure.getPosTan, reused for every sample of every drop and again
     * by the trail builder.
     */
    private final float[] posTan = new float[2];
    private final float[] tangent = new float[2];
    /**
     * Per-sample outputs of drawDrop's loop, indexed from 0 at the tail to POINT_COUNT - 1 at the
     * head; the three path builders read them.
     */
    private final float[] pointX = new float[POINT_COUNT];
    private final float[] pointY = new float[POINT_COUNT];
    private final float[] tangentX = new float[POINT_COUNT];
    private final float[] tangentY = new float[POINT_COUNT];
    private final float[] normalX = new float[POINT_COUNT];
    private final float[] normalY = new float[POINT_COUNT];
    private final float[] widths = new float[POINT_COUNT];
    private final Paint dropPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint streakPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint trailPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Negative means no touch, and onDraw then draws nothing; it is compared unscaled against
     * NODE_X and NODE_Y, so callers must pass it in the same units as those tables.
     */
    private float touchX = -1f;
    /**
     * Pixel shift added to every sampled y after scaling, so the view height never stretches it.
     */
    private float offsetY;

    public TulkunGuideDripView(Context context) {
        this(context, null);
    }

    public TulkunGuideDripView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        dropPaint.setColor(ContextCompat.getColor(context, R.color.new_note_tulkun_drop));
        dropPaint.setStyle(Paint.Style.FILL);
        streakPaint.setColor(Color.WHITE);
        streakPaint.setStyle(Paint.Style.STROKE);
        streakPaint.setStrokeCap(Paint.Cap.ROUND);
        // Stroke widths go from dp to pixels because streaks and trails are drawn in view pixels,
        // not in path units.
        streakPaint.setStrokeWidth(dpToPx(.85f));
        trailPaint.setColor(ContextCompat.getColor(context, R.color.new_note_tulkun_stream));
        trailPaint.setStyle(Paint.Style.STROKE);
        trailPaint.setStrokeCap(Paint.Cap.ROUND);
        trailPaint.setStrokeWidth(dpToPx(.75f));
        for (int index = 0; index < dropPaths.length; index++) {
            dropPaths[index] = RecordingShapePaths.buildArrowPath(index);
            // With forceClosed false the path is measured as drawn, with no extra closing segment,
            // so fractions 0 and 1 are the path's own ends.
            dropMeasures[index] = new PathMeasure(dropPaths[index], false);
        }
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    /**
     * Returns the view to the hidden state and clears the offset, so the next draw is empty.
     */
    public void reset() {
        touchX = -1f;
        offsetY = 0f;
        invalidate();
    }

    public void setTouchPosition(float x, float offset) {
        touchX = x;
        offsetY = offset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing before layout, when the size is zero, and while no touch is set.
        if (touchX < 0f || getWidth() <= 0 || getHeight() <= 0) return;

        // Path coordinates live in a 1586 by 992 unit space, and each axis is stretched on its
        // own, so a view of another aspect ratio distorts the shapes.
        float scaleX = getWidth() / 1586f;
        float scaleY = getHeight() / 992f;
        for (int index = 0; index < dropPaths.length; index++) {
            drawDrop(canvas, index, scaleX, scaleY);
        }
    }

    private void drawDrop(Canvas canvas, int index, float scaleX, float scaleY) {
        float node = RecordingShapePaths.NODE_X[index];
        float travel = RecordingShapePaths.NODE_Y[index];
        float local = touchX - node;
        // A drop is live only while touchX lies in [NODE_X, NODE_X + NODE_Y). With NODE_X 100 and
        // NODE_Y 200, touchX 150 gives local 50 and progress .25, while touchX 99 or 300 hides the
        // drop.
        if (local < 0f || local >= travel) return;

        float progress = clamp01(local / travel);
        // The head keeps at least 5.5% of the path so the drop shows as soon as it starts, and the
        // tail waits until progress .24 and then catches up over the remaining .76. At progress 0
        // the head is .055 and the tail 0; at .5 they are about .511 and .262.
        float head = Math.max(.055f, easeDrip(progress));
        float tail = easeDrip(clamp01((progress - .24f) / .76f));
        // Keeps the tail at least .018 of the path behind the head, so the sampled span never
        // collapses to a point.
        if (tail > head - .018f) tail = Math.max(0f, head - .018f);

        PathMeasure measure = dropMeasures[index];
        float length = measure.getLength();
        float start = tail * length;
        float end = head * length;
        float scale = RecordingShapePaths.NODE_SCALE[index];

        for (int point = 0; point < POINT_COUNT; point++) {
            // t runs from 0 to 1 over the 14 samples, from tail to head.
            float t = point / (float) (POINT_COUNT - 1);
            measure.getPosTan(lerp(start, end, t), posTan, tangent);
            // The tangent is in path units, so multiplying by scaleX and scaleY before normalising
            // gives its real direction after the unequal axis stretch.
            float dx = tangent[0] * scaleX;
            float dy = tangent[1] * scaleY;
            float length2d = (float) Math.hypot(dx, dy);
            // Guards the division when the tangent is zero.
            if (length2d <= .0001f) length2d = 1f;
            dx /= length2d;
            dy /= length2d;
            tangentX[point] = dx;
            tangentY[point] = dy;
            // The normal is the unit tangent turned 90 degrees; the outline is offset along it.
            normalX[point] = -dy;
            normalY[point] = dx;
            pointX[point] = posTan[0] * scaleX;
            pointY[point] = posTan[1] * scaleY + offsetY;

            // The width is a sine bulge that peaks mid-drop plus a smoothstep swell over the last
            // 42%. At scale 1 the tail is .55 dp, the middle about 1.3 dp and the head 2.4 dp.
            float center = (float) Math.sin(t * Math.PI);
            float tip = smoothstep(clamp01((t - .58f) / .42f));
            widths[point] = dpToPx((.55f + center * .75f + tip * 1.85f) * scale);
        }

        buildDropPath();
        // At scale 1 the opacity rises from 172 to 220 as the head advances.
        dropPaint.setAlpha(Math.round((172f + head * 48f) * scale));
        canvas.drawPath(fillPath, dropPaint);
        buildStreakPath();
        streakPaint.setAlpha(Math.round(150f * scale));
        canvas.drawPath(streakPath, streakPaint);
        buildTrailPath(measure, start, scaleX, scaleY);
        // The trail fades to 65% of its opacity as progress reaches 1.
        trailPaint.setAlpha(Math.round(82f * scale * (1f - progress * .35f)));
        canvas.drawPath(trailPath, trailPaint);
    }

    /**
     * 水滴两侧边线之和构成一条封闭隆起轮廓，所有点沿路径法向外扩。
     */
    private void buildDropPath() {
        fillPath.reset();
        // The outline starts at the tail on the +normal side and walks to the head.
        fillPath.moveTo(
                pointX[0] + normalX[0] * widths[0],
                pointY[0] + normalY[0] * widths[0]
        );
        for (int point = 1; point < POINT_COUNT; point++) {
            fillPath.lineTo(
                    pointX[point] + normalX[point] * widths[point],
                    pointY[point] + normalY[point] * widths[point]
            );
        }
        // Rounds the head with a control point 1.18 widths ahead along the tangent, ending on the
        // -normal side.
        float tip = widths[POINT_COUNT - 1] * 1.18f;
        fillPath.quadTo(
                pointX[POINT_COUNT - 1] + tangentX[POINT_COUNT - 1] * tip,
                pointY[POINT_COUNT - 1] + tangentY[POINT_COUNT - 1] * tip,
                pointX[POINT_COUNT - 1] - normalX[POINT_COUNT - 1] * widths[POINT_COUNT - 1],
                pointY[POINT_COUNT - 1] - normalY[POINT_COUNT - 1] * widths[POINT_COUNT - 1]
        );
        // Walks back from head to tail along the -normal side.
        for (int point = POINT_COUNT - 2; point >= 0; point--) {
            fillPath.lineTo(
                    pointX[point] - normalX[point] * widths[point],
                    pointY[point] - normalY[point] * widths[point]
            );
        }
        // A shorter bulge of .55 width behind the tail rounds it off and returns to the first
        // point.
        float tail = widths[0] * .55f;
        fillPath.quadTo(
                pointX[0] - tangentX[0] * tail,
                pointY[0] - tangentY[0] * tail,
                pointX[0] + normalX[0] * widths[0],
                pointY[0] + normalY[0] * widths[0]
        );
        fillPath.close();
    }

    /**
     * Highlight line through samples 4 to 12, set .36 of the local width toward the +normal edge;
     * this needs a POINT_COUNT of at least 13.
     */
    private void buildStreakPath() {
        streakPath.reset();
        for (int point = 4; point <= 12; point++) {
            float x = pointX[point] + normalX[point] * widths[point] * .36f;
            float y = pointY[point] + normalY[point] * widths[point] * .36f;
            if (point == 4) {
                streakPath.moveTo(x, y);
            } else {
                streakPath.lineTo(x, y);
            }
        }
    }

    /**
     * Draws five evenly spaced points on the path that end at the drop's tail. The span is 16% of
     * the path length, capped at 86 path units: a 400-unit path gives 64 and a 1000-unit path
     * gives 86. When start is 0, all five points coincide.
     */
    private void buildTrailPath(
            PathMeasure measure, float start, float scaleX, float scaleY
    ) {
        trailPath.reset();
        float length = measure.getLength();
        float trailLength = Math.min(length * .16f, 86f);
        float trailStart = Math.max(0f, start - trailLength);
        for (int index = 0; index < 5; index++) {
            // Overwrites posTan and tangent, which the drop sampling no longer needs at this
            // point.
            measure.getPosTan(lerp(trailStart, start, index / 4f), posTan, tangent);
            float x = posTan[0] * scaleX;
            float y = posTan[1] * scaleY + offsetY;
            if (index == 0) {
                trailPath.moveTo(x, y);
            } else {
                trailPath.lineTo(x, y);
            }
        }
    }

    private float dpToPx(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    private static float lerp(float start, float end, float progress) {
        // The fraction is clamped, so values outside 0..1 pin to the ends.
        return start + (end - start) * clamp01(progress);
    }

    private static float clamp01(float value) {
        return Math.max(0f, Math.min(1f, value));
    }

    /**
     * Hermite ease 3v² - 2v³: 0 and 1 map to themselves, with zero slope at both ends.
     */
    private static float smoothstep(float value) {
        float clamped = clamp01(value);
        return clamped * clamped * (3f - 2f * clamped);
    }

    /**
     * Smoothstep minus a sine ripple of three half waves, at most .022 in size, that shrinks to
     * zero at the end, so 0 maps to 0 and 1 to 1; the final clamp keeps the ripple from leaving
     * the range.
     */
    private static float easeDrip(float progress) {
        float base = smoothstep(clamp01(progress));
        float wobble = (float) Math.sin(base * Math.PI * 3.0) * .022f * (1f - base);
        return clamp01(base - wobble);
    }
}
