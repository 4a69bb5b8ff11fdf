/*
 * Robolectric tests for the waste basket screen: deleted notes are restored, removed for good and
 * cleared, and an earlier version of a note is brought back from temporary history. Server state
 * is built through send, which runs one of the app's LogicManager requests and waits with await
 * until a main-looper handler receives the reply. send and note are shared with
 * StatisticsAndReviewTest. Each list is laid out before its view holders are read. Each outcome is
 * checked on screen and again through a fresh activity, the stores or a server request.
 */
package com.ixrenia.notebook.organise;

import static com.ixrenia.notebook.organise.FolderTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.ixrenia.notebook.R;
import com.ixrenia.notebook.TestHost;
import com.ixrenia.notebook.activity.DetailResultActivity;
import com.ixrenia.notebook.activity.WasteBasketActivity;
import com.ixrenia.notebook.fragment.TempHistoryPreviewDialogFragment;
import com.ixrenia.notebook.logic.DeletedHistoryParam;
import com.ixrenia.notebook.logic.PostHistoryParam;
import com.ixrenia.notebook.logic.SynCheckAllParam;
import com.ixrenia.notebook.model.CheckSyncList;
import com.ixrenia.notebook.model.History;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.util.TempHistoryManager;
import com.ixrenia.pluto.logic.LogicManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The waste basket: deleted notes restored, deleted for good, cleared; temporary history restored. */
@RunWith(RobolectricTestRunner.class)
public class WasteBasketTest {

    @BeforeClass
    public static void startServer() {
        TestHost.server();
    }

    @Before
    public void setUp() {
        TestHost.setUp();
    }

    /** Sends one of the app's requests and waits for its reply. */
    static Object send(Class<?> param, Class<?> result, LogicManager.LogicManagerType type, Object... params) {
        // One-element arrays let the handler lambda write results, since it can only capture
        // effectively final locals. The handler stores msg.obj and sets the flag on the main
        // looper.
        Object[] reply = {null};
        boolean[] done = {false};
        LogicManager request = new LogicManager(new Handler(Looper.getMainLooper(), msg -> {
            reply[0] = msg.obj;
            done[0] = true;
            // Returning true marks the message as handled.
            return true;
        }), result, type).setParamClass(param);
        // params alternate name and value. An odd length throws ArrayIndexOutOfBoundsException,
        // and a name that is not a String throws ClassCastException.
        for (int i = 0; i < params.length; i += 2) {
            request.setParam((String) params[i], params[i + 1]);
        }
        request.execute();
        // If no reply arrives within await's limit, null is returned, and callers fail once they
        // use the result.
        await(() -> done[0]);
        return reply[0];
    }

    private static RecyclerView list(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * date serves as both updateTime and id, and word wraps the title in a paragraph so the body
     * text contains the title.
     */
    static History note(String date, String title) {
        History note = new History();
        note.date = date;
        note.updateTime = date;
        note.title = title;
        note.word = "<p>" + title + "</p>";
        return note;
    }

    @Test
    public void deletedNotesAreRestoredDeletedForGoodAndCleared() {
        String user = TestHost.signIn("waste_user").userId;
        List<History> notes = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            // The string join gives ids ending in 1, 2 and 3; for example, i = 3 gives
            // 1700000500003.
            notes.add(note("170000050000" + i, "旧笔记" + i));
        }
        send(PostHistoryParam.class, Boolean.class, LogicManager.LogicManagerType.POST__MODEL__ONLY_NETWORK,
                "userId", user, "updateHistoryList", new Gson().toJson(notes));
        // Each note is then deleted on the server by its createTime, so all three should be in the
        // basket.
        for (History note : notes) {
            send(DeletedHistoryParam.class, Boolean.class, LogicManager.LogicManagerType.POST__MODEL__ONLY_NETWORK,
                    "userId", user, "createTime", note.date);
        }

        WasteBasketActivity basket = Robolectric.buildActivity(WasteBasketActivity.class, new Intent()).setup().get();
        await(() -> list(basket, R.id.rcy_waste_basket).getAdapter().getItemCount() == 3);
        assertEquals(3, list(basket, R.id.rcy_waste_basket).getAdapter().getItemCount());

        // Restore the newest: the timeline's next sync (the request MainActivity sends) brings it back.
        list(basket, R.id.rcy_waste_basket).findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_right).performClick();
        await(() -> list(basket, R.id.rcy_waste_basket).getAdapter().getItemCount() == 2);
        // With an empty upload list, the sync must return exactly one note: 1700000500003, built
        // with i = 3. So the row at position 0 was that note.
        CheckSyncList sync = (CheckSyncList) send(SynCheckAllParam.class, CheckSyncList.class,
                LogicManager.LogicManagerType.POST__MODEL__ONLY_NETWORK,
                "userId", user, "isOlnyStatusDownload", 1, "uploadStatusList", "[]");
        assertEquals(1, sync.syncHistoryList.size());
        assertEquals("1700000500003", sync.syncHistoryList.get(0).date);

        // A long press followed by the left button removes one note for good, leaving 1.
        list(basket, R.id.rcy_waste_basket).findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_left).performClick();
        await(() -> list(basket, R.id.rcy_waste_basket).getAdapter().getItemCount() == 1);

        // The bottom clear button and its confirm empty the basket. The empty-state layout must
        // then show, and a fresh screen must also load nothing.
        basket.findViewById(R.id.lo_delete_bottom).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_right).performClick();
        await(() -> list(basket, R.id.rcy_waste_basket).getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, basket.findViewById(R.id.lo_waste_basket_empty).getVisibility());

        WasteBasketActivity reopened = Robolectric.buildActivity(WasteBasketActivity.class, new Intent()).setup().get();
        TestHost.idle(1000);
        assertEquals(0, list(reopened, R.id.rcy_waste_basket).getAdapter().getItemCount());
    }

    /**
     * Opens the editor on an existing note by historyId, inserts html into its RichEditor, saves,
     * and waits for the editor to finish. The caller then waits for the temporary-history count to
     * reach 1, and then 2, after each save.
     */
    private static void edit(String date, String html) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailResultActivity.class)
                .putExtra("historyId", date);
        DetailResultActivity editor = Robolectric.buildActivity(DetailResultActivity.class, intent).setup().get();
        ((jp.wasabeef.richeditor.RichEditor) editor.findViewById(R.id.ed_result)).insertHtml(html);
        TestHost.idle(100);
        editor.findViewById(R.id.iv_save).performClick();
        await(editor::isFinishing);
    }

    @Test
    public void temporaryHistoryIsPreviewedAndRestoredByAPaidUserOnly() throws Exception {
        String user = TestHost.signIn("temp_user").userId;
        History note = note("1700000600000", "草稿");
        List<History> notes = new ArrayList<>();
        notes.add(note);
        // The note and its body are stored locally before the editor opens on that id.
        HistoryStore.getInstance().saveHistoryList(notes);
        HistoryStore.getInstance().saveContent(note.date, "<p>草稿</p>");
        edit(note.date, "<p>第一版</p>");
        await(() -> TempHistoryManager.getInstance().listSnapshots(user).size() == 1);
        edit(note.date, "<p>第二版</p>");
        await(() -> TempHistoryManager.getInstance().listSnapshots(user).size() == 2);

        WasteBasketActivity basket = Robolectric.buildActivity(WasteBasketActivity.class, new Intent()).setup().get();
        ((TabLayout) basket.findViewById(R.id.tab_layout)).getTabAt(1).select();
        await(() -> list(basket, R.id.rcy_temp_history).getAdapter().getItemCount() == 2);
        list(basket, R.id.rcy_temp_history).findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_right).performClick();
        await(() -> basket.getSupportFragmentManager().findFragmentByTag("PayFragment") != null);
        assertTrue(basket.getSupportFragmentManager().findFragmentByTag("PayFragment") != null);

        // Paid status is set on the server, and a fresh basket is opened. The wait on the stored
        // user's isverify turning positive comes before any click.
        TestHost.server().users.setPaid(user, true);
        WasteBasketActivity paid = Robolectric.buildActivity(WasteBasketActivity.class, new Intent()).setup().get();
        ((TabLayout) paid.findViewById(R.id.tab_layout)).getTabAt(1).select();
        await(() -> HistoryStore.getInstance().getUser().isverify > 0);
        list(paid, R.id.rcy_temp_history).findViewHolderForAdapterPosition(1)
                .itemView.findViewById(R.id.tv_temp_preview).performClick();
        TestHost.idle(500);
        // The preview fragment is found by type among the fragments, since no tag is looked up
        // here.
        TempHistoryPreviewDialogFragment preview = (TempHistoryPreviewDialogFragment) paid.getSupportFragmentManager()
                .getFragments().stream().filter(f -> f instanceof TempHistoryPreviewDialogFragment).findFirst().get();
        // Waits until the restore button is enabled before clicking it, then confirms.
        await(() -> preview.getView().findViewById(R.id.tv_restore).isEnabled());
        preview.getView().findViewById(R.id.tv_restore).performClick();
        TestHost.idle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_right).performClick();
        // After the success toast, the stored body must contain 第一版 and must not contain 第二版.
        await(() -> "已恢复到所选版本".equals(ShadowToast.getTextOfLatestToast()));
        String content = HistoryStore.getInstance().getContent(note.date);
        assertTrue(content, content.contains("第一版") && !content.contains("第二版"));
    }
}
