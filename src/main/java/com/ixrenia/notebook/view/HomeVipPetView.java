/*
 * Hosts the pet as a floating card that the user can drag and tap, inflating a layout with a drag
 * area, the animated pet image and a close button. Touches on the drag area are classified as a
 * tap or a drag using the system touch slop; drags move the whole view by translation, clamped
 * inside the parent minus system bars and an 8dp margin. Taps go through performClick to
 * PetListener.onPetClick, and the close button goes to onCloseClick. showPet and hide toggle
 * visibility with a fade and scale, and the gaze methods forward to HomeVipPetImageView.
 */
package com.ixrenia.notebook.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.ixrenia.notebook.R;

public class HomeVipPetView extends FrameLayout {

    public interface PetListener {
        void onPetClick();

        void onCloseClick();
    }

    private final int touchSlop;
    /**
     * An 8dp margin rounded to pixels, kept between the view and the parent's edges after system
     * bar insets.
     */
    private final int edgeMarginPx;

    private View dragArea;
    private HomeVipPetImageView petImage;
    private PetListener listener;

    private float touchDownX;
    private float touchDownY;
    private float startTranslationX;
    private float startTranslationY;
    private boolean dragging;

    public HomeVipPetView(@NonNull Context context) {
        this(context, null);
    }

    public HomeVipPetView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeVipPetView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        edgeMarginPx = Math.round(8 * getResources().getDisplayMetrics().density);
        initViews(context);
    }

    private void initViews(@NonNull Context context) {
        // Children may draw outside the bounds so the scaled-in card and its close button are not
        // cut off.
        setClipChildren(false);
        setClipToPadding(false);
        LayoutInflater.from(context).inflate(R.layout.view_home_vip_pet, this, true);
        dragArea = findViewById(R.id.v_home_vip_pet_drag_area);
        petImage = findViewById(R.id.iv_home_vip_pet_image);
        View closeView = findViewById(R.id.iv_home_vip_pet_close);

        dragArea.setOnClickListener(this::onDragAreaClick);
        dragArea.setOnTouchListener(this::onDragTouch);
        closeView.setOnClickListener(this::onCloseClick);
    }

    public void setListener(@Nullable PetListener listener) {
        this.listener = listener;
    }

    /**
     * Returns false without restarting the animation when already visible, so repeated calls do
     * not replay the entrance or reset a dragged position.
     */
    public boolean showPet() {
        if (isPetVisible()) {
            return false;
        }
        // Cancels any running animation and resets translation, so every show starts at the
        // default position from 0.9 scale and zero alpha.
        animate().cancel();
        setTranslationX(0f);
        setTranslationY(0f);
        setAlpha(0f);
        setScaleX(0.9f);
        setScaleY(0.9f);
        setVisibility(VISIBLE);
        if (petImage != null) {
            petImage.startPat();
        }
        animate()
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(220L)
                .start();
        // Deferred because moveWithin does nothing until the parent and this view have non-zero
        // sizes, which may not be set yet right after becoming visible.
        post(this::clampPosition);
        return true;
    }

    public boolean isPetVisible() {
        return getVisibility() == VISIBLE;
    }

    public void hide() {
        // Restores full alpha and scale so an interrupted fade-in does not leave the hidden view
        // half-transparent.
        animate().cancel();
        if (petImage != null) {
            petImage.resetGaze();
        }
        setAlpha(1f);
        setScaleX(1f);
        setScaleY(1f);
        setVisibility(GONE);
    }

    public void lookAt(float dx, float dy) {
        if (!isPetVisible() || petImage == null) {
            return;
        }
        petImage.startLook(dx, dy);
    }

    /**
     * Unlike lookAt this forwards even while hidden; the image view only skips scheduling a redraw
     * in that case.
     */
    public void updateGaze(float rawMotionX, float rawMotionY, boolean active) {
        if (petImage != null) {
            petImage.trackTouch(rawMotionX, rawMotionY, active);
        }
    }

    @Override
    public boolean performClick() {
        // Always reports the click as handled, whether or not a listener is set.
        super.performClick();
        if (listener != null) {
            listener.onPetClick();
        }
        return true;
    }

    private void onDragAreaClick(View view) {
        performClick();
    }

    private boolean onDragTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are used because the view itself moves during the drag, which
                // would shift view-relative coordinates.
                touchDownX = event.getRawX();
                touchDownY = event.getRawY();
                startTranslationX = getTranslationX();
                startTranslationY = getTranslationY();
                dragging = false;
                // Stops a scrolling parent from taking over the gesture; returning true keeps the
                // rest of the gesture coming to this listener.
                requestParentNoIntercept(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - touchDownX;
                float dy = event.getRawY() - touchDownY;
                // Drag starts once the total distance from the down point exceeds the slop, for
                // example dx 6 and dy 8 give 10, which passes a slop of 8; after that it stays on
                // for the gesture.
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    moveWithin(startTranslationX + dx, startTranslationY + dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                requestParentNoIntercept(false);
                // A touch that never passed the slop counts as a tap
                if (!dragging) {
                    // The touch listener consumes every event, so the drag area's click listener
                    // only runs through this explicit call, which then calls performClick on this
                    // view.
                    view.performClick();
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                requestParentNoIntercept(false);
                dragging = false;
                return true;
            default:
                return false;
        }
    }

    private void onCloseClick(View view) {
        if (listener != null) {
            listener.onCloseClick();
        }
    }

    private void clampPosition() {
        moveWithin(getTranslationX(), getTranslationY());
    }

    // Applies the translation, keeping the view inside the parent minus system bars and a margin
    private void moveWithin(float desiredTranslationX, float desiredTranslationY) {
        if (!(getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) getParent();
        int parentWidth = parent.getWidth();
        int parentHeight = parent.getHeight();
        if (parentWidth <= 0 || parentHeight <= 0 || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }

        Insets insets = Insets.NONE;
        WindowInsetsCompat insetsCompat = ViewCompat.getRootWindowInsets(parent);
        if (insetsCompat != null) {
            insets = insetsCompat.getInsets(WindowInsetsCompat.Type.systemBars());
        }

        // Example with a 1080px parent, a 200px view, a 21px margin and no insets: left may range
        // 21 to 859. Math.max keeps the range valid when the view is wider than the space, pinning
        // it to the minimum edge.
        float minLeft = edgeMarginPx + insets.left;
        float maxLeft = Math.max(minLeft, parentWidth - getWidth() - edgeMarginPx - insets.right);
        float minTop = edgeMarginPx + insets.top;
        float maxTop = Math.max(minTop, parentHeight - getHeight() - edgeMarginPx - insets.bottom);

        // Bounds are checked on the visual position, layout left/top plus translation, and the
        // result is converted back into a translation.
        float targetLeft = getLeft() + desiredTranslationX;
        float targetTop = getTop() + desiredTranslationY;
        float clampedLeft = Math.max(minLeft, Math.min(maxLeft, targetLeft));
        float clampedTop = Math.max(minTop, Math.min(maxTop, targetTop));

        setTranslationX(clampedLeft - getLeft());
        setTranslationY(clampedTop - getTop());
    }

    private void requestParentNoIntercept(boolean disallow) {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(disallow);
        }
    }
}
