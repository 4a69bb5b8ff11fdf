/*
 * Slides a view down by its own height while fading it out, then makes it invisible, and reverses
 * that to bring it back; both use a 300 ms ViewPropertyAnimator.
 */
package com.ixrenia.notebook.simiverse.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * 视图动画工具类，提供常用的视图动画效果
 */
public class ViewAnimationUtil {

    /**
     * 让视图顺滑地向下移动并消失
     *
     * @param view 需要执行动画的视图
     */
    public static void slideDownAndHide(final View view) {
        // 向下移动并淡出的动画
        view.animate()
                .translationY(view.getHeight())  // 向下移动视图的高度
                .alpha(0f)                       // 同时淡出
                .setDuration(300)                // 动画持续时间
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // INVISIBLE keeps the view's space in the layout, so the height read by
                        // slideUpAndShow stays valid.
                        view.setVisibility(View.INVISIBLE);  // 动画结束后隐藏视图
                    }
                });
    }

    /**
     * 从下方显示视图并向上移动
     *
     * @param view 需要执行动画的视图
     */
    public static void slideUpAndShow(final View view) {
        view.setVisibility(View.VISIBLE);
        // Starting one height below and transparent matches the end state of slideDownAndHide.
        view.setTranslationY(view.getHeight());
        view.setAlpha(0f);

        // setListener(null) clears the hide listener left by slideDownAndHide; the view's animator
        // is reused, so without it the view would become invisible again when this animation ends.
        view.animate()
                .translationY(0f)
                .alpha(1f)
                .setDuration(300)
                .setListener(null);
    }

}
