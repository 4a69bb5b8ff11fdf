/*
 * Shows a tapped image full-screen in an overlay that grows out of the tapped view and shrinks
 * back into it. previewFromView pulses the source view, then builds a translucent FrameLayout over
 * the activity content, adds it at zero alpha and has Glide load the URL into a zoomable
 * PhotoView. A successful load starts the expansion and, half a second later, a breathing effect;
 * a failed load removes the overlay. A tap on the backdrop or on the image runs the collapse,
 * which removes the overlay at its end. Both animations aim at the source's screen position and
 * size, captured when the preview opens.
 */
package com.ixrenia.notebook.simiverse.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;
import com.ixrenia.notebook.R;

/**
 * Holds only static methods; the state of one preview lives in its views and in the location array
 * and sizes passed from call to call.
 */
public class ImagePreviewHelper {

    /**
     * 收起动画
     */
    private static void collapseToSource(FrameLayout layout, PhotoView imageView, View itemView,
            ViewGroup parentView, int[] location, int width, int height) {
        // Same geometry as expandFromSource: with the pivot left at 0,0 by the expansion, a
        // 0.2-scale image translated to target has its center on the source view's captured
        // center.
        int[] imageLocation = new int[2];
        imageView.getLocationOnScreen(imageLocation);

        float targetX = location[0] + width / 2 - imageLocation[0] - imageView.getWidth() * 0.2f / 2;
        float targetY = location[1] + height / 2 - imageLocation[1] - imageView.getHeight() * 0.2f / 2;

        // Each animator starts from the image's current translation and scale, so a tap during the
        // expansion collapses from wherever the image is at that moment.
        AnimatorSet closeAnimatorSet = new AnimatorSet();

        // 背景渐变消失
        ObjectAnimator bgAlpha = ObjectAnimator.ofFloat(layout, "alpha", 1f, 0f);
        bgAlpha.setDuration(300);

        // 图片缩小并移动回原位置
        ObjectAnimator moveX = ObjectAnimator.ofFloat(imageView, "translationX",
                imageView.getTranslationX(), targetX);
        ObjectAnimator moveY = ObjectAnimator.ofFloat(imageView, "translationY",
                imageView.getTranslationY(), targetY);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(imageView, "scaleX",
                imageView.getScaleX(), 0.2f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(imageView, "scaleY",
                imageView.getScaleY(), 0.2f);

        // 添加透明度渐变，从1变到0.7
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(imageView, "alpha", 1f, 0.7f);

        // 设置动画时长
        moveX.setDuration(300);
        moveY.setDuration(300);
        scaleX.setDuration(300);
        scaleY.setDuration(300);
        alphaAnimator.setDuration(300);

        // 使用先加速后减速的插值器
        moveX.setInterpolator(new AccelerateDecelerateInterpolator());
        moveY.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleX.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleY.setInterpolator(new AccelerateDecelerateInterpolator());

        // The overlay is removed only at the end so the fade and shrink stay visible;
        // onAnimationEnd also runs after a cancel, so the overlay is removed then too.
        closeAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // 移除预览布局
                parentView.removeView(layout);
            }
        });

        // All six run in parallel for 300 ms, so the backdrop is gone when the image reaches the
        // source.
        closeAnimatorSet.playTogether(bgAlpha, moveX, moveY, scaleX, scaleY, alphaAnimator);
        closeAnimatorSet.start();
    }

    /**
     * 显示动画
     */
    private static void expandAfterLayout(FrameLayout layout, PhotoView imageView, View itemView,
            int[] location, int width, int height) {
        // Posting to the view defers the size- and position-dependent setup to a later UI-thread
        // message instead of running it inside the Glide callback, giving the just-added overlay a
        // chance to be laid out first.
        itemView.post(
                () -> expandFromSource(imageView, layout, location, width, height));
    }

    /**
     * 脉冲动画
     */
    private static void pulseThenRun(View imageView, Runnable onEnd) {
        // Keyframes 1 → 1.1 → 1 swell the source around its current pivot and return it to normal
        // size within 300 ms.
        AnimatorSet pulse = new AnimatorSet();
        ObjectAnimator pulseScaleX = ObjectAnimator.ofFloat(imageView, "scaleX", 1.0f, 1.1f, 1.0f);
        ObjectAnimator pulseScaleY = ObjectAnimator.ofFloat(imageView, "scaleY", 1.0f, 1.1f, 1.0f);
        pulseScaleX.setDuration(300);
        pulseScaleY.setDuration(300);

        // 添加插值器，让动画更自然
        pulseScaleX.setInterpolator(new AccelerateDecelerateInterpolator());
        pulseScaleY.setInterpolator(new AccelerateDecelerateInterpolator());

        pulse.playTogether(pulseScaleX, pulseScaleY);

        // The callback runs only after the pulse, so createPreview measures the source at its
        // normal scale; getLocationOnScreen would otherwise include the enlarged scale.
        pulse.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // 动画结束后执行回调
                if (onEnd != null) {
                    onEnd.run();
                }
            }
        });

        pulse.start();
    }

    /**
     * 显示图片后的轻微呼吸动画
     *
     * @param image 需要执行动画的图片视图
     */
    private static void playPulseLoop(View image) {
        // 创建动画集合
        AnimatorSet pulseLoop = new AnimatorSet();

        // 创建缩放动画
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(image, "scaleX", 1.0f, 1.05f, 1.0f);
        // One 2-second cycle that is not repeated: scale 1 → 1.05 → 1 with alpha 1 → 0.9 → 1.
        // Since expandFromSource leaves the pivot at 0,0, the swell grows toward the bottom-right
        // instead of around the center.
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(image, "scaleY", 1.0f, 1.05f, 1.0f);

        // 增加透明度变化，创造呼吸灯效果
        ObjectAnimator alpha = ObjectAnimator.ofFloat(image, "alpha", 1f, 0.9f, 1f);

        // 设置动画持续时间较长，更加轻微
        scaleX.setDuration(2000);
        scaleY.setDuration(2000);
        alpha.setDuration(2000);

        // 使用平滑的插值器
        scaleX.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleY.setInterpolator(new AccelerateDecelerateInterpolator());
        alpha.setInterpolator(new AccelerateDecelerateInterpolator());

        // 播放动画集合
        pulseLoop.playTogether(scaleX, scaleY, alpha);

        // 开始动画
        pulseLoop.start();
    }

    /**
     * 从源点展开动画
     */
    private static void expandFromSource(PhotoView imageView, FrameLayout layout,
            int[] location, int width, int height) {
        // 设置图片初始状态为小图（在原始图片位置）
        int[] imageLocation = new int[2];
        // Read before the translation below is set, giving the image's laid-out position on
        // screen, the origin the deltas are measured from.
        imageView.getLocationOnScreen(imageLocation);

        // 计算图片中心应该移动到的目标位置
        int layoutWidth = layout.getWidth();
        int layoutHeight = layout.getHeight();

        // 最终位置的中心点（布局的中心）
        int finalCenterX = layoutWidth / 2;
        int finalCenterY = layoutHeight / 2;

        // 原始位置的中心点
        int startCenterX = location[0] + width / 2;
        int startCenterY = location[1] + height / 2;

        // 计算需要移动的距离（减去scaleFactor的影响）
        float deltaX = startCenterX - imageLocation[0] - imageView.getWidth() * 0.2f / 2;
        float deltaY = startCenterY - imageLocation[1] - imageView.getHeight() * 0.2f / 2;

        final float initialTranslationX = deltaX;
        final float initialTranslationY = deltaY;

        // 重置图片到初始状态（小图在原始位置）
        imageView.setPivotX(0);
        imageView.setPivotY(0);
        imageView.setTranslationX(initialTranslationX);
        imageView.setTranslationY(initialTranslationY);
        imageView.setScaleX(0.2f);
        imageView.setScaleY(0.2f);
        // Applying the start values before the animators run keeps the first visible frame from
        // showing the image at full size in the center.
        imageView.setAlpha(0.7f);

        AnimatorSet animatorSet = new AnimatorSet();

        // 背景渐显
        ObjectAnimator bgAlpha = ObjectAnimator.ofFloat(layout, "alpha", 0f, 1f);
        bgAlpha.setDuration(300);

        // 图片移动到中心并放大到正常大小
        ObjectAnimator moveToCenterX = ObjectAnimator.ofFloat(imageView, "translationX",
                initialTranslationX, 0);
        ObjectAnimator moveToCenterY = ObjectAnimator.ofFloat(imageView, "translationY",
                initialTranslationY, 0);
        ObjectAnimator scaleToNormalX = ObjectAnimator.ofFloat(imageView, "scaleX", 0.2f, 1f);
        ObjectAnimator scaleToNormalY = ObjectAnimator.ofFloat(imageView, "scaleY", 0.2f, 1f);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(imageView, "alpha", 0.7f, 1f);

        // The image moves for 400 ms against 300 ms for the backdrop, so the backdrop is fully
        // shown before the image settles.
        moveToCenterX.setDuration(400);
        moveToCenterY.setDuration(400);
        scaleToNormalX.setDuration(400);
        scaleToNormalY.setDuration(400);
        alphaAnimator.setDuration(400);

        // 使用减速插值器
        moveToCenterX.setInterpolator(new DecelerateInterpolator());
        moveToCenterY.setInterpolator(new DecelerateInterpolator());
        scaleToNormalX.setInterpolator(new DecelerateInterpolator());
        scaleToNormalY.setInterpolator(new DecelerateInterpolator());

        animatorSet.playTogether(
                bgAlpha,
                moveToCenterX,
                moveToCenterY,
                scaleToNormalX,
                scaleToNormalY,
                alphaAnimator);

        animatorSet.start();
    }

    /**
     * 展开图片查看模式
     */
    private static void openPreview(Context context, String imageUrl, View sourceView) {
        // 创建预览布局
        createPreview(context, imageUrl, sourceView);
    }

    /**
     * 处理背景点击事件
     */
    private static void dismissOnBackdrop(FrameLayout layout, PhotoView imageView, View itemView,
            ViewGroup parentView, int[] location, int width, int height, View sourceView) {
        // Backdrop tap and image tap both end in the same collapse animation.
        collapseToSource(layout, imageView, itemView, parentView, location, width, height);
    }

    /**
     * 关闭图片查看模式
     */
    private static void dismissOnImageTap(FrameLayout layout, PhotoView imageView, View itemView,
            ViewGroup parentView, int[] location, int width, int height, View sourceView) {
        collapseToSource(layout, imageView, itemView, parentView, location, width, height);
    }

    public static void previewFromView(Context context, String imageUrl, View sourceView) {
        // The overlay is added to the activity's content frame, so any other context returns
        // without showing anything.
        if (!(context instanceof Activity)) return;
        // The preview is built only once the source pulse has finished.
        pulseThenRun(sourceView, () -> openPreview(context, imageUrl, sourceView));
    }

    private static void createPreview(Context context, String imageUrl, View sourceView) {
        // This content frame is both where the overlay is added, on top of the existing content,
        // and the parent it is removed from on close or on a failed load.
        ViewGroup decor = ((Activity) context).findViewById(android.R.id.content);

        // Position and size are captured once here and reused by expansion and collapse, so if the
        // source moves while the preview is open the image collapses to the old spot.
        int[] location = new int[2];
        sourceView.getLocationOnScreen(location);
        final int width = sourceView.getWidth();
        final int height = sourceView.getHeight();

        // 预览布局
        FrameLayout layout = new FrameLayout(context);
        layout.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // ARGB string: a translucent black backdrop behind the image.
        layout.setBackgroundColor(Color.parseColor("#66000000"));

        // Inflated with the overlay as parent so its layout params apply, but attached explicitly
        // on the next line.
        View previewView =
                LayoutInflater.from(context).inflate(R.layout.dialog_image_preview, layout, false);
        layout.addView(previewView);

        PhotoView imageView = previewView.findViewById(R.id.iv_preview_image);
        // PhotoView zoom steps: pinch between 1x and 5x, with double-tap cycling through 1x, 2.5x
        // and 5x.
        imageView.setMaximumScale(5.0f);
        imageView.setMediumScale(2.5f);
        imageView.setMinimumScale(1.0f);

        // Backdrop clicks go through PreviewClickListener, which carries the same captured values
        // to dismissPreview.
        layout.setOnClickListener(
                new PreviewClickListener(layout, imageView, previewView, decor, location, width,
                        height));

        imageView.setOnClickListener(
                (v) -> dismissOnImageTap(layout, imageView, previewView, decor, location, width,
                        height, v));

        // Added with alpha 0 so nothing shows before the image loads; if loading fails the
        // invisible overlay is removed again.
        decor.addView(layout);
        layout.setAlpha(0);

        // Whether the preview ever becomes visible depends on this load; both listener methods
        // return false, so Glide still handles the result itself after the callback, setting the
        // drawable or its error placeholder.
        Glide.with(context)
                .load(imageUrl)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                            boolean isFirstResource) {
                        // A failed load removes the still-invisible overlay, so nothing on screen
                        // changes.
                        decor.removeView(layout);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model,
                            Target<Drawable> target, DataSource dataSource,
                            boolean isFirstResource) {
                        expandAfterLayout(layout, imageView, previewView, location, width, height);
                        // 500 ms exceeds the 400 ms expansion, so the breathing normally begins
                        // once the image has reached full size.
                        previewView.postDelayed(() -> playPulseLoop(imageView), 500);
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * 关闭预览
     */
    public static void dismissPreview(FrameLayout layout, PhotoView imageView, View itemView,
            ViewGroup parentView, int[] location, int width, int height, View sourceView) {
        // Public entry reached from PreviewClickListener on backdrop taps; it runs the same
        // collapse as an image tap.
        dismissOnBackdrop(layout, imageView, itemView, parentView, location, width, height,
                sourceView);
    }
}
