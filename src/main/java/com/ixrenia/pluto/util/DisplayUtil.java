/*
 * Converts density-independent sizes to pixels for the device's screen.
 */
package com.ixrenia.pluto.util;

import android.content.Context;

public class DisplayUtil {

    /**
     * Converts dp to pixels for the context's screen density, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds the result: 15 dp at density 1.5 gives 22.5 + 0.5,
        // truncated to 23 px.
        return (int) (dpValue * scale + 0.5f);
    }
}
