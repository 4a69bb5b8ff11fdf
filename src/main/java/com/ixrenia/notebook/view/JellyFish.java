/*
 * A custom View that animates a jellyfish along a straight line with a self-posting frame loop.
 * play() queues a Runnable through postOnAnimation, and each frame measures the elapsed seconds,
 * calls update() to advance the pulse phase, position, tentacle paths, bubbles and water level,
 * then invalidates so onDraw paints them. The shapes are built in fixed design units and
 * multiplied by a scale that onSizeChanged derives from the view size. onSizeChanged also fixes
 * the start and target points, so play() is meant to run after layout. The listener hears
 * onAnimationStart, then onAnimationReady at most once per run, then onAnimationEnd when the
 * jellyfish leaves through the top.
 */
package com.ixrenia.notebook.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * 水母动画 View：水母从屏幕下方向上游出屏幕，游动时会冒出气泡。
 * 快到终点时预测剩余时间，足够短时触发回调。
 */
public class JellyFish extends View {

    /**
     * All three callbacks run from play() or from the frame Runnable, so they arrive on the UI
     * thread.
     */
    public interface JellyFishListener {
        void onAnimationReady();
        void onAnimationEnd();
        void onAnimationStart();
    }

    /**
     * startX/startY are captured at spawn, and x, y and alpha are recomputed each frame from the
     * fraction of duration elapsed. rise is the upward travel in pixels and drift the sideways
     * travel.
     */
    private static class Bubble {
        float startX, startY, x, y, radius, rise, drift;
        long startTime, duration;
        float alpha;
    }

    /**
     * x/y are view pixels for the top-left of the jellyfish. The paths are in unscaled design
     * units and rely on the canvas transform in drawJellyFish.
     */
    private class JellyState {
        float x, y, startX, startY, targetX, targetY, totalDistance, speed;
        float pulseSpeed = 0.03f;
        float phase = 0;
        float elapsed = 0;
        float scaleX = 1.0f;
        float scaleY = 1.0f;
        float[] tentaclePhases = new float[4]; // 4 个触须
        Path[] tentacles = new Path[4];

        JellyState() {
            for (int i = 0; i < 4; i++) {
                tentacles[i] = new Path();
                // Random offsets of 0 to 10 radians keep the four tentacles from swaying in step.
                tentaclePhases[i] = (float) (Math.random() * 10);
            }
            buildPaths();
        }

        /**
         * The bell spans x 10..170 with its rim at y 110 and a lower lip bulging to 128. The
         * closed bodyPath is only filled, while the top arc, bottom arc and inner tail curve are
         * separate open paths so they can be stroked with different paints.
         */
        private void buildPaths() {
            bodyPath = new Path();
            bodyPath.moveTo(10, 110);
            bodyPath.cubicTo(10, 10, 170, 10, 170, 110);
            bodyPath.cubicTo(170, 128, 10, 128, 10, 110);
            bodyPath.close();

            topArcPath = new Path();
            topArcPath.moveTo(10, 110);
            topArcPath.cubicTo(10, 10, 170, 10, 170, 110);

            bottomArcPath = new Path();
            bottomArcPath.moveTo(170, 110);
            bottomArcPath.cubicTo(170, 128, 10, 128, 10, 110);

            tailPath = new Path();
            tailPath.moveTo(25, 110);
            tailPath.quadTo(90, 125, 155, 110);
        }

        /**
         * Only position and timers return to the start, while start, target, distance and speed
         * stay as resetState set them.
         */
        void reset() {
            x = startX; y = startY; phase = 0; elapsed = 0;
        }

        /**
         * Built once in the constructor, unlike the tentacle paths, which update() rebuilds every
         * frame.
         */
        Path bodyPath, topArcPath, bottomArcPath, tailPath;
    }

    private final Random random = new Random();
    private final List<Bubble> bubbles = new ArrayList<>();
    private JellyState state;

    private Paint bodyFillPaint, outlinePaint, edgePaint, tentacleStrokePaint, bubblePaint, waterPaint, waterSurfacePaint;
    /**
     * waterLevel is the view-pixel y where the white water fade ends, and scale stays within
     * 0.5..1.2.
     */
    private float waterLevel, scale = 1.0f;
    private JellyFishListener listener;

    private boolean running, finished;
    private int width, height;
    /**
     * A lastFrameTime of 0 means no frame has run yet. lastCheckTime limits the arrival estimate
     * to one run per 32 ms.
     */
    private long lastFrameTime, lastCheckTime;
    /**
     * The estimate only starts after 90% of the straight-line distance is covered, and it fires
     * when the predicted remaining time is at most 1500 ms.
     */
    private static final float ARRIVE_RATIO = 0.9f;
    private static final long TOUCH_THRESHOLD_MS = 1500L;
    private static final float STEP_SECONDS = 1f / 120f;

    public JellyFish(Context context) { super(context); initPaints(); }

    private void spawnBubble(float sx, float sy) {
        Bubble b = new Bubble();
        b.startX = b.x = sx; b.startY = b.y = sy;
        b.radius = dp(4);
        // The rise is 80..160 dp and the drift ±20 dp, and each bubble lives 1.9 s.
        b.rise = dp(80) + random.nextFloat() * dp(80);
        b.drift = (random.nextFloat() - 0.5f) * dp(40);
        b.startTime = SystemClock.uptimeMillis();
        b.duration = 1900;
        b.alpha = 1;
        bubbles.add(b);
    }

    private float dp(float dp) {
        // For example, at density 2.0, dp(4) gives 8 px.
        return dp * getResources().getDisplayMetrics().density;
    }

    private void drawBubbles(Canvas canvas) {
        for (Bubble b : bubbles) {
            bubblePaint.setAlpha((int) (b.alpha * 255));
            canvas.drawCircle(b.x, b.y, b.radius, bubblePaint);
        }
        // bubblePaint is shared, so its alpha is restored after the fading bubbles are drawn.
        bubblePaint.setAlpha(255);
    }

    private void drawJellyFish(Canvas canvas) {
        canvas.save();
        // The position is translated before scaling, so design units become view pixels times
        // scale.
        canvas.translate(state.x, state.y);
        canvas.scale(scale, scale);

        canvas.save();
        // Tentacles are drawn before the body so the bell covers their roots, and (30,110) places
        // their origin at the rim.
        canvas.translate(30, 110);
        for (Path t : state.tentacles) {
            canvas.drawPath(t, tentacleStrokePaint);
        }
        canvas.restore();

        canvas.save();
        canvas.translate(10, 0);
        // The pulse squash pivots about (90,140) in body units, which keeps the lower edge nearly
        // fixed while the bell flexes.
        canvas.scale(state.scaleX, state.scaleY, 90, 140);
        canvas.drawPath(state.bodyPath, bodyFillPaint);
        canvas.drawPath(state.topArcPath, outlinePaint);
        canvas.drawPath(state.bottomArcPath, edgePaint);
        canvas.drawPath(state.tailPath, edgePaint);
        canvas.restore();

        canvas.restore();
    }

    // 按固定步长模拟剩余路程，估算还需多少毫秒到达终点（最多模拟 10 秒）
    private long estimateHaltTime(float traveled) {
        // When nothing remains to travel or speed is not positive, it returns 0, which always
        // fires the callback.
        float remaining = Math.max(0f, state.totalDistance - traveled);
        if (remaining <= 0 || state.speed <= 0) return 0;

        float jSim = state.phase;
        // This is the same phase rate as update(), in radians per second, so 0.03 × 60 gives 1.8
        // rad/s.
        float kSim = state.pulseSpeed * 60f;
        float simSec = 0f;

        while (remaining > 0 && simSec < 10f) {
            float sin = (float) Math.sin(jSim);
            // This mirrors the thrust in update(): sin = 1 gives 3 × 1.5 = 4.5 × speed, and sin ≤
            // -0.2 gives a 0.15 × speed glide.
            float spd = (sin > -0.2f ? (sin + 0.2f) * 2.5f : 0.1f) * 1.5f * state.speed;
            remaining -= spd * STEP_SECONDS;
            jSim += kSim * STEP_SECONDS;
            simSec += STEP_SECONDS;
        }
        // If the distance is not covered in 10 s, the result is 10000 ms, which stays above the
        // threshold and so triggers nothing.
        return Math.round(simSec * 1000f);
    }

    private void initPaints() {
        bodyFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG); bodyFillPaint.setStyle(Paint.Style.FILL);
        bodyFillPaint.setColor(Color.argb(217, 255, 255, 255));
        bodyFillPaint.setShadowLayer(8, 0, 0, Color.argb(153, 255, 255, 255));
        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG); outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(Color.parseColor("#666666")); outlinePaint.setStrokeWidth(dp(1.5f));
        outlinePaint.setStrokeCap(Paint.Cap.ROUND);
        edgePaint = new Paint(Paint.ANTI_ALIAS_FLAG); edgePaint.setStyle(Paint.Style.STROKE);
        edgePaint.setColor(Color.parseColor("#666666")); edgePaint.setStrokeWidth(dp(1f));
        edgePaint.setAlpha(128);
        tentacleStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG); tentacleStrokePaint.setStyle(Paint.Style.STROKE);
        tentacleStrokePaint.setColor(Color.parseColor("#888888")); tentacleStrokePaint.setStrokeWidth(dp(2f));
        tentacleStrokePaint.setStrokeCap(Paint.Cap.ROUND); tentacleStrokePaint.setAlpha(153);
        bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG); bubblePaint.setStyle(Paint.Style.STROKE);
        bubblePaint.setStrokeWidth(dp(0.5f));
        bubblePaint.setColor(Color.parseColor("#888888"));
        waterPaint = new Paint(); waterPaint.setColor(Color.WHITE); waterPaint.setStyle(Paint.Style.FILL);
        waterSurfacePaint = new Paint(Paint.ANTI_ALIAS_FLAG); waterSurfacePaint.setStyle(Paint.Style.FILL);

        state = new JellyState();
        // Software rendering is needed for the shadow layer on the filled body path to show.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setClickable(true);
    }

    /**
     * finished makes the trigger fire at most once per run, whether from the early estimate or the
     * end condition; play() clears it.
     */
    private void notifyFinished() {
        if (finished) return;
        finished = true;
        if (listener != null) listener.onAnimationReady();
    }

    private void resetState() {
        // The path runs from 15% width and 90% height to 60% width and 300 px above the top.
        state.startX = width * 0.15f; state.startY = height * 0.9f;
        state.targetX = width * 0.6f; state.targetY = -300;
        state.reset();
        float dx = state.targetX - state.startX, dy = state.targetY - state.startY;
        state.totalDistance = (float) Math.sqrt(dx * dx + dy * dy);
        // The local speed holds a time in seconds. It counts the pulses needed (one per height/4.8
        // of vertical travel) times one pulse period, 2π/0.03 ≈ 209 frames ≈ 3.49 s at 60 fps. For
        // a 500×1000 view, dy = -1200 gives 5.76 pulses ≈ 20.1 s, and a distance of ≈1221 px then
        // gives state.speed ≈ 61 px/s.
        float speed = (Math.abs(dy) / (height / 4.8f)) * ((float) (Math.PI * 2 / state.pulseSpeed) / 60f);
        state.speed = state.totalDistance / speed;
        // The water surface sits 280 design units below the jellyfish's top-left.
        waterLevel = Math.max(0, state.startY + 280f * scale);
    }

    private void update(float dt, long now) {
        state.elapsed += state.pulseSpeed;
        // Scaling by dt makes the pulse independent of frame rate.
        state.phase += state.pulseSpeed * 60f * dt;
        float sin = (float) Math.sin(state.phase);
        // At the pulse peak the bell is 0.85 wide and 1.1 tall.
        state.scaleX = 1 - 0.15f * sin; state.scaleY = 1 + 0.1f * sin;
        float spdF = sin > -0.2f ? (sin + 0.2f) * 2.5f : 0.1f;
        float spdPx = state.speed * spdF * 1.5f;
        float dx = state.targetX - state.startX, dy = state.targetY - state.startY;
        // The heading comes from start to target, not from the current position, so the line of
        // travel never bends.
        float ang = (float) Math.atan2(dy, dx);
        state.x += Math.cos(ang) * spdPx * dt;
        state.y += Math.sin(ang) * spdPx * dt;

        // The tentacle tips trail against the horizontal motion, more so while thrusting.
        float jellyAng = -((float) Math.cos(ang) * (spdPx / 60f)) * 4;
        for (int i = 0; i < 4; i++) {
            // The sway follows wall-clock time at 0.003 rad/ms. Its amplitude (2 - spdF) × 5 goes
            // from 9.5 while gliding (spdF 0.1) to -5 at full thrust (spdF 3).
            float phase = (float) Math.sin(now * 0.003f + state.tentaclePhases[i]) * ((2 - spdF) * 5);
            float x0 = 15 + i * 35;
            float cx1 = x0 + phase * 0.5f, cx2 = x0 - phase * 0.5f;
            state.tentacles[i].reset();
            state.tentacles[i].moveTo(x0, 0);
            state.tentacles[i].cubicTo(
                cx1 + jellyAng * 0.5f, 20,
                cx2 + jellyAng, 40,
                x0 + phase + jellyAng * 1.2f, 60
            );
        }

        // Bubbles appear only near the pulse peak, with a 30% chance per frame, so their count
        // depends on frame rate.
        if (sin > 0.95f && Math.random() < 0.3f) {
            spawnBubble(state.x + 20f * scale, state.y + 60f * scale);
        }

        Iterator<Bubble> it = bubbles.iterator();
        while (it.hasNext()) {
            Bubble b = it.next();
            // For example, 950 ms into 1900 gives prog 0.5, which means half the rise and alpha
            // 0.5.
            float prog = (float) (now - b.startTime) / b.duration;
            if (prog >= 1) { it.remove(); continue; }
            b.y = b.startY - b.rise * prog;
            b.x = b.startX + b.drift * prog;
            b.alpha = 1 - prog;
        }

        float traveled = (float) Math.hypot(state.x - state.startX, state.y - state.startY);
        // A zero distance counts as already arrived.
        float prog = state.totalDistance > 0 ? traveled / state.totalDistance : 1;

        if (!finished && prog >= ARRIVE_RATIO && now - lastCheckTime >= 32) {
            lastCheckTime = now;
            if (estimateHaltTime(traveled) <= TOUCH_THRESHOLD_MS) notifyFinished();
        }

        // The end needs the jellyfish both past the straight-line distance and above y = -300.
        // notifyFinished runs first so Ready precedes End when the estimate never fired.
        if (traveled > state.totalDistance && state.y < -300) {
            notifyFinished(); stop();
            if (listener != null) listener.onAnimationEnd();
        }

        waterLevel = Math.max(0, state.y + 280f * scale);
    }

    private void updateScale() {
        int minDim = Math.min(width, height);
        // For example, 500×1000 gives 500/600 ≈ 0.83, and 1080×1920 gives 1080/1000 = 1.08, both
        // before clamping.
        if (width < 600) {
            scale = minDim / 600f;
        } else {
            scale = minDim / 1000f;
        }
        if (scale < 0.5f) scale = 0.5f;
        if (scale > 1.2f) scale = 1.2f;
    }

    public void play() {
        if (running) return;
        if (state != null) state.reset();
        bubbles.clear();
        // Resetting lastFrameTime gives the first frame dt 0, and clearing finished re-arms the
        // Ready callback.
        running = true; finished = false; lastCheckTime = 0; lastFrameTime = 0;
        // Removing the callback first keeps two frame loops from being queued.
        removeCallbacks(frameCallback); postOnAnimation(frameCallback);
        if (listener != null) listener.onAnimationStart();
    }

    public void stop() { 
        // The state is left in place, so the view keeps showing the last frame.
        running = false; 
        removeCallbacks(frameCallback); 
    }

    @Override protected void onAttachedToWindow() { super.onAttachedToWindow(); }
    /**
     * Stopping on detach ends the self-reposting loop.
     */
    @Override protected void onDetachedFromWindow() { stop(); super.onDetachedFromWindow(); }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Solid white fills above uiY, then a gradient fades from white to transparent down to
        // waterLevel, 150 design units below.
        float uiY = waterLevel - 150f * scale;
        if (uiY > 0) canvas.drawRect(0, 0, width, uiY, waterPaint);
        if (waterLevel > 0) {
            float s = Math.max(0, uiY), e = waterLevel;
            if (e > s) {
                LinearGradient grad = new LinearGradient(0, s, 0, e, Color.WHITE, Color.TRANSPARENT, Shader.TileMode.CLAMP);
                waterSurfacePaint.setShader(grad);
                canvas.drawRect(0, s, width, e, waterSurfacePaint);
            }
        }
        // Bubbles are drawn last, so they appear in front of the jellyfish.
        drawJellyFish(canvas); drawBubbles(canvas);
    }

    @Override protected void onSizeChanged(int w, int ht, int oldW, int oldH) {
        super.onSizeChanged(w, ht, oldW, oldH);
        width = w; height = ht; updateScale();
        // The path is set only while the start is still (0,0), that is on first layout. Later
        // resizes change scale but keep the path.
        if (state.startX == 0 && state.startY == 0) resetState();
    }

    public void setOnAnimationListener(JellyFishListener listener) { this.listener = listener; }
    private final Runnable frameCallback = new Runnable() {
        @Override public void run() {
            if (!running) return;
            long now = SystemClock.uptimeMillis();
            // First frame after play() gets dt 0, so no jump from a stale timestamp.
            if (lastFrameTime == 0) lastFrameTime = now;
            // dt is in seconds and cannot be negative.
            float dt = Math.max(0f, (now - lastFrameTime) / 1000f);
            lastFrameTime = now; update(dt, now); invalidate(); postOnAnimation(this);
        }
    };

    /**
     * Every constructor calls initPaints so that state and the paints exist before onSizeChanged
     * or onDraw.
     */
    public JellyFish(Context context, @Nullable AttributeSet attrs) { super(context, attrs); initPaints(); }
    public JellyFish(Context context, @Nullable AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); initPaints(); }
}
