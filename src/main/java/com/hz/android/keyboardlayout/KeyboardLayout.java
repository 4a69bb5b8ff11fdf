/*
 * Tracks whether the soft keyboard covers part of the window by listening to every global layout
 * pass of this view's tree. The watcher registered in the constructor compares the bottom of the
 * window's visible display frame with the display height. It stores the result in the shared shown
 * flag and height fields and reports both to the optional listener on every pass, not only when
 * the state flips.
 */
package com.hz.android.keyboardlayout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class KeyboardLayout extends FrameLayout {

    /**
     * Written by the watcher on each layout pass.
     */
    private boolean keyboardShown = false;

    /**
     * Updated only when the keyboard is judged shown, so after it hides this still holds the last
     * shown height.
     */
    private int keyboardHeight = 0;

    private KeyboardLayoutListener listener;

    public KeyboardLayout(Context context) {
        this(context, null);
    }

    public boolean isKeyboardShown() {
        return keyboardShown;
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    public KeyboardLayoutListener getKeyboardLayoutListener() {
        return listener;
    }

    public void setKeyboardLayoutListener(KeyboardLayoutListener listener) {
        this.listener = listener;
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both shorter constructors delegate here, so every instance registers exactly one
        // watcher.
        getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardHeightWatcher());
    }

    private class KeyboardHeightWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

        int screenHeight = 0;

        /**
         * The display height is read once and cached; a zero or negative reading is not cached and
         * is read again next time.
         */
        private int getScreenHeight() {
            if (screenHeight > 0) {
                return screenHeight;
            }
            screenHeight = ((WindowManager) getContext().getSystemService(
                    Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
            return screenHeight;
        }

        @Override
        public void onGlobalLayout() {

            Rect r = new Rect();
            ((Activity) getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

            int screenHeight = getScreenHeight();

            int keyboardHeight = screenHeight - r.bottom;

            // 可见区域被遮挡超过屏幕高度的五分之一时视为键盘已弹出
            boolean currentShown;
            // Example: a display height of 1920 and a visible bottom of 1100 give 820, which is
            // above 1920 / 5 = 384, so the keyboard counts as shown with height 820.
            if (Math.abs(keyboardHeight) > screenHeight / 5) {
                currentShown = true;
                KeyboardLayout.this.keyboardHeight = keyboardHeight;
            } else {
                currentShown = false;
            }

            keyboardShown = currentShown;
            if (listener != null) {
                listener.onKeyboardStateChanged(keyboardShown, KeyboardLayout.this.keyboardHeight);
            }
        }
    }

    /**
     * 键盘状态监听器
     */
    public interface KeyboardLayoutListener {
        /**
         * 键盘状态变化
         * @param isShow true显示
         * @param keyboardHeight 键盘高度
         */
        void onKeyboardStateChanged(boolean isShow, int keyboardHeight);
    }
}
