/*
 * Opens the PictureSelector gallery to pick a single image from either an Activity or a Fragment,
 * using GlideImageEngine, LubanCompressEngine, UCropEngine and SandboxFileRenameEngine. Both entry
 * points first rebuild a shared static style from the given context's resources, then hand that
 * same style to the selector and to the crop engine. The chosen image comes back under request
 * code 188, so the receiving screen must check for that code.
 */
package com.ixrenia.notebook.simiverse.util;

import android.app.Activity;
import android.content.Context;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.style.BottomNavBarStyle;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.SelectMainStyle;
import com.luck.picture.lib.style.TitleBarStyle;
import com.ixrenia.notebook.R;
import com.ixrenia.notebook.pictureselector.GlideImageEngine;
import com.ixrenia.notebook.pictureselector.LubanCompressEngine;
import com.ixrenia.notebook.pictureselector.SandboxFileRenameEngine;
import com.ixrenia.notebook.pictureselector.UCropEngine;

public class PictureSelectorHelper {
    /**
     * Created once on first use and reused by every call afterwards; applyStyle replaces its title
     * bar, bottom bar and main styles each time, so the latest caller's context decides the
     * resolved colours.
     */
    private static PictureSelectorStyle uiStyle;

    /**
     * Limited to images and one selection, with full-screen preview and a mask once the limit is
     * reached; the result is delivered to this activity under request code 188.
     */
    public static void openFromActivity(Activity activity) {
        applyStyle(activity);
        // The crop engine is given the same uiStyle object as the selector, so both read the
        // styles set by applyStyle.
        PictureSelector.create(activity)
                .openGallery(SelectMimeType.ofImage())
                .setSelectorUIStyle(uiStyle)
                .setImageEngine(GlideImageEngine.getInstance())
                .setCompressEngine(new LubanCompressEngine())
                .setCropEngine(new UCropEngine(activity, uiStyle, false))
                .setSandboxFileEngine(new SandboxFileRenameEngine())
                .isPreviewImage(true)
                .isPreviewFullScreenMode(true)
                .isMaxSelectEnabledMask(true)
                .setMaxSelectNum(1)
                .setRecyclerAnimationMode(-1)
                .forResult(188);
    }

    /**
     * Same configuration as openFromActivity, except that colours are resolved from the fragment's
     * context, the crop engine gets the host activity, and the result goes to the fragment.
     */
    public static void openFromFragment(Fragment fragment) {
        applyStyle(fragment.getContext());
        // Builder is created from the fragment so the selection returns to the fragment rather
        // than to its activity.
        PictureSelector.create(fragment)
                .openGallery(SelectMimeType.ofImage())
                .setSelectorUIStyle(uiStyle)
                .setImageEngine(GlideImageEngine.getInstance())
                .setCompressEngine(new LubanCompressEngine())
                .setCropEngine(new UCropEngine(fragment.getActivity(), uiStyle, false))
                .setSandboxFileEngine(new SandboxFileRenameEngine())
                .isPreviewImage(true)
                .isPreviewFullScreenMode(true)
                .isMaxSelectEnabledMask(true)
                .setMaxSelectNum(1)
                .setRecyclerAnimationMode(-1)
                .forResult(188);
    }

    /**
     * Has to run before the builder reads uiStyle; every colour and string is resolved through the
     * passed context, so it needs a context that can load resources.
     */
    private static void applyStyle(Context context) {
        if (uiStyle == null) {
            uiStyle = new PictureSelectorStyle();
        }

        // Each call builds new sub-style objects instead of editing the previous ones, so settings
        // from an earlier call cannot carry over.
        TitleBarStyle titleBarStyle = new TitleBarStyle();
        titleBarStyle.setTitleBackgroundColor(ContextCompat.getColor(context, R.color.white));
        titleBarStyle.setTitleDrawableRightResource(R.drawable.ic_orange_arrow_down);
        titleBarStyle.setTitleLeftBackResource(R.drawable.ps_ic_black_back);
        titleBarStyle.setTitleTextColor(ContextCompat.getColor(context, R.color.black));
        titleBarStyle.setTitleCancelTextColor(ContextCompat.getColor(context, R.color.ps_color_53575e));
        titleBarStyle.setDisplayTitleBarLine(true);

        BottomNavBarStyle bottomNavBarStyle = new BottomNavBarStyle();
        bottomNavBarStyle.setBottomNarBarBackgroundColor(ContextCompat.getColor(context, R.color.white));
        bottomNavBarStyle.setBottomPreviewSelectTextColor(ContextCompat.getColor(context, R.color.ps_color_53575e));
        bottomNavBarStyle.setBottomPreviewNormalTextColor(ContextCompat.getColor(context, R.color.ps_color_9b));
        bottomNavBarStyle.setBottomPreviewSelectTextColor(ContextCompat.getColor(context, R.color.ps_color_black));
        bottomNavBarStyle.setCompleteCountTips(false);
        bottomNavBarStyle.setBottomEditorTextColor(ContextCompat.getColor(context, R.color.ps_color_53575e));
        bottomNavBarStyle.setBottomOriginalTextColor(ContextCompat.getColor(context, R.color.ps_color_53575e));

        SelectMainStyle selectMainStyle = new SelectMainStyle();
        selectMainStyle.setStatusBarColor(ContextCompat.getColor(context, R.color.white));
        selectMainStyle.setDarkStatusBarBlack(true);
        selectMainStyle.setSelectNormalTextColor(ContextCompat.getColor(context, R.color.ps_color_9b));
        selectMainStyle.setSelectTextColor(ContextCompat.getColor(context, R.color.black));
        selectMainStyle.setPreviewSelectBackground(R.drawable.ps_demo_white_preview_selector);
        selectMainStyle.setSelectBackground(R.drawable.ps_checkbox_selector);
        // The select label is read from a string resource, so it follows the context's locale.
        selectMainStyle.setSelectText(context.getString(R.string.ps_done_front_num));
        selectMainStyle.setMainListBackgroundColor(ContextCompat.getColor(context, R.color.white));

        // Assigned last, so uiStyle switches to the new sub-styles only once all three are fully
        // built.
        uiStyle.setTitleBarStyle(titleBarStyle);
        uiStyle.setBottomBarStyle(bottomNavBarStyle);
        uiStyle.setSelectMainStyle(selectMainStyle);
    }
}
