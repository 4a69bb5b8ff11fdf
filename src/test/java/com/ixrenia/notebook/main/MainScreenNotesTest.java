/*
 * Covers main-screen flows that reach other screens or the server. These are the new-note guide
 * for a freshly registered account, opening a notice card, moving a note into a folder, and
 * deletes and first sync staying consistent between the timeline and the calendar. setUp clears
 * the sync flag and the cached history list and marks the intro as seen, so every test starts as a
 * fresh process would. Notes are seeded in HistoryStore and, where the server side matters, posted
 * with addOrUpdateHistory; results are checked on screen and through TestHost.call. Calendar
 * picking and dialog answers reuse MainScreenJobsTest's helpers, while timeline and longPress here
 * work by note date.
 */
package com.ixrenia.notebook.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ixrenia.notebook.R;
import com.ixrenia.notebook.TestHost;
import com.ixrenia.notebook.activity.DetailResultActivity;
import com.ixrenia.notebook.activity.LoginActivity;
import com.ixrenia.notebook.activity.MainActivity;
import com.ixrenia.notebook.activity.MoveLocationActivity;
import com.ixrenia.notebook.activity.MyContributionsActivity;
import com.ixrenia.notebook.adapter.HistoryAdapter;
import com.ixrenia.notebook.model.History;
import com.ixrenia.notebook.util.CategoryHistoryStore;
import com.ixrenia.notebook.util.GuideStateStore;
import com.ixrenia.notebook.util.HistoryStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The main screen's new-note guide, opening a notice, moving a note into a folder, and the timeline and the notes list
 * the rest of the app (calendar) reads staying one list.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenNotesTest {

    @BeforeClass
    public static void startServer() {
        TestHost.server();
    }

    @Before
    public void setUp() {
        TestHost.setUp();
        // A fresh process: the sync check has not run yet and nothing is cached.
        com.ixrenia.notebook.util.DataCoverSaver.initialized = false;
        // The cached list is static and outlives a test, so it is dropped to make the screen load
        // notes from the store again.
        com.ixrenia.notebook.common.GlobalState.historyList = null;
        // The jellyfish intro, which holds the cards back, was seen before on this device.
        com.tencent.mmkv.MMKV.defaultMMKV().encode("jelly_fish_show", false);
    }

    private static void await(BooleanSupplier done) {
        // Up to 100 rounds of 100 ms looper time plus a 20 ms real sleep, then an assertTrue that
        // fails if the condition still does not hold.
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

    @Test
    public void newAccountSeesTheNewNoteGuideAndItsActionOpensTheEditor() throws Exception {
        // A fresh install: no notes on this device.
        HistoryStore.getInstance().saveHistoryList(new ArrayList<>());
        // Login starts from the intent TestHost supplies for a new user; the email path is chosen,
        // and the agreement box is ticked before credentials are entered.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, TestHost.startAsNewUser()).setup().get();
        login.findViewById(R.id.bt_choose_email).performClick();
        TestHost.idle(600);
        login.<CheckBox>findViewById(R.id.cb_agree).setChecked(true);
        login.mEmailView.setText("guide@example.com");
        login.mPasswordView.setText("pass12345");
        login.mEmailSignInButton.performClick();
        // Sign-in counts as done once login starts its next activity. peek leaves that intent in
        // place so the main screen can be built from it.
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        // The new account's id is read from the store after sign-in, for the guide-state check at
        // the end.
        String userId = HistoryStore.getInstance().getUser().userId;

        // MainActivity is built from the exact intent login started, so it receives whatever
        // extras login passed.
        MainActivity main = TestHost.startMain(shadowOf(login).getNextStartedActivity()).get();
        View guide = main.findViewById(R.id.cv_new_note_guide);
        // With no notes on the device, the guide card must appear. Its action opens the editor,
        // hides the card and clears this user's pending guide flag.
        await(() -> guide.getVisibility() == View.VISIBLE);
        main.findViewById(R.id.tv_new_note_guide_card_action).performClick();
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(DetailResultActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, guide.getVisibility());
        assertFalse(GuideStateStore.isNewNoteGuidePending(userId));
    }

    @Test
    public void openingANoticeCountsTheClickAndOpensMyContributions() {
        TestHost.signIn("u-notice-open");
        String articleId = TestHost.server().articles.addSentence("u-notice-open", "一句话", "u-notice-open", 0);
        TestHost.call("passArticle", "articleId=" + articleId + "&pass=1");

        MainActivity main = TestHost.openMain();
        View card = main.findViewById(R.id.cv_notice);
        await(() -> card.getVisibility() == View.VISIBLE);
        card.performClick();
        assertEquals(MyContributionsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Clicking the card must also make the server's notice record reach a clickCount of 1.
        await(() -> TestHost.call("queryNotice", "userId=u-notice-open").contains("\"clickCount\":1"));
    }

    @Test
    public void longPressMoveOpensTheFolderPickerAndMovesTheNote() throws Exception {
        TestHost.signIn("u-move");
        // A folder, f-move, exists on the server before start. The await below holds the
        // long-press until the local category store reports having categories.
        TestHost.call("addCategory", "userId=u-move&categoryId=f-move&categoryName=旅行");
        List<History> notes = new ArrayList<>();
        // Each note's date string is its id, and its text is n plus that date.
        for (String date : Arrays.asList("1700000300000", "1700000200000", "1700000100000")) {
            History note = new History();
            note.date = date;
            note.updateTime = date;
            note.word = "n" + date;
            notes.add(note);
        }
        HistoryStore.getInstance().saveHistoryList(new ArrayList<>(notes));
        HistoryStore.getInstance().splitLongHistories(notes);

        MainActivity main = TestHost.openMain();
        await(CategoryHistoryStore.getInstance()::hasCategories);
        longPress(main, "1700000200000").findViewById(R.id.lo_move).performClick();
        // With folders loaded, move starts MoveLocationActivity carrying the note's date as
        // historyId.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MoveLocationActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1700000200000", intent.getStringExtra("historyId"));

        MoveLocationActivity move = Robolectric.buildActivity(MoveLocationActivity.class, intent).setup().get();
        RecyclerView folders = move.findViewById(R.id.rcy_fold_location);
        // measure(0, 0) passes UNSPECIFIED specs, and the layout at 1080x1920 gives row 0 a
        // holder; long-pressing that folder asks for confirmation.
        folders.measure(0, 0);
        folders.layout(0, 0, 1080, 1920);
        folders.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_right).performClick();
        // After the picker finishes, the note must head f-move's local list and appear in the
        // server's list for that folder.
        await(move::isFinishing);
        assertEquals("1700000200000", CategoryHistoryStore.getInstance().getHistoryList("f-move").get(0).date);
        assertTrue(TestHost.call("queryHistoryListCategory", "userId=u-move&categoryId=f-move").contains("1700000200000"));
    }

    /** Posts the notes to the stand-in server as the user's other device does. */
    private static void post(String userId, History... notes) throws Exception {
        // The notes are serialised with Gson into a JSON array, URL-encoded and sent as
        // updateHistoryList for that user.
        TestHost.call("addOrUpdateHistory", "userId=" + userId + "&updateHistoryList="
                + URLEncoder.encode(new com.google.gson.Gson().toJson(Arrays.asList(notes)), "UTF-8"));
    }

    private static boolean deletedOnServer(String userId, String date) {
        // A deleted note is still returned by the server, with "deleted":1 in its JSON, so
        // deletion is detected from that text rather than from absence.
        return TestHost.call("getContentHistory", "userId=" + userId + "&historyId=" + date).contains("\"deleted\":1");
    }

    /** The dates of the notes the timeline shows, top to bottom. */
    private static List<String> timeline(MainActivity main) {
        HistoryAdapter adapter = (HistoryAdapter) ((RecyclerView) main.findViewById(R.id.recy_history)).getAdapter();
        List<String> dates = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            History item = adapter.getItem(i);
            // Rows without an item are kept as null, so list positions equal adapter positions;
            // deleteRow relies on this.
            dates.add(item == null ? null : item.date);
        }
        return dates;
    }

    /** Start of the 1st of this month, a day the calendar's grid shows. */
    private static long firstOfMonth() {
        Calendar day = Calendar.getInstance();
        // The day is set to the 1st before the time fields are zeroed, giving local midnight of
        // the 1st.
        day.set(Calendar.DAY_OF_MONTH, 1);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    /** Opens the calendar and returns how many notes it lists for that day. */
    private static int calendarCount(MainActivity main, long dayStart) {
        // Opens the calendar from the date area, then pickDay clicks the cell and counts rv_notes.
        main.findViewById(R.id.v_date_click_area).performClick();
        TestHost.idle(300);
        return MainScreenJobsTest.pickDay(main, dayStart);
    }

    /** Long-presses the timeline row at that position, chooses 删除 and confirms it. */
    private static void deleteRow(MainActivity main, int position) {
        // The position indexes this file's timeline, which keeps null rows, so it is an adapter
        // position; longPress then finds that row again by its date.
        longPress(main, timeline(main).get(position)).findViewById(R.id.lo_delete_history).performClick();
        TestHost.idle(300);
        MainScreenJobsTest.answerMenuDialog();
    }

    @Test
    public void twoDeletesInARowDeleteTheTwoNotesPressed() throws Exception {
        TestHost.signIn("u-two-deletes");
        long day = firstOfMonth();
        // The timeline's last row opens no menu, so a fourth note stays below the three pressed.
        History[] notes = {MainScreenJobsTest.note(day + 4000, "读书"), MainScreenJobsTest.note(day + 3000, "散步"),
                MainScreenJobsTest.note(day + 2000, "做饭"), MainScreenJobsTest.note(day + 1000, "你好")};
        // The four notes go to both the server and the local store, so each delete has a server
        // copy to mark.
        post("u-two-deletes", notes);
        HistoryStore.getInstance().saveHistoryList(new ArrayList<>(Arrays.asList(notes)));
        HistoryStore.getInstance().splitLongHistories(Arrays.asList(notes));

        MainActivity main = TestHost.openMain();
        deleteRow(main, 0);
        await(() -> deletedOnServer("u-two-deletes", notes[0].date) && !timeline(main).contains(notes[0].date));
        // After 读书 at row 0 is gone from both the server and the timeline, the list must have
        // shifted up by one: row 1 now holds 做饭, which the second delete then targets.
        assertEquals(notes[2].date, timeline(main).get(1));
        deleteRow(main, 1);
        await(() -> deletedOnServer("u-two-deletes", notes[2].date) && !timeline(main).contains(notes[2].date));

        // Only 散步 and 你好 remain, and neither is flagged on the server, so each delete hit exactly
        // the pressed note.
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
        post("u-new-device", MainScreenJobsTest.note(day + 2000, "月初"), MainScreenJobsTest.note(day + 1000, "月初2"),
                MainScreenJobsTest.note(day - 43200000L, "上月末"));
        // An empty local store stands for a device that holds no notes yet.
        HistoryStore.getInstance().saveHistoryList(new ArrayList<>());

        MainActivity main = TestHost.openMain();
        // The calendar is opened only after the first sync has brought a note down into the
        // timeline.
        await(() -> timeline(main).contains(String.valueOf(day + 1000)));
        assertEquals(2, calendarCount(main, day));
    }

    /** Long-presses the timeline row of that note and returns the menu sheet it opens. */
    private static Dialog longPress(MainActivity main, String date) {
        RecyclerView list = main.findViewById(R.id.recy_history);
        HistoryAdapter adapter = (HistoryAdapter) list.getAdapter();
        int position = 0;
        // Scans from position 0 for the row whose item has that date, skipping null items. The
        // date must be in the adapter, because the loop has no upper bound.
        while (adapter.getItem(position) == null || !date.equals(adapter.getItem(position).date)) {
            position++;
        }
        // A manual 720x1280 measure and layout gives the row a holder so it can be long-pressed.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        list.findViewHolderForAdapterPosition(position).itemView.performLongClick();
        TestHost.idle(500);
        Dialog menu = null;
        // The last BottomSheetDialog still showing is taken as the menu; null comes back if none
        // is showing.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof BottomSheetDialog && shown.isShowing()) {
                menu = shown;
            }
        }
        return menu;
    }
}
