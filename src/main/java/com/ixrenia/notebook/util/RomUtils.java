/*
 * Classifies the device ROM once and caches the result in a static field.
 */
package com.ixrenia.notebook.util;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class RomUtils {

    public enum RomType {
        XIAO_MI, MEI_ZU, OTHER
    }

    /**
     * Null until the first getRomType call.
     */
    private static RomType romType;

    /** MIUI 由 ro.miui.ui.version.name 识别，Flyme 由显示版本号识别；结果缓存。 */
    public static RomType getRomType() {
        if (romType == null) {
            // A null or empty property, including a failed reflective lookup, falls through to the
            // Flyme check.
            if (!TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"))) {
                romType = RomType.XIAO_MI;
            } else if (String.valueOf(Build.DISPLAY).toLowerCase().contains("flyme")
                    || "meizu".equalsIgnoreCase(Build.MANUFACTURER)) {
                romType = RomType.MEI_ZU;
            } else {
                romType = RomType.OTHER;
            }
        }
        return romType;
    }

    private static String getSystemProperty(String key) {
        try {
            // SystemProperties is a hidden platform class, so it is reached by reflection; any
            // Throwable yields null.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Throwable e) {
            return null;
        }
    }
}
