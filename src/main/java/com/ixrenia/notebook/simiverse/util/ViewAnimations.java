package com.ixrenia.notebook.simiverse.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.ixrenia.pluto.util.LogUtils;

/**
 * Panel show and hide animations; each step starts from the end action of the one before, so the
 * steps run strictly in order.
 */
public class ViewAnimations {
    /**
     * 收起面板动画：内容垂直收起后，面板沿中心水平缩小
     * 
     * @param root    面板
     * @param panel   面板内容
     * @param sibling 跟随面板内容移动的视图
     */
    public static void collapse(final View root, final View panel, final View sibling,
                                final AnimationEndListener listener) {
        panel.setPivotY(0); // 设置缩放中心为顶部
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(
                panel,
                "scaleY", 1f, 0f);
        scaleY.setDuration(300);
        scaleY.setInterpolator(new DecelerateInterpolator(1.5f));

        // The sibling moves up by the panel's current height, so the panel must be laid out first;
        // with a height of 0 the sibling does not move.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(
                sibling, "translationY", 0f, -panel.getHeight());
        translationY.setDuration(300);
        translationY.setInterpolator(new DecelerateInterpolator(1.5f));

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleY, translationY);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                panel.setVisibility(View.INVISIBLE);
                sibling.setVisibility(View.INVISIBLE);

                // At this point the root shrinks horizontally toward its centre; scaleY and
                // translationY are reset afterwards, but scaleX and alpha stay at 0 until reveal
                // sets them again.
                root.setPivotX(root.getWidth() / 2f); // 设置水平缩放中心为中间
                root.setPivotY(0); // 设置缩放中心为顶部
                root.animate()
                        .scaleX(0F)
                        .alpha(0F)
                        .setDuration(300)
                        .setInterpolator(new DecelerateInterpolator(1.5f))
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                root.setVisibility(View.INVISIBLE);
                                root.setTranslationY(0);
                                root.setScaleY(1f);
                                if (listener != null) {
                                    listener.onAnimationEnd();
                                }
                            }
                        })
                        .start();
            }
        });
        animatorSet.start();
    }

    /**
     * 关闭面板并缩小成屏幕中央的小点消失
     *
     * @param root    面板
     * @param panel   面板内容
     * @param sibling 跟随面板内容移动的视图
     */
    public static void dismissWithShrink(final View root, final View panel, final View sibling,
                                         final AnimationEndListener listener) {
        panel.setPivotY(0); // 设置缩放中心为顶部
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(
                panel,
                "scaleY", 1f, 0f);
        scaleY.setDuration(300);
        scaleY.setInterpolator(new DecelerateInterpolator(1.5f));

        ObjectAnimator translationY = ObjectAnimator.ofFloat(
                sibling, "translationY", 0f, -panel.getHeight());
        translationY.setDuration(300);
        translationY.setInterpolator(new DecelerateInterpolator(1.5f));

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleY, translationY);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                panel.setVisibility(View.INVISIBLE);
                sibling.setVisibility(View.INVISIBLE);

                root.setPivotX(root.getWidth() / 2f); // 设置水平缩放中心为中间
                root.setPivotY(0); // 设置缩放中心为顶部

                // 先透明到80%
                root.animate()
                        .alpha(0.8f)
                        .setDuration(200)
                        .setInterpolator(new DecelerateInterpolator(1.5f))
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                // 计算屏幕中心位置
                                int screenHeight = root.getRootView().getHeight();
                                LogUtils.info("screenHeight:" + screenHeight);
                                // centerY is an offset relative to the root's current position,
                                // not an absolute coordinate. For example, a 2000 px root view and
                                // root.getY() of 300 give 700; with the extra -40 the translation
                                // becomes 660.
                                float centerY = screenHeight / 2f - root.getY();

                                // 同时缩放变成小点（每个轴缩小到5%）并移动到屏幕中心
                                root.animate()
                                        .translationY(centerY - 40) // 转换成位移，基于原位置
                                        .scaleX(0.05f)
                                        .scaleY(0.05f)
                                        .alpha(0.5f) // 从80%渐变到50%
                                        .setDuration(500)
                                        .setInterpolator(new DecelerateInterpolator(0.6f))
                                        .withEndAction(new Runnable() {
                                            @Override
                                            public void run() {
                                                // 先移动到终点再开始消失
                                                root.animate()
                                                        .alpha(0f)
                                                        .scaleX(0.02f)
                                                        .setDuration(300)
                                                        .withEndAction(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // Only translationY and scaleY are reset; scaleX is
                                                                // left at 0.02 and alpha at 0, which reveal sets
                                                                // again before showing the panel.
                                                                root.setVisibility(View.INVISIBLE);
                                                                root.setTranslationY(0);
                                                                root.setScaleY(1f);
                                                                if (listener != null) {
                                                                    listener.onAnimationEnd();
                                                                }
                                                            }
                                                        })
                                                        .start();
                                            }
                                        })
                                        .start();
                            }
                        })
                        .start();
            }
        });
        animatorSet.start();
    }

    /**
     * 展现动画（与collapse的效果对应）
     * @param root 面板
     * @param panel 面板内容
     * @param sibling 跟随面板内容移动的视图
     * @param listener 动画结束回调
     */
    public static void reveal(
            final View root,
            final View panel,
            final View sibling,
            final AnimatorListenerAdapter listener) {
        // 确保动画前状态正确
        root.setVisibility(View.VISIBLE);
        // The panel and sibling stay hidden while the root widens, and only appear once the root
        // has finished growing.
        panel.setVisibility(View.INVISIBLE);
        sibling.setVisibility(View.INVISIBLE);
        root.setScaleX(0f);
        root.setScaleY(1f);
        root.setAlpha(0f);
        root.setPivotX(root.getWidth() / 2f);
        root.setPivotY(0); // 设置缩放中心为顶部
        root.animate()
                .scaleX(1F)
                .alpha(1F)
                .setDuration(500)
                .setInterpolator(new DecelerateInterpolator(1.5f))
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        panel.setVisibility(View.VISIBLE);
                        panel.setScaleY(0f);
                        panel.setPivotY(0); // 设置缩放中心为顶部
                        panel.setAlpha(1f);


                        // 初始隐藏跟随视图
                        sibling.setTranslationY(-panel.getHeight() + sibling.getHeight());
                        sibling.setVisibility(View.VISIBLE);
                        sibling.setAlpha(0f);

                        ObjectAnimator scaleY = ObjectAnimator.ofFloat(panel, "scaleY", 0f, 1f);
                        scaleY.setDuration(300);
                        scaleY.setInterpolator(new DecelerateInterpolator(1.5f));

                        ObjectAnimator translationY = ObjectAnimator.ofFloat(sibling, "translationY", -panel.getHeight(), 0f);
                        translationY.setDuration(300);
                        translationY.setInterpolator(new DecelerateInterpolator(1.5f));

                        ObjectAnimator alpha = ObjectAnimator.ofFloat(sibling, "alpha", 0f, 1f);
                        alpha.setDuration(300);
                        alpha.setInterpolator(new DecelerateInterpolator(1.5f));

                        AnimatorSet set = new AnimatorSet();
                        set.playTogether(scaleY, translationY, alpha);
                        set.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                if (listener != null) {
                                    listener.onAnimationEnd(animation);
                                }
                            }
                        });
                        set.start();

                    }
                })
                .start();
    }

    public interface AnimationEndListener {
        void onAnimationEnd();
    }

}
