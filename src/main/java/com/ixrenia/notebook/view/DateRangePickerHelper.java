/*
 * Shows a year/month/day picker dialog bounded by a minimum and a maximum date and reports the
 * choice through a listener. The bounds default to a fixed early date and a century after now;
 * setMinMillis and setMaxMillis replace them, and setSelectedDate sets the start value. showPicker
 * clamps the selection into the bounds, then fills the pickers from top to bottom, narrowing the
 * month range for the boundary years and the day range for the boundary months. Year and month
 * changes repeat that narrowing and pull the lower pickers back into range. Months are 1-based in
 * the pickers and the listener, and 0-based in Calendar.
 */
package com.ixrenia.notebook.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ixrenia.notebook.R;

import java.util.Calendar;
import java.util.Date;

public class DateRangePickerHelper {
    private Context context;
    private OnDateSelectedListener listener;

    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;

    private AlertDialog dialog;
    /**
     * Only the initial value: showPicker reads it, and picker changes are not written back into
     * it.
     */
    private Calendar selectedCalendar;
    private Calendar minCalendar;
    private Calendar maxCalendar;

    public interface OnDateSelectedListener {
        void onDateSelected(int year, int month, int day);
    }

    public DateRangePickerHelper(Context context) {
        this.context = context;
        this.selectedCalendar = Calendar.getInstance();
        // 设置最小和最大边界
        this.minCalendar = Calendar.getInstance();
        // Only the date is set here; the hour and minute stay at the current time, and the
        // comparisons in showPicker use those full timestamps.
        this.minCalendar.set(1900, 0, 1); // 1900年1月1日
        this.maxCalendar = Calendar.getInstance();
        this.maxCalendar.add(Calendar.YEAR, 100); // 当前时间向后100年
    }

    /**
     * Null keeps the previous selection; no bound check happens here, because showPicker clamps
     * later.
     */
    public void setSelectedDate(Date date) {
        if (date != null) {
            this.selectedCalendar.setTime(date);
        }
    }

    /**
     * Bounds are read when the dialog is built and again on each year or month change, so they
     * should be set before showPicker.
     */
    public void setMaxMillis(long millis) {
        if (this.maxCalendar == null) {
            this.maxCalendar = Calendar.getInstance();
        }
        this.maxCalendar.setTimeInMillis(millis);
    }

    public void setMinMillis(long millis) {
        if (this.minCalendar == null) {
            this.minCalendar = Calendar.getInstance();
        }
        this.minCalendar.setTimeInMillis(millis);
    }

    public void showPicker() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.custom_date_picker, null);

        TextView dateTitle = view.findViewById(R.id.title);
        if (dateTitle != null) {
            dateTitle.setText("选择日期(年/月/日)");
        }

        // 初始化日期选择器
        yearPicker = view.findViewById(R.id.yearPicker);
        monthPicker = view.findViewById(R.id.monthPicker);
        dayPicker = view.findViewById(R.id.dayPicker);

        // 确保选中的时间在最小和最大边界之间
        if (selectedCalendar.before(minCalendar)) {
            selectedCalendar.setTime(minCalendar.getTime());
        }
        if (selectedCalendar.after(maxCalendar)) {
            selectedCalendar.setTime(maxCalendar.getTime());
        }

        // 获取初始选中的年月日
        int selectedYear = selectedCalendar.get(Calendar.YEAR);
        // The +1 converts to the picker's 1..12 month numbering.
        int selectedMonth = selectedCalendar.get(Calendar.MONTH) + 1;
        int selectedDay = selectedCalendar.get(Calendar.DAY_OF_MONTH);

        // 设置年、月、日的范围
        int minYear = minCalendar.get(Calendar.YEAR);
        int maxYear = maxCalendar.get(Calendar.YEAR);

        yearPicker.setMinValue(minYear);
        yearPicker.setMaxValue(maxYear);
        yearPicker.setValue(selectedYear);

        // 更新月份范围
        updateMonthRange(selectedYear);
        // updateMonthRange has already run, so the month range matches the selected year when this
        // value is applied; updateDayRange likewise runs before the day value is set.
        monthPicker.setValue(selectedMonth);

        // 更新日期范围
        updateDayRange(selectedYear, selectedMonth);
        dayPicker.setValue(selectedDay);

        // 添加监听器
        yearPicker.setOnValueChangedListener(this::onYearChanged);
        // The day picker gets no change listener; its value is read only on confirm.
        monthPicker.setOnValueChangedListener(this::onMonthChanged);

        // 创建并显示对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view)
                .setPositiveButton("确定", this::onPositiveClick)
                .setNegativeButton("取消", null);

        dialog = builder.create();
        dialog.show();
        // AlertDialog creates its buttons when it is shown, so getButton is called only after
        // show().
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);

        // 设置对话框宽度
        if (dialog.getWindow() != null) {
            int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
            dialog.getWindow().setLayout(width, LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Narrows the month range for the new year, clamps the month value into it by hand, then
     * narrows the days for the clamped month and clamps the day. Example: if the maximum lies in
     * month 6 of the max year, moving to that year with month 9 selected gives months 1..6 and
     * selects month 6.
     */
    private void onYearChanged(NumberPicker picker, int oldVal, int newVal) {
        int selectedYear = newVal;

        // 更新月份范围
        updateMonthRange(selectedYear);

        // 确保月份选择的值在范围内
        int selectedMonth = monthPicker.getValue();
        if (selectedMonth < monthPicker.getMinValue()) {
            selectedMonth = monthPicker.getMinValue();
        }
        if (selectedMonth > monthPicker.getMaxValue()) {
            selectedMonth = monthPicker.getMaxValue();
        }
        monthPicker.setValue(selectedMonth);

        // 更新日期范围
        updateDayRange(selectedYear, selectedMonth);

        // 确保日期值在范围内
        int selectedDay = dayPicker.getValue();
        if (selectedDay < dayPicker.getMinValue()) {
            selectedDay = dayPicker.getMinValue();
        }
        if (selectedDay > dayPicker.getMaxValue()) {
            selectedDay = dayPicker.getMaxValue();
        }
        dayPicker.setValue(selectedDay);
    }

    /**
     * The month range does not depend on the month, so only the day range is rebuilt and the day
     * clamped; for example, day 31 becomes 30 in a 30-day month.
     */
    private void onMonthChanged(NumberPicker picker, int oldVal, int newVal) {
        int selectedYear = yearPicker.getValue();
        int selectedMonth = newVal;

        // 更新日期范围
        updateDayRange(selectedYear, selectedMonth);

        // 确保日期值在范围内
        int selectedDay = dayPicker.getValue();
        if (selectedDay < dayPicker.getMinValue()) {
            selectedDay = dayPicker.getMinValue();
        }
        if (selectedDay > dayPicker.getMaxValue()) {
            selectedDay = dayPicker.getMaxValue();
        }
        dayPicker.setValue(selectedDay);
    }

    /**
     * Takes a 1-based month. The day range is 1 to the days in that month, raised to the minimum's
     * day in the minimum's month and capped at the maximum's day in the maximum's month.
     */
    private void updateDayRange(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        // The day is set to 1 so today's day cannot spill into the next month when the calendar
        // resolves; today's 31 with a 30-day target month would otherwise land one month later.
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        // 获取当月最大天数
        int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        // 获取最小和最大年、月
        int minYear = minCalendar.get(Calendar.YEAR);
        int maxYear = maxCalendar.get(Calendar.YEAR);
        int minMonth = minCalendar.get(Calendar.MONTH) + 1;
        int maxMonth = maxCalendar.get(Calendar.MONTH) + 1;

        // 设置最小日期
        int minDay = 1;
        if (year == minYear && month == minMonth) {
            minDay = minCalendar.get(Calendar.DAY_OF_MONTH);
        }

        // 设置最大日期
        int maxDay = maxDays;
        if (year == maxYear && month == maxMonth) {
            // Math.min keeps the cap within the target month's length.
            maxDay = Math.min(maxDay, maxCalendar.get(Calendar.DAY_OF_MONTH));
        }

        // 更新日期选择器的范围
        dayPicker.setMinValue(minDay);
        dayPicker.setMaxValue(maxDay);
    }

    /**
     * Removes out-of-bound months only in the boundary years; a year that is both the min and the
     * max year gets minMonth..maxMonth.
     */
    private void updateMonthRange(int year) {
        // 获取最小和最大年、月
        int minYear = minCalendar.get(Calendar.YEAR);
        int maxYear = maxCalendar.get(Calendar.YEAR);
        int minMonth = minCalendar.get(Calendar.MONTH) + 1;
        int maxMonth = maxCalendar.get(Calendar.MONTH) + 1;

        // 设置最小月份
        int rangeMinMonth = 1;
        if (year == minYear) {
            rangeMinMonth = minMonth;
        }

        // 设置最大月份
        int rangeMaxMonth = 12;
        if (year == maxYear) {
            rangeMaxMonth = maxMonth;
        }

        // 更新月份选择器的范围
        monthPicker.setMinValue(rangeMinMonth);
        monthPicker.setMaxValue(rangeMaxMonth);
    }

    /**
     * Sends the pickers' values as they are, with a 1-based month.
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
