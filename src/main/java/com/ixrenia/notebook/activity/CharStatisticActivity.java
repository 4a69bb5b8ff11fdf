/*
 * Shows the user's word-count statistics as two small charts: a line chart of the last seven items
 * of one list and a bar chart of the last seven items of another. onCreate binds the views and
 * starts WordCountManager.loadStatistics. Its callbacks store the lists and slice off their last
 * seven items. While chartsEnabled is true, they then call the setup methods, which style each
 * chart and fill it through setLineData or setBarData. Tapping a chart icon opens a full-range
 * chart dialog in landscape, or shows a VIP prompt to unverified users. Every VIP button leads to
 * requestVipPayment, whose reply comes back in handleUiMessage and opens the pay dialog.
 */
package com.ixrenia.notebook.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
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
import com.ixrenia.notebook.databinding.ActivityCharStatisticBinding;
import com.ixrenia.notebook.fragment.PayFragment;
import com.ixrenia.notebook.logic.PayWordStatisticParam;
import com.ixrenia.notebook.model.PayCheck;
import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.model.WordStatistic;
import com.ixrenia.notebook.util.MyMarkerView;
import com.ixrenia.notebook.util.WordCountManager;
import com.ixrenia.notebook.util.WordCountScheduler;
import com.ixrenia.notebook.util.ToastHelper;
import com.ixrenia.notebook.util.NumberFormatter;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.util.DateUtils2;
import com.ixrenia.notebook.util.DollarValueFormatter;
import com.ixrenia.notebook.view.DailyWordBarChartDialog;
import com.ixrenia.notebook.view.ConfirmDialog2;
import com.ixrenia.notebook.view.WordLineChartDialog;
import com.ixrenia.pluto.logic.LogicManager;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

public class CharStatisticActivity
        extends BaseActivity implements OnChartValueSelectedListener {
    private ActivityCharStatisticBinding binding;

    /**
     * Full list from onAllLoaded; the line chart dialog shows all of it, while the small chart
     * shows only its last seven items.
     */
    private List<WordStatistic> allStatistics;
    /**
     * List from onTodayLoaded; the bar chart dialog is built from the whole of it.
     */
    private List<WordStatistic> monthStatistics;

    /**
     * Views over the last seven items of allStatistics and monthStatistics; the x-axis formatters
     * and data builders index them by x value 0 to 6.
     */
    private List<WordStatistic> lineWeekStatistics;
    private List<WordStatistic> barWeekStatistics;

    private ConfirmDialog2 trialStartDialog;

    // 标记第一次进入此界面
    private boolean initialized = true;
    private ConfirmDialog2 trialEndDialog;
    private ConfirmDialog2 statisticsLockDialog;

    /**
     * Set false when the trial has run out; the load callbacks skip chart setup while it is false,
     * and refreshCharts sets it back to true.
     */
    private boolean chartsEnabled = true; // 图表是否可用功能

    /**
     * For an unverified user (isverify 0), shows the countdown banner and tracks a three-day trial
     * in MMKV. A stored start time of 0 means no trial yet, so the current time is saved.
     * Otherwise the trial is over once start plus the duration minus now is at or below zero. Then
     * charts are disabled and the end dialog is shown. Verified users get charts and no banner.
     */
    private void checkTrialStatus() {
        User user = HistoryStore.getInstance().getUser();
        if (user.isverify == 0) {
            // 试用期
            binding.tvTrialCountdown.setVisibility(View.VISIBLE);
            //    使用MMKV存储试用期开始时间
            long startTime = MMKV.defaultMMKV().decodeLong("trial_start_time", 0);
            if (startTime == 0) {
                // 第一次进入，记录开始时间
                startTime = System.currentTimeMillis();
                MMKV.defaultMMKV().encode("trial_start_time", startTime);
            } else {
                // 计算剩余时间
                long trialDuration = 3 * 24 * 60 * 60 * 1000; // 3天试用期
                // The duration is 259,200,000 ms; started at T and checked at T + 260,000,000,
                // remaining is −800,000, so the trial has ended.
                long endTime = startTime + trialDuration;
                long remainingTime = endTime - System.currentTimeMillis();
                if (remainingTime <= 0) {
                    binding.tvTrialCountdown.setText("试用结束");
                    // 试用期结束，弹出对话框
                    chartsEnabled = false;
                    showTrialEndDialog();
                }
            }
        } else {
            chartsEnabled = true;
            binding.tvTrialCountdown.setVisibility(View.GONE);
        }
    }

    /**
     * Styles chart1All and loads lineWeekStatistics into it; that list must hold at least seven
     * items, because setLineData reads indexes 0 to 6 and the x labels index the same list.
     */
    private void setupLineChart() {
        // 基本设置
        binding.chart1All.setBackgroundColor(Color.WHITE);

        binding.chart1All.getDescription().setEnabled(false);

        // 启用触摸
        binding.chart1All.setTouchEnabled(true);

        // 设置值选择监听器
        binding.chart1All.setOnChartValueSelectedListener(this);

        // （可选）- 设置绘制网格背景
        binding.chart1All.setDrawGridBackground(false);

        // 创建并设置自定义的标记视图
        MarkerView mv = new MyMarkerView(this, R.layout.custom_marker_view);
        mv.setChartView(binding.chart1All);
        binding.chart1All.setMarker(mv);

        // 设置不可缩放和拖动（可选）
        binding.chart1All.setDragEnabled(false);
        binding.chart1All.setScaleEnabled(false);

        // 设置背景色
        binding.chart1All.setBackgroundColor(getResources().getColor(R.color.white));

        // 计算Y轴值范围保证美观
        float min = Float.MAX_VALUE;
        float max = Float.MIN_VALUE;
        for (WordStatistic value : lineWeekStatistics) {
            if (value.wordCount > max) max = value.wordCount;
            if (value.wordCount < min) min = value.wordCount;
        }
        // Pads the range by a tenth of its spread, at least 10, then clamps the floor at 0: counts
        // 1200 to 2000 give space 80, so the axis runs 1120 to 2080; counts 5 to 8 give space 10
        // and an axis from 0 to 18.
        float space = (max - min) * 0.1f; // 增加10%的空间
        if (space < 10) space = 10;
        max += space;
        min -= space;
        if (min < 0) min = 0;

        // X轴（水平）
        XAxis xAxis = binding.chart1All.getXAxis();
        xAxis.setDrawGridLines(false);

        xAxis.setTextColor(-7829368);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.enableGridDashedLine(10, 0, 0);

        // 设置X轴标签格式化器
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The float x value is truncated to an index into the week list, so labels line up
                // with the entries that setLineData places at x = 0 to 6.
                return DateUtils2.formatMonthDay(lineWeekStatistics.get((int) value).dayTime);
            }
        });

        // Y轴（垂直）
        YAxis leftAxis = binding.chart1All.getAxisLeft();
        YAxis rightAxis = binding.chart1All.getAxisRight();
        rightAxis.setEnabled(false);

        leftAxis.setDrawAxisLine(false);
        leftAxis.setTextColor(-7829368);
        leftAxis.setLabelCount(5);
        leftAxis.enableGridDashedLine(10, 10, 0);
        leftAxis.setAxisMaximum(max); // 设置最大值
        leftAxis.setAxisMinimum(min); // 设置最小值

        // 设置左侧Y轴标签格式化器
        leftAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Shortens labels with Chinese units: 12345 shows as 1.2万, 1500 as 1.5千 and 999 as
                // 999.
                if (value >= 10000) {
                    return String.format("%.1f万", value / 10000);
                } else if (value >= 1000) {
                    return String.format("%.1f千", value / 1000);
                } else {
                    return String.valueOf((int) value);
                }
            }
        });

        // Builds or updates the seven-point data set before the animation below starts, so
        // animateX has data to draw.
        setLineData(7, max);

        // 执行动画
        binding.chart1All.animateX(400);

        // 图例
        Legend legend = binding.chart1All.getLegend();
        legend.setForm(Legend.LegendForm.LINE);
        legend.setEnabled(false);
    }

    /**
     * Styles chartToday for barWeekStatistics and fills it through setBarData; like the line
     * chart, it needs at least seven items in its week list. Granularity 1 and an axis minimum of
     * 0 keep the x labels on the integer bar positions 0 to 6, which the formatter maps back to
     * list indexes.
     */
    private void setupBarChart() {

        binding.chartToday.setOnChartValueSelectedListener(this);

        binding.chartToday.setDrawBarShadow(false);
        binding.chartToday.setDrawValueAboveBar(true);

        binding.chartToday.getDescription().setEnabled(false);

        binding.chartToday.setMaxVisibleValueCount(60);

        // 不启用拖动和缩放
        binding.chartToday.setDragEnabled(false);
        binding.chartToday.setScaleEnabled(false);

        // 双指缩放（可选）
        binding.chartToday.setPinchZoom(false);

        binding.chartToday.setDrawGridBackground(false);

        binding.chartToday.getAxisRight().setEnabled(false);

        // 设置底部横轴（x轴）
        XAxis xAxis = binding.chartToday.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(7);  // 设置X轴一周显示的数量
        xAxis.setAxisMinimum(0f);  // 设置最小值为0

        xAxis.setTextColor(-7829368);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return DateUtils2.formatMonthDay(barWeekStatistics.get((int) value).dayTime);
            }
        });

        new DollarValueFormatter();

        // 处理Y轴最大值以保证美观
        float min = Float.MAX_VALUE;
        float max = Float.MIN_VALUE;
        for (WordStatistic barEntry : barWeekStatistics) {
            if (barEntry.wordCount > max) max = barEntry.wordCount;
            if (barEntry.wordCount < min) min = barEntry.wordCount;
        }
        // Pads below by a tenth of the spread, at least 5; above, it adds twice that plus 20 so
        // the top label has room. Counts 100 to 300 give space 20, min 80 and max 300 + 40 + 20 =
        // 360.
        float space = (max - min) * 0.1f;
        if (space < 5) space = 5;
        min -= space;
        if (min < 0) min = 0;

        max += space * 2 + 20;  // 增加图表上方的空间，留出足够的空间显示最大值和标签

        // 设置左侧纵轴（y轴）
        YAxis leftAxis = binding.chartToday.getAxisLeft();
        leftAxis.setLabelCount(5, false);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);  // 增加顶部空间，防止数据标签与Y轴最大值重叠（防止“1万”覆盖）
        leftAxis.setAxisMaximum(max);  // 设置最大值
        leftAxis.setAxisMinimum(min);  // 设置最小值


        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(true);
        leftAxis.setTextColor(-7829368);
        leftAxis.enableGridDashedLine(10, 10, 0);
        // 设置左侧Y轴标签格式化器
        leftAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {

                if (value >= 10000) {
                    return String.format("%.1f万", value / 10000);
                } else if (value >= 1000) {
                    return String.format("%.1f千", value / 1000);
                } else {
                    return String.valueOf((int) value);
                }
            }
        });

        // 图例
        Legend l = binding.chartToday.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setForm(Legend.LegendForm.SQUARE);
        l.setFormSize(9f);
        l.setTextSize(11f);
        l.setXEntrySpace(4f);
        l.setEnabled(false);

        // 创建并设置自定义的标记视图
        MarkerView mv2 = new MyMarkerView(this, R.layout.custom_marker_view);
        mv2.setChartView(binding.chartToday); // 让标记视图在图表边界内绘制
        binding.chartToday.setMarker(mv2);

        setBarData(7, max);


        // No animation is started for this chart, so invalidate forces the redraw with the new
        // data and limits.
        binding.chartToday.invalidate();
    }

    /**
     * Wires the click handlers and starts the statistics load; tapping the title clears stored
     * counts. Both load callbacks take subList(size − 7, size), so each list needs at least seven
     * items. onAllLoaded also reads the last item as the total shown in tvTips1.
     */
    private void bindListeners() {
        binding.tvTrialCountdown.setOnClickListener(this::onTrialBannerClick);
        binding.ivBack.setOnClickListener(this::onBackClick);
        binding.tvTitle.setOnClickListener(this::onClearClick);

        WordCountManager.getInstance().loadStatistics(new WordCountManager.WordStatisticListener() {
            @Override
            public void onEmpty() {
                // onEmpty posts its toast through runOnUiThread, so the toast is shown on the main
                // thread whichever thread calls onEmpty.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 计算中...
                        ToastHelper.showLongToast(CharStatisticActivity.this, "正在计算中...");
                    }
                });
            }

            @Override
            public void onAllLoaded(List<WordStatistic> all) {
                // Defers the work by 100 ms through mUiHandler; the label, the cached list and the
                // chart are all set inside this runnable.
                mUiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The label uses the last item's wordCount formatted by NumberFormatter,
                        // so a list ending at 12345 shows that item's count, not a sum over the
                        // list.
                        binding.tvTips1.setText("累计总字数：" +
                                NumberFormatter.formatCount(all.get(all.size() - 1).wordCount) + "字");
                        allStatistics = all;
                        // Takes the last seven items, so a list of 30 gives indexes 23 to 29;
                        // subList is a view backed by allStatistics.
                        lineWeekStatistics = allStatistics.subList(allStatistics.size() - 7, allStatistics.size());
                        if (chartsEnabled) {
                            setupLineChart();
                        }
                    }
                }, 100);

            }

            @Override
            public void onTodayLoaded(List<WordStatistic> month) {
                monthStatistics = month;
                // Same seven-item window for the bar chart; unlike onAllLoaded, this sets up the
                // chart at once, without a delayed post.
                barWeekStatistics = monthStatistics.subList(monthStatistics.size() - 7, monthStatistics.size());
                if (chartsEnabled) {
                    setupBarChart();
                }
            }
        });

        binding.ivAllWordScare.setOnClickListener(this::onLineChartClick);
        binding.ivTodayWordScare.setOnClickListener(this::onBarChartClick);
        initialized = false;
    }

    private void onTrialBannerClick(View v) {
        showTrialStartDialog();
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * Bound to the title: resets WordCountScheduler, clears stored counts and shows a toast; the
     * charts already on screen are not redrawn here.
     */
    private void onClearClick(View v) {
        WordCountScheduler.getInstance().reset();
        WordCountManager.getInstance().clearWordCounts();
        ToastHelper.showLongToast(this, "清除数据了...");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityCharStatisticBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Unverified users (isverify 0) get the VIP prompt. Other users, once allStatistics is loaded
     * and non-empty, are switched to landscape, and the full line chart dialog opens after a 100
     * ms delay posted on mUiHandler. onLineDialogDismiss returns the screen to portrait.
     */
    private void onLineChartClick(View v) {
        User user = HistoryStore.getInstance().getUser();
        if (user.isverify == 0) {
            // 付费
            showStatisticsLockDialog();
        } else {
            if (allStatistics != null && !allStatistics.isEmpty()) {
                // 横屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                mUiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showLineChartDialog();
                    }
                }, 100);

            }
        }

    }

    /**
     * Same gate as onLineChartClick, but this opens the bar chart dialog over monthStatistics.
     */
    private void onBarChartClick(View v) {
        User user = HistoryStore.getInstance().getUser();
        if (user.isverify == 0) {
            // 付费
            showStatisticsLockDialog();

        } else {
            if (monthStatistics != null && !monthStatistics.isEmpty()) {
                // 横屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                mUiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showBarChartDialog();
                    }
                }, 100);

            }
        }
    }

    /**
     * Restores portrait after the landscape chart dialog closes, undoing the orientation set by
     * the chart click.
     */
    private void onLineDialogDismiss(DialogInterface dialog) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void onBarDialogDismiss(DialogInterface dialog) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Shows the loading indicator and asks LogicManager for a PayCheck over the network, sending
     * userId and the payLocation word_statistic through PayWordStatisticParam. mUiHandler is
     * passed in so the reply comes back as a message to handleUiMessage, which hides the
     * indicator.
     */
    private void requestVipPayment() {
        showLoading();
        User currentUser = HistoryStore.getInstance().getUser();
        new LogicManager(mUiHandler,
                PayCheck.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                .setParamClass(PayWordStatisticParam.class)
                .setParam("userId", currentUser.userId)
                .setParam("payLocation", "word_statistic")
                .execute();
    }

    /**
     * Puts count points at x = i × step from lineWeekStatistics. If the chart already has a data
     * set, its values are swapped and the chart is notified, so the existing styling is kept.
     * Otherwise a black, filled line set without circles is built, so styling happens only on the
     * first setup.
     */
    private void setLineData(int count, float range) {
        float step = 1f;  // x轴的数据间隔

        ArrayList<Entry> values = new ArrayList<>();

        // 创建y轴上每个项目的数据点
        for (int i = 0; i < count; i++) {
            float val = lineWeekStatistics.get(i).wordCount;
            values.add(new Entry(i * step, val));
        }

        LineDataSet set1;

        if (binding.chart1All.getData() != null &&
                ((LineData) binding.chart1All.getData()).getDataSetCount() > 0) {
            set1 = (LineDataSet) ((LineData) binding.chart1All.getData()).getDataSetByIndex(0);
            set1.setValues(values);
            set1.notifyDataSetChanged();
            ((LineData) binding.chart1All.getData()).notifyDataChanged();
            binding.chart1All.notifyDataSetChanged();
        } else {
            set1 = new LineDataSet(values, null);

            set1.setDrawIcons(false);
            set1.setDrawCircles(false);

            set1.enableDashedLine(10, 0, 0);
            // 线条和点的颜色
            set1.setColor(Color.BLACK);

            set1.setCircleColor(Color.BLACK);

            // 线宽
            set1.setLineWidth(1f);
            // 点大小
            set1.setCircleRadius(1f);
            // 不显示点中心
            set1.setDrawCircleHole(false);
            set1.setFormLineWidth(1f);
            // 虚线样式
            set1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
            set1.setFormSize(15f);

            set1.setValueTextSize(9f);
            set1.enableDashedHighlightLine(10, 0, 0);

            set1.setDrawFilled(true);
            // The fill reaches down to the left axis minimum set in setupLineChart, not to zero;
            // with an axis starting at 1120, the shading starts at 1120.
            set1.setFillFormatter(new IFillFormatter() {
                @Override
                public float getFillLinePosition(
                        ILineDataSet dataSet,
                        LineDataProvider dataProvider) {
                    return binding.chart1All.getAxisLeft().getAxisMinimum();
                }
            });

            // 填充着色
            if (Utils.getSDKInt() >= 18) {
                // 填充drawable仅支持api level 18以上
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.fade_black);
                set1.setFillDrawable(drawable);
            } else {
                set1.setFillColor(Color.BLACK);
            }

            // 是否显示数据点以上的文字
            set1.setDrawValues(false);

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1); // 添加数据集

            // 创建LineData对象并设置到chart
            LineData data = new LineData(dataSets);

            binding.chart1All.setData(data);
        }
    }

    /**
     * Same update-or-create pattern as setLineData, for chartToday: bars sit at x = 0 to count − 1
     * from barWeekStatistics, drawn gray and 0.6 wide so gaps remain between integer positions,
     * with value text hidden.
     */
    private void setBarData(int count, float range) {
        ArrayList<BarEntry> values = new ArrayList<>();

        // 创建y轴上每个项目的数据点
        for (int i = 0; i < count; i++) {
            float val = (float) barWeekStatistics.get(i).wordCount;
            values.add(new BarEntry(i, val));
        }

        if (binding.chartToday.getData() != null &&
                ((BarData) binding.chartToday.getData()).getDataSetCount() > 0) {
            BarDataSet set1 = (BarDataSet) ((BarData) binding.chartToday.getData()).getDataSetByIndex(0);
            set1.setValues(values);
            ((BarData) binding.chartToday.getData()).notifyDataChanged();
            binding.chartToday.notifyDataSetChanged();
        } else {
            com.github.mikephil.charting.data.DataSet<BarEntry> set1 = new BarDataSet(values, "");

            set1.setDrawIcons(false);
            set1.setColor(Color.GRAY);
            // 是否显示数据点以上的文字
            set1.setDrawValues(false);

            ArrayList dataSets = new ArrayList<>();
            dataSets.add(set1);

            BarData data = new BarData(dataSets);
            data.setValueTextSize(10f);

            data.setBarWidth(0.6f);

            binding.chartToday.setData(data);
        }
    }

    /**
     * Passes the whole allStatistics list; the dismiss listener is attached after show and
     * restores portrait.
     */
    private void showLineChartDialog() {
        Dialog dialog = new WordLineChartDialog(CharStatisticActivity.this, allStatistics);
        dialog.show();
        dialog.setOnDismissListener(this::onLineDialogDismiss);
    }

    /**
     * Builds the dialog once and reuses it. It is not cancelable, so only its two buttons close
     * it, and it is shown only if not already visible. The right button dismisses it and starts
     * requestVipPayment.
     */
    private void showStatisticsLockDialog() {
        if (statisticsLockDialog == null) {
            statisticsLockDialog = new ConfirmDialog2(this, "小简提示",
                    "字数统计查看7天内数据免费，查看30天内的数据需要开通VIP！",
                    "考虑一下", "开通VIP",
                    new ConfirmDialog2.OnConfirmButtonListener() {
                        @Override
                        public void onLeftClick() {
                            // 取消
                            statisticsLockDialog.dismiss();
                        }

                        @Override
                        public void onRightClick() {
                            // 开通VIP
                            statisticsLockDialog.dismiss();
                            requestVipPayment();
                        }
                    });
            statisticsLockDialog.setCancelable(false);
        }
        if (statisticsLockDialog != null && !statisticsLockDialog.isShowing()) {
            statisticsLockDialog.show();
        }
    }

    /**
     * Same lazy, non-cancelable pattern; here the cancel button also calls onBackPressed, so
     * declining closes the statistics screen.
     */
    private void showTrialEndDialog() {
        if (trialEndDialog == null) {
            trialEndDialog = new ConfirmDialog2(this, "小简提示",
                    "您的试用期已结束，请开通VIP继续试用？",
                    "取消", "开通VIP",
                    new ConfirmDialog2.OnConfirmButtonListener() {
                        @Override
                        public void onLeftClick() {
                            // 取消
                            trialEndDialog.dismiss();
                            onBackPressed();
                        }

                        @Override
                        public void onRightClick() {
                            // 开通VIP
                            trialEndDialog.dismiss();
                            requestVipPayment();
                        }
                    });
            trialEndDialog.setCancelable(false);
        }
        if (trialEndDialog != null && !trialEndDialog.isShowing()) {
            trialEndDialog.show();
        }
    }

    /**
     * Required by OnChartValueSelectedListener; selecting a value changes nothing here.
     */
    @Override
    public void onValueSelected(
            Entry e, Highlight h) {

    }

    /**
     * Opens PayFragment only for a non-null PayCheck.
     */
    private void showPayFragment(PayCheck payCheck) {
        if (payCheck != null) {
            PayFragment.showPayDialog(getSupportFragmentManager(),
                    payCheck);
        }
    }

    @Override
    public void onNothingSelected() {
    }

    private void showBarChartDialog() {
        Dialog dialog = new DailyWordBarChartDialog(CharStatisticActivity.this, monthStatistics);
        dialog.show();
        dialog.setOnDismissListener(this::onBarDialogDismiss);
    }

    /**
     * Every message hides the loading indicator shown by requestVipPayment. For message code 10096
     * with a payload, the payload is cast to PayCheck and the pay dialog opens. A failed cast or a
     * dialog error is caught and printed.
     */
    @Override
    public void handleUiMessage(Message message) {
        super.handleUiMessage(message);
        hideLoading();
        switch (message.what) {
            case 10096: {
                if (message.obj != null) {
                    try {
                        showPayFragment((PayCheck) message.obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
        }
    }

    /**
     * Opened from the countdown banner; same lazy, non-cancelable pattern, with the right button
     * starting the VIP request.
     */
    private void showTrialStartDialog() {
        if (trialStartDialog == null) {
            trialStartDialog = new ConfirmDialog2(this, "小简提示",
                    "字数统计试用期为3天，是否直接开通VIP？",
                    "取消", "开通VIP",
                    new ConfirmDialog2.OnConfirmButtonListener() {
                        @Override
                        public void onLeftClick() {
                            // 取消
                            trialStartDialog.dismiss();
                        }

                        @Override
                        public void onRightClick() {
                            // 开通VIP
                            trialStartDialog.dismiss();
                            requestVipPayment();
                        }
                    });
            trialStartDialog.setCancelable(false);
        }
        if (trialStartDialog != null && !trialStartDialog.isShowing()) {
            trialStartDialog.show();
        }
    }

    // 启用图表并按已有数据重新绘制
    public void refreshCharts() {
        // Each chart is rebuilt only if its full list has loaded; the setup methods read the
        // seven-item windows, which the load callbacks must already have set.
        chartsEnabled = true;
        binding.tvTrialCountdown.setVisibility(View.GONE);

        // 重新加载图表数据
        if (allStatistics != null && !allStatistics.isEmpty()) {
            setupLineChart();
        }

        if (monthStatistics != null && !monthStatistics.isEmpty()) {
            setupBarChart();
        }
    }
}
