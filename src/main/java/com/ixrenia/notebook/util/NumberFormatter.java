/*
 * Shortens counts: below 1000 they are shown as is, below 10000 in thousands with one decimal
 * (1234 → 1.2千), and above that in ten-thousands with the 万 suffix.
 */
package com.ixrenia.notebook.util;

import java.text.DecimalFormat;

public class NumberFormatter {

    public static String formatCount(int count) {
        if (count < 1000) {
            return String.valueOf(count);
        }
        DecimalFormat df = new DecimalFormat("#0.0");
        if (count < 10000) {
            // 9999 gives "10.0千", because rounding to one decimal happens after the range check.
            return df.format(count / 1000f) + "千";
        }
        return df.format(count / 10000f) + "万";
    }
}
