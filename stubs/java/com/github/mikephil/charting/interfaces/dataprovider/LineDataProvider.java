// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here; only the members the
// app calls, written from its calls. Charts hold their data and axes; nothing is drawn.
package com.github.mikephil.charting.interfaces.dataprovider;

/** A chart that shows line data (handed to fill formatters). */
public interface LineDataProvider {
}
