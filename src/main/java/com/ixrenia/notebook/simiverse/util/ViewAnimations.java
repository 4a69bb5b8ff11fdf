/*
 * Property animations that show and hide panels and groups of views, each chaining stages through
 * end listeners and calling an optional listener at the end. collapse and reveal form a pair:
 * collapse folds the panel content upward and then narrows the root, while reveal sets up the
 * folded state and plays the same steps backwards; dismissWithShrink swaps the narrowing for a
 * fade and a flight into a small dot near the screen centre. The other methods slide, fade and
 * scale the given views using sizes read at call time, so a view not yet measured has height 0 and
 * does not move.
 */
package com.ixrenia.notebook.simiverse.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import com.ixrenia.pluto.util.LogUtils;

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

        // The distance is read once here; moving the sibling up by the full panel height with the
        // same duration and interpolator keeps it level with the panel's bottom edge as the panel
        // shrinks toward its top.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(
                sibling, "translationY", 0f, -panel.getHeight());
        translationY.setDuration(300);
        translationY.setInterpolator(new DecelerateInterpolator(1.5f));

        // The end listener chains the second stage, so the root narrows only after the content has
        // folded, about 600 ms in total.
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleY, translationY);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Content and sibling are hidden first, so only the empty root is seen narrowing.
                panel.setVisibility(View.INVISIBLE);
                sibling.setVisibility(View.INVISIBLE);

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
                                // Only translationY and scaleY are reset; the root keeps scaleX 0
                                // and alpha 0, the panel scaleY 0 and the sibling its raised
                                // offset, all of which reveal sets again before animating.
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

        // First stage matches collapse: over 300 ms the sibling follows the panel's bottom edge as
        // the panel folds up.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(
                sibling, "translationY", 0f, -panel.getHeight());
        translationY.setDuration(300);
        translationY.setInterpolator(new DecelerateInterpolator(1.5f));

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleY, translationY);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Same hiding as collapse, before the root itself starts to move.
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
                                // Read after the fade, and getY includes any current translationY.
                                // Example with translationY 0: a root view 2000 px tall and the
                                // root at y 300 give centerY 700, so the translation below goes to
                                // 660 and the root's top edge ends at y 960.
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
                                            // Last 300 ms stage: fades out fully and narrows to
                                            // 0.02 horizontally in place, while scaleY stays at
                                            // 0.05.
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
                                                                // Same partial reset as collapse, leaving scaleX at
                                                                // 0.02 and alpha at 0 for reveal to overwrite; the
                                                                // whole dismissal takes about 1300 ms (300 + 200 +
                                                                // 500 + 300).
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
        // Panel and sibling stay hidden while the root widens over 500 ms.
        panel.setVisibility(View.INVISIBLE);
        sibling.setVisibility(View.INVISIBLE);
        // Sets scaleX 0 and alpha 0 itself, so reveal also works on a root that was never
        // collapsed.
        root.setScaleX(0f);
        root.setScaleY(1f);
        root.setAlpha(0f);
        // Pivot uses the current width; a root not yet laid out has width 0, so the pivot stays at
        // its left edge and it widens from there.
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
                        // The content unfolds from the top only after the root has reached full
                        // width.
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

                        // Starting at minus the panel height with the panel's duration and
                        // interpolator, the sibling tracks the panel's growing bottom edge while
                        // it fades in.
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
                                // The listener is given the inner set, not an animator for the
                                // root stage, and is called about 800 ms after reveal starts.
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

    /**
     * Called by collapse and dismissWithShrink after their resets; the other methods take an
     * AnimatorListenerAdapter instead.
     */
    public interface AnimationEndListener {
        void onAnimationEnd();
    }

    /**
     * 视图飞走的动画效果
     * 向下滑动并消失的动画
     * @param view 要动画的视图
     */
    public static void slideOutAndHide(View view ,AnimatorListenerAdapter listener) {
        // Made visible and opaque first, so it also slides out a view that was hidden.
        view.setVisibility(View.VISIBLE);
        view.setAlpha(1f);
        
        // Moves down by its own height, read at call time.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(
                view,
                "translationY",
                0f,
                view.getHeight());
        translationY.setDuration(300);

        AnimatorSet showPropertyAnim = new AnimatorSet();
        showPropertyAnim.play(translationY);
        showPropertyAnim.setInterpolator(new DecelerateInterpolator());
        showPropertyAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Ends at alpha 0 with visibility still VISIBLE and translationY equal to the
                // view's height, the offset slideInAndShow starts from.
                view.setAlpha(0);

                if(listener != null){
                    listener.onAnimationEnd(animation);
                }
            }
        });
        showPropertyAnim.start();
    }

    /**
     * 视图飞回的动画效果（逆向操作slideOutAndHide）
     * 向上滑动并显示的动画
     * @param view 要动画的视图
     */
    public static void slideInAndShow(View view,AnimatorListenerAdapter listener) {
        view.setVisibility(View.VISIBLE);
        // Kept transparent until the set starts, when onAnimationStart makes it opaque.
        view.setAlpha(0f);
        
        ObjectAnimator translationY = ObjectAnimator.ofFloat(
                view,
                "translationY",
                view.getHeight(),
                0f);
        translationY.setDuration(300);

        AnimatorSet showPropertyAnim = new AnimatorSet();
        showPropertyAnim.play(translationY);
        showPropertyAnim.setInterpolator(new DecelerateInterpolator());
        showPropertyAnim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                view.setAlpha(1);

                // 动画开始时即回调监听器
                if(listener != null){
                    // The 300 ms slide is still running when this fires, so code in the listener
                    // must not assume the view is already in place.
                    listener.onAnimationEnd(animation);
                }
            }
        });
        showPropertyAnim.start();
    }

    /**
     * 视图对飞出的动画效果
     * 固定输入区视图上移并淡出，随后主布局视图和底部面板视图依次回到原位
     * @param bottomView 底部面板视图（最后回到原位）
     * @param contentView 主布局视图（第二个回到原位）
     * @param pinnedView 固定输入区视图（会先上移并淡出）
     */
    public static void slideOutPair(View bottomView, View contentView, View pinnedView,AnimatorListenerAdapter listener) {
        // 创建主动画集合
        AnimatorSet mainDisappearAnim = new AnimatorSet();

        // 1. 第一个动画：pinned向上移动并淡出
        ObjectAnimator pinnedAlphaDisappear = ObjectAnimator.ofFloat(pinnedView, "alpha", 1f, 0f);
        // Start values come from the current translations, so views animate from wherever earlier
        // moves left them; a pinned view at translationY -50 and 120 tall moves from -50 to -170
        // while fading out.
        ObjectAnimator pinnedTranslationY = ObjectAnimator.ofFloat(
                pinnedView, "translationY",
                pinnedView.getTranslationY(),
                pinnedView.getTranslationY() - pinnedView.getHeight());

        AnimatorSet pinnedDisappearSet = new AnimatorSet();
        pinnedDisappearSet.playTogether(pinnedAlphaDisappear, pinnedTranslationY);
        pinnedDisappearSet.setDuration(200);
        pinnedDisappearSet.setInterpolator(new LinearOutSlowInInterpolator());
        pinnedDisappearSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Because it is hidden here, the reset of its translationY to 0 at the end does
                // not bring it back into view.
                pinnedView.setVisibility(View.INVISIBLE);

            }
        });

        // 2. 第二个动画：content回到原位
        ObjectAnimator contentTranslationY = ObjectAnimator.ofFloat(
                contentView, "translationY",
                contentView.getTranslationY(), 0f);
        contentTranslationY.setDuration(300);
        contentTranslationY.setInterpolator(new DecelerateInterpolator());

        // 3. 第三个动画：bottom回到原位
        ObjectAnimator bottomDisappearTranslationY = ObjectAnimator.ofFloat(
                bottomView, "translationY",
                bottomView.getTranslationY(), 0f);
        bottomDisappearTranslationY.setDuration(200);
        bottomDisappearTranslationY.setInterpolator(new LinearOutSlowInInterpolator());

        // 组合所有动画
        mainDisappearAnim.playSequentially(pinnedDisappearSet, contentTranslationY, bottomDisappearTranslationY);
        // Stages run back to back, 200 ms pinned, 300 ms content and 200 ms bottom, about 700 ms
        // in total.
        mainDisappearAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // 动画结束后重置相关视图的位移
                contentView.setTranslationY(0);
                bottomView.setTranslationY(0);
                // Content and bottom already end at 0; the pinned view returns to its layout
                // position but stays at alpha 0 and INVISIBLE.
                pinnedView.setTranslationY(0);
                if(listener != null){
                    listener.onAnimationEnd(animation);
                }
            }
        });

        // 开始动画
        mainDisappearAnim.start();
    }

    /**
     * 视图收起隐藏动画效果
     * 子视图向下滑出并隐藏，随后受影响的视图变透明并水平缩小
     * @param animateView 受影响的视图（会缩小并透明）
     * @param collapseView 需要收起隐藏的视图
     */
    public static void collapseAndHide(View animateView, View collapseView,AnimatorListenerAdapter listener) {

        AnimatorSet collapseAnim = new AnimatorSet();

        // 使用translationY属性实现向下滑出
        ObjectAnimator collapseTranslationYAnim = ObjectAnimator.ofFloat(
                collapseView,
                "translationY",
                0,
                collapseView.getHeight());
        // Nothing else runs until this slide-down ends; the fade and narrowing are then built and
        // started as a new set.
        collapseTranslationYAnim.setDuration(300);

        // 添加缩放和透明度动画
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(animateView, "scaleX", 1.0f, 0.0f);
        scaleXAnim.setDuration(300);
        ObjectAnimator alphaAnimatorIn = ObjectAnimator.ofFloat(animateView, "alpha", 1.0f, 0.3f);
        alphaAnimatorIn.setDuration(300);

        collapseTranslationYAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(@NonNull Animator animation, boolean isReverse) {
                super.onAnimationEnd(animation, isReverse);
                // 隐藏子视图
                collapseView.setAlpha(0f);

                // 创建缩放和透明度动画组合

                AnimatorSet animatorSet = new AnimatorSet();
                // Fade to 0.3 first, then narrow to scaleX 0, 300 ms each, so the whole collapse
                // takes about 900 ms.
                animatorSet.playSequentially(alphaAnimatorIn, scaleXAnim);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(@NonNull Animator animation, boolean isReverse) {
                        super.onAnimationEnd(animation, isReverse);
                        // Leaves animateView at scaleX 0 and alpha 0.3 and collapseView at alpha
                        // 0, pushed down by its height; zoomInAndSlideIn sets these values up
                        // again before animating.
                        animateView.setVisibility(View.INVISIBLE);
                        collapseView.setVisibility(View.INVISIBLE);
                        if(listener != null){
                            listener.onAnimationEnd(animation);
                        }
                    }
                });
                animatorSet.start();
            }
        });

        collapseAnim.setInterpolator(new DecelerateInterpolator());
        collapseTranslationYAnim.start();
    }

    /**
     * 通用的放大+滑动显示动画效果
     * zoomedView水平放大并从0.3不透明度变为100%，随后slideView显示并从下往上滑入
     * @param zoomedView 会从0到1的水平缩放的视图
     * @param slideView 会从下往上滑动展示的视图
     */
    public static void zoomInAndSlideIn(View zoomedView, View slideView, AnimatorListenerAdapter listener) {
        // Both views are made visible at once, but slideView stays transparent until the zoom
        // stages are done.
        zoomedView.setVisibility(View.VISIBLE);
        slideView.setVisibility(View.VISIBLE);

        // 设置初始值
        zoomedView.setPivotX(zoomedView.getWidth() / 2f);
        zoomedView.setPivotY(zoomedView.getHeight() / 2f);
        zoomedView.setScaleX(0f);  // 水平缩放从0开始
        zoomedView.setScaleY(1f);  // 垂直缩放保持1
        zoomedView.setAlpha(0.3f); // zoomedView初始0.3不透明度
        slideView.setAlpha(0f);    // slideView初始完全透明
        
        AnimatorSet showAnim = new AnimatorSet();

        // zoomedView的水平放大动画
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(zoomedView, "scaleX", 0f, 1f);
        scaleXAnim.setDuration(300);

        // zoomedView的不透明度动画：0.3 -> 1
        ObjectAnimator alphaAnim1 = ObjectAnimator.ofFloat(zoomedView, "alpha", 0.3f, 1f);
        // During the 300 ms widening the view stays at 0.3 opacity; this fade only starts
        // afterwards.
        alphaAnim1.setDuration(300);

        // slideView的滑动动画
        ObjectAnimator translationY2 = ObjectAnimator.ofFloat(
                slideView,
                "translationY",
                slideView.getHeight(),
                0f);
        translationY2.setDuration(300);
        // The listener fires when this slide ends, about 900 ms after the call, and not when
        // showAnim ends.
        translationY2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(listener != null){
                    listener.onAnimationEnd(animation);
                }
            }
        });

        showAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(@NonNull Animator animation, boolean isReverse) {
                super.onAnimationEnd(animation, isReverse);
                //视图放大的动画执行完，显示slideview并从下往上位移
                slideView.setAlpha(1);
                // slideView turns fully opaque at once, with no fade, and slides up from its own
                // height below its place.
                translationY2.start();
            }
        });

        // 缩放动画和不透明度动画依次进行
        showAnim.playSequentially(scaleXAnim, alphaAnim1);

        // The set's interpolator applies to both stages, widening first and brightening second.
        showAnim.setInterpolator(new DecelerateInterpolator());
        showAnim.start();
    }
    
    /**
     * 面板移动动画效果
     * 第一个面板向下移动自身高度的2/5，第二个面板向上移动该距离的一半，第三个面板从第二个面板上方滑下并淡入
     * @param initialView 初始视图（会先向下移动2/5）
     * @param secondView 第二个视图（随后上移）
     * @param thirdView 第三个面板视图（最后滑下并从透明变为不透明）
     */
    public static void slideUpPanels(View initialView, View secondView, View thirdView, AnimatorListenerAdapter listener) {
        // Integer arithmetic truncates: height 250 gives 100 and height 252 gives 100 too (504 /
        // 5), so secondView moves 50 up.
        int moveDistanceTwoFifths = initialView.getHeight() * 2 / 5;

        AnimatorSet mainShowAnim = new AnimatorSet();
        
        // 1. 第一个动画：initialView向下移动2/5
        ObjectAnimator initialTranslationY = ObjectAnimator.ofFloat(
                initialView, "translationY",
                0f, moveDistanceTwoFifths);
        initialTranslationY.setDuration(300);
        initialTranslationY.setInterpolator(new LinearOutSlowInInterpolator());
        
        // 2. 第二个动画：secondView上移该距离的一半
        ObjectAnimator secondViewTranslationY = ObjectAnimator.ofFloat(
                secondView, "translationY",
                0f, -moveDistanceTwoFifths/2f);
        secondViewTranslationY.setDuration(400);
        secondViewTranslationY.setInterpolator(new DecelerateInterpolator());
        
        // 3. 第三个动画：thirdView从自身高度之上滑到secondView的目标位置，同时不透明度变化
        // 初始状态：完全透明
        thirdView.setVisibility(View.VISIBLE);
        thirdView.setAlpha(0f);
        // Placed before the sequence starts, transparent and one own height above its end offset,
        // so it stays unseen during the first two stages.
        thirdView.setTranslationY(-moveDistanceTwoFifths/2f - thirdView.getHeight());
        
        ObjectAnimator thirdViewAlpha = ObjectAnimator.ofFloat(
                thirdView, "alpha", 0f, 1f);
        
        // Ends at -moveDistanceTwoFifths / 2, the same offset secondView ends at.
        ObjectAnimator thirdViewTranslationY = ObjectAnimator.ofFloat(
                thirdView, "translationY",
                -moveDistanceTwoFifths/2f - thirdView.getHeight(), -moveDistanceTwoFifths/2f);
        
        AnimatorSet thirdViewShowSet = new AnimatorSet();
        thirdViewShowSet.playTogether(thirdViewAlpha, thirdViewTranslationY);
        thirdViewShowSet.setDuration(300);
        thirdViewShowSet.setInterpolator(new LinearOutSlowInInterpolator());
        
        // 按顺序执行动画：第一个下移，再第二个上移，最后第三个面板淡入出现
        mainShowAnim.playSequentially(initialTranslationY, secondViewTranslationY, thirdViewShowSet);
        // Stages of 300, 400 and 300 ms run back to back, about 1000 ms; no translation is reset
        // afterwards, so the panels stay shifted.
        mainShowAnim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(listener != null){
                    listener.onAnimationEnd(animation);
                }
            }
        });
        
        // 开始出现动画
        mainShowAnim.start();
    }

    /**
     * 在屏幕指定点处缩放并移动view，使view左上角位于该点的动画。
     *
     * @param view 要进行动画的视图。
     * @param screenX 动画的屏幕X坐标（目标点）。
     * @param screenY 动画的屏幕Y坐标（目标点）。
     */
    public static void animateFromPoint(View view, float screenX, float screenY) {
        // 1. 将Pivot（缩放中心）设置为view的左上角
        view.setPivotX(0);
        view.setPivotY(0);

        // 2. 获取view动画开始前的位置（左上角坐标）
        float startX = view.getLeft();
        // getLeft and getTop are offsets within the parent, so screenX and screenY are taken in
        // the parent's coordinates, and any existing translation is replaced.
        float startY = view.getTop();

        // 3. 计算需要应用的初始translation
        // 目标是让 View 的左上角在动画开始前位于屏幕 (screenX, screenY) 处
        // 公式: view.getLeft() + startTranslationX = screenX
        // 公式: view.getTop() + startTranslationY = screenY
        float startTranslationX = screenX - startX;
        // Example: left 100, top 300 and a point (40, 500) give a start translation of (-60, 200),
        // animated back to (0, 0).
        float startTranslationY = screenY - startY;

        // 4. 设置初始状态：位置在 screenX, screenY，比例为 0
        view.setTranslationX(startTranslationX);
        view.setTranslationY(startTranslationY);
        // At scale 0 with the pivot at the top-left, the view is a single point at that corner
        // when the animation begins.
        view.setScaleX(0);
        view.setScaleY(0);

        // 5. 设置动画：缩放回 1，并将 translation 归零，使其回到原始布局位置 (left, top)
        AnimatorSet animatorSet = new AnimatorSet();
        
        // 同时进行所有动画的集合
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", 0f, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", 0f, 1f),
                ObjectAnimator.ofFloat(view, "translationX", startTranslationX, 0f),
                ObjectAnimator.ofFloat(view, "translationY", startTranslationY, 0f)
        );

        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        // No listener is attached; after 500 ms the view is at scale 1 with translations 0, its
        // plain layout state.
        animatorSet.start();
    }
}
