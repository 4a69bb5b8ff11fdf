// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here; only the members the
// app calls, written from its calls. Charts hold their data and axes; nothing is drawn.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/** Where the filled area under a line ends. */
public interface IFillFormatter {
    float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider);
}
