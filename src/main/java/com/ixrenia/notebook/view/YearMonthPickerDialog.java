/*
 * Shows an alert dialog with year and month wheels, seeded from a Calendar that setYearMonth fills
 * in. When the confirm button is pressed, it reports the picked values through an optional
 * listener. Calendar months count from 0, while the wheel and the listener use 1 to 12.
 */
package com.ixrenia.notebook.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.NumberPicker;

import androidx.core.content.ContextCompat;

import com.ixrenia.notebook.R;

import java.util.Calendar;

public class YearMonthPickerDialog {
    private static final int MIN_YEAR = 1900;
    private static final int MAX_YEAR = 2125;

    private Context context;
    private Calendar calendar;
    private AlertDialog dialog;
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private OnDateSelectedListener listener;

    public interface OnDateSelectedListener {
        void onDateSelected(int year, int month);
    }

    public YearMonthPickerDialog(Context context) {
        this.context = context;
        this.calendar = Calendar.getInstance();
    }

    /**
     * month is a Calendar month from 0 to 11. A lenient Calendar rolls values outside that range,
     * so 12 becomes January of the next year.
     */
    public void setYearMonth(int year, int month) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
    }

    /**
     * Inflates a fresh layout and builds a new dialog on every call, replacing the picker and
     * dialog fields.
     */
    public void showDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_year_month_picker, null);
        yearPicker = view.findViewById(R.id.yearPicker);
        monthPicker = view.findViewById(R.id.monthPicker);

        // 设置年份范围
        yearPicker.setMinValue(MIN_YEAR);
        yearPicker.setMaxValue(MAX_YEAR);
        yearPicker.setValue(calendar.get(Calendar.YEAR));

        // 设置月份范围
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setValue(calendar.get(Calendar.MONTH) + 1); // 转换为 1-12

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);

        // The listener field is read when the button is clicked, so a listener set after
        // showDialog still receives the result. month arrives as 1 to 12, not as Calendar's 0 to
        // 11.
        builder.setPositiveButton("确定", (dialogInterface, which) -> {
            if (listener != null) {
                int year = yearPicker.getValue();
                int month = monthPicker.getValue();
                listener.onDateSelected(year, month);
            }
        });

        builder.setNegativeButton("取消", null);
        dialog = builder.create();
        dialog.show();

        // 设置对话框宽度为屏幕宽度的 80%
        if (dialog.getWindow() != null) {
            // On a screen 1080 pixels wide this gives 864 pixels, and the height follows the
            // content.
            int width = (int)(context.getResources().getDisplayMetrics().widthPixels * 0.8);
            dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        // 设置按钮文字颜色为黑色
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.black));
        // getButton returns the buttons only once the dialog has been shown, which is why these
        // calls come after show().
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, R.color.black));
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }
}
