/*
 * Opens MainActivity as a signed-in user with notes seeded in the local HistoryStore or posted to
 * the server, then checks the screen's start-up work: two-way cloud sync, the email-verification
 * reminder, the weekly-review card and the notice card. That work finishes off the main thread.
 * Results are therefore awaited by giving the looper time in fixed steps and re-checking a view's
 * visibility or the server's reply through TestHost.call. Before each test the sync-done flag is
 * cleared, and openMain marks the intro as seen, because either one changes what the screen shows
 * on start.
 */
package com.ixrenia.notebook.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.TestHost;
import com.ixrenia.notebook.activity.MainActivity;
import com.ixrenia.notebook.activity.VerifyEmailActivity;
import com.ixrenia.notebook.activity.WeeklyReviewDetailActivity;
import com.ixrenia.notebook.model.History;
import com.ixrenia.notebook.util.HistoryStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The main screen's cards, cloud sync and reminders, from the program's start as a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenCardsTest {

    @BeforeClass
    public static void startServer() {
        TestHost.server();
    }

    @Before
    public void setUp() {
        TestHost.setUp();
        // A fresh process: the sync check has not run yet.
        com.ixrenia.notebook.util.DataCoverSaver.initialized = false;
    }

    private static void store(List<History> notes) throws Exception {
        // A copy goes to saveHistoryList and the original list then goes to splitLongHistories;
        // every test seeds its notes through this pair of calls in this order.
        HistoryStore.getInstance().saveHistoryList(new ArrayList<>(notes));
        HistoryStore.getInstance().splitLongHistories(notes);
    }

    private static History note(long date, String word) {
        History history = new History();
        // date is an epoch-millisecond time as a string and also serves as the note's id, the
        // historyId that serverNote queries; updateTime gets the same value.
        history.date = String.valueOf(date);
        history.updateTime = history.date;
        history.word = word;
        return history;
    }

    private static MainActivity openMain() {
        // Not the first launch: the jellyfish intro, which holds the cards back, was seen before.
        com.tencent.mmkv.MMKV.defaultMMKV().encode("jelly_fish_show", false);
        return TestHost.openMain();
    }

    private static void await(BooleanSupplier done) {
        // Up to 50 rounds of 100 ms looper time with no real sleep. The final assertTrue fails the
        // test if the condition is still false.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            TestHost.idle(100);
        }
        assertTrue(done.getAsBoolean());
    }

    private static String serverNote(String userId, String date) {
        try {
            // Returns the server's raw reply for one note. Any failure becomes an empty string, so
            // a polling await sees false and tries again.
            return TestHost.call("getContentHistory", "userId=" + userId + "&historyId=" + date);
        } catch (Exception e) {
            return "";
        }
    }

    @Test
    public void syncUploadsTheLocalNoteAndDownloadsTheServerOne() throws Exception {
        TestHost.signIn("u-sync");
        // The server gets a note dated 1700000000001 that the device lacks, and the device keeps
        // one dated 1700000100000 that the server lacks, so each side holds something only the
        // other can supply.
        TestHost.call("addOrUpdateHistory", "userId=u-sync&updateHistoryList=" + URLEncoder.encode(
                "[{\"date\":\"1700000000001\",\"title\":\"云端\",\"word\":\"云端\",\"updateTime\":\"1700000000001\"}]", "UTF-8"));
        List<History> local = new ArrayList<>();
        local.add(note(1700000100000L, "本机"));
        store(local);

        openMain();
        await(() -> serverNote("u-sync", "1700000100000").contains("本机"));
        // Both directions must complete: the local note reaches the server, and the server note's
        // content becomes readable from the local store.
        await(() -> "云端".equals(HistoryStore.getInstance().getContent("1700000000001")));
    }

    @Test
    public void unverifiedUserIsRemindedToVerifyEmail() throws Exception {
        TestHost.signIn("u-verify");
        List<History> notes = new ArrayList<>();
        // Thirty-one notes are stored before start; the reminder check below expects this count to
        // be enough to bring the reminder up for an unverified user.
        for (int i = 0; i < 31; i++) {
            notes.add(note(1700000000000L + i * 1000L, "n" + i));
        }
        store(notes);

        MainActivity main = openMain();
        Dialog reminder = null;
        // Other dialogs may open during start, so every shown dialog is scanned and the last one
        // still showing with the matching title is kept.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView title = dialog.findViewById(R.id.tv_dialog_title);
            if (dialog.isShowing() && title != null && "非常重要".contentEquals(title.getText())) {
                reminder = dialog;
            }
        }
        assertNotNull(reminder);
        // Confirming the reminder must start VerifyEmailActivity.
        reminder.findViewById(R.id.bt_dialog_right).performClick();
        assertEquals(VerifyEmailActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void weeklyReviewCardOpensTheReview() throws Exception {
        TestHost.signIn("u-weekly");
        // previousOrSame(MONDAY) gives this week's Monday, or today if today is Monday;
        // minusWeeks(1) gives last week's Monday.
        LocalDate lastWeek = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).minusWeeks(1);
        // One day later at 12:00 local time is last week's Tuesday noon. For example, on a
        // Thursday: back three days to Monday, back one more week, then forward a day.
        long tuesday = lastWeek.plusDays(1).atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        TestHost.call("addOrUpdateHistory", "userId=u-weekly&updateHistoryList=" + URLEncoder.encode("[{\"date\":\"" + tuesday
                + "\",\"word\":\"周二散步\",\"updateTime\":\"" + tuesday + "\"}]", "UTF-8"));

        MainActivity main = openMain();
        View card = main.findViewById(R.id.cv_weekly_review);
        await(() -> card.getVisibility() == View.VISIBLE);
        card.performClick();
        assertEquals(WeeklyReviewDetailActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noticeCardShowsAndIsDismissed() throws Exception {
        TestHost.signIn("u-notice");
        String articleId = TestHost.server().articles.addSentence("u-notice", "一句话", "u-notice", 0);
        // An article by this user is added and then passed, which is the setup the test expects to
        // produce a notice for its author.
        TestHost.call("passArticle", "articleId=" + articleId + "&pass=1");

        MainActivity main = openMain();
        View card = main.findViewById(R.id.cv_notice);
        await(() -> card.getVisibility() == View.VISIBLE);
        main.findViewById(R.id.iv_notice_cancel).performClick();
        // Dismissing hides the card at once; the await then requires the server to report no
        // notice id for this user.
        assertEquals(View.GONE, card.getVisibility());
        await(() -> {
            try {
                return !TestHost.call("queryNotice", "userId=u-notice").contains("noticeId");
            } catch (Exception e) {
                return false;
            }
        });
    }
}
