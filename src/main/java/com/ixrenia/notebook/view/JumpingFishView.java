/*
 * Draws a line-art fish that now and then leaps up from below the bottom edge of the view in a
 * sine arc, then leaves a spreading ripple with flying droplets where it lands. A callback that
 * reposts itself drives the animation: each frame it calls update, which ages and prunes splashes,
 * spawns a fish once the random jump time has passed while idle, and advances the live fish until
 * its arc ends. Then invalidate makes onDraw paint the splashes and the fish. Attaching to a
 * window starts the loop and detaching stops it, while onSizeChanged recomputes the view-wide
 * scale used when drawing the fish.
 */
package com.ixrenia.notebook.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.ixrenia.notebook.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class JumpingFishView extends View {
    private static final float DEFAULT_WIDTH = 120f;
    private static final float DEFAULT_HEIGHT = 60f;

    /**
     * In the idle state the view waits for nextJumpTime; in the jumping state fish is in flight
     * and gets drawn.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_JUMPING = 1;

    private final Random random = new Random();
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final List<Splash> splashes = new ArrayList<>();
    private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Fish fish;
    /**
     * Zero means no frame has run since start, so the first frame gets a delta of 0 instead of the
     * whole uptime.
     */
    private long lastFrameTime;
    private boolean running;
    /**
     * Absolute time in the SystemClock.uptimeMillis time base, compared against the frame time in
     * update.
     */
    private long nextJumpTime;
    /**
     * View-wide multiplier applied on top of each fish's own scale in drawFish; it stays 1 until
     * updateScale assigns it.
     */
    private float scale = 1f;
    private int state = STATE_IDLE;
    private final Runnable frameCallback = new Runnable() {
        @Override
        public void run() {
            // Checking the flag lets stop end the loop even when a frame post is already queued.
            if (!running) {
                return;
            }
            long currentTime = SystemClock.uptimeMillis();
            if (lastFrameTime == 0) {
                lastFrameTime = currentTime;
            }
            // Clamped at zero so a clock step backwards never yields a negative delta.
            float deltaSeconds = Math.max(0f, (currentTime - lastFrameTime) / 1000f);
            lastFrameTime = currentTime;
            update(deltaSeconds, currentTime);
            invalidate();
            // Reposting from inside run keeps exactly one frame per display refresh while running
            // stays true.
            postOnAnimation(this);
        }
    };

    public JumpingFishView(Context context) {
        super(context);
        initPaints();
    }

    private void addSplash(float x, float y, long now) {
        // Every splash lives for 600 ms, after which Splash.update reports it finished.
        splashes.add(new Splash(x, y, now, 600));
    }

    private float dpToPx(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    /**
     * The canvas is translated to the fish position, mirrored horizontally for leftward jumps,
     * rotated by heading and then scaled. Because the mirror comes before the rotation,
     * Fish.update stores 180 - angle for leftward fish so that the nose still points along the
     * direction of travel. The rotation pivots on the drawing's own origin.
     */
    private void drawFish(Canvas canvas, Fish fish) {
        float drawScale = fish.scale * scale;
        canvas.save();
        canvas.translate(fish.x, fish.y);
        if (fish.direction < 0) {
            canvas.scale(-1f, 1f);
        }
        canvas.rotate(fish.heading);
        canvas.scale(drawScale, drawScale);
        drawFishBody(canvas, fish);
        canvas.restore();
    }

    /**
     * Paths are built once in unscaled drawing units and cached on the Fish, so later frames only
     * reuse them. The first sine term swings the first path by ±15 degrees about (23, 20) with a
     * period of about 314 ms (2π / 0.02). The tail swings by ±10 degrees with a period of about
     * 628 ms.
     */
    private void drawFishBody(Canvas canvas, Fish fish) {
        Path bodyPath = fish.bodyPath;
        if (bodyPath == null) {
            bodyPath = new Path();
            bodyPath.moveTo(23f, 20f);
            bodyPath.quadTo(13f, 8f, 4f, 2f);
            bodyPath.quadTo(10f, 20f, 4f, 38f);
            bodyPath.quadTo(13f, 32f, 23f, 20f);
            bodyPath.close();
            fish.bodyPath = bodyPath;
        }
        Path tailPath = fish.tailPath;
        if (tailPath == null) {
            tailPath = new Path();
            tailPath.moveTo(0f, 0f);
            tailPath.quadTo(15f, 5f, 20f, 15f);
            tailPath.lineTo(5f, 10f);
            tailPath.close();
            fish.tailPath = tailPath;
        }
        Path finPath = fish.finPath;
        if (finPath == null) {
            finPath = new Path();
            finPath.moveTo(2f, 12f);
            finPath.quadTo(5f, 0f, 8f, 0f);
            finPath.quadTo(10f, 5f, 2f, 12f);
            finPath.close();
            fish.finPath = finPath;
        }
        float wiggle = (float) Math.sin((SystemClock.uptimeMillis() - fish.startTime) * 0.02f) * 15f;
        canvas.save();
        canvas.translate(18f, 10f);
        canvas.rotate(wiggle, 23f, 20f);
        canvas.drawPath(bodyPath, fillPaint);
        canvas.drawPath(bodyPath, strokePaint);
        canvas.restore();
        // The oval is filled with fillPaint, which initPaints sets to transparent, and then
        // outlined with strokePaint.
        oval.set(40f, 10f, 110f, 50f);
        canvas.drawOval(oval, fillPaint);
        canvas.drawOval(oval, strokePaint);
        canvas.save();
        canvas.translate(60f, 40f);
        float tailWiggle = (float) Math.sin((SystemClock.uptimeMillis() - fish.startTime) * 0.01f) * 10f;
        canvas.rotate(tailWiggle, 0f, 0f);
        canvas.drawPath(tailPath, strokePaint);
        canvas.restore();
        canvas.save();
        canvas.translate(65f, 3f);
        canvas.drawPath(finPath, strokePaint);
        canvas.restore();
        canvas.drawCircle(95f, 25f, 3f, strokePaint);
    }

    /**
     * Every constructor calls this, so widths are converted from dp with the current display
     * density, and the first jump is scheduled as soon as the view exists.
     */
    private void initPaints() {
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(dpToPx(1f));
        strokePaint.setColor(getResources().getColor(R.color._2c2c2c));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.TRANSPARENT);
        ripplePaint.setStyle(Paint.Style.STROKE);
        ripplePaint.setStrokeWidth(dpToPx(1.5f));
        ripplePaint.setColor(Color.parseColor("#999999"));
        scheduleNextJump();
    }

    private void scheduleNextJump() {
        // random.nextFloat is in [0, 1), so the next jump comes 3000 to just under 8000 ms from
        // now.
        nextJumpTime = SystemClock.uptimeMillis() + 3000L + (long) (random.nextFloat() * 5000f);
    }

    /**
     * Example for a 1000 x 400 view: the arc height falls in [240, 320) px and the horizontal
     * distance in [500, 800) px. A rightward fish covering 600 px gets maxStart 300, so it starts
     * in [100, 300). A leftward one gets the range [700, 900). This way the landing point stays at
     * least 100 px inside the edge whenever the view is wide enough. On narrow views the clamps
     * collapse the range to a start of exactly 100 or of viewWidth - 100.
     */
    private void spawnFish(long now) {
        state = STATE_JUMPING;
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        float fishScale = 1.2f + random.nextFloat() * 0.5f;
        long duration = 1200 + (long) (random.nextFloat() * 800f);
        float arcHeight = viewHeight * (0.6f + random.nextFloat() * 0.2f);
        float distance = viewWidth * (0.5f + random.nextFloat() * 0.3f);
        int direction = random.nextBoolean() ? 1 : -1;
        float startX;
        if (direction == 1) {
            float maxStart = viewWidth - distance - 100f;
            if (maxStart < 100f) {
                maxStart = 100f;
            }
            startX = 100f + random.nextFloat() * (maxStart - 100f);
        } else {
            float minStart = distance + 100f;
            float maxStart = viewWidth - 100f;
            if (minStart > maxStart) {
                minStart = maxStart;
            }
            startX = minStart + random.nextFloat() * (maxStart - minStart);
        }
        // Starting 26 px below the bottom edge makes the fish rise into view rather than appear
        // inside it.
        float baseY = viewHeight + 26f;
        // The horizontal distance goes into the Fish parameter named speed.
        fish = new Fish(startX, baseY, fishScale, direction, arcHeight, distance, now, duration);
    }

    private void update(float deltaSeconds, long now) {
        // Skipping frames until the view is measured keeps spawnFish from computing an arc from
        // zero dimensions.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        // Finished splashes are removed through the iterator so that the list is not modified
        // while a for-each loop walks it.
        Iterator<Splash> iterator = splashes.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().update(now)) {
                iterator.remove();
            }
        }
        if (state == STATE_IDLE) {
            if (now >= nextJumpTime) {
                spawnFish(now);
            }
        } else if (state == STATE_JUMPING) {
            if (fish != null) {
                boolean finished = fish.update(now);
                if (finished) {
                    // The splash is centered on the landing point at baseY, and the next jump is
                    // scheduled from this moment.
                    addSplash(fish.x, fish.baseY, now);
                    fish = null;
                    state = STATE_IDLE;
                    scheduleNextJump();
                }
            } else {
                // Recovers to idle if the jumping state is ever reached without a fish.
                state = STATE_IDLE;
            }
        }
    }

    /**
     * On screens at least 1080 px wide, scale is the smaller view side divided by 800, clamped to
     * [0.6, 1.5]; for example a 600 px side gives 0.75. Screens from 720 px use a divisor of 1100.
     * Narrower screens keep the previous scale.
     */
    private void updateScale() {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        int minSize = Math.min(viewWidth, viewHeight);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        if (screenWidth >= 1080) {
            float ratio = minSize / 800f;
            if (ratio < 0.6f) {
                ratio = 0.6f;
            }
            if (ratio > 1.5f) {
                ratio = 1.5f;
            }
            scale = ratio;
        } else if (screenWidth >= 720) {
            float ratio = minSize / 1100f;
            if (ratio < 0.6f) {
                ratio = 0.4f;
            }
            if (ratio > 1.5f) {
                ratio = 0.6f;
            }
            scale = ratio;
        }
    }

    public void start() {
        // Repeated calls do nothing while the loop runs. A fresh start resets the frame clock and
        // reschedules the jump, and removeCallbacks ensures that only one callback chain is ever
        // queued.
        if (running) {
            return;
        }
        running = true;
        lastFrameTime = 0L;
        state = STATE_IDLE;
        scheduleNextJump();
        removeCallbacks(frameCallback);
        postOnAnimation(frameCallback);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The loop is stopped before the view leaves the window, so no frame runs against a
        // detached view.
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Splashes are painted first so that a fish in flight appears on top of them.
        for (Splash splash : splashes) {
            splash.draw(canvas, ripplePaint);
        }
        if (state == STATE_JUMPING && fish != null) {
            drawFish(canvas, fish);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateScale();
    }

    public void stop() {
        running = false;
        removeCallbacks(frameCallback);
    }

    public JumpingFishView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public JumpingFishView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets touches fall through to whatever lies beneath this decorative view.
        return false;
    }

    /**
     * Follows a ballistic path computed in closed form from its origin and the total time since
     * the splash began, so update takes elapsed seconds rather than a frame delta. Example: vy =
     * -200 dp/s at t = 0.25 s gives y = origin - 50 + 0.5 · 800 · 0.0625 = origin - 25 dp.
     */
    private class Droplet {
        float originX;
        float originY;
        float x;
        float y;
        float velocityY;
        float velocityX;

        Droplet(float x, float y) {
            this.originX = x;
            this.originY = y;
            this.x = x;
            this.y = y;
            // Negative is upward on screen: the launch speed is 150 to 300 dp/s upward, plus up to
            // ±100 dp/s sideways.
            this.velocityY = -(dpToPx(150f) + random.nextFloat() * dpToPx(150f));
            this.velocityX = (random.nextFloat() - 0.5f) * dpToPx(200f);
        }

        void update(float deltaSeconds) {
            x = originX + velocityX * deltaSeconds;
            float gravity = dpToPx(800f);
            y = originY + velocityY * deltaSeconds + 0.5f * gravity * deltaSeconds * deltaSeconds;
        }
    }

    /**
     * Combines a flattened ring, whose radius grows from 10 to 50 dp while it fades from opaque to
     * clear over duration, with a burst of droplets.
     */
    private class Splash {
        float centerX;
        float centerY;
        long startTime;
        long duration;
        List<Droplet> droplets = new ArrayList<>();
        float radius;
        float alpha;

        Splash(float x, float y, long startTime, long duration) {
            this.centerX = x;
            this.centerY = y;
            this.startTime = startTime;
            this.duration = duration;
            // nextInt(5) returns 0 to 4, so each splash has 6 to 10 droplets.
            int count = 6 + random.nextInt(5);
            for (int i = 0; i < count; i++) {
                droplets.add(new Droplet(x, y));
            }
        }

        /**
         * Shares the view's oval and ripplePaint. At the end it puts alpha back to 255 and the
         * style back to stroke, so the paint is left as it was found. Droplet alpha falls linearly
         * with elapsed time; for example 300 ms into a 600 ms splash it is 127.
         */
        void draw(Canvas canvas, Paint paint) {
            paint.setAlpha((int) (alpha * 255f));
            paint.setStyle(Paint.Style.STROKE);
            oval.set(centerX - radius, centerY - radius * 0.3f, centerX + radius, centerY + radius * 0.3f);
            canvas.drawOval(oval, paint);
            paint.setStyle(Paint.Style.FILL);
            for (Droplet droplet : droplets) {
                float lifeRatio = 1f - (float) (SystemClock.uptimeMillis() - startTime) / duration;
                paint.setAlpha((int) (255 * lifeRatio));
                canvas.drawCircle(droplet.x, droplet.y, dpToPx(1.5f), paint);
            }
            paint.setAlpha(255);
            paint.setStyle(Paint.Style.STROKE);
        }

        boolean update(long now) {
            // Returning true once the full duration has elapsed is what makes update's iterator
            // drop the splash. Example: halfway through, the radius is 30 dp and alpha is 0.5.
            float progress = (float) (now - startTime) / duration;
            if (progress >= 1f) {
                return true;
            }
            radius = dpToPx(10f) + dpToPx(40f) * progress;
            alpha = 1f - progress;
            float elapsedSeconds = (now - startTime) / 1000f;
            for (Droplet droplet : droplets) {
                droplet.update(elapsedSeconds);
            }
            return false;
        }
    }

    /**
     * Static, so it keeps no reference to the view; the view caches drawing paths on it lazily.
     */
    private static class Fish {
        float startX;
        float baseY;
        float scale;
        int direction;
        float arcHeight;
        /**
         * Holds the total horizontal distance of the jump, not a per-second rate.
         */
        float speed;
        long startTime;
        long duration;
        float x;
        float y;
        float heading;
        Path bodyPath;
        Path tailPath;
        Path finPath;

        Fish(float startX, float baseY, float scale, int direction, float arcHeight, float speed,
             long startTime, long duration) {
            this.startX = startX;
            this.baseY = baseY;
            this.scale = scale;
            this.direction = direction;
            this.arcHeight = arcHeight;
            this.speed = speed;
            this.startTime = startTime;
            this.duration = duration;
            this.x = startX;
            this.y = baseY;
        }

        /**
         * Height follows sin(progress·π): zero at both ends and the full arcHeight at progress
         * 0.5, while x moves linearly. Heading is the angle toward the point 0.01 of progress
         * ahead. Example: 750 ms into a 1500 ms jump, y = baseY - arcHeight and x = startX + speed
         * · 0.5 · direction.
         */
        boolean update(long now) {
            float progress = (float) (now - startTime) / duration;
            if (progress >= 1f) {
                return true;
            }
            float arcPosition = (float) Math.sin(progress * Math.PI);
            y = baseY - arcHeight * arcPosition;
            x = startX + speed * progress * direction;
            float nextProgress = progress + 0.01f;
            float nextArc = (float) Math.sin(nextProgress * Math.PI);
            float nextY = baseY - arcHeight * nextArc;
            float nextX = startX + speed * nextProgress * direction;
            float angle = (float) Math.toDegrees(Math.atan2(nextY - y, nextX - x));
            heading = direction < 0 ? 180f - angle : angle;
            return false;
        }
    }
}
