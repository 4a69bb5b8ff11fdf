/*
 * Covers the community screens against the stub server's article store: reading a short essay,
 * collecting and uncollecting, contributing and deleting, the operator's review queue, share
 * cards, the award pages and reports. The server comes from TestHost once per class, and each test
 * signs in its own account. Tests that open a reading screen first register a live
 * AudioPlayService binder, because the screen binds to it, and stopAudio destroys that service
 * after each test. Most server work is asynchronous, so checks poll with await.
 */
package com.ixrenia.notebook.community;

import static com.ixrenia.notebook.community.RecommendTest.await;
import static com.ixrenia.notebook.community.RecommendTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.TestHost;
import com.ixrenia.notebook.activity.ApprovalArticleActivity;
import com.ixrenia.notebook.activity.AwardAuthorActivity;
import com.ixrenia.notebook.activity.CollectionsActivity;
import com.ixrenia.notebook.activity.ContributeArticleActivity;
import com.ixrenia.notebook.activity.MyContributionsActivity;
import com.ixrenia.notebook.activity.RecommendActivity;
import com.ixrenia.notebook.activity.ReportActivity;
import com.ixrenia.notebook.activity.SharingAcrivity;
import com.ixrenia.notebook.activity.ShortArticleActivity;
import com.ixrenia.notebook.adapter.baseadapter.BaseAdapter;
import com.ixrenia.notebook.model.Article;
import com.ixrenia.notebook.service.AudioPlayService;
import com.ixrenia.stubserver.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Reading, collecting, contributing, reviewing, sharing, awards and reports. */
@RunWith(RobolectricTestRunner.class)
public class CommunityScreensTest {

    /**
     * Set once before any test and read by every test and helper below.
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

    private org.robolectric.android.controller.ServiceController<AudioPlayService> audioService;

    /** The host binds AudioPlayService for the reading screen. */
    private void serveAudio() {
        // The service is created for real, and its binder is registered for its component name. A
        // bindService call from the reading screen then receives this instance.
        audioService = Robolectric.buildService(AudioPlayService.class).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), AudioPlayService.class),
                audioService.get().onBind(null));
    }

    /** The host stops the service it started, as the system does when the process goes. */
    @org.junit.After
    public void stopAudio() {
        // The field is null in tests that never called serveAudio.
        if (audioService != null) {
            audioService.destroy();
        }
    }

    private static Article essay(String id, String title) {
        Article article = new Article();
        article.articleId = id;
        article.title = title;
        return article;
    }

    @Test
    public void shortArticleShowsLikesCollectsSharesAndPlays() throws Exception {
        String reader = "essayReader";
        TestHost.signIn(reader);
        // The essay is stored on the server, and a small temp file's path is set as its audio URL.
        // The same path goes on the intent's article, so the screen and the server agree.
        String id = server.articles.addShortEssay("春夜", "某人", "导语", "<p>春夜喜雨</p>");
        File audio = File.createTempFile("essay", ".mp3");
        Files.write(audio.toPath(), new byte[]{1, 2, 3});
        server.articles.setAudioUrl(id, audio.getAbsolutePath());
        Article article = essay(id, "春夜");
        article.audioUrl = audio.getAbsolutePath();

        serveAudio();
        ShortArticleActivity activity = Robolectric.buildActivity(ShortArticleActivity.class,
                new Intent().putExtra("shortArticle", article)).setup().get();
        jp.wasabeef.richeditor.RichEditor editor = activity.findViewById(R.id.ed_short_article);
        // The editor's HTML fills in asynchronously from the server, so the test waits for the
        // essay text.
        await(() -> editor.getHtml() != null && editor.getHtml().contains("春夜喜雨"));

        click(activity.findViewById(R.id.lo_approve));
        click(activity.findViewById(R.id.lo_collect));
        // Both clicks finish asynchronously, so one await covers the like and the collect on the
        // server.
        await(() -> server.articles.isApproved(reader, id) && server.articles.isCollected(reader, id));

        // The && order guarantees the service exists before audioReady calls its
        // getCurrentArticle.
        await(() -> AudioPlayService.getInstance() != null && audioReady());
        click(activity.findViewById(R.id.btn_read_aloud));
        TestHost.idle(100);
        assertTrue(AudioPlayService.getInstance().isPlaying());

        // Robolectric's WebView renders no content: give the page the height its text would take.
        editor.setMinimumHeight(400);
        TestHost.idle(100);
        click(activity.findViewById(R.id.iv_share));
        await(() -> ShadowDialog.getLatestDialog() instanceof com.google.android.material.bottomsheet.BottomSheetDialog
                && ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Runs ten milliseconds of the looper on every poll so the service can progress. It then
     * reports whether the service has an article loaded.
     */
    private static boolean audioReady() {
        TestHost.idle(10);
        return AudioPlayService.getInstance().getCurrentArticle() != null;
    }

    @Test
    public void collectionsListAndUncollect() {
        String reader = "collector";
        TestHost.signIn(reader);
        // The sentence is added with 1, the value passOf reports for a passed sentence, so it is
        // expected at the top of the feed.
        String sentence = server.articles.addSentence("writer", "收藏的句子", "甲", 1);
        String essayId = server.articles.addShortEssay("收藏的短文", "乙", "", "<p>x</p>");
        // collected through the app's own screens
        serveAudio();
        ShortArticleActivity reading = Robolectric.buildActivity(ShortArticleActivity.class,
                new Intent().putExtra("shortArticle", essay(essayId, "收藏的短文"))).setup().get();
        click(reading.findViewById(R.id.lo_collect));
        RecommendActivity hub = Robolectric.buildActivity(RecommendActivity.class).setup().get();
        Fragment feed = hub.getSupportFragmentManager().findFragmentById(R.id.fg_contain);
        RecyclerView feedList = feed.getView().findViewById(R.id.rc_recommed);
        // Waits for both the feed's data and a laid-out first row before clicking that row's
        // collect button.
        await(() -> feedList.getAdapter().getItemCount() > 0 && feedList.findViewHolderForAdapterPosition(0) != null);
        click(feedList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lo_collect));
        await(() -> server.articles.isCollected(reader, sentence) && server.articles.isCollected(reader, essayId));

        CollectionsActivity collections = Robolectric.buildActivity(CollectionsActivity.class).setup().get();
        Fragment sentences = collections.getSupportFragmentManager().findFragmentById(R.id.fg_contain);
        RecyclerView list = sentences.getView().findViewById(R.id.rc_collection);
        await(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("收藏的句子", ((Article) ((BaseAdapter<?>) list.getAdapter()).getItem(0)).content);
        // Tapping a collection row opens a confirm dialog, and its right button uncollects.
        click(list.findViewHolderForAdapterPosition(0).itemView);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_right));
        await(() -> !server.articles.isCollected(reader, sentence));
        // Once the uncollect is done, the list no longer has a first item.
        await(() -> ((BaseAdapter<?>) list.getAdapter()).getItem(0) == null);
        // back in the feed the sentence shows uncollected, and a tap collects it again
        RecommendActivity hubAgain = Robolectric.buildActivity(RecommendActivity.class).setup().get();
        RecyclerView feedAgain = hubAgain.getSupportFragmentManager().findFragmentById(R.id.fg_contain)
                .getView().findViewById(R.id.rc_recommed);
        // A fresh feed must show the sentence first and marked not collected, which shows the
        // uncollect reached the state the feed reads.
        await(() -> feedAgain.findViewHolderForAdapterPosition(0) != null
                && sentence.equals(((Article) ((BaseAdapter<?>) feedAgain.getAdapter()).getItem(0)).articleId)
                && !((Article) ((BaseAdapter<?>) feedAgain.getAdapter()).getItem(0)).hasCollected);
        click(feedAgain.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lo_collect));
        await(() -> server.articles.isCollected(reader, sentence));

        // After this click, the fragment manager holds a CollectionShortArticleFragment, which is
        // found by type below.
        click(collections.findViewById(R.id.tv_sentence_card));
        TestHost.idle(100);
        Fragment essays = null;
        // If more than one fragment matches, the last one in the manager's list is used.
        for (Fragment f : collections.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.ixrenia.notebook.fragment.CollectionShortArticleFragment) {
                essays = f;
            }
        }
        RecyclerView essayList = essays.getView().findViewById(R.id.rc_recommed);
        await(() -> essayList.findViewHolderForAdapterPosition(0) != null
                && ((BaseAdapter<?>) essayList.getAdapter()).getItem(0) != null);
        click(essayList.findViewHolderForAdapterPosition(0).itemView);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_right));
        await(() -> !server.articles.isCollected(reader, essayId));
    }

    @Test
    public void contributeThenSeeAndDeleteInMyContributions() {
        String author = "contributor";
        TestHost.signIn(author);
        RecommendActivity hub = Robolectric.buildActivity(RecommendActivity.class).setup().get();
        click(hub.findViewById(R.id.iv_add));
        Intent open = shadowOf(hub).getNextStartedActivity();
        assertEquals(ContributeArticleActivity.class.getName(), open.getComponent().getClassName());
        ContributeArticleActivity editor = Robolectric.buildActivity(ContributeArticleActivity.class, open).setup().get();
        click(editor.findViewById(R.id.bt_send_article));
        // Sending with empty fields is refused with a toast and no request.
        assertEquals("内容输入不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) editor.findViewById(R.id.ed_my_opinion)).setText("山有木兮木有枝");
        ((EditText) editor.findViewById(R.id.ed_author)).setText("佚名");
        click(editor.findViewById(R.id.bt_send_article));
        // A successful send clears the content field, and that marks when the server has the
        // article.
        await(() -> ((EditText) editor.findViewById(R.id.ed_my_opinion)).getText().length() == 0);

        MyContributionsActivity mine = Robolectric.buildActivity(MyContributionsActivity.class).setup().get();
        RecyclerView list = mine.findViewById(R.id.rc_collection);
        await(() -> list.findViewHolderForAdapterPosition(0) != null);
        Article contributed = (Article) ((BaseAdapter<?>) list.getAdapter()).getItem(0);
        assertEquals("山有木兮木有枝", contributed.content);
        // A new contribution starts with pass 0. A long press and confirm delete it, and the
        // server then reports pass -1.
        assertEquals(0, server.articles.passOf(contributed.articleId));
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_right));
        await(() -> server.articles.passOf(contributed.articleId) == -1);
        await(() -> ((BaseAdapter<?>) list.getAdapter()).getItem(0) == null);
    }

    @Test
    public void operatorReachesTheReviewQueueAndPassesAndRejectsPendingSentences() {
        // an account that is not an operator sees no approval icon on the main screen
        TestHost.signIn("notOperator");
        assertEquals(View.GONE, TestHost.openMain().findViewById(R.id.iv_approval).getVisibility());
        // The operator list is read from this system property as comma-separated names. The
        // finally block clears it so other tests see no operators.
        System.setProperty("notebook.operators", "someone, reviewer");
        try {
            TestHost.signIn("reviewer");
            org.robolectric.android.controller.ActivityController<com.ixrenia.notebook.activity.MainActivity> main =
                    TestHost.startMain();
            assertEquals(View.VISIBLE, main.get().findViewById(R.id.iv_approval).getVisibility());
            click(main.get().findViewById(R.id.iv_approval));
            Intent open = shadowOf(main.get()).getNextStartedActivity();
            // The host draws no frame once the main screen has run (TestHost.startMain), and a window's pending
            // layout pass holds the looper's other messages: the main screen's window goes, and the review
            // screen is not given one.
            main.pause().stop().destroy();
            reviewPendingSentences(open);
        } finally {
            System.clearProperty("notebook.operators");
        }
    }

    private void reviewPendingSentences(Intent open) {
        assertEquals(ApprovalArticleActivity.class.getName(), open.getComponent().getClassName());
        // The two pending sentences, with pass 0, are added before the review screen is built so
        // it loads them. The first one added is shown first.
        String first = server.articles.addSentence("writerA", "待审一", "甲", 0);
        String second = server.articles.addSentence("writerB", "待审二", "乙", 0);
        // These steps are setup() without visible(), so the review screen gets no window.
        ApprovalArticleActivity activity = Robolectric.buildActivity(ApprovalArticleActivity.class, open)
                .create().start().postCreate(null).resume().get();
        TextView content = activity.findViewById(R.id.tv_preview_content);
        await(() -> "待审一".contentEquals(content.getText()));

        click(activity.findViewById(R.id.lo_pass));
        // Passing without a level is refused. Choosing level a and then passing sets pass 1 and
        // moves on to the second sentence.
        assertEquals("请选择等级", ShadowToast.getTextOfLatestToast());
        click(activity.findViewById(R.id.lo_level_a));
        click(activity.findViewById(R.id.lo_pass));
        await(() -> server.articles.passOf(first) == 1 && "待审二".contentEquals(content.getText()));

        click(activity.findViewById(R.id.lo_no_pass));
        // Rejecting sets the sentence's pass to 2.
        await(() -> server.articles.passOf(second) == 2);
    }

    @Test
    public void sentenceSharedAsCard() {
        TestHost.signIn("sharer");
        Article article = new Article();
        article.articleId = "card1";
        article.content = "行到水穷处";
        article.author = "王维";
        SharingAcrivity activity = Robolectric.buildActivity(SharingAcrivity.class,
                new Intent().putExtra("article", article).putExtra("picIndex", 2)).setup().get();
        assertEquals("行到水穷处", ((TextView) activity.findViewById(R.id.tv_preview_content)).getText().toString());
        ImageView top = activity.findViewById(R.id.iv_share_top);
        assertEquals(R.drawable.share_top_2, shadowOf(top.getDrawable()).getCreatedFromResId());
        click(activity.findViewById(R.id.lo_change_picture));
        assertEquals(R.drawable.share_top_3, shadowOf(top.getDrawable()).getCreatedFromResId());
        View card = activity.findViewById(R.id.lo_card_content);
        // The card background is a ColorDrawable, and a change-color click must give it a
        // different colour.
        int before = ((android.graphics.drawable.ColorDrawable) card.getBackground()).getColor();
        click(activity.findViewById(R.id.lo_change_color));
        assertFalse(before == ((android.graphics.drawable.ColorDrawable) card.getBackground()).getColor());

        click(activity.findViewById(R.id.iv_share));
        TestHost.idle(100);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof com.google.android.material.bottomsheet.BottomSheetDialog && sheet.isShowing());
    }

    @Test
    public void cupOpensAwardsWithYearPages() {
        TestHost.signIn("awardFan");
        RecommendActivity hub = Robolectric.buildActivity(RecommendActivity.class).setup().get();
        click(hub.findViewById(R.id.iv_cup));
        Intent open = shadowOf(hub).getNextStartedActivity();
        assertEquals(AwardAuthorActivity.class.getName(), open.getComponent().getClassName());
        AwardAuthorActivity awards = Robolectric.buildActivity(AwardAuthorActivity.class, open).setup().get();
        TestHost.idle(100);
        // Counts the fragments that are BaseFragment instances: three pages are expected.
        int pages = 0;
        for (Fragment f : awards.getSupportFragmentManager().getFragments()) {
            pages += f instanceof com.ixrenia.notebook.fragment.BaseFragment ? 1 : 0;
        }
        assertEquals(3, pages);
        // The pager has no id lookup here, so it is found by walking the window's views.
        ViewPager pager = findPager(awards.getWindow().getDecorView());
        assertNotNull(pager);
        pager.setCurrentItem(2);
        TestHost.idle(100);
        assertEquals(2, pager.getCurrentItem());
    }

    /**
     * Searches depth first in child order and returns the first ViewPager found, or null if there
     * is none.
     */
    private static ViewPager findPager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ViewPager found = findPager(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void reportRefusesShortText() {
        TestHost.signIn("reporter");
        ReportActivity activity = Robolectric.buildActivity(ReportActivity.class).setup().get();
        EditText text = activity.findViewById(R.id.ed_content);
        text.setText("太短了");
        click(activity.findViewById(R.id.bt_report));
        // Text that is too short is refused with a toast and stays in the field.
        assertEquals("至少10个字", ShadowToast.getTextOfLatestToast());
        text.setText("搜索结果页面在横屏时显示不全，请修复");
        click(activity.findViewById(R.id.bt_report));
        // The longer report is sent. After 1.5 seconds, the success toast has shown and the field
        // has been cleared.
        TestHost.idle(1500);
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("", text.getText().toString());
    }
}
