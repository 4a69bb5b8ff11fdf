/*
 * Renders the cells of a month grid and tracks one selected cell and one hovered cell. A
 * CalendarDate with day 0 is an empty padding cell. Real days get plain styling first, then either
 * a grey disabled look or, when enabled, a hover ring, a highlight ring and a filled selected
 * circle. Both positions are indices into the list passed to the constructor, and each is compared
 * with the holder's adapter position on every bind.
 */
package com.ixrenia.notebook.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.adapter.baseadapter.BaseAdapter;
import com.ixrenia.notebook.adapter.baseadapter.ViewHolder;

import java.util.Calendar;
import java.util.List;

public class CalendarDateAdapter extends BaseAdapter<CalendarDateAdapter.CalendarDate> {

    private int selectedPosition = -1;
    private int hoverPosition = -1;
    private List<CalendarDate> dates;
    private Context context;

    public CalendarDateAdapter(Context context, List<CalendarDate> datas) {
        super(context, datas, false);
        this.context = context;
        dates = datas;
    }

    @Override
    protected void convert(ViewHolder holder, CalendarDate item) {

        TextView tvDate = (TextView) holder.findView(R.id.tv_date);
        // A day of 0 marks a padding cell: its text and background are blanked, its click listener
        // is cleared, and binding stops before any state styling.
        if (item.day != 0) {
            // Enabled state, background and text colour are reset first, because a recycled view
            // keeps whatever the previous cell set.
            tvDate.setText(String.valueOf(item.day));
            tvDate.setEnabled(true);
            tvDate.setBackground(null);
            tvDate.setTextColor(ContextCompat.getColor(context, R.color.black));
        } else {
            tvDate.setText("");
            tvDate.setBackground(null);
            tvDate.setOnClickListener(null);
            return;
        }

        if (item.disabled) {
            tvDate.setEnabled(false);
            tvDate.setTextColor(ContextCompat.getColor(context, R.color.grey));
        } else {
            // Hover is checked before highlight, so a cell that is both gets only the dark hover
            // ring.
            if (holder.getAdapterPosition() == hoverPosition) {
                GradientDrawable background = new GradientDrawable();
                background.setShape(GradientDrawable.OVAL);
                background.setStroke(2, ContextCompat.getColor(context, R.color._2c2c2c));
                background.setColor(Color.TRANSPARENT);
                tvDate.setBackground(background);
                tvDate.setTextColor(ContextCompat.getColor(context, R.color._2c2c2c));
            } else if (item.highlighted) {
                GradientDrawable background = new GradientDrawable();
                background.setShape(GradientDrawable.OVAL);
                background.setStroke(2, ContextCompat.getColor(context, R.color.grey));
                background.setColor(Color.TRANSPARENT);
                tvDate.setBackground(background);
                tvDate.setTextColor(ContextCompat.getColor(context, R.color.black));
            }

            // Selection is applied last and replaces any ring, so a selected enabled cell shows
            // the filled circle with white text even when it is also hovered or highlighted.
            if (holder.getAdapterPosition() == selectedPosition) {
                GradientDrawable background = new GradientDrawable();
                background.setShape(GradientDrawable.OVAL);
                background.setColor(ContextCompat.getColor(context, R.color._2c2c2c));
                tvDate.setBackground(background);
                tvDate.setTextColor(ContextCompat.getColor(context, R.color.white));
            }
        }
    }

    public CalendarDate getSelectedItem() {
        // Returns null while nothing is selected (the initial -1) or when the stored index lies
        // outside the current list.
        if (selectedPosition >= 0 && selectedPosition < dates.size()) {
            return dates.get(selectedPosition);
        }
        return null;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void setHoverPosition(int hoverPosition) {
        // Unlike setSelectedPosition, this does not notify the adapter, so the hover ring only
        // appears once something triggers a rebind.
        this.hoverPosition = hoverPosition;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_calendar_date;
    }

    public static class CalendarDate {
        public int year;
        public int month;
        public int day;
        public boolean disabled;
        public boolean highlighted;
        public long timeMillis;

        public CalendarDate(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;

            if (day > 0) {
                Calendar calendar = Calendar.getInstance();
                // java.util.Calendar months are zero-based, so month 0 means January. timeMillis
                // is local midnight of that day and stays 0 when day is not positive.
                calendar.set(year, month, day, 0, 0, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                this.timeMillis = calendar.getTimeInMillis();
            }
        }

    }
}
