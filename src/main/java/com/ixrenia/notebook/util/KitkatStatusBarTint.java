/*
 * Emulates a colored status bar by making the real one translucent and laying a plain View of
 * status-bar height over the top of the window's decor view. setStatusBarTintEnabled must run
 * before setStatusBarTintResource has any effect, because the View is created only on the first
 * enable.
 */
package com.ixrenia.notebook.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Android 4.4 上没有 setStatusBarColor：把状态栏设为半透明，并在其下方铺一块同高的着色 View。
 */
public class KitkatStatusBarTint {

    private final Activity activity;
    private View tintView;

    public KitkatStatusBarTint(Activity activity) {
        this.activity = activity;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        Window window = activity.getWindow();
        if (enabled) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (tintView == null) {
                tintView = new View(activity);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(), Gravity.TOP);
                ((ViewGroup) window.getDecorView()).addView(tintView, params);
            }
            tintView.setVisibility(View.VISIBLE);
        } else if (tintView != null) {
            tintView.setVisibility(View.GONE);
        }
    }

    public void setStatusBarTintResource(int colorResId) {
        if (tintView != null) {
            tintView.setBackgroundColor(ResourceUtils.getColor2(activity, colorResId));
        }
    }

    private int getStatusBarHeight() {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform dimen is missing, which leaves the tint View with zero
        // height.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
