/*
 * Opens a QQ chat through a custom-scheme URI.
 */
package com.ixrenia.notebook.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class ServiceContactHelper {

    private static final String SERVICE_QQ_URI = "mqqwpa://im/chat?chat_type=wpa&uin=123456789&version=1";

    /** 打开与客服 QQ 的会话；没有安装 QQ 时提示安装 */
    public static void openCustomerService(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            // Only an app registered for the mqqwpa scheme can handle this; with none,
            // startActivity throws and the catch shows the install hint.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SERVICE_QQ_URI)));
        } catch (Exception e) {
            ToastHelper.showShortToast(activity, "请安装QQ客户端");
        }
    }
}
