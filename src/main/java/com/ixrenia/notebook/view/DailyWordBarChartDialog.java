/*
 * Shows per-day word counts as a full-screen bar chart, with one gray bar per WordStatistic in
 * list order. onCreate loads the layout, stretches the window to the screen and calls setupChart.
 * setupChart configures the axes, derives the left-axis range from the smallest and largest
 * counts, and hands the entries to fillData. Each bar's x value is its list index, and the x-axis
 * formatter maps that index back to the entry's dayTime. The list is therefore read both when the
 * bars are built and each time labels are drawn.
 */
package com.ixrenia.notebook.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.ixrenia.notebook.R;
import com.ixrenia.notebook.model.WordStatistic;
import com.ixrenia.notebook.util.DateUtils2;
import com.ixrenia.notebook.util.DollarValueFormatter;
import com.ixrenia.notebook.util.MyMarkerView;

import java.util.ArrayList;
import java.util.List;

public class DailyWordBarChartDialog extends Dialog {

    /**
     * Stored as passed in, not copied; setupChart, fillData and the x-axis formatter all read from
     * this same list.
     */
    private List<WordStatistic> statistics;

    public DailyWordBarChartDialog(Context context, List<WordStatistic> statistics) {
        super(context,R.style.FullScreenDialog);
        this.statistics = statistics;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A no-title request has to come before setContentView, which the order here keeps.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_today_word_chart); // 你的对话框布局文件

        // Width and height are set to MATCH_PARENT after the content is set, so the chart covers
        // the whole screen.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);

        setupChart();
    }

    private void setupChart() {
        BarChart chart = findViewById(R.id.dialogBarChart);

        View btnClose = findViewById(R.id.btnClose);

        btnClose.setOnClickListener(this::close);

        // Both selection callbacks are empty, so tapping a bar does nothing beyond what the chart
        // itself draws, such as the marker set below.
        OnChartValueSelectedListener listener = new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {

            }

            @Override
            public void onNothingSelected() {

            }
        };
        chart.setOnChartValueSelectedListener(listener);

        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(true);
        Description description = chart.getDescription();
        description.setEnabled(false);

        // Dragging and scaling are off, so every bar stays in view at one fixed scale.
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);

        chart.setMaxVisibleValueCount(60);

        // scaling can now only be done on x- and y-axis separately
        chart.setPinchZoom(false);

        chart.setDrawGridBackground(false);

        chart.getAxisRight().setEnabled(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // A granularity of 1 keeps labels on whole x values, which the formatter below casts to
        // list indexes.
        xAxis.setGranularity(1f);
        // Gives about one label for every two days: 14 entries give a label count of 7, and a
        // single entry gives 0 by integer division.
        xAxis.setLabelCount(statistics.size()/2);
        xAxis.setAxisMinimum(0f);
        xAxis.setTextColor(Color.GRAY);

        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Truncates the axis value to an int and uses it as an index into statistics,
                // matching the x = i position that fillData gives each bar.
                int position = (int) value;
                long day = statistics.get(position).dayTime;
                return DateUtils2.formatMonthDay(day);
            }
        });

        DollarValueFormatter custom = new DollarValueFormatter();

        // A single pass finds the smallest and largest wordCount, which bound the visible range of
        // the left axis.
        float minCount = Float.MAX_VALUE;
        float maxCount = Float.MIN_VALUE;
        for (WordStatistic temp : statistics) {
            int count = temp.wordCount;
            if (count > maxCount) {
                maxCount = count;
            }
            if (count < minCount) {
                minCount = count;
            }
        }

        // Padding is 10% of the spread but at least 5. Counts from 100 to 300 give padding 20;
        // counts from 10 to 30 give 2, which is raised to 5.
        float padding = (maxCount - minCount) * 0.1f;
        if (padding < 5) {
            padding = 5;
        }

        // The bottom sits one padding below the minimum and is clamped at 0: 100 - 20 = 80, and 10
        // - 5 = 5.
        float leftMin = minCount - padding;
        if (leftMin < 0) {
            leftMin = 0;
        }

        // The top adds twice the padding plus 20 of headroom: 300 + 40 + 20 = 360, and 30 + 10 +
        // 20 = 60.
        float leftMax = maxCount + padding * 2 + 20;

        YAxis leftAxis = chart.getAxisLeft();
        // Asks for five left-axis labels without forcing that exact count.
        leftAxis.setLabelCount(5, false);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);
        leftAxis.setAxisMaximum (leftMax);
        leftAxis.setAxisMinimum (leftMin);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(true);
        leftAxis.setTextColor(Color.GRAY);
        leftAxis.enableGridDashedLine(10, 10, 0);

        // Shortens large values: 12345 becomes "1.2万" in ten-thousands, 1500 becomes "1.5千" in
        // thousands, and 999 stays the integer 999.
        leftAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                if (value>=10000){
                    return String.format("%.1f万",value/10000);
                }else if (value>=1000){
                    return String.format("%.1f千",value/1000);
                }else {
                    return String.valueOf((int) value);
                }
            }
        });

        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setForm(Legend.LegendForm.SQUARE);
        l.setFormSize(9f);
        l.setTextSize(11f);
        l.setXEntrySpace(4f);
        // The legend is set up fully and then disabled, so it is not drawn.
        l.setEnabled(false);

        MarkerView mv = new MyMarkerView(getContext(), R.layout.custom_marker_view);
        mv.setChartView(chart); // For bounds control
        chart.setMarker(mv); // Set the marker to the chart

        // fillData builds one entry per statistic; its range argument receives leftMax.
        fillData(chart, statistics.size(), leftMax);

        chart.invalidate();
    }

    private void close(View view) {
        dismiss();
    }

    private void fillData(BarChart chart, int count, float range) {

        final ArrayList<BarEntry> values = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            float val = statistics.get(i).wordCount;
            values.add(new BarEntry(i, val));
        }

        // If the chart already holds a data set, only that set's values are replaced and the chart
        // is told to recompute. Otherwise a new gray data set is created.
        if (chart.getData() != null &&
                ((BarData) chart.getData()).getDataSetCount() > 0) {

            BarDataSet set1 = (BarDataSet) ((BarData) chart.getData()).getDataSetByIndex(0);
            set1.setValues(values);
            ((BarData) chart.getData()).notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
            BarDataSet set1;

            // create a dataset and give it a type
            set1 = new BarDataSet(values, "");
            set1.setDrawIcons(false);
            set1.setColor(Color.GRAY);
            // Per-bar value labels are hidden, so a count can be read only from the axis or the
            // marker.
            set1.setDrawValues(false);

            ArrayList dataSets = new ArrayList<>();

            dataSets.add(set1);

            BarData data = new BarData(dataSets);
            data.setValueTextSize(10f);
            // Each bar takes 0.6 of one x unit, which leaves a 0.4 gap between neighbouring bars.
            data.setBarWidth(0.6f);
            chart.setData(data);
        }
    }
}
