/*
 * Animates an ImageView's color saturation with a ValueAnimator that builds a new ColorMatrix
 * filter each frame: one method goes from grayscale to full color, another from full color to
 * grayscale, and a third removes the filter.
 */
package com.ixrenia.notebook.simiverse.util;

import android.animation.ValueAnimator;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * 图片饱和度工具类，用于实现图片颜色饱和度的渐变效果
 */
public class ImageSaturationUtil {

    /**
     * 将ImageView的饱和度从0.0恢复到1.0的动画
     * @param imageView 目标ImageView
     * @param duration 动画持续时间(毫秒)
     */
    public static void restoreSaturation(final ImageView imageView, long duration) {
        // The animated value is the saturation itself: 0 is grayscale and 1 is the identity
        // matrix, so at the end the image looks unfiltered although a filter stays set until
        // clearSaturation.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float saturation = (float) animation.getAnimatedValue();

                // 创建ColorMatrix对象，用于调整饱和度
                ColorMatrix colorMatrix = new ColorMatrix();
                colorMatrix.setSaturation(saturation);

                // 应用颜色过滤器
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
                // Each frame sets a fresh filter that replaces the previous one on the view.
                imageView.setColorFilter(filter);
            }
        });
        valueAnimator.start();
    }

    /**
     * 将ImageView的饱和度从1.0降低到0.0的动画
     * @param imageView 目标ImageView
     * @param duration 动画持续时间(毫秒)
     */
    public static void desaturate(final ImageView imageView, long duration) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // The same 0 → 1 animator mirrored: at value 0.25 the saturation is 0.75, ending
                // at 0, which stays in place as grayscale.
                float saturation = 1 - value;

                // 创建ColorMatrix对象，用于调整饱和度
                ColorMatrix colorMatrix = new ColorMatrix();
                colorMatrix.setSaturation(saturation);

                // 应用颜色过滤器
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
                imageView.setColorFilter(filter);
            }
        });
        valueAnimator.start();
    }

    /**
     * 清除ImageView的颜色过滤器
     * @param imageView 目标ImageView
     */
    public static void clearSaturation(ImageView imageView) {
        // Removes whatever filter is set, including the one either animation leaves behind.
        imageView.clearColorFilter();
    }
}
