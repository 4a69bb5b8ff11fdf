// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here; only the members the
// app calls, written from its calls. Charts hold their data and axes; nothing is drawn.
package com.github.mikephil.charting.data;

import android.graphics.DashPathEffect;

import java.util.ArrayList;
import java.util.List;

/** A labelled list of entries with its styling and its x/y range. */
public abstract class DataSet<T extends Entry> {
    private List<T> values;
    private final String label;
    private int color = 0xFF8CEAFF;
    private boolean drawValues = true;
    private boolean drawIcons = true;
    private float valueTextSize = 17f;
    private float formLineWidth = Float.NaN;
    private float formSize = Float.NaN;
    private DashPathEffect formLineDashEffect;
    private float xMin;
    private float xMax;
    private float yMin;
    private float yMax;

    public DataSet(List<T> values, String label) {
        this.values = values == null ? new ArrayList<T>() : values;
        this.label = label;
        calcMinMax();
    }

    public void setValues(List<T> values) {
        this.values = values == null ? new ArrayList<T>() : values;
        notifyDataSetChanged();
    }

    public List<T> getValues() {
        return values;
    }

    public void notifyDataSetChanged() {
        calcMinMax();
    }

    private void calcMinMax() {
        xMin = yMin = Float.MAX_VALUE;
        xMax = yMax = -Float.MAX_VALUE;
        for (T e : values) {
            xMin = Math.min(xMin, e.getX());
            xMax = Math.max(xMax, e.getX());
            yMin = Math.min(yMin, e.getY());
            yMax = Math.max(yMax, e.getY());
        }
    }

    public float getXMin() {
        return xMin;
    }

    public float getXMax() {
        return xMax;
    }

    public float getYMin() {
        return yMin;
    }

    public float getYMax() {
        return yMax;
    }

    public void setDrawIcons(boolean enabled) {
        drawIcons = enabled;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public void setValueTextSize(float size) {
        // Stored as given; the library converts the size from dp to pixels before keeping it.
        valueTextSize = size;
    }

    public void setFormLineWidth(float width) {
        formLineWidth = width;
    }

    public void setFormLineDashEffect(DashPathEffect effect) {
        formLineDashEffect = effect;
    }

    public void setFormSize(float size) {
        formSize = size;
    }
}
