package com.ixrenia.notebook.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ixrenia.notebook.R;
import com.ixrenia.notebook.TestHost;
import com.ixrenia.notebook.activity.MainActivity;
import com.ixrenia.notebook.adapter.CalendarDateAdapter;
import com.ixrenia.notebook.adapter.HistoryAdapter;
import com.ixrenia.notebook.model.History;
import com.ixrenia.notebook.util.HistoryStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The main screen's timeline and the notes list the rest of the app (calendar) reads stay one list. */
@RunWith(RobolectricTestRunner.class)
public class MainListTest {

    @BeforeClass
    public static void startServer() {
        TestHost.server();
    }

    @Before
    public void setUp() {
        TestHost.setUp();
        // A fresh process: the sync check has not run yet and nothing is cached.
        com.ixrenia.notebook.util.DataCoverSaver.initialized = false;
        com.ixrenia.notebook.common.GlobalState.historyList = null;
        // The jellyfish intro, which holds the cards back, was seen before on this device.
        com.tencent.mmkv.MMKV.defaultMMKV().encode("jelly_fish_show", false);
    }

    private static void await(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            TestHost.idle(100);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue(done.getAsBoolean());
    }

    private static History note(long date, String word) {
        History history = new History();
        history.date = String.valueOf(date);
        history.updateTime = history.date;
        history.word = word;
        return history;
    }

    /** Posts the notes to the stand-in server as the user's other device does. */
    private static void post(String userId, History... notes) throws Exception {
        TestHost.call("addOrUpdateHistory", "userId=" + userId + "&updateHistoryList="
                + URLEncoder.encode(new com.google.gson.Gson().toJson(Arrays.asList(notes)), "UTF-8"));
    }

    private static boolean deletedOnServer(String userId, String date) {
        return TestHost.call("getContentHistory", "userId=" + userId + "&historyId=" + date).contains("\"deleted\":1");
    }

    private static List<String> timeline(MainActivity main) {
        HistoryAdapter adapter = (HistoryAdapter) ((RecyclerView) main.findViewById(R.id.recy_history)).getAdapter();
        List<String> dates = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            History item = adapter.getItem(i);
            dates.add(item == null ? null : item.date);
        }
        return dates;
    }

    /** Long-presses the timeline row at that position, chooses 删除 and confirms it. */
    private static void deleteRow(MainActivity main, int position) {
        RecyclerView list = main.findViewById(R.id.recy_history);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        list.findViewHolderForAdapterPosition(position).itemView.performLongClick();
        TestHost.idle(500);
        Dialog menu = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof BottomSheetDialog && shown.isShowing()) {
                menu = shown;
            }
        }
        menu.findViewById(R.id.lo_delete_history).performClick();
        TestHost.idle(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_right).performClick();
    }

    /** Start of the 1st of this month, a day the calendar's grid shows. */
    private static long firstOfMonth() {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.DAY_OF_MONTH, 1);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    /** Clicks the calendar cell of that day (start of day) and returns the day's notes count. */
    private static int calendarCount(MainActivity main, long dayStart) {
        main.findViewById(R.id.v_date_click_area).performClick();
        TestHost.idle(300);
        RecyclerView grid = main.findViewById(R.id.rv_calendar);
        CalendarDateAdapter adapter = (CalendarDateAdapter) grid.getAdapter();
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1280);
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i).timeMillis == dayStart) {
                grid.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        TestHost.idle(300);
        RecyclerView notes = main.findViewById(R.id.rv_notes);
        return notes.getAdapter().getItemCount();
    }

    @Test
    public void twoDeletesInARowDeleteTheTwoNotesPressed() throws Exception {
        TestHost.signIn("u-two-deletes");
        long day = firstOfMonth();
        // The timeline's last row opens no menu, so a fourth note stays below the three pressed.
        History[] notes = {note(day + 4000, "读书"), note(day + 3000, "散步"), note(day + 2000, "做饭"), note(day + 1000, "你好")};
        post("u-two-deletes", notes);
        HistoryStore.getInstance().saveHistoryList(new ArrayList<>(Arrays.asList(notes)));
        HistoryStore.getInstance().splitLongHistories(Arrays.asList(notes));

        MainActivity main = TestHost.openMain();
        deleteRow(main, 0);
        await(() -> deletedOnServer("u-two-deletes", notes[0].date) && !timeline(main).contains(notes[0].date));
        assertEquals(notes[2].date, timeline(main).get(1));
        deleteRow(main, 1);
        await(() -> deletedOnServer("u-two-deletes", notes[2].date) && !timeline(main).contains(notes[2].date));

        assertEquals(Arrays.asList(notes[1].date, notes[3].date), timeline(main));
        assertTrue(!deletedOnServer("u-two-deletes", notes[1].date) && !deletedOnServer("u-two-deletes", notes[3].date));
        // The rest of the app reads the same list: the calendar lists only the two notes left.
        assertEquals(2, calendarCount(main, day));
    }

    @Test
    public void calendarListsTheNotesTheFirstSyncOfANewDeviceBroughtDown() throws Exception {
        TestHost.signIn("u-new-device");
        long day = firstOfMonth();
        // Another device posted notes on two days; this device has no notes yet.
        post("u-new-device", note(day + 2000, "月初"), note(day + 1000, "月初2"), note(day - 43200000L, "上月末"));
        HistoryStore.getInstance().saveHistoryList(new ArrayList<>());

        MainActivity main = TestHost.openMain();
        await(() -> timeline(main).contains(String.valueOf(day + 1000)));
        assertEquals(2, calendarCount(main, day));
    }
}
