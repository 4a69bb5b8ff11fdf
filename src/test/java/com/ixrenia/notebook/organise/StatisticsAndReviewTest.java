/*
 * Robolectric tests for the word-count charts and the weekly review screens, each signed in under
 * its own name through TestHost. They use await from FolderTest and send and note from
 * WasteBasketTest. The chart test seeds WordCountManager directly and reads each chart's data set
 * back as plain floats. The review test posts a note to the test server, asks for the card so last
 * week's review exists, then walks the list, detail and delete flows. Paid status is switched on
 * the server, and the user is fetched again and saved into HistoryStore before the paid path runs.
 */
package com.ixrenia.notebook.organise;

import static com.ixrenia.notebook.organise.FolderTest.await;
import static com.ixrenia.notebook.organise.WasteBasketTest.note;
import static com.ixrenia.notebook.organise.WasteBasketTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.gson.Gson;
import com.ixrenia.notebook.R;
import com.ixrenia.notebook.TestHost;
import com.ixrenia.notebook.activity.CharStatisticActivity;
import com.ixrenia.notebook.activity.WeeklyReviewDetailActivity;
import com.ixrenia.notebook.activity.WeeklyReviewListActivity;
import com.ixrenia.notebook.logic.GetUserInfoParam;
import com.ixrenia.notebook.logic.GetWeeklyReviewCardParam;
import com.ixrenia.notebook.logic.PostHistoryParam;
import com.ixrenia.notebook.model.History;
import com.ixrenia.notebook.model.HistoryWordCount;
import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.model.WeeklyReviewCard;
import com.ixrenia.notebook.util.DateUtils2;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.util.WordCountManager;
import com.ixrenia.notebook.view.WordLineChartDialog;
import com.ixrenia.pluto.logic.LogicManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Word statistics charts and their paid landscape views; weekly reviews listed, read and deleted. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsAndReviewTest {

    /**
     * One hour in milliseconds, added to each time getDateDaysAgo returns so every sample sits an
     * hour past that instant.
     */
    private static final long HOUR = 3_600_000L;

    @BeforeClass
    public static void startServer() {
        TestHost.server();
    }

    @Before
    public void setUp() {
        TestHost.setUp();
    }

    /**
     * Keys the count by historyId, here the time as a decimal string, the same way the notes in
     * these tests use their date as their id.
     */
    private static HistoryWordCount count(long time, int words) {
        HistoryWordCount count = new HistoryWordCount();
        count.historyId = String.valueOf(time);
        count.wordCount = words;
        return count;
    }

    /**
     * Keeps only the y values, so the assertions compare counts and ignore x positions.
     */
    private static List<Float> values(List<? extends Entry> entries) {
        List<Float> values = new ArrayList<>();
        for (Entry entry : entries) {
            values.add(entry.getY());
        }
        return values;
    }

    @Test
    public void weekChartsShowTheCountsAndTheLandscapeViewIsForPaidUsers() {
        String userId = TestHost.signIn("stat_user").userId;
        // Three samples: 10 words today, 6 two days ago and 4 twenty days ago, 20 in all.
        WordCountManager.getInstance().rebuildWordCounts(Arrays.asList(
                count(DateUtils2.getDateDaysAgo(0).getTime() + HOUR, 10),
                count(DateUtils2.getDateDaysAgo(2).getTime() + HOUR, 6),
                count(DateUtils2.getDateDaysAgo(20).getTime() + HOUR, 4)));

        CharStatisticActivity activity = Robolectric.buildActivity(CharStatisticActivity.class, new Intent())
                .setup().get();
        LineChart line = activity.findViewById(R.id.chart1_all);
        await(() -> line.getData() != null);
        BarChart bars = activity.findViewById(R.id.chart_today);
        // The seven-day line is expected to be cumulative: the old 4 is there from the first
        // point, then 4 + 6 = 10 two days back, then 10 + 10 = 20 today. The bars hold each day's
        // own count: 6 at the fifth slot, 10 at the last, and 0 on every other day.
        assertEquals(Arrays.asList(4f, 4f, 4f, 4f, 10f, 10f, 20f),
                values(((LineDataSet) line.getData().getDataSetByIndex(0)).getValues()));
        assertEquals(Arrays.asList(0f, 0f, 0f, 0f, 6f, 0f, 10f),
                values(((BarDataSet) bars.getData().getDataSetByIndex(0)).getValues()));
        assertEquals("累计总字数：20字", ((TextView) activity.findViewById(R.id.tv_tips1)).getText().toString());

        // For the unpaid user, the landscape button leads through a confirm dialog to PayFragment.
        activity.findViewById(R.id.iv_all_word_scare).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_right).performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("PayFragment") != null);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("PayFragment"));

        // Paid: the account is fetched again as the app does after a purchase.
        TestHost.server().users.setPaid(userId, true);
        // The refreshed user is saved into HistoryStore before the same button is clicked again.
        User paid = (User) send(GetUserInfoParam.class, User.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK,
                "userId", userId, "channel", "test");
        HistoryStore.getInstance().saveUser(paid);
        activity.findViewById(R.id.iv_all_word_scare).performClick();
        TestHost.idle(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Now the button must open WordLineChartDialog, whose line has 31 points rather than the 7
        // on the screen.
        assertTrue(dialog instanceof WordLineChartDialog);
        LineChart full = dialog.findViewById(R.id.dialogLineChart);
        assertEquals(31, ((LineDataSet) full.getData().getDataSetByIndex(0)).getValues().size());
    }

    /**
     * Forces a measure and layout so view holders exist, and returns the list for the caller to
     * read.
     */
    private static RecyclerView list(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_weekly_reviews);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void weeklyReviewIsListedReadAndDeleted() {
        String userId = TestHost.signIn("review_user").userId;
        // previousOrSame gives this week's Monday, or today if it is Monday, and minusWeeks(1)
        // steps back a week. For example, on a Wednesday this yields last Monday; one more day at
        // noon, local time, is last Tuesday midday, well inside last week.
        LocalDate lastWeek = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).minusWeeks(1);
        long tuesday = lastWeek.plusDays(1).atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        List<History> notes = Arrays.asList(note(String.valueOf(tuesday), "周二散步"));
        send(PostHistoryParam.class, Boolean.class, LogicManager.LogicManagerType.POST__MODEL__ONLY_NETWORK,
                "userId", userId, "updateHistoryList", new Gson().toJson(notes));
        // The main screen asks for its card; the review of last week is written then.
        WeeklyReviewCard card = (WeeklyReviewCard) send(GetWeeklyReviewCardParam.class, WeeklyReviewCard.class,
                LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK, "userId", userId);
        // Asking for the card is what makes the server write last week's review, and the card must
        // say it is shown.
        assertTrue(card.showCard);

        WeeklyReviewListActivity reviews = Robolectric.buildActivity(WeeklyReviewListActivity.class, new Intent())
                .setup().get();
        // Exactly one review must be listed. Tapping it starts the detail for a result, with the
        // card's reviewId as the extra.
        await(() -> list(reviews).getAdapter().getItemCount() == 1);
        list(reviews).findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult open = shadowOf(reviews).getNextStartedActivityForResult();
        assertEquals(card.reviewId, open.intent.getStringExtra(WeeklyReviewDetailActivity.EXTRA_REVIEW_ID));

        // The detail is built from the very intent the list started. It must set RESULT_OK once
        // loaded, and its content must quote the note's title.
        WeeklyReviewDetailActivity detail = Robolectric.buildActivity(WeeklyReviewDetailActivity.class, open.intent)
                .setup().get();
        await(() -> shadowOf(detail).getResultCode() == Activity.RESULT_OK);
        TextView content = detail.findViewById(R.id.tv_content);
        assertTrue(content.getText().toString(), content.getText().toString().contains("周二散步"));
        // Handing the detail's result back to the list must hide the row's unread mark. The
        // server's card must then report checkState read.
        shadowOf(reviews).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        assertEquals(View.GONE, list(reviews).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_unread).getVisibility());
        WeeklyReviewCard after = (WeeklyReviewCard) send(GetWeeklyReviewCardParam.class, WeeklyReviewCard.class,
                LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK, "userId", userId);
        assertEquals("read", after.checkState);

        // A long press and confirm delete the review. A fresh list, after a fixed idle, must also
        // be empty, so the delete reached the server.
        list(reviews).findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_right).performClick();
        await(() -> list(reviews).getAdapter().getItemCount() == 0);
        WeeklyReviewListActivity reopened = Robolectric.buildActivity(WeeklyReviewListActivity.class, new Intent())
                .setup().get();
        TestHost.idle(1000);
        assertEquals(0, list(reopened).getAdapter().getItemCount());
    }
}
