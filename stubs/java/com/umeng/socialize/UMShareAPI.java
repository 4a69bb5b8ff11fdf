// Stand-in for Umeng share/auth (com.umeng.socialize), which is not served here; only the members the app
// calls, written from its calls. No third-party account can be signed in here.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Collections;

/**
 * Sign-in through QQ/WeChat. Without the platform's client app the request fails at once (onError). With it,
 * the request waits for the platform to come back (onActivityResult, or the WeChat callback activity); as no
 * sign-in service is reachable from here, that return answers onCancel.
 */
public class UMShareAPI {
    public static final int ACTION_DELETE = 1;
    public static final int ACTION_GET_PROFILE = 2;
    private static final String KEY_PENDING = "umeng_pending_platform";
    private static UMShareAPI instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private UMShareConfig config = new UMShareConfig();
    private SHARE_MEDIA pendingPlatform;
    private UMAuthListener pendingListener;

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI(context);
        return instance;
    }

    /**
     * The config is stored but getPlatformInfo never reads it, so isNeedAuthOnGetUserInfo changes
     * nothing in this stub, unlike Umeng, where that setting governs whether getPlatformInfo
     * authorises first.
     */
    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        listener.onStart(platform);
        if (!isInstalled(platform)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(platform, ACTION_GET_PROFILE,
                            new IllegalStateException(platform + " client is not installed"));
                }
            });
            return;
        }
        pendingPlatform = platform;
        pendingListener = listener;
    }

    /** Nothing is ever authorised here, so there is nothing to revoke: completes with no data. */
    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        listener.onStart(platform);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, ACTION_DELETE, Collections.<String, String>emptyMap());
            }
        });
    }

    /**
     * All three arguments are ignored and any pending sign-in ends in onCancel, whereas Umeng
     * hands the result on to the platform's handler.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        finishPending();
    }

    /** The WeChat callback activity hands its intent here. */
    public void onWXCallback(Intent intent) {
        if (pendingPlatform == SHARE_MEDIA.WEIXIN) finishPending();
    }

    public void onSaveInstanceState(Bundle outState) {
        if (outState != null && pendingPlatform != null) outState.putString(KEY_PENDING, pendingPlatform.name());
    }

    private void finishPending() {
        SHARE_MEDIA platform = pendingPlatform;
        UMAuthListener listener = pendingListener;
        pendingPlatform = null;
        pendingListener = null;
        if (listener != null) listener.onCancel(platform, ACTION_GET_PROFILE);
    }

    private boolean isInstalled(SHARE_MEDIA platform) {
        try {
            context.getPackageManager().getPackageInfo(platform.getClientPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
