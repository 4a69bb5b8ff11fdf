/*
 * Lets the user replace the header banner with a picture of their own. openPictureSelector opens a
 * one-image gallery with cropping under request code 188, and the activity's results must be
 * passed to onActivityResult. That method uploads the first pick with OssFileManager under a
 * per-user key. On success, applyBannerImage records a new banner version and clears the default
 * flag in MMKV, loads the URL with Glide and restyles the header views. resetBanner sets the
 * default flag, clears Glide's caches and restores the bundled drawable. The lo_top tag on the
 * banner view records whether a loaded custom image is showing.
 */
package com.ixrenia.notebook.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.BottomNavBarStyle;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.SelectMainStyle;
import com.luck.picture.lib.style.TitleBarStyle;
import com.ixrenia.notebook.R;
import com.ixrenia.notebook.pictureselector.GlideImageEngine;
import com.ixrenia.notebook.pictureselector.SandboxFileRenameEngine;
import com.ixrenia.notebook.pictureselector.UCropEngine;
import com.ixrenia.pluto.util.LogUtils;
import com.tencent.mmkv.MMKV;

import java.util.List;

public class TopBannerManager {

    private final Activity activity;
    private final View bannerView;
    /**
     * Built once in the constructor and passed to both the gallery and UCropEngine, so both
     * screens use the same look.
     */
    private final PictureSelectorStyle pictureStyle;

    public TopBannerManager(Activity activity, View bannerView) {
        this.activity = activity;
        this.bannerView = bannerView;
        this.pictureStyle = new PictureSelectorStyle();
        applyPictureStyles();
    }

    /**
     * Glide.get returns the app-wide instance, so this empties every cached image, not only the
     * banner. Errors are swallowed so resetBanner continues either way.
     */
    private void clearBannerCache() {
        try {
            Glide.get(activity).clearMemory();
            // Disk cache must be cleared off the main thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Glide.get(activity).clearDiskCache();
                    } catch (Exception e) {
                    }
                }
            }).start();
        } catch (Exception e) {
        }
    }

    /**
     * Only builds style objects for the picker's title bar, bottom bar and main list. They take
     * effect when openPictureSelector passes pictureStyle.
     */
    private void applyPictureStyles() {
        TitleBarStyle titleBarStyle = new TitleBarStyle();
        titleBarStyle.setTitleBackgroundColor(ContextCompat.getColor(activity, R.color.white));
        titleBarStyle.setTitleDrawableRightResource(R.drawable.ic_orange_arrow_down);
        titleBarStyle.setTitleLeftBackResource(R.drawable.ps_ic_black_back);
        titleBarStyle.setTitleTextColor(ContextCompat.getColor(activity, R.color.black));
        titleBarStyle.setTitleCancelTextColor(ContextCompat.getColor(activity, R.color.ps_color_53575e));
        titleBarStyle.setDisplayTitleBarLine(true);

        BottomNavBarStyle bottomNavBarStyle = new BottomNavBarStyle();
        bottomNavBarStyle.setBottomNarBarBackgroundColor(ContextCompat.getColor(activity, R.color.white));
        bottomNavBarStyle.setBottomPreviewSelectTextColor(ContextCompat.getColor(activity, R.color.ps_color_53575e));
        bottomNavBarStyle.setBottomPreviewNormalTextColor(ContextCompat.getColor(activity, R.color.ps_color_9b));
        bottomNavBarStyle.setBottomPreviewSelectTextColor(ContextCompat.getColor(activity, R.color.ps_color_black));
        bottomNavBarStyle.setCompleteCountTips(false);
        bottomNavBarStyle.setBottomEditorTextColor(ContextCompat.getColor(activity, R.color.ps_color_53575e));
        bottomNavBarStyle.setBottomOriginalTextColor(ContextCompat.getColor(activity, R.color.ps_color_53575e));

        SelectMainStyle selectMainStyle = new SelectMainStyle();
        selectMainStyle.setStatusBarColor(ContextCompat.getColor(activity, R.color.white));
        selectMainStyle.setDarkStatusBarBlack(true);
        selectMainStyle.setSelectNormalTextColor(ContextCompat.getColor(activity, R.color.ps_color_9b));
        selectMainStyle.setSelectTextColor(ContextCompat.getColor(activity, R.color.black));
        selectMainStyle.setPreviewSelectBackground(R.drawable.ps_demo_white_preview_selector);
        selectMainStyle.setSelectBackground(R.drawable.ps_checkbox_selector);
        selectMainStyle.setSelectText(activity.getString(R.string.ps_done_front_num));
        selectMainStyle.setMainListBackgroundColor(ContextCompat.getColor(activity, R.color.white));

        pictureStyle.setTitleBarStyle(titleBarStyle);
        pictureStyle.setBottomBarStyle(bottomNavBarStyle);
        pictureStyle.setSelectMainStyle(selectMainStyle);
    }

    /**
     * Both MMKV values are written before the load starts, so they change even if the image then
     * fails to load. banner_version gets the current time in milliseconds, a new string for each
     * applied upload. Both Glide caches are skipped, so the image is always fetched from url.
     */
    private void applyBannerImage(String url) {
        MMKV.defaultMMKV().encode("banner_version", "" + System.currentTimeMillis());
        MMKV.defaultMMKV().encode("TOP_BANNER_USE_DEFAULT", false);

        Glide.with(activity).load(url)
                .apply(new RequestOptions()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // Runs on success. The header icons and date texts are looked up by id in
                        // the activity and restyled with the same call resetBanner makes.
                        bannerView.setBackground(resource);
                        bannerView.setTag(R.id.lo_top, true);

                        ImageView ivMenu = activity.findViewById(R.id.iv_menu);
                        ImageView ivSearch = activity.findViewById(R.id.iv_search);
                        ImageView ivAI = activity.findViewById(R.id.iv_recommend);
                        ImageView ivRobot = activity.findViewById(R.id.iv_robot);
                        ImageView ivSimiverse = activity.findViewById(R.id.iv_simiverse);
                        ImageView ivApproval = activity.findViewById(R.id.iv_approval);
                        ImageView ivCalendarArrow = activity.findViewById(R.id.iv_calendar_arrow);
                        TextView tvDay = activity.findViewById(R.id.tv_day);
                        TextView tvMontYear = activity.findViewById(R.id.tv_monthyear);

                        StatusBarStyler.applyHeaderStyle(activity, bannerView, ivMenu, ivSearch, ivAI, ivRobot, ivSimiverse, ivApproval, ivCalendarArrow, tvDay, tvMontYear);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // The previous background stays, but the tag is set to false.
                        bannerView.setTag(R.id.lo_top, false);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }

    /**
     * Success logs the URL and applies it, while failure logs and shows a toast, leaving the
     * banner unchanged. HistoryStore must hold a user here, since its userId is read directly.
     */
    private void uploadBannerImage(String filePath) {
        OssFileManager ossFileManager = new OssFileManager(new OssFileManager.UploadCallback() {
            @Override
            public void uploadSuccess(String url) {
                LogUtils.info("topbanner", url);
                applyBannerImage(url);
            }

            @Override
            public void uploaddefeated(String msg) {
                LogUtils.info("topbanner_error", msg);
                ToastHelper.showShortToast(activity, "上传失败，请重试");
            }
        });

        // Gives "topimg/<userId>/user_banner.jpg", the same key for every upload by one user.
        String objectKey = "topimg/" + HistoryStore.getInstance().getUser().userId + "/" + "user_banner.jpg";
        ossFileManager.uploadFile(activity, objectKey, filePath);
    }

    /**
     * Returns true only for RESULT_OK, request code 188 (the code openPictureSelector uses),
     * non-null data and a non-empty selection. Only the first selected item is used, and any other
     * result is left to the caller.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 188 && data != null) {
                List<LocalMedia> selectList = PictureSelector.obtainSelectorList(data);
                if (selectList != null && !selectList.isEmpty()) {
                    String localPicturePath = selectList.get(0).getAvailablePath();
                    uploadBannerImage(localPicturePath);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The default flag and cache clearing come first. If the drawable is missing, the background
     * and tag stay as they were, but the header is still restyled and the toast still shows.
     */
    public void resetBanner() {
        MMKV.defaultMMKV().encode("TOP_BANNER_USE_DEFAULT", true);

        clearBannerCache();

        Drawable defaultBannerDrawable = androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.top_pic);
        if (defaultBannerDrawable != null) {
            bannerView.setBackground(defaultBannerDrawable);
            bannerView.setTag(R.id.lo_top, false);
        }

        ImageView ivMenu = activity.findViewById(R.id.iv_menu);
        ImageView ivSearch = activity.findViewById(R.id.iv_search);
        ImageView ivAI = activity.findViewById(R.id.iv_recommend);
        ImageView ivRobot = activity.findViewById(R.id.iv_robot);
        ImageView ivSimiverse = activity.findViewById(R.id.iv_simiverse);
        ImageView ivApproval = activity.findViewById(R.id.iv_approval);
        ImageView ivCalendarArrow = activity.findViewById(R.id.iv_calendar_arrow);
        TextView tvDay = activity.findViewById(R.id.tv_day);
        TextView tvMontYear = activity.findViewById(R.id.tv_monthyear);

        StatusBarStyler.applyHeaderStyle(activity, bannerView, ivMenu, ivSearch, ivAI, ivRobot, ivSimiverse, ivApproval, ivCalendarArrow, tvDay, tvMontYear);

        ToastHelper.showShortToast(activity, "已恢复默认头图");
    }

    /**
     * Limited to one image with full-screen preview. Thumbnails go through GlideImageEngine,
     * cropping goes through UCropEngine, and sandbox files are handled by SandboxFileRenameEngine.
     * The result comes back under code 188 for onActivityResult.
     */
    public void openPictureSelector() {
        PictureSelector.create(activity)
                .openGallery(SelectMimeType.ofImage())
                .setSelectorUIStyle(pictureStyle)
                .setImageEngine(GlideImageEngine.getInstance())
                .setCropEngine(new UCropEngine(activity, pictureStyle, 24, 11))
                .setSandboxFileEngine(new SandboxFileRenameEngine())
                .isPreviewImage(true)
                .isPreviewFullScreenMode(true)
                .isMaxSelectEnabledMask(true)
                .setMaxSelectNum(1)
                .setRecyclerAnimationMode(-1)
                .forResult(188);
    }
}
