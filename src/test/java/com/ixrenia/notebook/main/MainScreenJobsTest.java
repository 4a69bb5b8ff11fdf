/*
 * Exercises the main screen's timeline of notes and its calendar. It covers ordering with a pinned
 * note, pull-to-refresh, the long-press menu's pin, delete, change-date and move actions, and the
 * per-day list and backfill limit. Notes are seeded straight into HistoryStore and MainActivity is
 * opened through TestHost. The helpers read the timeline back as each row's text, so assertions
 * compare plain word lists. The store reloads off the main thread and dialogs arrive late, so
 * every step is followed by looper time, and menus are found by scanning ShadowDialog's shown
 * dialogs. note, answerMenuDialog and pickDay are package-visible for MainScreenNotesTest.
 */
package com.ixrenia.notebook.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ixrenia.notebook.R;
import com.ixrenia.notebook.TestHost;
import com.ixrenia.notebook.activity.CategoryActivity;
import com.ixrenia.notebook.activity.DetailResultActivity;
import com.ixrenia.notebook.activity.MainActivity;
import com.ixrenia.notebook.adapter.CalendarDateAdapter;
import com.ixrenia.notebook.adapter.HistoryAdapter;
import com.ixrenia.notebook.fragment.PayFragment;
import com.ixrenia.notebook.model.History;
import com.ixrenia.notebook.util.CommonSettingManager;
import com.ixrenia.notebook.util.HistoryStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The main screen's note jobs, from the program's start as a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

    @BeforeClass
    public static void startServer() {
        TestHost.server();
    }

    @Before
    public void setUp() {
        TestHost.setUp();
    }

    static History note(long date, String word) {
        History history = new History();
        // date doubles as the key that HistoryStore.getContent is read with later, so distinct
        // dates keep notes apart.
        history.date = String.valueOf(date);
        history.updateTime = history.date;
        history.word = word;
        return history;
    }

    private static void store(History... notes) throws Exception {
        HistoryStore.getInstance().saveHistoryList(new ArrayList<>(Arrays.asList(notes)));
        // The varargs array is copied into a new list for saving, and a second view of it is
        // passed to splitLongHistories.
        HistoryStore.getInstance().splitLongHistories(Arrays.asList(notes));
    }

    private static List<String> timeline(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.recy_history);
        HistoryAdapter adapter = (HistoryAdapter) list.getAdapter();
        List<String> words = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            History item = adapter.getItem(i);
            // Rows without an item or a date are skipped. Each note's text is read from the store
            // by date, so the result holds words such as pinned and later.
            if (item != null && item.date != null) {
                words.add(HistoryStore.getInstance().getContent(item.date));
            }
        }
        return words;
    }

    @Test
    public void timelineListsNotesPinnedFirstAndPullToRefreshReloads() throws Exception {
        TestHost.signIn("u-timeline");
        History pinned = note(1700000000000L, "pinned");
        History later = note(1700000100000L, "later");
        store(later, pinned);
        pinned.setTop = System.currentTimeMillis();
        // pinned has the older date but gets a setTop time and is saved with setHistoryTop, so it
        // must lead the timeline ahead of later.
        HistoryStore.getInstance().setHistoryTop(pinned);

        MainActivity main = TestHost.openMain();
        awaitTimeline(main, Arrays.asList("pinned", "later"));

        History added = note(1700000200000L, "added");
        List<History> stored = HistoryStore.getInstance().getHistoryList();
        // The stored list is read back, the new note is put at index 0, and everything is saved
        // again as a full replacement.
        stored.add(0, added);
        store(stored.toArray(new History[0]));
        // onRefresh is the pull-to-refresh callback, called directly. The new note must land below
        // the pinned one and above the older later.
        main.onRefresh();
        awaitTimeline(main, Arrays.asList("pinned", "added", "later"));
    }

    @Test
    public void longPressMenuPinsANote() throws Exception {
        TestHost.signIn("u-pin");
        store(note(1700000200000L, "first"), note(1700000100000L, "second"), note(1700000000000L, "third"));

        MainActivity main = TestHost.openMain();
        Dialog menu = longPress(main, "second");
        menu.findViewById(R.id.lo_set_or_cancel_top).performClick();
        // second was not pinned, so toggling it moves it to the top while first and third keep
        // their relative order.
        awaitTimeline(main, Arrays.asList("second", "first", "third"));
    }

    /** Lets the looper run until the timeline shows these notes: the store is reloaded off the main thread. */
    private static void awaitTimeline(MainActivity main, List<String> expected) throws InterruptedException {
        // Up to 100 rounds of a 20 ms real sleep plus 100 ms of looper time. The final
        // assertEquals prints both lists if they never match.
        for (int i = 0; i < 100 && !expected.equals(timeline(main)); i++) {
            Thread.sleep(20);
            TestHost.idle(100);
        }
        assertEquals(expected, timeline(main));
    }

    /** Long-presses the timeline row holding that text and returns the menu sheet it opens. */
    private static Dialog longPress(MainActivity main, String word) {
        RecyclerView list = main.findViewById(R.id.recy_history);
        // timeline skips rows without a date, so this index equals the adapter position only while
        // every row above the word has one.
        int position = timeline(main).indexOf(word);
        // The list is measured and laid out at 720x1280 by hand so view holders exist; without a
        // layout, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        list.findViewHolderForAdapterPosition(position).itemView.performLongClick();
        TestHost.idle(500);
        Dialog menu = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            // The last showing BottomSheetDialog is taken as the menu. If none is showing, null is
            // returned and the caller fails on it.
            if (shown instanceof BottomSheetDialog && shown.isShowing()) {
                menu = shown;
            }
        }
        return menu;
    }

    @Test
    public void longPressMenuDeletesANote() throws Exception {
        TestHost.signIn("u-delete");
        store(note(1700000200000L, "first"), note(1700000100000L, "second"), note(1700000000000L, "third"));

        MainActivity main = TestHost.openMain();
        longPress(main, "second").findViewById(R.id.lo_delete_history).performClick();
        TestHost.idle(300);
        // Delete asks for confirmation in a second dialog. Once it is confirmed, second must be
        // gone and the others keep their order.
        answerMenuDialog();
        awaitTimeline(main, Arrays.asList("first", "third"));
    }

    /** Lets the requests the prompt starts come back, so none lands in the next test's looper. */
    private static void settle() throws InterruptedException {
        // Ten steps of 100 ms real sleep plus 100 ms looper time, roughly one second of each.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            TestHost.idle(100);
        }
    }

    /** Waits for a pay prompt the stand-in server's reply brings up. */
    private static boolean payPromptShown(MainActivity main) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            // Scans the activity's fragments up to 50 times with 100 ms of looper time between
            // scans. When a PayFragment is found, settle runs before returning true; false means
            // it never appeared.
            for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof PayFragment) {
                    settle();
                    return true;
                }
            }
            TestHost.idle(100);
        }
        return false;
    }

    @Test
    public void longPressMenuChangeDateAsksUnpaidUserToPayAndMoveAsksForAFolder() throws Exception {
        TestHost.signIn("u-date");
        store(note(1700000500000L, "first"), note(1700000400000L, "second"), note(1700000300000L, "third"));

        MainActivity main = TestHost.openMain();
        longPress(main, "second").findViewById(R.id.lo_modify_time).performClick();
        TestHost.idle(300);
        answerMenuDialog();
        // u-date is never marked paid, so confirming change-date must bring up the pay prompt.
        assertTrue(payPromptShown(main));

        longPress(main, "first").findViewById(R.id.lo_move).performClick();
        TestHost.idle(300);
        answerMenuDialog();
        // Moving a note, once its dialog is confirmed, must start CategoryActivity.
        assertEquals(CategoryActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Taps the right button of the newest showing dialog that has one, the one the menu opened; a
     * dialog the screen opens meanwhile from its own start work has none and is passed over.
     */
    static void answerMenuDialog() {
        Dialog answer = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            // The last match in shown order wins. If nothing matches, answer stays null and the
            // click throws a NullPointerException, which fails the test.
            if (shown.isShowing() && shown.findViewById(R.id.bt_dialog_right) != null) {
                answer = shown;
            }
        }
        answer.findViewById(R.id.bt_dialog_right).performClick();
    }

    /** Clicks the calendar cell of that day (start of day) and returns the day's notes count. */
    static int pickDay(MainActivity main, long dayStart) {
        RecyclerView grid = main.findViewById(R.id.rv_calendar);
        CalendarDateAdapter adapter = (CalendarDateAdapter) grid.getAdapter();
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1280);
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Every cell whose timeMillis equals dayStart exactly is clicked, so callers must pass
            // a local midnight; if nothing matches, no click is made.
            if (adapter.getItem(i).timeMillis == dayStart) {
                grid.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        TestHost.idle(300);
        RecyclerView notes = main.findViewById(R.id.rv_notes);
        // The count is the size of the rv_notes adapter after the click and 300 ms of looper time.
        return notes.getAdapter().getItemCount();
    }

    @Test
    public void calendarShowsAPickedDaysNotesAndBackfillUsesFreeCountsThenAsksToPay() throws Exception {
        TestHost.signIn("u-calendar");
        // Backfill is turned on in settings before start because its button is tapped below.
        CommonSettingManager.getInstance().setCalendarBackfillEnabled(true);
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        // today is local midnight of the current day, built by zeroing the time fields.
        long today = day.getTimeInMillis();
        // A past day shown in this month's grid; on the 1st, today (whose backfill is not offered).
        day.set(Calendar.DAY_OF_MONTH, 1);
        // past is midnight on the 1st of this month; on the 1st it equals today.
        long past = day.getTimeInMillis();
        // today gets one note an hour in, and past gets two, two hours and one hour in.
        store(note(today + 3600000L, "today"), note(past + 7200000L, "past"), note(past + 3600000L, "past2"));

        MainActivity main = TestHost.openMain();
        main.findViewById(R.id.v_date_click_area).performClick();
        TestHost.idle(300);
        // On the 1st, all three notes fall on the picked day; otherwise only the two past notes
        // do.
        assertEquals(past == today ? 3 : 2, pickDay(main, past));
        if (past == today) {
            return;
        }
        // Three taps must each open DetailResultActivity with a createTimeMillis at or after the
        // picked day's start. Each tap is preceded by 900 ms of looper time so the taps are spaced
        // apart.
        for (int i = 0; i < 3; i++) {
            TestHost.idle(900);
            main.findViewById(R.id.iv_backfill).performClick();
            Intent detail = shadowOf(main).getNextStartedActivity();
            assertEquals(DetailResultActivity.class.getName(), detail.getComponent().getClassName());
            assertTrue(detail.getLongExtra("createTimeMillis", 0) >= past);
        }
        TestHost.idle(900);
        // The fourth tap must bring up the pay prompt instead of the editor.
        main.findViewById(R.id.iv_backfill).performClick();
        assertTrue(payPromptShown(main));
    }
}
