/*
 * Sets up an 80dp upward shift of the given content and bottom views that follows the soft
 * keyboard, but only while the given input has focus or the keyboard is already marked as showing.
 * Focus and click listeners on the input request the keyboard after a 200ms delay. A global-layout
 * listener on the content root runs on every layout pass and measures the gap between the root
 * view's height and the visible window frame to decide whether the keyboard is up. Three
 * one-element arrays hold the state that all three listeners share. Each call registers a new set
 * of listeners.
 */
package com.ixrenia.notebook.simiverse.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ixrenia.pluto.util.LogUtils;

public class KeyboardHelper {
    /**
     * 设置键盘自适应：目标输入框有焦点且键盘弹出时布局上移，键盘收起时恢复
     *
     * @param activity   当前Activity
     * @param contentLl  主布局容器，键盘弹出时上移
     * @param bottomLl   底部面板容器，可见时才处理上移，并随主布局一起上移
     * @param pinnedLl   固定输入区容器（未使用）
     * @param inputEdit  输入框
     */
    public static void setupKeyboardAdjust(final Activity activity, final View contentLl, final View bottomLl,
                                           final View pinnedLl, final EditText inputEdit) {
        // This is the android.R.id.content frame, not the whole decor view; its visible frame and
        // layout observer drive the keyboard detection.
        final View decorView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // One-element arrays let the lambdas below change state that must be captured as final.
        final boolean[] isKeyboardShowing = {false};
        // Holds contentLl's translationY from the moment the keyboard appeared, and is the value
        // both views animate back to.
        final float[] originalTranslateY = {0};
        // 声明变量标记目标输入框是否有焦点
        final boolean[] isTargetInputFocused = {false};
        // 键盘弹出时布局上移的距离（80dp 转 px）
        final int moveHeight = (int) (activity.getResources().getDisplayMetrics().density * 80 + 0.5f);

        // 步骤1：给目标输入框添加焦点监听（判断是否有焦点）
        inputEdit.setOnFocusChangeListener((v, hasFocus) -> {
            // The layout listener skips all work while this flag is false and the keyboard is not
            // marked as showing, so a keyboard opened for another input never moves the layout.
            isTargetInputFocused[0] = hasFocus;
            LogUtils.info("输入框焦点", "目标输入框焦点状态: " + hasFocus);
            // 额外处理：有焦点时强制显示键盘
            if (hasFocus) {
                inputEdit.setCursorVisible(true);
                // 延迟一点显示键盘，确保UI已经准备好
                inputEdit.postDelayed(() -> {
                    InputMethodManager imm = (InputMethodManager) activity
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(inputEdit, InputMethodManager.SHOW_FORCED);
                    LogUtils.info("键盘操作", "强制显示键盘");
                }, 200);
            }
        });

        // 步骤2：给目标输入框添加点击监听（确保点击时能显示键盘）
        inputEdit.setOnClickListener(v -> {
            // If this changes focus, the focus listener also schedules its own delayed show
            // request, so two requests can follow one click.
            inputEdit.requestFocus();

            LogUtils.info("输入框点击", "请求焦点并显示键盘");
            // 额外保险：点击时也强制显示键盘
            inputEdit.postDelayed(() -> {
                InputMethodManager imm = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(inputEdit, InputMethodManager.SHOW_FORCED);
                LogUtils.info("键盘操作", "强制显示键盘");
            }, 200);
        });


        ViewTreeObserver observer = decorView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(() -> {
            // 仅在目标输入框有焦点或键盘已处于显示状态时，才处理键盘适配逻辑
            if (!isTargetInputFocused[0] && !isKeyboardShowing[0]) {
                return;
            }

            Rect rect = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect);
            int screenHeight = decorView.getRootView().getHeight();
            // For example, a root height of 2400 with a visible frame bottom of 1500 gives 900,
            // which is over the 200-pixel threshold, so the keyboard counts as shown; any smaller
            // gap counts as hidden.
            int keyboardHeight = screenHeight - rect.bottom;

            LogUtils.info("键盘检测", "键盘高度: " + keyboardHeight + ", 阈值: 200" +
                    ", 当前Y位移: " + contentLl.getTranslationY());

            if (keyboardHeight > 200) {
                // Only the first layout pass after the gap crosses the threshold moves the views,
                // and later passes while the keyboard stays up do nothing.
                if (!isKeyboardShowing[0]) {
                    isKeyboardShowing[0] = true;
                    LogUtils.info("键盘状态", "键盘显示触发");

                    // Both the shift and the restore check bottomLl's visibility at that moment,
                    // while the flag is updated either way.
                    if (bottomLl.getVisibility() == View.VISIBLE) {

                        originalTranslateY[0] = contentLl.getTranslationY();

                        // With an original offset of 0 and moveHeight 220, the target is -220, and
                        // bottomLl is given this same absolute value rather than an offset from
                        // its own translation.
                        float targetTranslateY = originalTranslateY[0] - moveHeight;

                        contentLl.animate()
                                .translationY(targetTranslateY)
                                .setDuration(200)
                                .start();
                        bottomLl.animate()
                                .translationY(targetTranslateY)
                                .setDuration(200)
                                .start();
                        LogUtils.info("键盘状态", "布局上移: 从 " + originalTranslateY[0] + " 到 " + targetTranslateY);
                    }
                }
            } else {
                // Because the flag is still true after focus leaves, the guard above lets this
                // pass run and detect the keyboard closing.
                if (isKeyboardShowing[0]) {
                    isKeyboardShowing[0] = false;
                    LogUtils.info("键盘状态", "键盘隐藏触发");

                    if (bottomLl.getVisibility() == View.VISIBLE) {

                        contentLl.animate()
                                .translationY(originalTranslateY[0])
                                .setDuration(200)
                                .start();

                        bottomLl.animate()
                                .translationY(originalTranslateY[0])
                                .setDuration(200)
                                .start();
                        LogUtils.info("键盘状态", "布局恢复到: " + originalTranslateY[0]);
                    }
                }
            }
        });
    }

}
