/*
 * Draws a filled, soft-edged silhouette of the same drawable that MermaidPlaybackView shows, in a
 * single colour and sized to this view. rebuildMask runs from onSizeChanged, from setMaskColor, or
 * lazily from onDraw. It scales the source into a temporary bitmap, keeps pixels above an alpha
 * threshold, and dilates them. floodFromBorder then marks the outside so that enclosed holes
 * become solid. buildFeatherColors turns distance from that shape into a smoothstep alpha ramp.
 * The cached maskBitmap is drawn whole when idle, or split at the pivot and rotated by
 * MermaidPlaybackView.angleAt while playing, so it sways in step with that view.
 */
package com.ixrenia.notebook.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.ixrenia.notebook.R;

import java.util.Arrays;

public final class MermaidPlaybackMaskView extends View {
    /**
     * Width of the soft edge outside the filled shape. At density 2 this is 20 px, which is 200
     * chamfer distance units.
     */
    private static final float FEATHER_DP = 10F;
    /**
     * Radius used to grow the shape before the flood fill, so that small gaps in the outline do
     * not let the outside leak in. It is rounded to at least 1 px.
     */
    private static final float DILATE_DP = 2.5F;
    /**
     * Minimum alpha, on the 0–255 scale, for a scaled source pixel to count as part of the shape,
     * so faint anti-aliased fringes are left out.
     */
    private static final int ALPHA_THRESHOLD = 16;

    /**
     * Used only to scale the source into the temporary bitmap, where filtering smooths the
     * resample.
     */
    private final Paint paint = new Paint(
            Paint.ANTI_ALIAS_FLAG
                    | Paint.FILTER_BITMAP_FLAG
                    | Paint.DITHER_FLAG
    );

    /**
     * Decoded once in the constructor. If decoding yields null, rebuildMask returns early and the
     * view draws nothing.
     */
    private final Bitmap sourceBitmap;

    /**
     * Cached mask. maskWidth and maskHeight record the view size it was built for. releaseMask
     * zeroes them together with the bitmap, so the cache check in rebuildMask only matches a live
     * mask.
     */
    private Bitmap maskBitmap;
    private int maskWidth;
    private int maskHeight;
    /**
     * Pivot in view pixels. It is derived from MermaidPlaybackView's bitmap-space pivot using the
     * same scale and offset that place the source.
     */
    private float pivotX;
    private float pivotY;
    private boolean playing;
    /**
     * Opaque white by default. Its RGB fills every visible mask pixel, and its alpha caps the
     * mask's alpha.
     */
    private int maskColor = 0xFFFFFFFF;

    public MermaidPlaybackMaskView(Context context) {
        this(context, null);
    }

    public MermaidPlaybackMaskView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        sourceBitmap = BitmapFactory.decodeResource(
                getResources(),
                R.drawable.mermaid_playback_static
        );
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        setClickable(false);
        setFocusable(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing playing ends the frame loop, so after reattaching, setPlaying(true) must be
        // called again. The recycled mask is rebuilt lazily by onDraw.
        playing = false;
        releaseMask();

        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Covers a mask released on detach or dropped after a failed build. A build that keeps
        // failing is retried on every draw.
        if (maskBitmap == null && getWidth() > 0 && getHeight() > 0) {
            rebuildMask(getWidth(), getHeight());
        }

        if (maskBitmap == null) {
            return;
        }

        boolean animating = shouldAnimate();

        // The animated path mirrors MermaidPlaybackView: the left side is drawn unrotated up to
        // the pivot plus a gap, and the right side from the pivot minus the gap is rotated. The
        // two clips overlap by twice the gap, so no seam opens when the right side tilts.
        if (!animating) {
            canvas.drawBitmap(maskBitmap, 0, 0, null);
        } else {
            float boundaryGap = dpToPx(12F);

            canvas.save();
            canvas.clipRect(0, 0, pivotX + boundaryGap, getHeight());
            canvas.drawBitmap(maskBitmap, 0, 0, null);
            canvas.restore();

            canvas.save();
            // Uses the same uptime clock and angle function as MermaidPlaybackView, so both views
            // show the same angle in a given frame.
            canvas.rotate(
                    MermaidPlaybackView.angleAt(SystemClock.uptimeMillis()),
                    pivotX,
                    pivotY
            );

            canvas.clipRect(pivotX - boundaryGap, 0, getWidth(), getHeight());
            canvas.drawBitmap(maskBitmap, 0, 0, null);
            canvas.restore();
        }

        // Requests the next frame. The loop stops on the first draw where shouldAnimate is false.
        if (animating) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // rebuildMask returns at once when the new size matches the cached mask.
        rebuildMask(width, height);
    }

    public void setMaskColor(@ColorInt int color) {
        if (maskColor == color) {
            return;
        }

        maskColor = color;
        // The release must come first. Otherwise rebuildMask would see an unchanged size and keep
        // the bitmap built in the old colour.
        releaseMask();
        rebuildMask(getWidth(), getHeight());
        invalidate();
    }

    public void setPlaying(boolean playing) {
        if (this.playing == playing) {
            return;
        }

        this.playing = playing;

        // Starting posts a frame so that onDraw begins the animation loop. Stopping invalidates
        // once so the unsplit mask is redrawn.
        if (playing) {
            postInvalidateOnAnimation();
        } else {
            invalidate();
        }
    }

    private void rebuildMask(int width, int height) {
        // Returns with no mask for a non-positive size or a null source. The mask was not released
        // yet at this point.
        if (width <= 0 || height <= 0 || sourceBitmap == null) {
            return;
        }

        // Cache hit: the same size with a live mask needs no work.
        if (width == maskWidth && height == maskHeight && maskBitmap != null) {
            return;
        }

        releaseMask();

        Bitmap fullBitmap = null;

        try {
            float availableWidth = width - getPaddingLeft() - getPaddingRight();
            float availableHeight = height - getPaddingTop() - getPaddingBottom();

            if (availableWidth <= 0 || availableHeight <= 0) {
                return;
            }

            // Fit-inside scale. For example, 400×300 available space and an 1800×900 source give
            // min(0.222, 0.333) = 0.222. The image is drawn 400×200 and centred with a 50 px top
            // offset.
            float scale = Math.min(
                    availableWidth / sourceBitmap.getWidth(),
                    availableHeight / sourceBitmap.getHeight()
            );

            float drawWidth = sourceBitmap.getWidth() * scale;
            float drawHeight = sourceBitmap.getHeight() * scale;

            float left = getPaddingLeft() + (availableWidth - drawWidth) * 0.5F;
            float top = getPaddingTop() + (availableHeight - drawHeight) * 0.5F;

            RectF destination = new RectF(
                    left,
                    top,
                    getPaddingLeft() + (availableWidth + drawWidth) * 0.5F,
                    getPaddingTop() + (availableHeight + drawHeight) * 0.5F
            );

            // Temporary full-view bitmap, used only to read back pixels and recycled in finally.
            fullBitmap = Bitmap.createBitmap(
                    width,
                    height,
                    Bitmap.Config.ARGB_8888
            );

            Canvas fullCanvas = new Canvas(fullBitmap);
            fullCanvas.drawBitmap(sourceBitmap, null, destination, paint);

            int pixelCount = width * height;
            int[] pixels = new int[pixelCount];

            fullBitmap.getPixels(
                    pixels,
                    0,
                    width,
                    0,
                    0,
                    width,
                    height
            );

            boolean[] mermaidMask = new boolean[pixelCount];

            for (int index = 0; index < pixelCount; index++) {
                // A pixel belongs to the raw shape when its alpha reaches ALPHA_THRESHOLD.
                mermaidMask[index] = Color.alpha(pixels[index]) >= ALPHA_THRESHOLD;
            }

            // Close small gaps, then treat everything not reachable from the border as inside.
            int dilatePixels = Math.max(1, Math.round(dpToPx(DILATE_DP)));
            // The dilation closes gaps narrower than about twice the radius before the 4-connected
            // flood. Everything the flood cannot reach, including the dilated ring and enclosed
            // holes, becomes the solid mask, so the mask is larger than the drawn outline.
            boolean[] closedMask = dilate(mermaidMask, width, height, dilatePixels);
            boolean[] outsideMask = floodFromBorder(closedMask, width, height);

            for (int index = 0; index < pixelCount; index++) {
                mermaidMask[index] = !outsideMask[index];
            }

            int featherPixels = Math.max(1, Math.round(dpToPx(FEATHER_DP)));
            // Pixels inside the mask get maskColor. Pixels outside fade over featherPixels and are
            // transparent beyond that.
            int[] colors = buildFeatherColors(mermaidMask, width, height, featherPixels);

            maskBitmap = Bitmap.createBitmap(
                    width,
                    height,
                    Bitmap.Config.ARGB_8888
            );

            maskBitmap.setPixels(
                    colors,
                    0,
                    width,
                    0,
                    0,
                    width,
                    height
            );

            // Maps the bitmap-space pivot into view pixels with the same scale and centring offset
            // used for the source.
            pivotX = left + MermaidPlaybackView.PIVOT_X * scale;
            pivotY = top + MermaidPlaybackView.PIVOT_Y * scale;

            maskWidth = width;
            maskHeight = height;

        } catch (RuntimeException | OutOfMemoryError ignored) {
            // Any runtime failure or out-of-memory error leaves no mask. Nothing is drawn, and
            // onDraw tries again on the next frame.
            releaseMask();
        } finally {
            // The temporary bitmap is recycled on every exit path, including the early padding
            // return.
            if (fullBitmap != null && !fullBitmap.isRecycled()) {
                fullBitmap.recycle();
            }
        }
    }

    // Two-pass chamfer distance transform, mapped to a smoothstep alpha falloff.
    private int[] buildFeatherColors(
            boolean[] mermaidMask,
            int width,
            int height,
            int featherPixels
    ) {
        // Chamfer distances use units where a straight step costs 10 and a diagonal step 14. Shape
        // pixels start at 0, and all other pixels start at UNREACHED_COST.
        int[] distance = new int[mermaidMask.length];

        for (int index = 0; index < distance.length; index++) {
            distance[index] = mermaidMask[index] ? 0 : UNREACHED_COST;
        }

        // The forward pass reads only left and upper neighbours, which are already final in scan
        // order. The backward pass reads right and lower neighbours. Together the two passes
        // approximate each pixel's shortest distance to the shape.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int index = y * width + x;

                if (distance[index] == 0) {
                    continue;
                }

                int value = distance[index];

                if (x > 0) {
                    value = Math.min(value, distance[index - 1] + ORTHOGONAL_COST);
                }

                if (y > 0) {
                    value = Math.min(value, distance[index - width] + ORTHOGONAL_COST);
                }

                if (x > 0 && y > 0) {
                    value = Math.min(value, distance[index - width - 1] + DIAGONAL_COST);
                }

                if (x < width - 1 && y > 0) {
                    value = Math.min(value, distance[index - width + 1] + DIAGONAL_COST);
                }

                distance[index] = value;
            }
        }

        for (int y = height - 1; y >= 0; y--) {
            for (int x = width - 1; x >= 0; x--) {
                int index = y * width + x;

                if (distance[index] == 0) {
                    continue;
                }

                int value = distance[index];

                if (x < width - 1) {
                    value = Math.min(value, distance[index + 1] + ORTHOGONAL_COST);
                }

                if (y < height - 1) {
                    value = Math.min(value, distance[index + width] + ORTHOGONAL_COST);
                }

                if (x < width - 1 && y < height - 1) {
                    value = Math.min(value, distance[index + width + 1] + DIAGONAL_COST);
                }

                if (x > 0 && y < height - 1) {
                    value = Math.min(value, distance[index + width - 1] + DIAGONAL_COST);
                }

                distance[index] = value;
            }
        }

        int[] colors = new int[distance.length];
        // The feather width is converted to chamfer units. For example, 20 px becomes 200.
        float featherDistance = featherPixels * ORTHOGONAL_COST;

        int alpha = Color.alpha(maskColor);
        int red = Color.red(maskColor);
        int green = Color.green(maskColor);
        int blue = Color.blue(maskColor);

        for (int index = 0; index < colors.length; index++) {
            int value = distance[index];

            if (value == 0) {
                colors[index] = maskColor;
                continue;
            }

            // Pixels at or beyond the feather width, including all pixels when the mask is empty,
            // stay fully transparent.
            if (value >= featherDistance) {
                colors[index] = 0x00000000;
                continue;
            }

            // Smoothstep ramp. A pixel 10 px out with a 200-unit feather has a distance of 100,
            // giving progress 0.5 and smooth 0.5. With an opaque colour its alpha is round(255 ×
            // 0.5) = 128.
            float progress = value / featherDistance;
            float smooth = progress * progress * (3F - 2F * progress);
            int edgeAlpha = Math.round(alpha * (1F - smooth));

            colors[index] = Color.argb(
                    edgeAlpha,
                    red,
                    green,
                    blue
            );
        }

        return colors;
    }

    private boolean shouldAnimate() {
        // Animation requires playing, a shown view and a visible window. From API 26 it also
        // requires system animators to be enabled; below that the check is skipped because the
        // method does not exist there.
        return playing
                && isShown()
                && getWindowVisibility() == View.VISIBLE
                && (Build.VERSION.SDK_INT < 26 || ValueAnimator.areAnimatorsEnabled());
    }

    private void releaseMask() {
        // Guards against recycling twice. It also zeroes the cached size, so the next rebuildMask
        // cannot take the cache path.
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
        }

        maskBitmap = null;
        maskWidth = 0;
        maskHeight = 0;
    }

    private float dpToPx(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    /**
     * 14 approximates 10 × √2. UNREACHED_COST exceeds any feather distance, so pixels without a
     * nearby shape stay transparent, and adding 14 to it cannot overflow an int.
     */
    private static final int ORTHOGONAL_COST = 10;
    private static final int DIAGONAL_COST = 14;
    private static final int UNREACHED_COST = 1_000_000;

    // Breadth-first fill of background pixels connected to the view border.
    private static boolean[] floodFromBorder(
            boolean[] foreground,
            int width,
            int height
    ) {
        // background marks pixels reached from the border. The queue is sized to the pixel count,
        // which is enough because each index is flagged when it is enqueued and so is added at
        // most once.
        boolean[] background = new boolean[foreground.length];
        int[] queue = new int[foreground.length];

        int read = 0;
        int write = 0;

        // Seeds the flood with the four corners, then the rest of the top, bottom, left and right
        // edges. In a view one pixel wide or high, the repeated indexes are filtered out by the
        // visited check.
        write = enqueueUnvisited(0, foreground, background, queue, write);
        write = enqueueUnvisited(width - 1, foreground, background, queue, write);
        write = enqueueUnvisited((height - 1) * width, foreground, background, queue, write);
        write = enqueueUnvisited((height - 1) * width + width - 1, foreground, background, queue, write);

        for (int x = 1; x < width - 1; x++) {
            write = enqueueUnvisited(x, foreground, background, queue, write);
            write = enqueueUnvisited((height - 1) * width + x, foreground, background, queue, write);
        }

        for (int y = 1; y < height - 1; y++) {
            write = enqueueUnvisited(y * width, foreground, background, queue, write);
            write = enqueueUnvisited(y * width + width - 1, foreground, background, queue, write);
        }

        // Plain 4-connected expansion. index >= width means the pixel is not in the top row, and
        // index < length - width means it is not in the bottom row. The flood cannot pass
        // diagonally between two foreground pixels.
        while (read < write) {
            int index = queue[read++];
            int x = index % width;

            if (x > 0) {
                write = enqueueUnvisited(index - 1, foreground, background, queue, write);
            }

            if (x < width - 1) {
                write = enqueueUnvisited(index + 1, foreground, background, queue, write);
            }

            if (index >= width) {
                write = enqueueUnvisited(index - width, foreground, background, queue, write);
            }

            if (index < foreground.length - width) {
                write = enqueueUnvisited(index + width, foreground, background, queue, write);
            }
        }

        return background;
    }

    private static int enqueueUnvisited(
            int index,
            boolean[] foreground,
            boolean[] background,
            int[] queue,
            int write
    ) {
        // Only non-foreground pixels not yet visited are marked and queued. The updated write
        // position is returned for the caller to keep.
        if (!foreground[index] && !background[index]) {
            background[index] = true;
            queue[write++] = index;
        }

        return write;
    }

    // Grows every set pixel into a filled disc of the given radius.
    private static boolean[] dilate(
            boolean[] source,
            int width,
            int height,
            int radius
    ) {
        // Reads from source and writes to a copy, so pixels set during this pass do not grow
        // again.
        boolean[] target = Arrays.copyOf(source, source.length);
        int squareRadius = radius * radius;

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (!source[y * width + x]) {
                    continue;
                }

                int minY = Math.max(0, y - radius);
                int maxY = Math.min(height - 1, y + radius);

                for (int yy = minY; yy <= maxY; yy++) {
                    int deltaY = yy - y;
                    // Half-width of the disc on this row. For example, with radius 5 and deltaY 3,
                    // sqrt(25 − 9) = 4, so 9 pixels are filled.
                    int span = (int) Math.sqrt(squareRadius - deltaY * deltaY);

                    int minX = Math.max(0, x - span);
                    int maxX = Math.min(width - 1, x + span);

                    int rowStart = yy * width;
                    Arrays.fill(
                            target,
                            rowStart + minX,
                            rowStart + maxX + 1,
                            true
                    );
                }
            }
        }

        return target;
    }
}
