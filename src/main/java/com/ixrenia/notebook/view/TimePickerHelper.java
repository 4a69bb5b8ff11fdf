/*
 * Shows an hour/minute picker dialog with two-digit labels, optionally capped at a latest time,
 * and reports the choice through a listener. The start time defaults to now and can be replaced
 * with setInitialTime; setMaxTime sets the cap, where -1 means no cap. show10 builds fresh
 * pickers, limiting the hours to the cap's hour, and the minutes to the cap's minute only when the
 * starting hour equals the cap's hour. onHourChanged keeps that minute limit in step as the hour
 * changes.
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

public class TimePickerHelper {
    private Context context;
    private OnTimeSelectedListener listener;

    private NumberPicker hourPicker;
    private NumberPicker minutePicker;

    private AlertDialog dialog;
    /**
     * Starting values for show10; they are never updated from the pickers.
     */
    private int initialHour;
    private int initialMinute;

    // 最大小时和分钟限制
    private int maxHour = -1;   // -1表示不限制
    private int maxMinute = -1; // -1表示不限制

    public interface OnTimeSelectedListener {
        void onTimeSelected(int hour, int minute);
    }

    public TimePickerHelper(Context context) {
        this.context = context;

        // 默认为当前时间
        Calendar calendar = Calendar.getInstance();
        this.initialHour = calendar.get(Calendar.HOUR_OF_DAY);
        this.initialMinute = calendar.get(Calendar.MINUTE);
    }

    /**
     * Labels for a picker that starts at 0, so the index equals the value: max 5 gives "00".."05",
     * and the length max+1 matches the range 0..max.
     */
    private String[] buildDisplayValues(int max) {
        String[] values = new String[max + 1];
        for (int i = 0; i <= max; i++) {
            values[i] = String.format("%02d", i);
        }
        return values;
    }

    /**
     * 设置最大时间限制
     * @param maxHour 最大小时
     * @param maxMinute 最大分钟
     */
    public void setMaxTime(int maxHour, int maxMinute) {
        // Stored as given; maxMinute matters only when maxHour is not -1.
        this.maxHour = maxHour;
        this.maxMinute = maxMinute;
    }

    /**
     * Stored only; takes effect the next time show10 builds the pickers.
     */
    public void setInitialTime(int hour, int minute) {
        this.initialHour = hour;
        this.initialMinute = minute;
    }

    public void show10() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.custom_time_picker, null);

        TextView dateTitle = view.findViewById(R.id.title);
        if (dateTitle != null) {
            dateTitle.setText("选择时间(时/分)");
        }

        // 初始化时间选择器
        hourPicker = view.findViewById(R.id.hourPicker);
        minutePicker = view.findViewById(R.id.minutePicker);

        // 设置小时范围（根据 maxHour）
        hourPicker.setMinValue(0);
        // Example: setMaxTime(14, 30) gives hours 0..14.
        int hourMax = (maxHour != -1) ? maxHour : 23;
        hourPicker.setMaxValue(hourMax);
        hourPicker.setDisplayedValues(buildDisplayValues(hourMax));
        hourPicker.setValue(initialHour);

        // 设置分钟范围（根据 maxHour + maxMinute）
        minutePicker.setMinValue(0);
        int minuteMax = 59;
        // The minute cap applies only when starting on the cap hour: with a 14:30 cap, starting at
        // 14 gives minutes 0..30, while starting at 13 gives 0..59.
        if (maxHour != -1 && initialHour == maxHour) {
            minuteMax = maxMinute;
        }
        minutePicker.setMaxValue(minuteMax);
        minutePicker.setDisplayedValues(buildDisplayValues(minuteMax));
        minutePicker.setValue(initialMinute);

        // 添加监听器
        hourPicker.setOnValueChangedListener(this::onHourChanged);

        // 创建并显示对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view)
                .setPositiveButton("确定", this::onPositiveClick)
                .setNegativeButton("取消", null);

        dialog = builder.create();
        dialog.show();
        // AlertDialog creates its buttons when it is shown, so they are recolored only after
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
     * Without a cap nothing changes. Moving onto the cap hour shrinks the minutes to 0..maxMinute
     * and pulls a larger minute down; leaving that hour restores 0..59.
     */
    private void onHourChanged(NumberPicker picker, int oldVal, int newVal) {
        if (maxHour == -1) return;

        if (newVal == maxHour) {
            // Displayed values are cleared before the max changes, so the picker never holds
            // labels sized for a different range; they are rebuilt for the new range afterwards.
            minutePicker.setDisplayedValues(null);
            minutePicker.setMaxValue(maxMinute);
            minutePicker.setDisplayedValues(buildDisplayValues(maxMinute));
            if (minutePicker.getValue() > maxMinute) {
                minutePicker.setValue(maxMinute);
            }
        } else {
            // Skips the rebuild when the minutes are already 0..59.
            if (minutePicker.getMaxValue() != 59) {
                minutePicker.setDisplayedValues(null);
                minutePicker.setMaxValue(59);
                minutePicker.setDisplayedValues(buildDisplayValues(59));
            }
        }
    }

    /**
     * Sends the picker values, a 24-hour hour and a minute; with no listener set, the choice is
     * dropped.
     */
    private void onPositiveClick(DialogInterface dialog, int which) {
        if (listener != null) {
            listener.onTimeSelected(
                    hourPicker.getValue(),
                    minutePicker.getValue()
            );
        }
    }

    public void setOnTimeSelectedListener(OnTimeSelectedListener listener) {
        this.listener = listener;
    }
}
