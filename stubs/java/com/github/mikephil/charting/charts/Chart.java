// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here; only the members the
// app calls, written from its calls. Charts hold their data and axes; nothing is drawn.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * A chart view holding its data, axes, legend and marker. A tap selects the entry of the first data set
 * nearest in x (the view's width spans the x axis), refreshes the marker and tells the listener.
 */
public abstract class Chart<T extends ChartData<?>> extends View {
    private T data;
    private final Description description = new Description();
    private final Legend legend = new Legend();
    protected final XAxis xAxis = new XAxis();
    private MarkerView marker;
    private OnChartValueSelectedListener selectionListener;
    private boolean touchEnabled = true;
    private float phaseX = 1f;
    private Highlight highlighted;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(T data) {
        this.data = data;
        highlighted = null;
        notifyDataSetChanged();
    }

    public T getData() {
        return data;
    }

    /** Takes in changed data: recomputes the axes' ranges and redraws. */
    public void notifyDataSetChanged() {
        if (data != null) calcMinMax(data);
        // The library's notifyDataSetChanged does not redraw, and callers there follow it with
        // invalidate(); this stub calls invalidate itself.
        invalidate();
    }

    protected void calcMinMax(T data) {
        xAxis.calculate(data.getXMin(), data.getXMax());
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /** Reveals the chart from left to right over the given time. */
    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseX = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) return super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // A tap on the entry that is already highlighted selects it again here, while the
            // library clears the highlight and calls onNothingSelected.
            selectAt(event.getX());
        }
        return true;
    }

    private void selectAt(float px) {
        DataSet<?> set = (DataSet<?>) data.getDataSetByIndex(0);
        Entry nearest = null;
        if (set != null && getWidth() > 0) {
            float x = xAxis.getAxisMinimum() + px / getWidth() * (xAxis.getAxisMaximum() - xAxis.getAxisMinimum());
            for (Entry e : set.getValues()) {
                if (nearest == null || Math.abs(e.getX() - x) < Math.abs(nearest.getX() - x)) nearest = e;
            }
        }
        if (nearest == null) {
            highlighted = null;
            if (selectionListener != null) selectionListener.onNothingSelected();
            return;
        }
        highlighted = new Highlight(nearest.getX(), nearest.getY(), 0);
        if (marker != null) marker.refreshContent(nearest, highlighted);
        if (selectionListener != null) selectionListener.onValueSelected(nearest, highlighted);
        invalidate();
    }
}
