/*
 * Resolves a color resource ID to an ARGB int through ContextCompat, which handles the API-level
 * differences.
 */
package com.ixrenia.notebook.util;

import android.content.Context;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

public class ResourceUtils {

    public static int getColor2(Context context, @ColorRes int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }
}
