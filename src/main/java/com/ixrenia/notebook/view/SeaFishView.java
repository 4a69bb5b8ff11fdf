/*
 * Animates outline fish that swim across this view and leave small circles that rise and fade
 * behind them. start() posts frameRunnable on every animation frame; it calls updateFish to move
 * the ripples and fish, then invalidate() so onDraw paints the current state. spawnRunnable adds
 * fish every few seconds up to maxFish. A tap on a fish, or switching audio playback on, gives
 * fish a far-away flee target. Listeners get the lead fish's screen position every frame and a
 * unit direction whenever a fish is startled. The fish and ripple lists are shared by the
 * runnables, touch handling and drawing, and are all changed through the view's own message queue.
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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * 轻量化游动小鱼效果：鱼游动时周期性产生向上飘散的水波。
 */
public class SeaFishView extends View {

    /**
     * Fish count used when setMaxFish is never called; spawnInitialFish creates at most two fish
     * regardless.
     */
    private static final int DEFAULT_MAX_FISH = 2;
    /**
     * Unscaled length of the touch box along the fish's own axis; fishAt multiplies it by the
     * fish's scale.
     */
    private static final float HIT_BOX_WIDTH = 120f;
    /**
     * Fixed padding added on every side of the touch box; reportLeadPosition also uses it, scaled,
     * as the forward offset of the reported point.
     */
    private static final float HIT_MARGIN = 60f;

    private final Random random = new Random();
    private final List<Fish> fishes = new ArrayList<>();
    private final List<Ripple> ripples = new ArrayList<>();
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bodyBounds = new RectF();
    /**
     * Reused buffer that getLocationOnScreen fills each frame, so reporting a position allocates
     * nothing.
     */
    private final int[] screenOffset = new int[2];

    private boolean running;
    private boolean audioPlaybackActive;
    private long lastFrameTime;
    private float sizeScale = 1f;
    private float speedScale = 1f;
    private int maxFish = DEFAULT_MAX_FISH;
    /**
     * Fish under the finger at ACTION_DOWN; the tap counts only if ACTION_UP lands on this same
     * fish.
     */
    private Fish pressedFish;
    /**
     * Fish whose position is reported to positionListener; reportLeadPosition falls back to the
     * first listed fish when this one is gone.
     */
    private Fish leadFish;
    private OnFishPositionListener positionListener;
    private OnFishStartledListener startledListener;

    public interface OnFishPositionListener {
        /**
         * valid is false when there is no fish to report, such as after stop(), and the
         * coordinates are then 0.
         */
        void onPosition(float screenX, float screenY, boolean valid);
    }

    public interface OnFishStartledListener {
        /**
         * Receives a unit vector from the fish toward its new target, e.g. a target straight to
         * the right gives (1, 0).
         */
        void onStartled(float dirX, float dirY);
    }

    public SeaFishView(Context context) {
        super(context);
        initPaints();
    }

    public SeaFishView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public SeaFishView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Field initializers run before each constructor body, so this runnable exists before start()
     * can post it.
     */
    private final Runnable frameRunnable = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            // A zero time marks the first frame after start(), so that frame advances with dt = 0
            // and no jump.
            if (lastFrameTime == 0) {
                lastFrameTime = now;
            }
            // Milliseconds become seconds, e.g. a 16 ms gap gives dt = 0.016; negative gaps are
            // clamped to 0.
            float dt = Math.max(0f, (now - lastFrameTime) / 1000f);
            lastFrameTime = now;
            updateFish(dt, now);
            invalidate();
            // Reposts itself for the next frame until stop() clears running or removes the
            // callback.
            postOnAnimation(this);
        }
    };

    private final Runnable spawnRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops rescheduling while audio is active; setAudioPlaybackActive(false) posts it
            // again.
            if (!running || audioPlaybackActive) {
                return;
            }
            spawnFish();
            // Random delay of 2000 up to 4000 ms, e.g. nextFloat() = 0.25 gives 2500 ms.
            long delay = 2000L + (long) (random.nextFloat() * 2000f);
            postDelayed(this, delay);
        }
    };

    // Waits until no fleeing fish is left, then repopulates the scene.
    private final Runnable exitCheckRunnable = new Runnable() {
        @Override
        public void run() {
            if (!running || audioPlaybackActive) {
                return;
            }
            for (Fish f : fishes) {
                if (f.alive && f.fleeing) {
                    // Polls four times a second until every remaining fish has finished fleeing
                    // and been removed.
                    postDelayed(this, 250L);
                    return;
                }
            }
            // spawnInitialFish adds nothing unless the list is empty; spawnFish then adds one more
            // fish if maxFish allows.
            spawnInitialFish();
            spawnFish();
        }
    };

    public void setOnFishPositionListener(@Nullable OnFishPositionListener listener) {
        this.positionListener = listener;
    }

    public void setOnFishStartledListener(@Nullable OnFishStartledListener listener) {
        this.startledListener = listener;
    }

    /**
     * Repeated calls with the same value are ignored, so pending spawns and checks are not reset.
     */
    public void setAudioPlaybackActive(boolean active) {
        if (audioPlaybackActive == active) {
            return;
        }
        audioPlaybackActive = active;
        // Both spawn timers are cancelled whichever way the flag changes, and only the inactive
        // branch reposts them.
        removeCallbacks(spawnRunnable);
        removeCallbacks(exitCheckRunnable);
        // Turning audio on clears the ripples and sends every live fish fleeing; the first of them
        // becomes the lead fish.
        if (active) {
            ripples.clear();
            Fish first = null;
            for (Fish f : fishes) {
                if (!f.alive) {
                    continue;
                }
                activateFish(f);
                if (first == null) {
                    first = f;
                }
            }
            if (first != null) {
                leadFish = first;
                notifyStartled(first);
            }
            invalidate();
        } else if (running) {
            // The exit check runs at 700 ms and the spawn at 1000 ms; both do nothing while audio
            // is active again.
            postDelayed(exitCheckRunnable, 700L);
            postDelayed(spawnRunnable, 1000L);
        }
    }

    public void setMaxFish(int count) {
        // Values below 1 become 1, e.g. setMaxFish(0) leaves room for a single fish.
        maxFish = Math.max(1, count);
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        lastFrameTime = 0;
        // Earlier callbacks are removed before reposting so a restart never runs two frame loops.
        removeCallbacks(frameRunnable);
        removeCallbacks(spawnRunnable);
        removeCallbacks(exitCheckRunnable);
        if (!audioPlaybackActive) {
            spawnInitialFish();
        }
        postOnAnimation(frameRunnable);
        if (!audioPlaybackActive) {
            postDelayed(spawnRunnable, 3000L);
        }
    }

    public void stop() {
        running = false;
        pressedFish = null;
        removeCallbacks(frameRunnable);
        removeCallbacks(spawnRunnable);
        removeCallbacks(exitCheckRunnable);
        leadFish = null;
        // Tells the position listener that no fish can be tracked any more.
        notifyPosition(0, 0, false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping here removes the posted callbacks, so the runnables do not keep the detached
        // view animating.
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The scale is recomputed before any first fish is created, because fish size and speed
        // depend on it.
        updateScale();
        spawnInitialFish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches pass through while audio is active, since every fish is already fleeing.
        if (audioPlaybackActive) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Returning true only over a fish keeps the rest of the gesture here; touches
            // elsewhere reach views beneath.
            Fish hit = fishAt(x, y);
            if (hit == null) {
                pressedFish = null;
                return false;
            }
            pressedFish = hit;
            return true;
        }
        if (pressedFish == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            Fish hit = fishAt(x, y);
            if (hit == pressedFish) {
                // The tapped fish gets a new far target ahead of its heading and a higher speed
                // floor.
                pressedFish.setFleeTarget(getWidth(), getHeight(), random);
                leadFish = pressedFish;
                notifyStartled(pressedFish);
                performClick();
            }
            pressedFish = null;
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            pressedFish = null;
            return false;
        }
        // Other actions such as ACTION_MOVE are consumed while a pressed fish is being tracked.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < ripples.size(); i++) {
            Ripple r = ripples.get(i);
            // Ripple alpha runs from 1 down to 0, mapped onto Paint's 0 to 255 range.
            ripplePaint.setAlpha((int) (r.alpha * 255));
            canvas.drawCircle(r.x, r.y, r.radius, ripplePaint);
        }
        // Restored so the paint does not keep the last ripple's transparency.
        ripplePaint.setAlpha(255);

        for (int i = 0; i < fishes.size(); i++) {
            // Later fish in the list are drawn over earlier ones, which is why fishAt scans from
            // the end.
            drawFish(canvas, fishes.get(i));
        }
    }

    private void initPaints() {
        // A plain View skips onDraw when this flag is set, so it is cleared to let the fish be
        // drawn.
        setWillNotDraw(false);
        strokePaint.setStyle(Paint.Style.STROKE);
        // Widths are in dp converted to pixels, e.g. 1 dp at density 2.75 is 2.75 px.
        strokePaint.setStrokeWidth(toPixels(1f));
        strokePaint.setColor(Color.parseColor("#666666"));

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);

        ripplePaint.setStyle(Paint.Style.STROKE);
        ripplePaint.setStrokeWidth(toPixels(0.5f));
        ripplePaint.setColor(Color.parseColor("#666666"));
        setClickable(false);
    }

    /**
     * A view with no size yet, or a dead fish, is left unchanged.
     */
    private void activateFish(Fish fish) {
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0 || !fish.alive) {
            return;
        }
        fish.setFleeTarget(w, h, random);
        fish.fleeing = true;
        // setFleeTarget has already raised fleeCount, and this ensures at least 3 so turning and
        // tail motion use the fast values.
        fish.fleeCount = Math.max(fish.fleeCount, 3);
        fish.swimSpeed = Math.max(fish.swimSpeed, 5f);
    }

    private void setupStartPosition(Fish fish) {
        int w = getWidth();
        int h = getHeight();
        // Fish start either 150 px left of the screen in its lower half, or 150 px below the
        // bottom in its left half; both lie inside the 200 px band updateFish tolerates, so new
        // fish are not removed at once.
        boolean left = random.nextFloat() < 0.5f;
        if (left) {
            fish.x = -150f;
            fish.y = h * 0.5f + random.nextFloat() * (h * 0.5f);
        } else {
            fish.x = random.nextFloat() * (w * 0.5f);
            fish.y = h + 150f;
        }
    }

    private void setupExitTarget(Fish fish) {
        int w = getWidth();
        int h = getHeight();
        // Targets are either 200 px past the right edge in the upper half, or 200 px above the top
        // in the right half, so fish cross the screen diagonally upward.
        boolean right = random.nextFloat() < 0.5f;
        if (right) {
            fish.targetX = w + 200f;
            fish.targetY = random.nextFloat() * (h * 0.5f);
        } else {
            fish.targetX = w * 0.5f + random.nextFloat() * (w * 0.5f);
            fish.targetY = -200f;
        }
    }

    private void spawnInitialFish() {
        if (audioPlaybackActive) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        // Runs only on an empty scene, so repeated size changes or exit checks never add a second
        // starting group.
        if (w <= 0 || h <= 0 || !fishes.isEmpty()) {
            return;
        }
        int count = Math.min(2, maxFish);
        for (int i = 0; i < count; i++) {
            Fish f = new Fish(i);
            setupStartPosition(f);
            setupExitTarget(f);
            fishes.add(f);
        }
    }

    private void spawnFish() {
        if (audioPlaybackActive) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        // The maxFish limit counts every listed fish, fleeing ones included.
        if (w <= 0 || h <= 0 || fishes.size() >= maxFish) {
            return;
        }
        Fish f = new Fish(random.nextInt(Integer.MAX_VALUE));
        setupStartPosition(f);
        setupExitTarget(f);
        fishes.add(f);
    }

    private void notifyPosition(float screenX, float screenY, boolean valid) {
        if (positionListener != null) {
            positionListener.onPosition(screenX, screenY, valid);
        }
    }

    /**
     * A target on top of the fish gives length 0, and the listener is then not called.
     */
    private void notifyStartled(Fish fish) {
        if (startledListener == null) {
            return;
        }
        float dx = fish.targetX - fish.x;
        float dy = fish.targetY - fish.y;
        float len = (float) Math.hypot(dx, dy);
        if (len > 0) {
            startledListener.onStartled(dx / len, dy / len);
        }
    }

    private void reportLeadPosition() {
        // Falls back to the first listed fish when the lead fish was removed, e.g. after reaching
        // its target.
        if (leadFish == null || !leadFish.alive || !fishes.contains(leadFish)) {
            leadFish = fishes.isEmpty() ? null : fishes.get(0);
        }
        if (leadFish == null) {
            notifyPosition(0, 0, false);
            return;
        }
        float scale = leadFish.size * sizeScale;
        float mouthOffset = HIT_MARGIN * scale;
        float centerOffset = 30f * scale;
        float rad = (float) Math.toRadians(leadFish.angle);
        // The offset (60 × scale, 30 × scale) in fish space is rotated by the fish's angle; at 90
        // degrees it becomes (-30 × scale, 60 × scale).
        float localX = mouthOffset * (float) Math.cos(rad) - centerOffset * (float) Math.sin(rad);
        float localY = mouthOffset * (float) Math.sin(rad) + centerOffset * (float) Math.cos(rad);
        // View coordinates plus the view's screen offset give the screen coordinates the listener
        // expects.
        getLocationOnScreen(screenOffset);
        notifyPosition(
                screenOffset[0] + leadFish.x + localX,
                screenOffset[1] + leadFish.y + localY,
                true
        );
    }

    private Fish fishAt(float x, float y) {
        // Scanning from the end returns the topmost drawn fish when two overlap.
        for (int i = fishes.size() - 1; i >= 0; i--) {
            Fish f = fishes.get(i);
            float scale = f.size * sizeScale;
            float dx = x - f.x;
            float dy = y - f.y;
            // Rotate the touch point into the fish's local frame.
            double rad = Math.toRadians(-f.angle);
            float lx = (float) (dx * Math.cos(rad) - dy * Math.sin(rad));
            float ly = (float) (dx * Math.sin(rad) + dy * Math.cos(rad));
            // The box spans -60 to 120 × scale + 60 along the fish and -60 to 60 × scale + 60
            // across it; at scale 1.5 that is -60 to 240 by -60 to 150 px.
            if (lx >= -HIT_MARGIN && lx <= HIT_BOX_WIDTH * scale + HIT_MARGIN
                    && ly >= -HIT_MARGIN && ly <= 60f * scale + HIT_MARGIN) {
                return f;
            }
        }
        return null;
    }

    /**
     * Multiplies by the display density, e.g. 2 dp at density 3 gives 6 px.
     */
    private float toPixels(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    private static float clamp(float val, float min, float max) {
        return val < min ? min : (val > max ? max : val);
    }

    private void updateFish(float dt, long now) {
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }

        // Movement is tuned per 60 fps frame: a 16 ms frame gives 0.96, while a 200 ms stall gives
        // 12, clamped to 3 so fish do not jump.
        float speedFactor = clamp(60f * dt, 0.5f, 3f);
        Iterator<Ripple> rit = ripples.iterator();
        while (rit.hasNext()) {
            Ripple r = rit.next();
            // Progress runs linearly from 0 to 1 over the ripple's duration; at 750 of 1500 ms the
            // ripple is half faded and has risen half its drift.
            float progress = (float) (now - r.startTime) / r.duration;
            if (progress >= 1f) {
                rit.remove();
            } else {
                r.alpha = 1f - progress;
                r.y = r.baseY - r.drift * progress;
            }
        }

        Iterator<Fish> it = fishes.iterator();
        while (it.hasNext()) {
            Fish f = it.next();
            if (!f.alive) {
                it.remove();
                continue;
            }

            // The point 110 × scale along and 30 × scale across the fish, rotated by its angle, is
            // where the ripple is placed.
            if (!audioPlaybackActive && now >= f.nextRippleTime) {
                float scale = f.size * sizeScale;
                float tailOffset = 110f * scale;
                float widthOffset = 30f * scale;
                float rad = (float) Math.toRadians(f.angle);
                float cosA = (float) Math.cos(rad);
                float sinA = (float) Math.sin(rad);
                float tailX = f.x + tailOffset * cosA - widthOffset * sinA;
                float tailY = f.y + tailOffset * sinA + widthOffset * cosA;
                addRipple(tailX, tailY, now);
                // The next ripple from this fish follows after 2 to 7 seconds.
                f.nextRippleTime = now + 2000L + (long) (random.nextFloat() * 5000f);
            }

            float dx = f.targetX - f.x;
            float dy = f.targetY - f.y;
            float dist = (float) Math.sqrt(dx * dx + dy * dy);
            // A fish within 50 px of its target, or more than 200 px outside the view, is dropped
            // from the list.
            boolean farOff = dist < 50f || f.x > w + 200 || f.x < -200 || f.y < -200 || f.y > h + 200;
            if (farOff) {
                f.alive = false;
                it.remove();
                continue;
            }

            f.heading = (float) Math.toDegrees(Math.atan2(dy, dx));
            float diff = f.heading - f.angle;
            // Wraps the turn into -180 to 180 so the fish takes the short way round, e.g. heading
            // 170 with angle -170 gives a 340 turn that becomes -20.
            if (diff > 180) diff -= 360;
            if (diff < -180) diff += 360;
            // Startled fish turn 15 percent of the remaining angle per frame instead of 3 percent.
            f.angle += diff * (f.fleeCount > 0 ? 0.15f : 0.03f) * speedFactor;
            // Speed drifts randomly by up to ±0.08 per frame before being clamped.
            f.swimSpeed += (random.nextFloat() - 0.5f) * 0.16f * speedFactor;
            float minS = 0.7f;
            float maxS = 1.3f;
            if (f.fleeing) {
                minS = 5f;
                maxS = 6.5f;
            } else if (f.fleeCount > 0) {
                // A fish that has fled before but is no longer fleeing keeps a raised band:
                // fleeCount 2 gives 3 to 5, fleeCount 3 gives 4 to 6.
                minS = 1f * f.fleeCount + 1f;
                maxS = 1f * f.fleeCount + 2f + 1f;
            }
            // Only fleeing fish may exceed a speed of 5.
            float speedLimit = (f.fleeing || !(maxS > 5f)) ? maxS : 5f;
            if (f.swimSpeed < minS) {
                f.swimSpeed = minS;
            }
            if (f.swimSpeed > speedLimit) {
                f.swimSpeed = speedLimit;
            }

            // The per-fish speed times the swim multiplier times the screen-size factor gives
            // pixels per 60 fps frame.
            float baseSpeed = f.speed * f.swimSpeed * speedScale;
            float rad = (float) Math.toRadians(f.angle);
            f.x += baseSpeed * Math.cos(rad) * speedFactor;
            f.y += baseSpeed * Math.sin(rad) * speedFactor;

            float absDiff = Math.abs(diff);
            float tailAmp = 0.8f;
            float maxTail = 20f;
            if (f.fleeCount > 0) {
                tailAmp = 2.5f;
                maxTail = 45f;
            }
            // Faster movement and sharper turns widen each tail step, and the turn also raises the
            // swing limit.
            tailAmp += baseSpeed * 0.2f;
            tailAmp += absDiff * 0.05f;
            f.tailAngle += tailAmp * f.tailDirection * speedFactor;
            float dynamicMaxTail = maxTail + absDiff * 0.3f;
            // Hitting the limit clamps the angle and reverses the direction, giving a
            // back-and-forth swing.
            if (f.tailAngle > dynamicMaxTail) {
                f.tailAngle = dynamicMaxTail;
                f.tailDirection = -1;
            } else if (f.tailAngle < -dynamicMaxTail) {
                f.tailAngle = -dynamicMaxTail;
                f.tailDirection = 1;
            }

            // Fins swing ±15 degrees at a fixed 0.6 degrees per frame.
            f.finAngle += 0.6f * f.finDirection * speedFactor;
            if (f.finAngle > 15) {
                f.finAngle = 15;
                f.finDirection = -1;
            } else if (f.finAngle < -15) {
                f.finAngle = -15;
                f.finDirection = 1;
            }

            // Computed from the shared clock, so every fish has the same wobble: ±8 degrees with a
            // period of about 2.1 seconds.
            f.wobble = (float) (Math.sin(now * 0.003) * 8);
        }
        // Runs after the loop so the reported position reflects this frame's movement.
        reportLeadPosition();
    }

    private void updateScale() {
        int w = getWidth();
        int h = getHeight();
        if (w > 0 && h > 0) {
            // Size follows the view's shorter side, e.g. 1200 px on a wide screen gives 1.5 and
            // 400 px gives 0.5, clamped to 0.6.
            float size = Math.min(w, h);
            int widthPixels = getResources().getDisplayMetrics().widthPixels;
            if (widthPixels >= 1080) {
                float s = size / 800f;
                if (s < 0.6f) s = 0.6f;
                if (s > 1.5f) s = 1.5f;
                sizeScale = s;
            } else if (widthPixels >= 720) {
                float s = size / 1100f;
                if (s < 0.6f) s = 0.4f;
                if (s > 1.5f) s = 0.6f;
                sizeScale = s;
            }
            // Speed scale is the shorter side over 800, held to 0.4 to 1, e.g. 600 px gives 0.75.
            speedScale = size / 800f;
            if (speedScale > 1f) speedScale = 1f;
            if (speedScale < 0.4f) speedScale = 0.4f;
        }
    }

    private void drawFish(Canvas canvas, Fish f) {
        float scale = f.size * sizeScale;
        // Translate, rotate, then scale, so the shapes below use fish-local units with the fish's
        // position as origin and its heading along +x.
        canvas.save();
        canvas.translate(f.x, f.y);
        canvas.rotate(f.angle);
        canvas.scale(scale, scale);

        // Each shape is built once per fish and reused on later frames; tail and fin motion come
        // from canvas rotation, not from rebuilding paths.
        if (f.headPath == null) {
            f.headPath = new Path();
            f.headPath.moveTo(23, 20);
            f.headPath.quadTo(13, 8, 4, 2);
            f.headPath.quadTo(10, 20, 4, 38);
            f.headPath.quadTo(13, 32, 23, 20);
            f.headPath.close();
        }
        if (f.finPath == null) {
            f.finPath = new Path();
            f.finPath.moveTo(0, 0);
            f.finPath.quadTo(15, 5, 20, 15);
            f.finPath.lineTo(5, 10);
            f.finPath.close();
        }
        if (f.tailPath == null) {
            f.tailPath = new Path();
            f.tailPath.moveTo(2, 12);
            f.tailPath.quadTo(5, 0, 8, 0);
            f.tailPath.quadTo(10, 5, 2, 12);
            f.tailPath.close();
        }

        canvas.save();
        canvas.translate(18, 10);
        // The headPath shape is placed at offset (18, 10) and swung by tailAngle around its own
        // point (23, 20).
        canvas.rotate(f.tailAngle, 23, 20);
        canvas.drawPath(f.headPath, fillPaint);
        canvas.drawPath(f.headPath, strokePaint);
        canvas.restore();

        // The body oval spans 40 to 110 along the fish and 10 to 50 across it.
        bodyBounds.set(40, 10, 110, 50);
        canvas.drawOval(bodyBounds, fillPaint);
        canvas.drawOval(bodyBounds, strokePaint);

        canvas.save();
        canvas.translate(60, 40);
        canvas.rotate(f.finAngle, 0, 0);
        canvas.drawPath(f.finPath, strokePaint);
        canvas.restore();

        canvas.save();
        canvas.translate(65, 3);
        // The tailPath shape is placed at (65, 3) and rotated by the shared wobble around (6, 12).
        canvas.rotate(f.wobble, 6, 12);
        canvas.drawPath(f.tailPath, strokePaint);
        canvas.restore();

        // The small circle near the front of the body is drawn in outline only.
        canvas.drawCircle(95, 25, 3, strokePaint);
        canvas.restore();
    }

    private void addRipple(float x, float y, long now) {
        Ripple r = new Ripple();
        r.x = x;
        r.baseY = y;
        r.y = y;
        r.radius = toPixels(2f);
        // Each ripple rises 60 to 120 dp over its life, converted to pixels.
        r.drift = toPixels(60f) + random.nextFloat() * toPixels(60f);
        r.startTime = now;
        // Every ripple lasts 1.5 s, after which updateFish removes it.
        r.duration = 1500L;
        r.alpha = 1f;
        ripples.add(r);
    }

    private static final class Ripple {
        float x;
        float y;
        float baseY;
        float radius;
        float drift;
        long startTime;
        long duration;
        float alpha;
    }

    /**
     * Holds one fish's position, target, motion and lazily built shapes; alive false marks it for
     * removal on the next update.
     */
    private static final class Fish {
        final int fishId;
        float x;
        float y;
        float targetX;
        float targetY;
        float angle;
        float heading;
        float speed;
        float swimSpeed;
        float tailAngle;
        float finAngle;
        int tailDirection = 1;
        int finDirection = 1;
        float size;
        float wobble;
        Path headPath;
        Path finPath;
        Path tailPath;
        boolean alive = true;
        int fleeCount = 0;
        boolean fleeing;
        long nextRippleTime;

        Fish(int id) {
            fishId = id;
            // Base speed lies between 2 and 3.5 and size between 1.4 and 2.0, so fish differ
            // slightly from one another.
            speed = 2f + (float) Math.random() * 1.5f;
            swimSpeed = 1f;
            size = 1.4f + (float) Math.random() * 0.6f;
            // The first ripple comes 1.5 to 5.5 seconds after the fish is created.
            nextRippleTime = SystemClock.uptimeMillis() + 1500L + (long) (Math.random() * 4000);
        }

        void setFleeTarget(int w, int h, Random random) {
            if (!alive) {
                return;
            }
            fleeCount++;
            // Distance grows with each flee, e.g. on a 1080 by 1920 view the first flee sets 2320
            // × 1.2 = 2784 px.
            float dist = Math.max(w, h) + 400f;
            dist *= 1f + fleeCount * 0.2f;
            float deviation = 10f + random.nextFloat() * 30f;
            // The target sits 10 to 40 degrees off the current heading, to a randomly chosen side.
            deviation *= random.nextBoolean() ? -1f : 1f;
            float rad = (float) Math.toRadians(angle + deviation);
            targetX = x + dist * (float) Math.cos(rad);
            targetY = y + dist * (float) Math.sin(rad);
            // The speed floor rises with each flee, e.g. 3.5 after the first and 4.5 after the
            // second.
            float minSpeed = 2.5f + 1f * fleeCount;
            if (swimSpeed < minSpeed) {
                swimSpeed = minSpeed;
            }
        }
    }
}
