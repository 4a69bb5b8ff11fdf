/*
 * Moves an input container above the soft keyboard and scrolls a list to its last item when the
 * keyboard appears, then animates the container back when the keyboard disappears. attachListeners
 * has to be called to wire a focus listener, which records focus and asks for the keyboard 200 ms
 * later, and a global-layout listener, which compares the window's visible frame with the root
 * height on every layout pass to detect showing and hiding. hideKeyboard clears focus, closes the
 * keyboard and restores the saved offset directly.
 */
package com.ixrenia.notebook.simiverse.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 处理键盘显示/隐藏和列表位置调整的助手类
 */
public class KeyboardAdjuster {
    private final View rootView;              // 根布局，用于检测键盘变化
    private final View contentView;           // 需要调整位置的内容视图（输入框容器）
    private final EditText editText;          // 输入框
    private final RecyclerView recyclerView;  // 列表视图
    private final List<?> items;              // 数据列表

    /**
     * Raw pixel height of the gap below the visible frame above which the keyboard counts as
     * shown; it is not scaled by density.
     */
    private final int keyboardThreshold = 200;  // 键盘可见性检测阈值
    /**
     * One-element arrays serve as mutable flags shared by the listener method references.
     * keyboardShown stops the shift from being applied again on later layout passes while the
     * keyboard stays open.
     */
    private final boolean[] keyboardShown = {false};  // 键盘是否已显示
    /**
     * Container translation captured when the keyboard is first detected and restored when it
     * hides.
     */
    private final float[] savedTranslationY = {0f};

    /**
     * Written by the focus listener, read by the layout listener.
     */
    private final boolean[] focused = {false};

    public KeyboardAdjuster(View rootView, View contentView, EditText editText,
            RecyclerView recyclerView, List<?> items) {
        this.rootView = rootView;
        this.contentView = contentView;
        this.editText = editText;
        this.recyclerView = recyclerView;
        this.items = items;
    }

    /**
     * 显示键盘
     */
    @SuppressLint("WrongConstant")
    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) rootView.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 处理输入框焦点变化
     */
    private void handleFocusChange(View v, boolean hasFocus) {
        // Also recorded on focus loss, so later layout passes stop starting new shifts.
        focused[0] = hasFocus;

        // Only gaining focus requests the keyboard, and the request is posted 200 ms later rather
        // than made inside the focus callback.
        if (hasFocus) {
            // 确保光标可见
            editText.setCursorVisible(true);

            // 延迟显示键盘
            editText.postDelayed(this::showKeyboard, 200);
        }
    }

    /**
     * 根据键盘高度调整列表位置
     */
    private void adjustForKeyboard() {
        // Runs on every global layout, so without focus only a shift already made is undone.
        if (! focused[0] && ! keyboardShown[0]) {
            return;
        }
        Rect visibleFrame = new Rect();
        rootView.getWindowVisibleDisplayFrame(visibleFrame);

        // 计算键盘高度
        int screenHeight = rootView.getRootView().getHeight();
        // Example: root height 2400 and visible bottom 1500 give 900 px, above the 200 threshold,
        // so at density 3 (extraSpace 30) the container moves to -870. The translation is set
        // absolutely, not added to the saved value.
        int keyboardHeight = screenHeight - visibleFrame.bottom;

        // 添加额外的边距，避免输入框紧贴键盘
        int extraSpace = (int) (10 * rootView.getContext().getResources().getDisplayMetrics().density
                + 0.5f);

        // 检测键盘状态变化
        if (keyboardHeight > keyboardThreshold && ! keyboardShown[0]) {
            // 键盘显示
            keyboardShown[0] = true;

            // 保存原始位置
            savedTranslationY[0] = contentView.getTranslationY();

            // 向上移动整个内容视图
            contentView.setTranslationY(-keyboardHeight + extraSpace);

            // 滚动到列表底部
            if (items != null && ! items.isEmpty()) {
                // Guarded because an empty list has no last position to scroll to.
                recyclerView.smoothScrollToPosition(items.size() - 1);
            }
        } else if (keyboardHeight <= keyboardThreshold && keyboardShown[0]) {
            // 键盘隐藏
            keyboardShown[0] = false;

            // 恢复原位置
            contentView.animate().translationY(savedTranslationY[0]).setDuration(200).start();
        }
    }

    /**
     * 隐藏键盘并恢复原始位置
     */
    public void hideKeyboard() {
        // 添加空值检查
        if (rootView.getContext() == null) {
            // Without a context there is no InputMethodManager to ask, so nothing is done.
            return;
        }

        // Clearing focus first makes the focus listener reset the focus flag, so together with
        // keyboardShown set below, the layout listener returns early until the field is focused
        // again.
        editText.clearFocus();
        InputMethodManager imm = (InputMethodManager) rootView.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);

        // 恢复原始位置
        keyboardShown[0] = false;
        contentView.animate().translationY(savedTranslationY[0]).setDuration(200).start();
    }

    /**
     * 设置输入框和布局监听
     */
    public void attachListeners() {
        // 监听编辑框焦点
        editText.setOnFocusChangeListener(this::handleFocusChange);

        // 监听窗口变化
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this::adjustForKeyboard);
    }
}
