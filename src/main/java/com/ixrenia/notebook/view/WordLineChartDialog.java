/*
 * Shows word counts over time as a full-screen line chart with a shaded area under the line.
 * onCreate loads the layout, stretches the window and calls setupChart. setupChart titles the
 * dialog with the last entry's count as the total, configures the axes, derives the left-axis
 * range from the smallest and largest counts, then fills and animates the data. Each point's x
 * value is its list index, and the x-axis formatter reads the same list to turn an index back into
 * a date label. The list must hold at least one entry.
 */
package com.ixrenia.notebook.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;
import com.ixrenia.notebook.R;
import com.ixrenia.notebook.model.WordStatistic;
import com.ixrenia.notebook.util.DateUtils2;
import com.ixrenia.notebook.util.MyMarkerView;
import com.ixrenia.notebook.util.NumberFormatter;

import java.util.ArrayList;
import java.util.List;

public class WordLineChartDialog extends Dialog {
    /**
     * Stored as passed in; setupChart, fillData and the x-axis formatter all read from this list.
     */
    private List<WordStatistic> statistics;

    public WordLineChartDialog(Context context, List<WordStatistic> statistics) {
        super(context,R.style.FullScreenDialog);
        this.statistics = statistics;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title request must come before setContentView, which the order here keeps.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_all_word_chart);

        // MATCH_PARENT width and height make the chart cover the whole screen.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);

        setupChart();
    }

    @SuppressLint("SetTextI18n")
    private void setupChart() {
        LineChart chart = findViewById(R.id.dialogLineChart);

        TextView tvTitle = findViewById(R.id.tv_title);

        // The last entry's count is shown as the total. With an empty list, size() - 1 is -1 and
        // get throws.
        WordStatistic statistic = statistics.get(statistics.size() - 1);
        tvTitle.setText("累计字数:" + NumberFormatter.formatCount(statistic.wordCount) + "字");

        findViewById(R.id.btnClose).setOnClickListener(this::close);

        chart.setBackgroundColor(Color.WHITE);

        Description description = chart.getDescription();
        description.setEnabled(false);

        chart.setTouchEnabled(true);

        // Both selection callbacks are empty, so selecting a point does nothing beyond the chart's
        // own highlight and marker.
        OnChartValueSelectedListener onChartValueSelectedListener = new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {

            }

            @Override
            public void onNothingSelected() {

            }
        };
        chart.setOnChartValueSelectedListener(onChartValueSelectedListener);

        chart.setDrawGridBackground(false);

        MyMarkerView mv = new MyMarkerView(getContext(), R.layout.custom_marker_view);
        mv.setChartView(chart); // For bounds control
        chart.setMarker(mv); // Set the marker to the chart

        // Dragging and scaling are off, so the whole series stays visible at a fixed scale.
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);

        // Replaces the Color.WHITE set above with the app's white color resource.
        chart.setBackgroundColor(getContext().getResources().getColor(R.color.white));

        // A single pass finds the smallest and largest wordCount, which fix the left-axis range.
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

        // Padding is 10% of the spread, with a floor of 10. Counts from 1000 to 5000 give 400;
        // counts from 50 to 60 give 1, which is raised to 10.
        float padding = (maxCount - minCount) * 0.1f;
        if (padding < 10) {
            padding = 10;
        }

        // The bottom sits one padding below the minimum and the top adds twice the padding plus
        // 20. So 1000 to 5000 gives 600 and 5820, and 50 to 60 gives 40 and 100. Counts from 0 to
        // 5 would give -10, which is clamped to 0 below.
        float leftMin = minCount - padding;
        float leftMax = maxCount + padding * 2 + 20;
        if (leftMin < 0) {
            leftMin = 0;
        }

        XAxis xAxis = chart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(Color.GRAY);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Gives about one x label per two entries: 30 entries give 15, and one entry gives 0 by
        // integer division.
        xAxis.setLabelCount(statistics.size() / 2);
        // A dash of 10 with a space of 0 gives a solid pattern; grid lines are turned off on the
        // line above.
        xAxis.enableGridDashedLine(10, 0, 0);

        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Truncates the axis value to an int and indexes statistics with it, matching the
                // x = i that fillData gives each point.
                int position = (int) value;
                long day = statistics.get(position).dayTime;
                return DateUtils2.formatMonthDay(day);
            }
        });

        YAxis leftAxis = chart.getAxisLeft();
        YAxis rightAxis = chart.getAxisRight();

        // Only the left axis shows labels, so the range and formatter below apply to it alone.
        rightAxis.setEnabled(false);

        leftAxis.setDrawAxisLine(false);
        leftAxis.setTextColor(Color.GRAY);
        leftAxis.setLabelCount(5);
        leftAxis.enableGridDashedLine(10, 10, 0);
        leftAxis.setAxisMaximum(leftMax);
        leftAxis.setAxisMinimum(leftMin);
        // Shortens large values: 23456 becomes "2.3万", 4200 becomes "4.2千", and 875 stays 875.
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

        // Builds one point per statistic; the third argument receives leftMax.
        fillData(chart, statistics.size(), leftMax);
        // Animates the line along the x axis over 400 ms once the data is set.
        chart.animateX(400);

        Legend l = chart.getLegend();

        // draw legend entries as lines
        l.setForm(Legend.LegendForm.LINE);
        // The legend is given a line form and then disabled, so nothing is drawn for it.
        l.setEnabled(false);

        // 添加关闭监听器
        setOnDismissListener(WordLineChartDialog::onDismiss);
    }

    private void close(View view) {
        dismiss();
    }

    /**
     * Registered as the dismiss listener; its body is empty, so dismissing runs no extra work.
     */
    private static void onDismiss(DialogInterface dialog) {
        // 可以在这里执行一些清理工作
    }

    private void fillData(LineChart chart, int count, float range) {

        final ArrayList<Entry> values = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            float val = statistics.get(i).wordCount;
            values.add(new Entry(i, val));
        }

        // If the chart already holds a data set, its values are swapped in place and both the set
        // and the chart are told to recompute. Otherwise a new set is built.
        if (chart.getData() != null &&
                ((LineData) chart.getData()).getDataSetCount() > 0) {

            LineDataSet set1 = (LineDataSet) ((LineData) chart.getData()).getDataSetByIndex(0);
            set1.setValues(values);
            set1.notifyDataSetChanged();
            ((LineData) chart.getData()).notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
            // create a dataset and give it a type
            LineDataSet set1 = new LineDataSet(values, null);

            set1.setDrawIcons(false);
            // Circles are off, so the circle color, radius and hole settings below have no visible
            // points to apply to.
            set1.setDrawCircles(false);

            // A dash of 10 with a space of 0 draws the line as solid.
            set1.enableDashedLine(10, 0, 0);
            set1.setColor(Color.BLACK);
            set1.setCircleColor(Color.BLACK);
            set1.setLineWidth(1f);
            set1.setCircleRadius(1f);
            set1.setDrawCircleHole(false);
            set1.setFormLineWidth(1f);
            set1.setFormLineDashEffect(new DashPathEffect(new float[]{10, 5}, 0f));
            set1.setFormSize(15f);
            set1.setValueTextSize(9f);
            set1.enableDashedHighlightLine(10, 0, 0);
            // Fills the area under the line; the fill formatter below decides where the fill
            // stops.
            set1.setDrawFilled(true);

            // The fill reaches down to the left-axis minimum (leftMin), so the shading ends at the
            // bottom of the visible range even when that range starts above zero.
            set1.setFillFormatter(new IFillFormatter() {
                @Override
                public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                    return chart.getAxisLeft().getAxisMinimum();
                }
            });

            // The fade_black drawable is used as the fill only on API 18 and newer; older versions
            // get plain black.
            if (Utils.getSDKInt() >= 18) {
                // create a drawable and set color
                Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.fade_black);
                set1.setFillDrawable(drawable);
            } else {
                set1.setFillColor(Color.BLACK);
            }

            // Point values are hidden, so numbers appear only on the axis and in the marker.
            set1.setDrawValues(false);

            // set data
            List<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);

            LineData data = new LineData(dataSets);
            chart.setData(data);
        }
    }
}
