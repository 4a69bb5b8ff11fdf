/*
 * Reads the app's distribution channel from a manifest meta-data entry, and its version code and
 * name from PackageManager. The channel and the version code are cached in static fields for the
 * life of the process. The three channel checks each call getChannelName and compare the result
 * with a fixed lowercase string, so they share its cache and its null handling. Failures are
 * printed and turned into fallback values (null, an empty string or 0) rather than thrown.
 */
package com.ixrenia.notebook.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ixrenia.pluto.util.LogUtils;

public class AppInfoUtils {
    private static int versionCodeCache;
    /**
     * Empty means not loaded yet. A null read from meta-data also counts as empty, so a missing
     * entry is looked up again on every call.
     */
    private static String channelName = "";

    public static String getChannelName(Context context) {
        if (context == null) {
            return null;
        }

        if (!TextUtils.isEmpty(channelName)) {
            return channelName;
        }

        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo != null) {
                    Bundle metaData = appInfo.metaData;
                    if (metaData != null) {
                        // getString yields null when the key is absent or its value is not a
                        // string, which leaves the cache unset.
                        channelName = metaData.getString("BaiduMobAd_CHANNEL");
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the method falls through and returns whatever is cached, which is the
            // empty string on a first call.
            e.printStackTrace();
        }

        LogUtils.info("-----channel name = " + channelName + "-------");

        return channelName;
    }

    public static int getVersionCode(@NonNull Context context) {
        // Only positive codes count as cached, so an app whose version code is 0 queries
        // PackageManager again on every call.
        if (versionCodeCache > 0) {
            return versionCodeCache;
        } else {
            PackageManager packageManager = context.getPackageManager();
            try {
                 versionCodeCache = packageManager.getPackageInfo(context.getPackageName(), 1).versionCode;
                 return  versionCodeCache;
            } catch (Exception e) {
                e.printStackTrace();
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            }

            return 0;
        }

    }

    /**
     * Unlike the version code, the name is not cached and is queried on every call; any failure
     * yields an empty string.
     */
    public static String getVersionName(@NonNull Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getPackageInfo(context.getPackageName(), 1).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        }

        return "";
    }

    public static boolean isHuawei(Context context) {
        String channel = getChannelName(context);
        // Comparing from the constant side means a null channel, such as from a null context,
        // simply gives false.
        if ("huawei".equals(channel)) {
            return true;
        }

        return false;
    }

    public static boolean isVivo(Context context) {
        String channel = getChannelName(context);

        if ("vivo".equals(channel)) {
            return true;
        }

        return false;
    }


    public static boolean isXiaomi(Activity context) {
        String channel = getChannelName(context);
        if ("xiaomi".equals(channel)) {
            return true;
        }

        return false;
    }
}
