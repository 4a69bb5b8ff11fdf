/*
 * Plays a staggered slide-and-fade over a list of registered views: it hides them downward and
 * shows them back upward, then notifies an AnimationCallback. hideViews animates only visible
 * views. After the combined animation ends, it marks them disabled and GONE and calls
 * topMenu.show7. showViews makes every view with alpha below 1 visible and enabled before
 * animating it in. Each view starts 30 ms after the previous one, so with three views the delays
 * are 0, 30 and 60 ms and the whole set takes 340 ms.
 */
package com.ixrenia.notebook.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.ixrenia.notebook.view.TopMenuView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消失动画控制类
 * 为多个View设置淡入淡出动画
 */
public class ViewFadeAnimator {

    /**
     * The order in which views are added sets the order of the stagger.
     */
    private List<View> views;
    private TopMenuView topMenu;

    private AnimationCallback listener;

    public interface AnimationCallback {
        void onHidden();
        void onShown();

    }

    public ViewFadeAnimator(TopMenuView topMenu,AnimationCallback listener){
        this.topMenu=topMenu;
        this.listener=listener;
        views=new ArrayList<>();
    }

    public void addView(View view){
        // Null views are ignored; duplicates are kept.
        if (view!=null){
            views.add(view);
        }
    }

    /**
     * 隐藏视图（向下滑动 + 淡出）
     */
    public void hideViews() {
        List<Animator> animators = new ArrayList<>();
        long delay = 0;

        for (View view : views) {
            // Views that are not VISIBLE are skipped and do not add to the delay.
            if (view != null && view.getVisibility() == View.VISIBLE) {
                // 1. 透明度动画（从 1 到 0）
                ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);

                // 2. 平移动画（向下滑动 280）
                ObjectAnimator translateAnim = ObjectAnimator.ofFloat(view,
                        "translationY", 0f, 280f);

                // 3. 组合动画
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(alphaAnim, translateAnim);

                // 4. 设置动画参数
                animatorSet.setDuration(280);
                animatorSet.setStartDelay(delay);
                animatorSet.setInterpolator(new AccelerateInterpolator()); // 加速

                animators.add(animatorSet);
                delay += 30; // 依次延迟 30ms
            }
        }

        // With nothing to animate, the callback and topMenu.show7 run immediately.
        if (animators.isEmpty()){
            if (listener != null) {
                listener.onHidden();
            }
            topMenu.show7();
            return;
        }

        // 5. 执行动画
        AnimatorSet finalSet = new AnimatorSet();
        finalSet.playTogether(animators);

        finalSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                for (View v : views) {
                    // Visibility is checked again at the end. Views still visible are disabled and
                    // set to GONE, and their alpha stays 0, which is how showViews later selects
                    // them.
                    if (v != null && v.getVisibility() == View.VISIBLE) {
                        v.setEnabled(false);  // 先禁用
                        v.setVisibility(View.GONE);   // 再隐藏
                    }
                }
                if (listener!=null){
                    listener.onHidden();
                }
                topMenu.show7();
            }
        });

        finalSet.start();
    }

    /**
     * 显示视图（向上滑动 + 淡入）
     */
    public void showViews() {
        List<Animator> animators = new ArrayList<>();
        long delay = 0;

        for (View view : views) {
            // Views are selected by alpha, not visibility, so a view faded out by hideViews
            // qualifies, but an opaque GONE view does not.
            if (view != null && view.getAlpha() < 1f) {
                // The view is made visible before its animation starts so that the fade-in is
                // drawn.
                view.setVisibility(View.VISIBLE);
                view.setEnabled(true);
                // 1. 透明度动画（从 0 到 1）
                ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);

                // 2. 平移动画（向上滑动回原位）
                ObjectAnimator translateAnim = ObjectAnimator.ofFloat(view,
                        "translationY", 280f, 0f);

                // 3. 组合动画
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(alphaAnim, translateAnim);

                // 4. 设置动画参数
                animatorSet.setDuration(280);
                animatorSet.setStartDelay(delay);
                animatorSet.setInterpolator(new DecelerateInterpolator()); // 减速式

                animators.add(animatorSet);
                delay += 30; // 依次延迟 30ms
            }
        }

        // 执行动画
        if (!animators.isEmpty()) {
            AnimatorSet finalSet = new AnimatorSet();
            finalSet.playTogether(animators);
            finalSet.start();
        }
        // onShown fires as soon as the animations start, not when they end, unlike onHidden.
        if (listener != null) {
            listener.onShown();
        }
    }



}
