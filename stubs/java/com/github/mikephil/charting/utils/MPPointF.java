// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here; only the members the
// app calls, written from its calls. Charts hold their data and axes; nothing is drawn.
package com.github.mikephil.charting.utils;

/** A point in pixels. */
public class MPPointF {
    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
