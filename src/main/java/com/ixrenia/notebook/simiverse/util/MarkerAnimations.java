/*
 * Provides three per-frame alpha and scale effects for map Markers, each driven by its own
 * ValueAnimator: a pop-in, a double pulse, and a shrink-out that removes the marker when it
 * finishes. No state is shared between the methods. Overlapping calls on one marker run
 * independent animators that all write to it. As with any ValueAnimator, the calls must be made on
 * a thread that has a Looper.
 */
package com.ixrenia.notebook.simiverse.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.tencent.tencentmap.mapsdk.maps.model.Marker;

/**
 * marker动画
 */
public class MarkerAnimations {
    
    /**
     * 使用Marker自带API实现放大淡入动画效果
     * Marker从0态渐变到正常状态：比例从0.5倍放大到1倍，透明度从0到1
     * @param marker 要动画的Marker
     */
    public static void animateMarkerIn(Marker marker) {
        // 设置Marker可见
        marker.setVisible(true);
        
        // 先将Marker设置为初始状态（透明度0，比例0）
        marker.setAlpha(0f);
        // The first frame replaces this zero scale with 0.5, since the mapping below starts at 0.5
        // when the value is 0.
        marker.setScale(0f, 0f);
        
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.setDuration(400);
        // With tension 1.6 the animated value goes past 1 near the end before it settles, so the
        // marker briefly grows larger than normal; for example, a value of 1.1 gives a scale of
        // 1.05.
        valueAnimator.setInterpolator(new OvershootInterpolator(1.6f));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // For example, a value of 0.5 gives a scale of 0.75 and an alpha of 0.5.
                float value = (float) animation.getAnimatedValue();
                
                // 比例从0.5到1.0倍
                float scale = value * 0.5f + 0.5f;
                
                // 透明度从0到1
                marker.setScale(scale, scale);
                marker.setAlpha(value);
            }
        });
        valueAnimator.start();
    }
    
    /**
     * 使用Marker自带API实现闪烁反弹动画效果
     * Marker两次重复：放大到1.3倍并淡出，再缩小回正常大小并淡入
     * @param marker 要动画的Marker
     */
    public static void animateMarkerBounce(Marker marker) {
        // 设置Marker可见
        marker.setVisible(true);
        
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        // Nothing is reset before the animation starts, and the first frame, at fraction 0, sets
        // alpha to 1 and scale to 1.
        valueAnimator.setDuration(900);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // With no interpolator set, the fraction follows ValueAnimator's default
                // accelerate-decelerate curve, so the four quarter phases are not equal in time
                // and the middle ones pass faster.
                float value = animation.getAnimatedFraction(); // 使用平滑的动画分数
                
                float alpha;
                float scaleX, scaleY;
                
                // 四个阶段：放大淡出 -> 缩小淡入 -> 放大淡出 -> 缩小淡入
                if (value < 0.25f) {
                    // 放大到1.3倍并淡出
                    float t = value * 4; // 0到1
                    // For example, fraction 0.1 gives t = 0.4, alpha 0.6 and scale 1.12; fraction
                    // 0.6 gives the same values in the third phase.
                    alpha = 1f - t;
                    scaleX = 1f + 0.3f * t;
                    scaleY = 1f + 0.3f * t;
                } else if (value < 0.5f) {
                    // 从1.3倍缩小到1.0倍并淡入
                    float t = (value - 0.25f) * 4; // 0到1
                    alpha = t;
                    scaleX = 1.3f - 0.3f * t;
                    scaleY = 1.3f - 0.3f * t;
                } else if (value < 0.75f) {
                    // 放大到1.3倍并淡出
                    float t = (value - 0.5f) * 4; // 0到1
                    alpha = 1f - t;
                    scaleX = 1f + 0.3f * t;
                    scaleY = 1f + 0.3f * t;
                } else {
                    // 从1.3倍缩小到1.0倍并淡入
                    float t = (value - 0.75f) * 4; // 0到1
                    alpha = t;
                    scaleX = 1.3f - 0.3f * t;
                    scaleY = 1.3f - 0.3f * t;
                }
                
                // At fraction 1, t is 1, so the marker ends at alpha 1 and scale 1.
                marker.setAlpha(alpha);
                marker.setScale(scaleX, scaleY);
            }
        });
        valueAnimator.start();
    }
    
    /**
     * 使用Marker自带API实现缩小淡出动画效果
     * Marker从正常大小缩小到大约0.5倍，并且透明度逐渐消失
     * 动画完成后会自动从地图删除Marker
     * @param marker 要动画的Marker
     */
    public static void animateMarkerOut(Marker marker) {
        if (marker == null) {
            return;
        }

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, 0f);
        valueAnimator.setDuration(300);
        // The anticipate curve first moves the fraction below 0, which pushes the value above 1,
        // so the marker grows slightly before it shrinks.
        valueAnimator.setInterpolator(new AnticipateInterpolator(1.6f));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                
                // 比例从1.0到0.5倍
                float scale = 0.5f + value * 0.5f;
                
                marker.setScale(scale, scale);
                marker.setAlpha(value);
            }
        });
        // onAnimationEnd also runs after a cancel, so a cancelled animation still removes the
        // marker.
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // 动画完成后从地图删除Marker
                marker.remove();
            }
        });
        valueAnimator.start();
    }
}
