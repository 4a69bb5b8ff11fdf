// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here; only the members the
// app calls, written from its calls. Charts hold their data and axes; nothing is drawn.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData extends ChartData<BarDataSet> {
    private float barWidth = 0.85f;

    public BarData(List<BarDataSet> dataSets) {
        super(dataSets);
    }

    /** Bar width in x units. */
    public void setBarWidth(float width) {
        barWidth = width;
    }
}
