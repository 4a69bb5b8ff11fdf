/*
 * Scales and fades a view about its top-right corner. zoomOut shrinks it to 0.1 and then sets it
 * GONE, while zoomIn makes it visible and grows it to full size. toggleZoom picks one of the two
 * from a flag the caller keeps and returns the flipped flag, which the caller must store.
 */
package com.ixrenia.notebook.simiverse.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.OvershootInterpolator;

public class ScaleAnimations {
    /**
     * 缩放缩小动画
     *
     * @param view     目标视图
     * @param listener 动画结束回调，可为null
     */
    public static void zoomOut(View view, final AnimatorListenerAdapter listener) {
        // The pivot is the top-right corner; if the view has not been laid out yet, getWidth() is
        // 0 and the pivot falls at the left edge.
        view.setPivotX(view.getWidth());
        view.setPivotY(0);

        // 创建缩放动画
        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(1f, 0.1f);
        scaleAnimator.setDuration(250);
        // The overshoot makes the value dip a little below 0.1 before it settles at the end.
        scaleAnimator.setInterpolator(new OvershootInterpolator(0.8f));
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                view.setScaleX(value);
                view.setScaleY(value);
                view.setAlpha(value);
            }
        });

        scaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE is applied only when the animation ends, which also happens after a cancel,
                // and only then is the caller's listener told.
                view.setVisibility(View.GONE);
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }
        });

        scaleAnimator.start();
    }

    /**
     * 缩放还原动画
     *
     * @param view     目标视图
     * @param listener 动画监听器，可为null
     */
    public static void zoomIn(View view, final AnimatorListenerAdapter listener) {
        view.setVisibility(View.VISIBLE);
        // The start state is set before the animator begins so the first frame matches it, and the
        // pivot is set again because zoomOut may never have run on this view.
        view.setAlpha(0f);
        view.setPivotX(view.getWidth());
        view.setPivotY(0);
        view.setScaleX(0.1f);
        view.setScaleY(0.1f);

        // 创建缩放动画
        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(0.1f, 1f);
        scaleAnimator.setDuration(300);
        // Here the overshoot carries the value slightly past 1 before it settles back at full
        // size.
        scaleAnimator.setInterpolator(new OvershootInterpolator(0.8f));
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                view.setScaleX(value);
                view.setScaleY(value);
                view.setAlpha(value);
            }
        });

        if (listener != null) {
            // Unlike zoomOut, the caller's listener is attached directly, so it receives every
            // animator callback and nothing is changed on the view at the end.
            scaleAnimator.addListener(listener);
        }

        scaleAnimator.start();
    }

    /**
     * 切换缩放状态
     *
     * @param view           目标视图
     * @param mapTransformed 当前是否已变换
     * @return 更新后的mapTransformed状态
     */
    public static boolean toggleZoom(View view, boolean mapTransformed) {
        // false starts zoomIn and returns true, while true starts zoomOut and returns false; the
        // flag flips at once, before the animation finishes.
        if (!mapTransformed) {
            // 执行还原显示动画
            zoomIn(view, null);
            return true;
        } else {
            // 执行缩小隐藏动画
            zoomOut(view, null);
            return false;
        }
    }

}
