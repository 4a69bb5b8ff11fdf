/*
 * Drives the community screen under Robolectric against a stub server that every test in the class
 * shares. Test data goes onto the server first, then RecommendActivity is built and its fragments
 * are read back from the fragment manager. Replies arrive asynchronously, so each check goes
 * through await, which pumps the main looper until a condition holds or a real-time deadline
 * passes. click taps a view and then lets the queued work run. One test covers feed paging, liking
 * and collecting; the other covers the card deck and the short-article list.
 */
package com.ixrenia.notebook.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.TestHost;
import com.ixrenia.notebook.activity.RecommendActivity;
import com.ixrenia.notebook.activity.ShortArticleActivity;
import com.ixrenia.notebook.adapter.RecommendAdapter;
import com.ixrenia.notebook.adapter.baseadapter.BaseAdapter;
import com.ixrenia.notebook.fragment.RecommendCardFragment;
import com.ixrenia.notebook.fragment.ShortArticleListFragment;
import com.ixrenia.notebook.model.Article;
import com.ixrenia.notebook.fragment.RecommendListFragment;
import com.ixrenia.stubserver.StubServer;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** The community hub: sentence feed, card deck, short-article list, awards. */
@RunWith(RobolectricTestRunner.class)
public class RecommendTest {

    /**
     * One stub server for the whole class, fetched before any test runs; tests add articles to it
     * and ask it what the app sent.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = TestHost.server();
    }

    @Before
    public void setUp() {
        TestHost.setUp();
    }

    /** Clicks as a user does: ButterKnife takes the next click only after the looper has run. */
    static void click(View view) {
        assertTrue(view.performClick());
        TestHost.idle(10);
    }

    /** Lets the main looper run until done holds, waiting up to 20 s of real time for replies. */
    static void await(BooleanSupplier done) {
        // The deadline is wall-clock rather than looper time because server replies come from
        // other threads; a condition that already holds returns at once.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            TestHost.idle(50);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the loop still runs until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        // The last check comes after the loop, so a condition that turned true on the final round
        // passes; on failure the latest toast text is in the message.
        assertTrue("last toast: " + ShadowToast.getTextOfLatestToast(), done.getAsBoolean());
    }

    @Test
    public void feedPagesAndLikeAndCollectReachServer() {
        String reader = "feedReader";
        TestHost.signIn(reader);
        // Twelve sentences need two pages. The first page holds ten, newest first, so item 0 is
        // 句子11 and load-more brings the remaining two.
        for (int i = 0; i < 12; i++) {
            server.articles.addSentence("writer", "句子" + i, "作者" + i, 1);
        }
        RecommendActivity activity = Robolectric.buildActivity(RecommendActivity.class).setup().get();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fg_contain);
        assertTrue(fragment instanceof RecommendListFragment);
        RecyclerView list = fragment.getView().findViewById(R.id.rc_recommed);
        RecommendAdapter adapter = (RecommendAdapter) list.getAdapter();
        // a page cached by an earlier visit may show first; the server's page replaces it
        await(() -> adapter.getItem(0) != null && "句子11".equals(adapter.getItem(0).content));
        // Exactly ten shows the first request stopped after one page.
        assertEquals(10, countOf(adapter));

        SmartRefreshLayout refresh = fragment.getView().findViewById(R.id.refreshLayout);
        // The layout must be idle before load-more is triggered.
        await(() -> refresh.getState() == RefreshState.None);
        // the pull-up gesture ends in the listener the fragment set
        pullUp(refresh);
        await(() -> countOf(adapter) > 10);
        // Newest-first order over both pages runs 句子11 down to 句子0, which puts 句子0 at index 11.
        assertEquals("句子0", adapter.getItem(11).content);

        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // The id is read before the clicks so the server can be asked about that same article.
        String id = adapter.getItem(0).articleId;
        click(row.findViewById(R.id.lo_approve));
        click(row.findViewById(R.id.lo_collect));
        await(() -> server.articles.isApproved(reader, id) && server.articles.isCollected(reader, id));
        // The row holder is fetched again after idling, because the like count is read from the
        // rebound row.
        TestHost.idle(100);
        assertEquals("1", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_like)).getText().toString());
    }

    @Test
    public void cardDeckAndShortArticleTabs() {
        TestHost.signIn("tabReader");
        server.articles.addSentence("writer", "卡片句子", "丙", 1);
        String essayId = server.articles.addShortEssay("短文标题", "丁", "导语", "<p>正文</p>");
        RecommendActivity activity = Robolectric.buildActivity(RecommendActivity.class).setup().get();

        // The card fragment is expected second in the manager's list, after the sentence feed.
        click(activity.findViewById(R.id.tv_sentence_card));
        TestHost.idle(100);
        Fragment card = activity.getSupportFragmentManager().getFragments().get(1);
        assertTrue(card instanceof RecommendCardFragment);
        TextView cardText = card.getView().findViewById(R.id.tv_preview_content);
        // The card's text is empty until the server replies.
        await(() -> cardText.getText().length() > 0);

        click(activity.findViewById(R.id.tv_essay));
        TestHost.idle(100);
        Fragment essays = activity.getSupportFragmentManager().getFragments().get(2);
        assertTrue(essays instanceof ShortArticleListFragment);
        RecyclerView list = essays.getView().findViewById(R.id.rc_recommed);
        await(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(essayId, ((Article) ((BaseAdapter<?>) list.getAdapter()).getItem(0)).articleId);
        // A long click on the row opens the reader, so the started activity is read from the
        // shadow straight afterwards.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShortArticleActivity.class.getName(), open.getComponent().getClassName());
        // The article is passed as a parcelable under "shortArticle" and must carry the id of the
        // essay that was added.
        assertEquals(essayId, ((Article) open.getParcelableExtra("shortArticle")).articleId);
    }

    /**
     * Instead of simulating a drag, this calls the load-more listener the fragment registered,
     * read from the layout's private field. Any reflection failure fails the test as an
     * AssertionError.
     */
    private static void pullUp(SmartRefreshLayout refresh) {
        try {
            java.lang.reflect.Field f = SmartRefreshLayout.class.getDeclaredField("mLoadMoreListener");
            f.setAccessible(true);
            ((OnLoadMoreListener) f.get(refresh)).onLoadMore(refresh);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Counts items from position 0 up to the first null, capped at 100, so an empty adapter gives
     * 0.
     */
    private static int countOf(RecommendAdapter adapter) {
        int n = 0;
        while (n < 100 && adapter.getItem(n) != null) {
            n++;
        }
        return n;
    }
}
