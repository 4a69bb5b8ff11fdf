/*
 * Switches the home header between a white style over a custom banner and the default colors, and
 * builds the user's banner URL from MMKV state. applyHeaderStyle reads a Boolean tag that the
 * caller sets on the banner view, then tints the icons, both date texts and the status bar icons
 * to match. tintText stores each TextView's original color in a tag so the default can be
 * restored.
 */
package com.ixrenia.notebook.util;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.model.User;
import com.tencent.mmkv.MMKV;

/**
 * 首页头图区域的配色：头图上的 R.id.lo_top 标记为 true（自定义头图）时图标、日期和状态栏图标变白，
 * 否则恢复默认样式。
 */
public class StatusBarStyler {

    /**
     * Read once at class load; the system property overrides the built-in host.
     */
    private static final String BANNER_HOST = System.getProperty("pluto.domain", "http://img.notes.example/");

    public static void applyHeaderStyle(Activity activity, View bannerView, ImageView ivMenu, ImageView ivSearch,
                                        ImageView ivRecommend, ImageView ivRobot, ImageView ivSimiverse,
                                        ImageView ivApproval, ImageView ivCalendarArrow, TextView tvDay,
                                        TextView tvMonthYear) {
        if (activity == null) {
            return;
        }
        // Anything other than Boolean.TRUE, including a missing tag or no banner view, means the
        // default style.
        boolean custom = bannerView != null && Boolean.TRUE.equals(bannerView.getTag(R.id.lo_top));
        for (ImageView icon : new ImageView[]{ivMenu, ivSearch, ivRecommend, ivRobot, ivSimiverse, ivApproval, ivCalendarArrow}) {
            if (icon == null) {
                continue;
            }
            if (custom) {
                icon.setColorFilter(Color.WHITE);
            } else {
                icon.clearColorFilter();
            }
        }
        tintText(tvDay, custom);
        tintText(tvMonthYear, custom);
        WindowInsetsControllerCompat controller = ViewCompat.getWindowInsetsController(activity.getWindow().getDecorView());
        if (controller != null) {
            // A light status bar means dark icons, so a custom banner gets white status bar icons.
            controller.setAppearanceLightStatusBars(!custom);
        }
    }

    /** 第一次着色前记下文字原色，恢复默认时用它。 */
    private static void tintText(TextView textView, boolean custom) {
        if (textView == null) {
            return;
        }
        Object original = textView.getTag(R.id.lo_top);
        // The same tag ID holds an Integer color on text views, separate from the Boolean on the
        // banner view; the color recorded is whatever the text had on the first call, before any
        // whitening.
        if (!(original instanceof Integer)) {
            original = textView.getCurrentTextColor();
            textView.setTag(R.id.lo_top, original);
        }
        textView.setTextColor(custom ? Color.WHITE : (Integer) original);
    }

    /**
     * 用户上传的头图地址（对象键 topimg/<userId>/user_banner.jpg，每次上传更新 banner_version 以绕过缓存）；
     * 选择了默认头图、从未上传或没有用户时返回 null。
     */
    public static String getBannerUrl() {
        MMKV mmkv = MMKV.defaultMMKV();
        if (mmkv.decodeBool("TOP_BANNER_USE_DEFAULT", false)) {
            return null;
        }
        String version = mmkv.decodeString("banner_version", "");
        User user = HistoryStore.getInstance().getUser();
        if (TextUtils.isEmpty(version) || user == null || TextUtils.isEmpty(user.userId)) {
            return null;
        }
        // With userId 42 and banner_version 3 this yields BANNER_HOST +
        // "topimg/42/user_banner.jpg?v=3".
        return BANNER_HOST + "topimg/" + user.userId + "/user_banner.jpg?v=" + version;
    }
}
