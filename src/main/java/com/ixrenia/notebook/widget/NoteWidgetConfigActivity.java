/*
 * Lets the user choose the note a home-screen widget shows. onCreate sets a cancelled result,
 * checks login, logs a config-open event and, when needed, hides the content behind the lock
 * screen. Every onResume reloads the notes, rebuilds the month grid and relists the selected day.
 * The grid highlights days that have notes and the list shows that day's notes. Tapping a note
 * stores it against the widget id, asks for a refresh, logs a content-change event and finishes
 * with RESULT_OK, and a long press only opens a preview overlay. notes, dates and dayNotes are
 * shared between the grid, the list adapter and selectDay.
 */
package com.ixrenia.notebook.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrenia.notebook.activity.BaseActivity;
import com.ixrenia.notebook.activity.DetailResultActivity;
import com.ixrenia.notebook.activity.PasswordLockActivity;
import com.ixrenia.notebook.adapter.CalendarDateAdapter;
import com.ixrenia.notebook.databinding.ActivityNoteWidgetConfigBinding;
import com.ixrenia.notebook.databinding.ItemWidgetConfigNoteBinding;
import com.ixrenia.notebook.model.History;
import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.util.CommonSettingManager;
import com.ixrenia.notebook.util.DateUtils2;
import com.ixrenia.notebook.util.HistoryStore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Picks the note the desktop widget shows: a month calendar marks the days with notes, a day lists
 * its notes, a tap binds one to the widget (long-press previews it). Only one widget may hold a
 * note. The result is RESULT_OK with EXTRA_APPWIDGET_ID once a note is bound, else RESULT_CANCELED.
 */
public class NoteWidgetConfigActivity extends BaseActivity {

    /**
     * Request code that links the lock screen's result back to onActivityResult.
     */
    private static final int REQUEST_PASSWORD_LOCK = 40124;
    /**
     * Length of the window notesOf uses after a day's start.
     */
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private ActivityNoteWidgetConfigBinding binding;
    private int widgetId;
    private String usageSource;
    private String flowId;
    /**
     * The month currently shown. changeMonth and showMonth change it in place.
     */
    private final Calendar month = Calendar.getInstance();
    private final List<CalendarDateAdapter.CalendarDate> dates = new ArrayList<>();
    private CalendarDateAdapter calendarAdapter;
    private final List<History> dayNotes = new ArrayList<>();
    private final NoteAdapter noteAdapter = new NoteAdapter();
    private List<History> notes = new ArrayList<>();
    /**
     * Local midnight of the chosen day. It is 0 until the first onResume sets today.
     */
    private long selectedDay;

    /**
     * Opened from the widget itself, the app lock is asked for (when one is set) before any note is
     * shown; from inside the app the user has already passed it.
     */
    protected boolean isPasswordCheckNeeded() {
        return getIntent().getBooleanExtra("fromWidget", false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        widgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        // Setting the cancel result first means every early exit reports cancel with the widget
        // id. bindNote replaces it with RESULT_OK.
        setResult(RESULT_CANCELED, resultData());
        User user = HistoryStore.getInstance().getUser();
        // Finishing here leaves binding null, and onResume checks that before touching any view.
        if (user == null || TextUtils.isEmpty(user.userId)) {
            showToast("请先登录");
            finish();
            return;
        }
        usageSource = getIntent().getStringExtra("widgetUsageSource");
        if (TextUtils.isEmpty(usageSource)) {
            // An explicit source extra wins; otherwise fromSettings decides between settings and
            // widget.
            usageSource = getIntent().getBooleanExtra("fromSettings", false) ? "settings" : "widget";
        }
        // A single flow id ties this session's open event to its later content-change event.
        flowId = WidgetUsageReporter.newEventId();
        WidgetUsageReporter.report(this, WidgetUsageReporter.newEvent(WidgetUsageReporter.EVENT_CONFIG_OPEN)
                .setFlowId(flowId).setUserId(user.userId).setSource(usageSource)
                .setWidgetInstanceId(NoteWidgetStore.getOrCreateInstanceToken(widgetId)));

        binding = ActivityNoteWidgetConfigBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.ivBack.setOnClickListener(v -> finish());
        binding.tvPreviousMonth.setOnClickListener(v -> changeMonth(-1));
        binding.tvNextMonth.setOnClickListener(v -> changeMonth(1));
        binding.loCalendarPreviewOverlay.setOnClickListener(v -> binding.loCalendarPreviewOverlay.setVisibility(View.GONE));
        binding.loCalendarPreviewOverlay.setVisibility(View.GONE);
        binding.tvWriteFirst.setOnClickListener(v -> {
            Intent intent = new Intent(this, DetailResultActivity.class);
            // For any day other than today, the new note gets noon of that day as its creation
            // time. Today's notes keep the current time.
            if (!DateUtils2.isSameDay(String.valueOf(selectedDay), String.valueOf(System.currentTimeMillis()))) {
                intent.putExtra("createTimeMillis", selectedDay + 12 * 60 * 60 * 1000);
            }
            startActivity(intent);
        });

        calendarAdapter = new CalendarDateAdapter(this, dates);
        calendarAdapter.setOnItemClickListener((holder, date, position) -> {
            // Blank cells and future days ignore taps. A valid tap moves the selection highlight
            // without rebuilding the grid.
            if (date.day == 0 || date.disabled) {
                return;
            }
            calendarAdapter.setSelectedPosition(position);
            selectDay(date.timeMillis);
        });
        binding.rvWidgetCalendar.setLayoutManager(new GridLayoutManager(this, 7));
        binding.rvWidgetCalendar.setAdapter(calendarAdapter);
        binding.rvNotes.setLayoutManager(new LinearLayoutManager(this));
        binding.rvNotes.setAdapter(noteAdapter);

        if (CommonSettingManager.getInstance().isPasswordEnabled() && isPasswordCheckNeeded()) {
            // The UI stays invisible until the lock returns RESULT_OK; any other result finishes
            // the activity.
            binding.getRoot().setVisibility(View.INVISIBLE);
            startActivityForResult(new Intent(this, PasswordLockActivity.class), REQUEST_PASSWORD_LOCK);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (binding == null) {
            return;
        }
        // Reloaded on every return, so a note written from here shows up.
        loadNotes();
        // Only the first resume defaults to today; later resumes keep the user's day.
        if (selectedDay == 0) {
            selectedDay = startOfDay(System.currentTimeMillis());
        }
        // showMonth writes the month into tvSelectedDate, so selectDay must follow to show the
        // chosen day there.
        showMonth();
        selectDay(selectedDay);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PASSWORD_LOCK) {
            if (resultCode == RESULT_OK) {
                binding.getRoot().setVisibility(View.VISIBLE);
            } else {
                finish();
            }
        }
    }

    private Intent resultData() {
        return new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
    }

    /**
     * Keeps only notes that are not deleted and have a positive numeric date. A null store list
     * leaves the list empty.
     */
    private void loadNotes() {
        notes = new ArrayList<>();
        List<History> all = HistoryStore.getInstance().getHistoryList();
        if (all == null) {
            return;
        }
        for (History history : all) {
            if (history != null && history.deleted == 0 && dateOf(history) > 0) {
                notes.add(history);
            }
        }
    }

    private static long dateOf(History history) {
        try {
            // A null or non-numeric date throws NumberFormatException, so both give 0.
            return Long.parseLong(history.date);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long startOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private void changeMonth(int delta) {
        month.add(Calendar.MONTH, delta);
        showMonth();
    }

    /** Fills the grid: blank cells up to the first weekday, then the days; future days are off. */
    private void showMonth() {
        // Moving to day 1 makes DAY_OF_WEEK the month's first weekday, which sets the count of
        // blank cells.
        month.set(Calendar.DAY_OF_MONTH, 1);
        int year = month.get(Calendar.YEAR);
        int monthIndex = month.get(Calendar.MONTH);
        binding.tvSelectedDate.setText(DateUtils2.formatChineseMonth(month.getTimeInMillis()));
        dates.clear();
        int blanks = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        for (int i = 0; i < blanks; i++) {
            dates.add(new CalendarDateAdapter.CalendarDate(year, monthIndex, 0));
        }
        long today = startOfDay(System.currentTimeMillis());
        int selected = -1;
        for (int day = 1; day <= month.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
            CalendarDateAdapter.CalendarDate date = new CalendarDateAdapter.CalendarDate(year, monthIndex, day);
            date.disabled = date.timeMillis > today;
            // notesOf scans every note for each day, so building a month costs days x notes.
            date.highlighted = !notesOf(date.timeMillis).isEmpty();
            if (date.timeMillis == selectedDay) {
                selected = dates.size();
            }
            dates.add(date);
        }
        // Months are compared as year * 12 + month across year boundaries. Example: when the
        // current month is shown, the two sides are equal and Next is disabled.
        binding.tvNextMonth.setEnabled(year * 12 + monthIndex < currentMonthIndex());
        // -1 when the selected day is in another month, so no cell is marked.
        calendarAdapter.setSelectedPosition(selected);
    }

    private static int currentMonthIndex() {
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH);
    }

    private List<History> notesOf(long dayStart) {
        List<History> result = new ArrayList<>();
        for (History history : notes) {
            long date = dateOf(history);
            // Half-open window: a note at the next day's midnight belongs to the next day.
            if (date >= dayStart && date < dayStart + DAY_MS) {
                result.add(history);
            }
        }
        return result;
    }

    private void selectDay(long dayStart) {
        selectedDay = dayStart;
        binding.tvSelectedDate.setText(DateUtils2.formatChineseDate(dayStart));
        dayNotes.clear();
        dayNotes.addAll(notesOf(dayStart));
        noteAdapter.notifyDataSetChanged();
        // Shows either the empty layout or the list, never both.
        binding.loEmpty.setVisibility(dayNotes.isEmpty() ? View.VISIBLE : View.GONE);
        binding.rvNotes.setVisibility(dayNotes.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private String titleOf(History history) {
        // Untitled notes show their formatted date instead.
        return TextUtils.isEmpty(history.title) ? DateUtils2.formatChineseDate(dateOf(history)) : history.title;
    }

    private void showPreview(History history) {
        binding.tvOverlayPreviewTitle.setText(titleOf(history));
        binding.tvOverlayPreviewDate.setText(DateUtils2.formatDateTime(dateOf(history)));
        binding.tvOverlayPreviewContent.setText(NotePreviewText.previewText(HistoryStore.getInstance().getContent(history.date)));
        binding.loCalendarPreviewOverlay.setVisibility(View.VISIBLE);
    }

    private void bindNote(History history) {
        // Without a valid widget id there is nothing to bind to, so the activity stays open.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            showToast("请先在桌面添加简记事小组件");
            return;
        }
        // Only one widget may show a note, so binding stops if another widget already has one.
        if (NoteWidgetStore.hasOtherConfiguredWidget(this, widgetId)) {
            showToast("只能有一个桌面小组件显示笔记");
            return;
        }
        User user = HistoryStore.getInstance().getUser();
        String instanceToken = NoteWidgetStore.getOrCreateInstanceToken(widgetId);
        // Stores the user, the note's date key and the instance token under this widget id.
        NoteWidgetStore.saveConfig(new WidgetEntry(widgetId, user.userId, history.date, instanceToken));
        WidgetRefreshManager.updateWidgetAsync(widgetId, null);
        WidgetUsageReporter.report(this, WidgetUsageReporter.newEvent(WidgetUsageReporter.EVENT_CONTENT_CHANGE)
                .setFlowId(flowId).setUserId(user.userId).setSource(usageSource)
                .setWidgetInstanceId(instanceToken).setResult("success"));
        // Replaces the cancelled result set in onCreate.
        setResult(RESULT_OK, resultData());
        showToast("已设置为桌面小组件内容");
        finish();
    }

    private class NoteAdapter extends RecyclerView.Adapter<NoteAdapter.Holder> {

        class Holder extends RecyclerView.ViewHolder {
            final ItemWidgetConfigNoteBinding item;

            Holder(ItemWidgetConfigNoteBinding item) {
                super(item.getRoot());
                this.item = item;
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(ItemWidgetConfigNoteBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            History history = dayNotes.get(position);
            holder.item.noteTitle.setText(titleOf(history));
            holder.item.noteSummary.setText(NotePreviewText.truncatedPreview(
                    HistoryStore.getInstance().getContent(history.date), 60));
            // Listeners are set on every bind, so each row's tap and long press act on the note
            // now at that position.
            holder.item.noteItem.setOnClickListener(v -> bindNote(history));
            holder.item.noteItem.setOnLongClickListener(v -> {
                showPreview(history);
                return true;
            });
        }

        @Override
        public int getItemCount() {
            return dayNotes.size();
        }
    }
}
