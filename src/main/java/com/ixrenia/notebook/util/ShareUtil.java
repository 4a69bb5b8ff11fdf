/*
 * Every entry point funnels into buildIntent, which makes an ACTION_SEND intent for an image, text
 * or both, and then into start, which launches it. The app-specific methods first check that the
 * target package is installed, then pin the intent to that app's share activity or, for Weibo,
 * only to the package. Failures surface only as toasts; nothing is returned or thrown.
 */
package com.ixrenia.notebook.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 通过系统分享把图片或文字发给微信、朋友圈、QQ、微博；图片以 FileProvider 的 content:// 地址传出。
 */
public class ShareUtil {

    /**
     * Explicit activity class names inside the WeChat and QQ packages; setComponent needs them to
     * skip the chooser.
     */
    private static final String WECHAT_FRIEND = "com.tencent.mm.ui.tools.ShareImgUI";
    private static final String WECHAT_MOMENTS = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
    private static final String QQ_FRIEND = "com.tencent.mobileqq.activity.JumpActivity";

    /** 系统分享面板 */
    public static void shareImage(Context context, String title, File file) {
        Intent intent = buildIntent(context, null, file);
        if (intent != null) {
            // The title appears on the system share sheet; no package check happens on this path.
            start(context, Intent.createChooser(intent, title));
        }
    }

    public static void shareImageToWechat(Activity activity, String text, File file) {
        send(activity, InstalledAppChecker.WECHAT_PACKAGE, WECHAT_FRIEND, text, file, "微信");
    }

    public static void shareImageToWechatMoments(Activity activity, String text, File file) {
        send(activity, InstalledAppChecker.WECHAT_PACKAGE, WECHAT_MOMENTS, text, file, "微信");
    }

    public static void shareImageToQQ(Activity activity, File file) {
        send(activity, InstalledAppChecker.QQ_PACKAGE, QQ_FRIEND, null, file, "QQ");
    }

    public static void shareImageToWeibo(Activity activity, File file) {
        send(activity, InstalledAppChecker.WEIBO_PACKAGE, null, null, file, "微博");
    }

    public static void shareTextToWechat(Activity activity, String text) {
        send(activity, InstalledAppChecker.WECHAT_PACKAGE, WECHAT_FRIEND, text, null, "微信");
    }

    public static void shareTextToQQ(Activity activity, String text) {
        send(activity, InstalledAppChecker.QQ_PACKAGE, QQ_FRIEND, text, null, "QQ");
    }

    /** 把本地图片存入系统相册 */
    public static void saveImageToGallery(Context context, String path) {
        if (context == null) {
            return;
        }
        try {
            File file = new File(path);
            // insertImage copies the file into MediaStore and returns the new content URI, or null
            // on failure; a missing file or null path throws, and the catch turns that into the
            // same failure toast.
            String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), path, file.getName(), null);
            ToastHelper.showShortToast(context, url != null ? "已保存到相册" : "保存失败");
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.showShortToast(context, "保存失败");
        }
    }

    private static void send(Activity activity, String packageName, String className, String text, File file,
                             String appName) {
        if (activity == null) {
            return;
        }
        if (!InstalledAppChecker.isPackageInstalled(activity, packageName)) {
            ToastHelper.showShortToast(activity, "请先安装" + appName);
            return;
        }
        Intent intent = buildIntent(activity, text, file);
        if (intent == null) {
            return;
        }
        if (className != null) {
            // Targets one exact activity, so a missing or renamed class makes startActivity throw,
            // which start catches.
            intent.setComponent(new ComponentName(packageName, className));
        } else {
            // With no class set, the system picks among the package's ACTION_SEND handlers.
            intent.setPackage(packageName);
        }
        start(activity, intent);
    }

    /** 有图片时发图片（可附文字），否则发纯文本；图片文件不存在时返回 null */
    private static Intent buildIntent(Context context, String text, File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (file != null) {
            if (!file.exists()) {
                ToastHelper.showShortToast(context, "分享图片不存在");
                return null;
            }
            // The authority must match a FileProvider declared as package name + ".fileprovider",
            // and the file must lie under its configured paths; otherwise getUriForFile throws
            // IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }
        if (!TextUtils.isEmpty(text)) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        return intent;
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            ToastHelper.showShortToast(context, "分享失败");
        }
    }
}
