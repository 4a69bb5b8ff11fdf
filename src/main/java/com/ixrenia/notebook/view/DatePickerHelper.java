/*
 * Shows a year/month/day picker dialog that allows only dates from tomorrow onward and reports the
 * chosen date through a listener. The constructor fixes the minimum at tomorrow and defaults the
 * selection to it; setSelectedDate may move the selection, raising earlier dates to the minimum.
 * show8 builds fresh pickers on each call. Every year or month change runs updateDayPicker, which
 * narrows the month and day ranges near the minimum and keeps selectedCalendar in step. On confirm
 * the listener receives the picker values, with a 1-based month.
 */
package com.ixrenia.notebook.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.NumberPicker;

import com.ixrenia.notebook.R;

import java.util.Calendar;
import java.util.Date;

public class DatePickerHelper {
    /**
     * Upper bound of the year picker; the lower bound comes from minCalendar.
     */
    private static final int MAX_YEAR = 2125;
    private Context context;
    private OnDateSelectedListener listener;

    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;

    private AlertDialog dialog;
    /**
     * Holds the current choice between calls: updateDayPicker and onDayChanged write back into it,
     * so the next show8 starts from the last picked date.
     */
    private Calendar selectedCalendar;
    private Calendar minCalendar;

    public interface OnDateSelectedListener {
        void onDateSelected(int year, int month, int day);
    }

    public DatePickerHelper(Context context) {
        this.context = context;
        this.selectedCalendar = Calendar.getInstance();
        // 默认选择明天
        this.selectedCalendar.add(Calendar.DAY_OF_MONTH, 1);
        // 设置最小时间为明天
        this.minCalendar = Calendar.getInstance();
        this.minCalendar.add(Calendar.DAY_OF_MONTH, 1);
    }

    /**
     * Null is ignored and the previous selection is kept; the comparison uses full timestamps,
     * including the time of day.
     */
    public void setSelectedDate(Date date) {
        if (date != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // 如果传入的日期早于最小日期，使用最小日期
            if (calendar.before(minCalendar)) {
                selectedCalendar.setTime(minCalendar.getTime());
            } else {
                selectedCalendar.setTime(date);
            }
        }
    }

    public void show8() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.custom_date_picker, null);

        // 初始化日期选择器
        yearPicker = view.findViewById(R.id.yearPicker);
        monthPicker = view.findViewById(R.id.monthPicker);
        dayPicker = view.findViewById(R.id.dayPicker);

        // 只允许选择明天之后的日期
        int minYear = minCalendar.get(Calendar.YEAR);
        yearPicker.setMinValue(minYear);
        yearPicker.setMaxValue(MAX_YEAR);
        yearPicker.setValue(selectedCalendar.get(Calendar.YEAR));

        // 设置月份范围
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        // The +1 converts Calendar's 0-based month to the picker's 1..12 range. The value must be
        // set before updateDayPicker runs, because that method reads it.
        monthPicker.setValue(selectedCalendar.get(Calendar.MONTH) + 1);

        // 初始化日期选择器的范围
        updateDayPicker();

        // 添加年份和月份变化监听
        yearPicker.setOnValueChangedListener(this::onYearChanged);
        monthPicker.setOnValueChangedListener(this::onMonthChanged);
        dayPicker.setOnValueChangedListener(this::onDayChanged);

        // 创建并显示对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view)
                .setPositiveButton("确定", this::onPositiveClick)
                .setNegativeButton("取消", null);

        dialog = builder.create();
        dialog.show();

        // 设置对话框宽度
        if (dialog.getWindow() != null) {
            // Width is applied after show(): 80% of the screen width, so 1080 px gives 864 px.
            int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
            dialog.getWindow().setLayout(width, LayoutParams.WRAP_CONTENT);
        }
    }

    private void onYearChanged(NumberPicker picker, int oldVal, int newVal) {
        updateDayPicker();
    }

    private void onMonthChanged(NumberPicker picker, int oldVal, int newVal) {
        updateDayPicker();
    }

    /**
     * Only the day is written here; the year and month reach selectedCalendar through
     * updateDayPicker.
     */
    private void onDayChanged(NumberPicker picker, int oldVal, int newVal) {
        selectedCalendar.set(Calendar.DAY_OF_MONTH, newVal);
    }

    /**
     * Rebuilds the ranges from the current year and month. In the minimum year, months before the
     * minimum month are cut off, and NumberPicker raises a lower current value to the new minimum.
     * In the minimum month, days before the minimum day are cut off. Example: if the minimum is
     * day 20 of month 5, choosing month 5 of that year gives days 20..31, and a remembered day 10
     * becomes 20.
     */
    private void updateDayPicker() {
        int year = yearPicker.getValue();
        monthPicker.setMinValue(year == minCalendar.get(Calendar.YEAR)
                ? minCalendar.get(Calendar.MONTH) + 1 : 1);
        int month = monthPicker.getValue() - 1; // 月份从0开始

        // 先把日设为1，避免切换月份时日期溢出到下个月
        int currentDay = selectedCalendar.get(Calendar.DAY_OF_MONTH);
        selectedCalendar.set(Calendar.DAY_OF_MONTH, 1);
        selectedCalendar.set(Calendar.YEAR, year);
        selectedCalendar.set(Calendar.MONTH, month);

        // 获取当月最大天数
        int maxDays = selectedCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        selectedCalendar.set(Calendar.DAY_OF_MONTH, Math.min(currentDay, maxDays));

        // 设置日期最小值
        int minDay = 1;
        if (year == minCalendar.get(Calendar.YEAR) &&
                month == minCalendar.get(Calendar.MONTH)) {
            // 如果是最小年月,则最小日期为明天
            minDay = minCalendar.get(Calendar.DAY_OF_MONTH);
        }

        dayPicker.setMinValue(minDay);
        dayPicker.setMaxValue(maxDays);

        // 确保选中的日期在范围内
        dayPicker.setValue(Math.max(minDay, Math.min(currentDay, maxDays)));
    }

    /**
     * The month passed here is the picker's 1-based value, unlike Calendar.MONTH; with no listener
     * set, the choice is dropped.
     */
    private void onPositiveClick(DialogInterface dialog, int which) {
        if (listener != null) {
            listener.onDateSelected(
                    yearPicker.getValue(),
                    monthPicker.getValue(),
                    dayPicker.getValue()
            );
        }
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }
}
