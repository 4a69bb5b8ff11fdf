/*
 * Builds a bottom menu panel that layers an inflated grid of shortcut items over a custom-drawn
 * curved backdrop, and wires each item to open an activity, toggle night mode or close the panel.
 * showAnimated() slides the panel up from its own height, starts the backdrop's one-second
 * highlight sweep and then spins or floats the avatar. dismiss() stops those animations, slides
 * the panel back down and, once the slide ends, hides it and calls the registered
 * MenuActionListener. The view's visibility serves as the open or closed state that both methods
 * check. The avatar comes from HistoryStore, read at construction and again in refreshAvatar().
 */
package com.ixrenia.notebook.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.ixrenia.notebook.R;
import com.ixrenia.notebook.activity.AIChatActivity;
import com.ixrenia.notebook.activity.CharStatisticActivity;
import com.ixrenia.notebook.activity.CommonSettingActivity;
import com.ixrenia.notebook.activity.FutureEmailActivity;
import com.ixrenia.notebook.activity.SearchActivity;
import com.ixrenia.notebook.activity.UserActivity;
import com.ixrenia.notebook.activity.WasteBasketActivity;
import com.ixrenia.notebook.databinding.LayoutTopMenuBinding;
import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.util.CommonSettingManager;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.pluto.util.DisplayUtil;
import com.ixrenia.pluto.util.LogUtils;

/**
 * Bottom-anchored menu panel that slides up over a curved white background. It starts INVISIBLE,
 * and showAnimated() and dismiss() are the only paths that change its visibility.
 */
public class TopMenuView extends FrameLayout {

    private LayoutTopMenuBinding binding;
    /**
     * Added first as a full-size child, so the inflated menu layout sits on top of its curved
     * background and highlight.
     */
    private PathLoadingView pathView;
    private ValueAnimator animator;
    /**
     * Kept so that a new bounce or dismiss() can cancel the infinite avatar float, which would
     * otherwise repeat forever.
     */
    private ObjectAnimator bounceAnimator;
    /**
     * Optional; when it is null, dismissal ends silently after the panel is hidden.
     */
    private MenuActionListener menuActionListener;

    /**
     * onHideFinished() calls this at the end of the hide slide, after the panel has already been
     * set INVISIBLE.
     */
    public interface MenuActionListener {
        void onDismiss();
    }


    public TopMenuView(Context context) {
        this(context, null);
    }

    public TopMenuView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors funnel here, so the view tree, click listeners and INVISIBLE start
     * state are built once per instance.
     */
    public TopMenuView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // 初始化波浪路径
        pathView = new PathLoadingView(context);
        // Hardware acceleration only draws shadow layers on shapes from API 28 on, so a software
        // layer keeps the shadows of bgPaint and progressPaint visible on older devices.
        pathView.setLayerType(LAYER_TYPE_SOFTWARE, null);
        LayoutParams pathParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(pathView, pathParams);

        // Inflating with attachToRoot true adds the menu layout after pathView, which is why the
        // menu draws above the backdrop.
        binding = LayoutTopMenuBinding.inflate(LayoutInflater.from(context), this, true);

        //set margin
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        int dpi = getResources().getDisplayMetrics().densityDpi;
        // Widths are raw pixels. A 1080 px screen at 480 dpi takes the first branch and gets 8 dp
        // side margins, and at 640 dpi it gets 6 dp left and 8 dp right. Below 440 dpi the
        // layout's own margins stay. Any screen 720 px wide or less gets 8 dp on both sides.
        if (screenWidth > 720) {
            if (dpi >= 440 && dpi < 560) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) binding.vMenuMain.getLayoutParams();
                params.setMargins(DisplayUtil.dip2px(context, 8), params.topMargin, DisplayUtil.dip2px(context, 8), params.bottomMargin);
                binding.vMenuMain.setLayoutParams(params);
                LogUtils.info("screenWidth=" + getResources().getDisplayMetrics().widthPixels);
            } else if (dpi >= 560) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) binding.vMenuMain.getLayoutParams();
                params.setMargins(DisplayUtil.dip2px(context, 6), params.topMargin, DisplayUtil.dip2px(context, 8), params.bottomMargin);
                binding.vMenuMain.setLayoutParams(params);
                LogUtils.info("screenWidth=" + getResources().getDisplayMetrics().widthPixels);
            }
        } else {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) binding.vMenuMain.getLayoutParams();
            params.setMargins(DisplayUtil.dip2px(context, 8), params.topMargin, DisplayUtil.dip2px(context, 8), params.bottomMargin);
            binding.vMenuMain.setLayoutParams(params);
            LogUtils.info("screenWidth=" + getResources().getDisplayMetrics().widthPixels);
        }
        // Falls back to the bundled round logo when no user is stored or the avatar string is
        // empty; otherwise Glide loads the avatar cropped to a circle, with the request bound to
        // this view's host.
        User user = HistoryStore.getInstance().getUser();
        if (user == null || TextUtils.isEmpty(user.avatar)) {
            binding.ivAvatar.setImageResource(R.drawable.logo_round);
        } else {
            Glide.with(TopMenuView.this)
                    .load(user.avatar)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(binding.ivAvatar);
        }


        // 点击事件
        binding.itemSearch.setOnClickListener(v -> openSearch(context, v));
        binding.itemStatistic.setOnClickListener(v -> openCharStatistics(context, v));
        binding.itemTrash.setOnClickListener(v -> openWasteBasket(context, v));
        // The close item and the ivDown arrow both end in dismiss().
        binding.itemClose.setOnClickListener(v -> onHideClick(v));
        binding.itemFutureEmail.setOnClickListener(v -> openFutureEmail(context, v));

        // Toggling also rewrites this item's icon and label, so the item always offers the
        // opposite mode.
        binding.itemLightMode.setOnClickListener(v -> toggleNightMode(v));

        binding.itemSetting.setOnClickListener(v -> openSettings(context, v));

        binding.itemRobot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AIChatActivity.class);
                context.startActivity(intent);
            }
        });

        binding.ivAvatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, UserActivity.class);

                // Scene transitions can only be built from an Activity, so other contexts start
                // UserActivity without the shared-avatar animation.
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;

                    binding.ivAvatar.setTransitionName("transition_avatar");
                    // 创建转场动画选项
                    ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(
                            activity,
                            Pair.create(binding.ivAvatar, "transition_avatar") // 添加所有共享元素
                    );

                    // 启动 Activity
                    context.startActivity(intent, options.toBundle());
                } else {
                    // 非 Activity 环境，不使用动画
                    context.startActivity(intent);
                }
            }
        });

        binding.ivDown.setOnClickListener(this::onOverlayClick);

        // Called once here so the label matches the stored night setting before the first show.
        updateNightModeButton();

        // INVISIBLE rather than GONE keeps the panel in layout, so getHeight() is usually already
        // known when showAnimated() runs.
        setVisibility(View.INVISIBLE);
    }

    // 延迟500毫秒通知关闭
    private void notifyDismissDelayed() {
        if (menuActionListener != null) {
            // Posting to this view's queue runs the callback on the UI thread half a second later;
            // nothing is posted while no listener is set.
            postDelayed(this::notifyDismiss, 500);
        }
    }

    private void notifyDismiss() {
        menuActionListener.onDismiss();
    }

    private void onOverlayClick(View view) {
        dismiss();
    }

    /**
     * Shows the mode a tap would switch to: the light icon and 白天 while night mode is stored as
     * on, and the night icon and 夜间 otherwise.
     */
    private void updateNightModeButton() {
        boolean isNightOpen = CommonSettingManager.getInstance().isNightOpen();
        if (isNightOpen) {
            binding.itemLightMode.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mode_light, 0, 0);
            binding.itemLightMode.setText("白天");
        } else {
            binding.itemLightMode.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mode_night, 0, 0);
            binding.itemLightMode.setText("夜间");
        }
    }

    /**
     * Repeats the constructor's avatar load, so callers can pick up a changed user or avatar after
     * the panel was built.
     */
    public void refreshAvatar() {
        User user = HistoryStore.getInstance().getUser();
        if (user == null || TextUtils.isEmpty(user.avatar)) {
            binding.ivAvatar.setImageResource(R.drawable.logo_round);
        } else {
            Glide.with(TopMenuView.this)
                    .load(user.avatar)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(binding.ivAvatar);
        }
    }

    /**
     * Same as showAnimated(false): the avatar skips the spin and goes straight into the float.
     */
    public void show7() {
        showAnimated(false);
    }

    public void showAnimated(boolean isLast) {
        // A visible panel ignores the call, including one still sliding down in dismiss(), because
        // visibility is only cleared when the hide slide ends.
        if (getVisibility() == VISIBLE) return;

        // 首先检查视图高度
        if (getHeight() > 0) {
            // 视图已有高度，直接显示动画
            setTranslationY(getHeight());
            // With a measured height, the panel is first pushed fully below its own bottom edge,
            // so the 300 ms slide brings it in from out of view. For example, a 600 px tall panel
            // starts at translationY 600 and decelerates to 0.
            setVisibility(View.VISIBLE);
            setAlpha(1f);

            if (pathView != null) {
                pathView.startProgress();
            }

            animate()
                    .translationY(0)
                    .setDuration(300)
                    .setInterpolator(new DecelerateInterpolator())
                    .withEndAction(() -> animateAvatarRotationOnShow(isLast))
                    .start();
        } else {
            // 视图高度未设置，先隐藏但让视图布局完成
            setAlpha(0f);
            // Alpha 0 keeps the untranslated panel from flashing in place while the layout pass
            // gives it a height; slideInAfterLayout() restores alpha only after setting the
            // offset.
            setVisibility(View.VISIBLE);

            // 使用 post 在UI线程下一帧执行动画
            post(() -> slideInAfterLayout(isLast));
        }
    }

    public void setAiChatVisible(boolean show){
        // INVISIBLE keeps the robot item's slot in the layout, so the other items don't shift.
        this.binding.itemRobot.setVisibility(show? VISIBLE:INVISIBLE);
    }

    public void dismiss() {
        // Only a visible panel can be dismissed.
        if (getVisibility() != VISIBLE) {
            return;
        }

        if (pathView != null) {
            pathView.stopProgress();
        }

        // 停止头像动画并重置
        if (binding != null && binding.ivAvatar != null) {
            // Cancelling both the spin and the float, then zeroing translation and rotation, lets
            // the next show start the avatar from rest. rotationBy() is relative, so a leftover
            // angle would otherwise carry into the next spin.
            binding.ivAvatar.animate().cancel();
            if (bounceAnimator != null) {
                bounceAnimator.cancel();
            }
            binding.ivAvatar.setTranslationY(0);
            binding.ivAvatar.setRotation(0);
        }

        // Slides down by the current height. Hiding and the listener call wait for
        // onHideFinished(), so the panel stays drawn for the whole slide.
        animate()
                .translationY(getHeight())
                .setDuration(300)
                .setInterpolator(new DecelerateInterpolator())
                .withEndAction(this::onHideFinished)
                .start();
    }

    private void onHideFinished() {
        setVisibility(View.INVISIBLE);
        if (menuActionListener != null) {
            menuActionListener.onDismiss();
        }
    }

    /**
     * Runs one frame after showAnimated() made the panel VISIBLE, once layout has given it a
     * height, and then performs the same slide as the direct path.
     */
    private void slideInAfterLayout(boolean isLast) {
        // 此时视图已经有高度了
        int viewHeight = getHeight();
        setTranslationY(viewHeight);
        setAlpha(1f);

        if (pathView != null) {
            pathView.startProgress();
        }

        animate()
                .translationY(0)
                .setDuration(300)
                .setInterpolator(new DecelerateInterpolator())
                .withEndAction(() -> animateAvatarRotation(isLast))
                .start();
    }

    /**
     * Spin-then-float chain for the deferred show path; animateAvatarRotationOnShow() does the
     * same for the direct path. With isLast, the avatar turns 720 degrees (two full turns) in one
     * second before it floats.
     */
    private void animateAvatarRotation(boolean isLast) {
        if (binding == null || binding.ivAvatar == null) return;

        if (isLast) {
            // 720度翻转动画
            binding.ivAvatar.animate()
                    .rotationBy(720f)
                    .setDuration(1000)
                    .setInterpolator(new DecelerateInterpolator())
                    .withEndAction(this::onRotationEnd)
                    .start();
        } else {
            // 直接进入上下浮动动画
            startBounceAnimation();
        }
    }

    private void animateAvatarRotationOnShow(boolean isLast) {
        if (binding == null || binding.ivAvatar == null) return;

        if (isLast) {
            // 720度翻转动画
            binding.ivAvatar.animate()
                    .rotationBy(720f)
                    .setDuration(1000)
                    .setInterpolator(new DecelerateInterpolator())
                    .withEndAction(this::onRotationEndAfterShow)
                    .start();
        } else {
            // 直接进入上下浮动动画
            startBounceAnimation();
        }
    }

    private void onRotationEndAfterShow() {
        startBounceAnimation();
    }

    private void onRotationEnd() {
        startBounceAnimation();
    }


    private void startBounceAnimation() {
        // Cancelling any earlier float keeps a single infinite animator on the avatar, since both
        // the end of a spin and a repeated show can reach this method.
        if (bounceAnimator != null) {
            bounceAnimator.cancel();
        }

        if (binding != null && binding.ivAvatar != null) {
            // 向上移动10像素，然后回到原位
            float bounceDistance = -10f;

            // One cycle runs 0 → -10 → 0 px over 2 s. With REVERSE and INFINITE repeats, it keeps
            // floating until dismiss() cancels it.
            bounceAnimator = ObjectAnimator.ofFloat(binding.ivAvatar, "translationY",
                    0f, bounceDistance, 0f);
            bounceAnimator.setDuration(2000); // 2秒一个周期
            bounceAnimator.setRepeatCount(ValueAnimator.INFINITE);
            bounceAnimator.setRepeatMode(ValueAnimator.REVERSE);
            bounceAnimator.setInterpolator(new LinearInterpolator());
            bounceAnimator.start();
        }
    }

    private void showToast(String message) {
        android.widget.Toast.makeText(getContext(), message, android.widget.Toast.LENGTH_SHORT).show();
    }

    private static void openSearch(Context context, View view) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    private static void openCharStatistics(Context context, View view) {
        Intent intent = new Intent(context, CharStatisticActivity.class);
        context.startActivity(intent);
    }

    private static void openWasteBasket(Context context, View view) {
        Intent intent = new Intent(context, WasteBasketActivity.class);
        context.startActivity(intent);
    }

    private void onHideClick(View view) {
        dismiss();
    }

    private static void openFutureEmail(Context context, View view) {
        Intent intent = new Intent(context, FutureEmailActivity.class);
        context.startActivity(intent);
    }

    private void toggleNightMode(View view) {
        CommonSettingManager.getInstance().setNightOpen(
                AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_YES);
        int mode = AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_YES ?
                AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO;
        AppCompatDelegate.setDefaultNightMode(mode);
        updateNightModeButton();
    }

    private static void openSettings(Context context, View view) {
        Intent intent = new Intent(context, CommonSettingActivity.class);
        context.startActivity(intent);
    }


    /**
     * Draws the panel's white curved backdrop with a drop shadow. While progress is 0 or more, it
     * also draws a faint white trail and a short grey marker that travel along the backdrop's top
     * edge.
     */
    private static class PathLoadingView extends View {
        /**
         * A negative value means idle, so onDraw() paints only the backdrop; startProgress()
         * drives this from 0 to 1.
         */
        private float progress = -1f;
        private Path bgPath;          // 背景三次贝塞尔曲线
        private Path measurePath;     // 用于测量的背景曲线（要求是单调路径）
        private Path trackSegmentPath; // 滑动跟踪
        private Path progressSegmentPath; // 运动的颜色块
        private PathMeasure pathMeasure;
        private Paint bgPaint;        // 背景画笔
        private Paint progressPaint;  // 动画画笔（运动颜色）
        private Paint trackPaint;  // 跟踪画笔（灰色）
        private ValueAnimator progressAnimator;



        public PathLoadingView(Context context) {
            super(context);
            initPaints();
        }

        private void initPaints() {
            // 背景画笔：白色，样式为 FILL，带阴影
            bgPaint = new Paint();
            bgPaint.setColor(getResources().getColor(R.color.white));
            bgPaint.setStyle(Paint.Style.FILL);
            bgPaint.setAntiAlias(true);
            bgPaint.setShadowLayer(20, 0, 5, Color.parseColor("#33000000"));
            bgPath = new Path();

            trackPaint = new Paint();
            trackPaint.setColor(Color.parseColor("#B0B0B0"));
            trackPaint.setStyle(Paint.Style.STROKE);
            trackPaint.setStrokeWidth(3f);
            trackPaint.setStrokeCap(Paint.Cap.ROUND);
            trackPaint.setAntiAlias(true);

            // 动画画笔：默认为白色描边样式
            progressPaint = new Paint();
            progressPaint.setColor(Color.WHITE);
            progressPaint.setStyle(Paint.Style.STROKE);
            progressPaint.setStrokeWidth(5f);
            progressPaint.setStrokeCap(Paint.Cap.ROUND);
            progressPaint.setAntiAlias(true);
            progressPaint.setShadowLayer(7, 0, 0, Color.parseColor("#44000000")); // 添加阴影
            progressPaint.setAlpha(100);

            measurePath = new Path();
            pathMeasure = new PathMeasure();
            trackSegmentPath = new Path();
            progressSegmentPath = new Path();
        }

        /**
         * 开始加载动画
         */
        public void startProgress() {
            // Restarts from the beginning by cancelling any running sweep and resetting progress
            // first; the new sweep runs once, for one second.
            stopProgress();
            progressAnimator = ValueAnimator.ofFloat(0f, 1f);
            progressAnimator.setDuration(1000);
            progressAnimator.setInterpolator(new LinearInterpolator());
            progressAnimator.addUpdateListener(this::onProgressUpdate);
            progressAnimator.start();
        }

        /**
         * 停止加载动画，并重置进度
         */
        public void stopProgress() {
            if (progressAnimator != null) {
                progressAnimator.cancel();
                progressAnimator = null;
            }
            progress = -1f;
            // Redraws so the trail and marker disappear at once.
            invalidate();
        }

        private void onProgressUpdate(ValueAnimator animation) {
            float value = (float) animation.getAnimatedValue();
            this.progress = value;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            if (bgPath != null && bgPaint != null) {
                canvas.drawPath(bgPath, bgPaint);
            }

            // pathMeasure has length 0 until onSizeChanged() sets its path, so before that both
            // segments fail and only the backdrop is drawn.
            if (progress >= 0 && pathMeasure != null) {
                float pathLength = pathMeasure.getLength();

                // 拖尾段定义为曲线长度的30%
                float tailSegmentLength = pathLength * 0.3f;
                // 跟踪段定义为曲线长度的5%
                float trackSegmentLength = pathLength * 0.05f;
                // Stretching the range by the tail length lets the whole trail travel past the end
                // of the curve before the sweep finishes.
                float visibleTrackLength = pathLength;

                // 当前进度点（0~1映射到0~visibleTrackLength + tailSegmentLength）
                float currentProgressPoint = progress * (visibleTrackLength + tailSegmentLength);

                // For a 1000 px curve, the tail is 300 and the marker is 50. At progress 0.5 the
                // point is 650, so the trail spans 325 to 625 and the grey marker spans 600 to
                // 650. getSegment clamps distances to 0..length and returns false for an empty
                // range, so nothing is drawn at progress 0.
                float progressStartDistance = currentProgressPoint - trackSegmentLength * 0.5f;
                progressSegmentPath.reset();
                if (pathMeasure.getSegment(progressStartDistance - tailSegmentLength, progressStartDistance, progressSegmentPath, true)) {
                    canvas.drawPath(progressSegmentPath, progressPaint);
                }

                // 计算跟踪段的起始和终点距离
                float trackStartDistance = currentProgressPoint - trackSegmentLength;
                float trackEndDistance = currentProgressPoint;
                trackSegmentPath.reset();
                if (pathMeasure.getSegment(trackStartDistance, trackEndDistance, trackSegmentPath, true)) {
                    canvas.drawPath(trackSegmentPath, trackPaint);
                }
            }
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // The backdrop starts at the bottom-left and curves up to y 25 by 56% of the width. It
            // then runs flat to 20 px short of the right edge, rounds down to (w, 45) and closes
            // along the right and bottom edges. These offsets are raw pixels and are not scaled by
            // density.
            if (bgPath != null) {
                // 重置背景三次贝塞尔曲线
                bgPath.reset();
                bgPath.moveTo(0, h);
                bgPath.cubicTo(w * 0.25f, h, w * 0.42f, 25, w * 0.56f, 25);
                bgPath.cubicTo(w * 0.6f, 25, w * 0.8f, 25, w - 20, 25);
                bgPath.quadTo(w, 25, w, 45);
                bgPath.lineTo(w, h);
                bgPath.close();

                // 重置用于测量的曲线，确保其为单调路径
                measurePath.reset();
                // Traces the same top edge in reverse, from (w, 45) down to (0, h), so distance 0
                // is at the top-right and the sweep moves right to left. forceClosed false keeps
                // the measured length to this open edge only.
                measurePath.moveTo(w, 45);
                // 从右上角向左移动（保持单调递减或递增）
                measurePath.quadTo(w, 25, w - 20, 25);
                measurePath.cubicTo(w * 0.8f, 25, w * 0.6f, 25, w * 0.56f, 25);
                measurePath.cubicTo(w * 0.42f, 25, w * 0.25f, h, 0, h);

                pathMeasure.setPath(measurePath, false);
            }
        }

    }
    public void setOnMenuActionListener(MenuActionListener menuActionListener) {
        // Replaces any previous listener; null is accepted and silences the dismiss callback.
        this.menuActionListener = menuActionListener;
    }
}
