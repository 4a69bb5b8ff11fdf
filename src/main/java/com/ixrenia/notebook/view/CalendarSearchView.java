/*
 * Shows a month grid of CalendarDate cells and, below it, the selected day's notes, both rebuilt
 * by refresh from the list given to setAllHistory plus the year, month and selectedDay fields.
 * Date clicks and the year-month picker only change those fields and call refresh, so refresh is
 * the one place that recomputes ringed and disabled days, the selected cell and the backfill link.
 * A note belongs to a day by parsing History.date as epoch millis and taking its local midnight.
 * animateShow refreshes before sliding in, and animateHide resets alpha and translation once the
 * view is GONE.
 */
package com.ixrenia.notebook.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ixrenia.notebook.activity.PreviewActivity;
import com.ixrenia.notebook.adapter.CalendarDateAdapter;
import com.ixrenia.notebook.adapter.CalendarNoteAdapter;
import com.ixrenia.notebook.adapter.HistoryAdapter;
import com.ixrenia.notebook.audio.HomeAudioPlaybackCoordinator;
import com.ixrenia.notebook.databinding.ViewCalendarSearchBinding;
import com.ixrenia.notebook.model.History;
import com.ixrenia.notebook.util.CommonSettingManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Month calendar over the notes: days with notes are ringed, future days disabled; picking a day
 * lists that day's notes below, and a past day can be backfilled when the setting allows it.
 */
public class CalendarSearchView extends FrameLayout {

    public interface CloseListener {
        void onClose();
    }

    public interface BackfillClickListener {
        void onBackfill(long dateMillis);
    }

    private static final long ANIMATION_MS = 200L;

    private final ViewCalendarSearchBinding binding;
    private final List<CalendarDateAdapter.CalendarDate> dates = new ArrayList<>();
    private final List<History> dayNotes = new ArrayList<>();
    private final CalendarDateAdapter dateAdapter;
    private final CalendarNoteAdapter noteAdapter;

    private List<History> allHistory;
    private int year;
    /** 0-based, as Calendar uses it. */
    private int month;
    /** Start of the selected day, 0 when none is selected. */
    private long selectedDay;
    private CloseListener closeListener;
    private BackfillClickListener backfillListener;

    public CalendarSearchView(Context context) {
        this(context, null);
    }

    public CalendarSearchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        binding = ViewCalendarSearchBinding.inflate(LayoutInflater.from(context), this, true);
        Calendar today = Calendar.getInstance();
        year = today.get(Calendar.YEAR);
        month = today.get(Calendar.MONTH);
        // Today starts out selected, so the first refresh lists today's notes.
        selectedDay = startOfDay(today.getTimeInMillis());

        dateAdapter = new CalendarDateAdapter(context, dates);
        dateAdapter.setOnItemClickListener((holder, date, position) -> onDateClick(date));
        // Seven columns, one per weekday, Sunday first, matching the leading blank count in
        // refresh.
        binding.calendarRecyclerView.setLayoutManager(new GridLayoutManager(context, 7));
        binding.calendarRecyclerView.setAdapter(dateAdapter);

        noteAdapter = new CalendarNoteAdapter(context, dayNotes, null);
        noteAdapter.setOnItemClickListener((holder, history, position) -> openNote(history));
        binding.notesRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        binding.notesRecyclerView.setAdapter(noteAdapter);

        binding.dateSwitchLayout.setOnClickListener(v -> pickYearMonth());
        binding.closeIcon.setOnClickListener(v -> {
            animateHide();
            if (closeListener != null) {
                closeListener.onClose();
            }
        });
        binding.backfillText.setOnClickListener(v -> {
            // Tapping backfill passes the chosen day at the current time of day, not its midnight.
            if (backfillListener != null && selectedDay > 0) {
                backfillListener.onBackfill(backfillTime(selectedDay));
            }
        });
    }

    /**
     * Keeps the list; the calendar shows it on the next refresh or animateShow.
     */
    public void setAllHistory(List<History> histories) {
        allHistory = histories;
    }

    public void setOnImageOnclickListener(HistoryAdapter.ImageClickListener listener) {
        noteAdapter.setOnImageOnclickListener(listener);
    }

    public void setAudioPlaybackCoordinator(HomeAudioPlaybackCoordinator coordinator) {
        if (coordinator != null) {
            coordinator.attachCalendarAdapter(noteAdapter);
        }
    }

    public void setOnCloseListener(CloseListener listener) {
        closeListener = listener;
    }

    public void setOnBackfillClickListener(BackfillClickListener listener) {
        backfillListener = listener;
    }

    /**
     * Rebuilds the shown month and the selected day's notes from the current list.
     */
    public void refresh() {
        Set<Long> daysWithNotes = new HashSet<>();
        // Works on a copy of the list; a null list counts as empty, so the grid still draws with
        // no rings.
        List<History> histories = allHistory == null ? new ArrayList<>() : new ArrayList<>(allHistory);
        for (History history : histories) {
            long time = noteTime(history);
            if (time > 0) {
                daysWithNotes.add(startOfDay(time));
            }
        }
        long today = startOfDay(System.currentTimeMillis());
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time fields, so day 1 is set at local midnight.
        calendar.clear();
        calendar.set(year, month, 1);
        // Example: a month whose first day is a Wednesday gives DAY_OF_WEEK 4 minus SUNDAY 1,
        // which is 3 blank cells.
        int leadingBlanks = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        dates.clear();
        int selectedPosition = -1;
        for (int i = 0; i < leadingBlanks; i++) {
            // Day 0 marks a blank cell. onDateClick ignores it.
            dates.add(new CalendarDateAdapter.CalendarDate(year, month, 0));
        }
        for (int day = 1; day <= daysInMonth; day++) {
            CalendarDateAdapter.CalendarDate date = new CalendarDateAdapter.CalendarDate(year, month, day);
            // Ringing and selection match only if CalendarDate.timeMillis is the same
            // local-midnight value that startOfDay returns.
            date.disabled = date.timeMillis > today;
            date.highlighted = daysWithNotes.contains(date.timeMillis);
            if (date.timeMillis == selectedDay) {
                // If the selected day lies in another month, selectedPosition stays -1 and no cell
                // is marked, but its notes are still listed below.
                selectedPosition = dates.size();
            }
            dates.add(date);
        }
        binding.yearMonthText.setText(year + "年" + (month + 1) + "月");
        dateAdapter.setSelectedPosition(selectedPosition);

        dayNotes.clear();
        if (selectedDay > 0) {
            for (History history : histories) {
                long time = noteTime(history);
                if (time > 0 && startOfDay(time) == selectedDay) {
                    dayNotes.add(history);
                }
            }
        }
        noteAdapter.notifyDataSetChanged();
        // Backfill is offered only for a day strictly before today, and only when the setting is
        // on.
        boolean canBackfill = selectedDay > 0 && selectedDay < today
                && CommonSettingManager.getInstance().isCalendarBackfillEnabled();
        binding.backfillText.setVisibility(canBackfill ? View.VISIBLE : View.GONE);
    }

    public void animateShow() {
        refresh();
        // Cancelling first stops a running hide, so its end action cannot set the view GONE after
        // it is shown.
        animate().cancel();
        setAlpha(0f);
        setTranslationY(-getResources().getDisplayMetrics().density * 24f);
        setVisibility(View.VISIBLE);
        animate().alpha(1f).translationY(0f).setDuration(ANIMATION_MS).setListener(null).start();
    }

    public void animateHide() {
        animate().cancel();
        animate().alpha(0f).translationY(-getResources().getDisplayMetrics().density * 24f)
                .setDuration(ANIMATION_MS)
                .withEndAction(() -> {
                    setVisibility(View.GONE);
                    setAlpha(1f);
                    setTranslationY(0f);
                })
                .start();
    }

    private void onDateClick(CalendarDateAdapter.CalendarDate date) {
        // Blank cells and future days do nothing.
        if (date.day == 0 || date.disabled) {
            return;
        }
        selectedDay = date.timeMillis;
        refresh();
    }

    private void pickYearMonth() {
        YearMonthPickerDialog dialog = new YearMonthPickerDialog(getContext());
        dialog.setYearMonth(year, month);
        // The picker reports months 1-12.
        dialog.setOnDateSelectedListener((pickedYear, pickedMonth) -> {
            year = pickedYear;
            // Example: the picker's 3 becomes month index 2.
            month = pickedMonth - 1;
            refresh();
        });
        dialog.showDialog();
    }

    private void openNote(History history) {
        Intent intent = new Intent(getContext(), PreviewActivity.class);
        // The index is the note's position in the full list. It is -1 when there is no list or the
        // note is not in it.
        intent.putExtra("index", allHistory == null ? -1 : allHistory.indexOf(history));
        intent.putExtra("historyId", history.date);
        getContext().startActivity(intent);
    }

    /**
     * The chosen day at the current time of day, so a backfilled note sorts like one written then.
     */
    private static long backfillTime(long dayStart) {
        // Example: if it is now 15:20, the result is the chosen day at 15:20.
        return dayStart + (System.currentTimeMillis() - startOfDay(System.currentTimeMillis()));
    }

    private static long noteTime(History history) {
        try {
            // A null note, a null date or a non-numeric date all give 0, and callers skip that
            // value.
            return history == null || history.date == null ? 0L : Long.parseLong(history.date);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * Local midnight in the default time zone. Every day key in this view comes from here.
     */
    private static long startOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
