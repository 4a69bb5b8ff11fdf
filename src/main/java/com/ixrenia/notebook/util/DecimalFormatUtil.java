package com.ixrenia.notebook.util;

import java.text.DecimalFormat;

public class DecimalFormatUtil {

    /** 价格最多两位小数，去掉多余的 0，例如 12.0 → "12"，9.9 → "9.9" */
    public static String formatPrice(float price) {
        return new DecimalFormat("0.##").format(price);
    }
}
