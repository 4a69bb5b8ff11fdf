/*
 * Formats MPAndroidChart axis values as grouped numbers with exactly one decimal, followed by a
 * space and a dollar sign.
 */
package com.ixrenia.notebook.util;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

public class DollarValueFormatter implements IAxisValueFormatter {

    private final DecimalFormat formatter;

    public DollarValueFormatter() {
        formatter = new DecimalFormat("###,###,###,##0.0");
    }

    @Override
    public String getFormattedValue(float v, AxisBase axis) {
        // Example in an English locale: 1234.5f gives "1,234.5 $".
        return formatter.format(v) + " $";
    }
}
