// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here; only the members the
// app calls, written from its calls. Charts hold their data and axes; nothing is drawn.
package com.github.mikephil.charting.utils;

import android.os.Build;

import java.util.Locale;

public final class Utils {
    private Utils() {
    }

    /** The number with digitCount decimals, thousands separated by ',' if asked. */
    public static String formatNumber(float number, int digitCount, boolean separateThousands) {
        String pattern = "%" + (separateThousands ? "," : "") + "." + Math.max(0, digitCount) + "f";
        return String.format(Locale.US, pattern, number);
    }

    public static int getSDKInt() {
        return Build.VERSION.SDK_INT;
    }
}
