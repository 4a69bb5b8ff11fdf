/*
 * Checks whether a package is installed by searching the installed package list for an exact name
 * match; a helper applies it to WeChat.
 */
package com.ixrenia.notebook.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.List;

public class InstalledAppChecker {

    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String QZONE_PACKAGE = "com.qzone";
    public static final String WEIBO_PACKAGE = "com.sina.weibo";

    /**
     * Walks the whole list returned by getInstalledPackages; a null list counts as not installed.
     * On newer Android versions the list holds only packages visible to the calling app.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packN = packageInfos.get(i).packageName;
                if (packageName.equals(packN))
                    return true;
            }
        }
        return false;
    }

    public static boolean isWeChatInstalled(Context context) {
        return isPackageInstalled(context, WECHAT_PACKAGE);
    }
}
