/*
 * Robolectric tests that drive the folder screen, the move screen and CategoryHistoryStore through
 * real clicks and dialogs, then check both the on-screen adapters and what the store holds. Each
 * test first signs in under its own name through TestHost, then opens CategoryActivity via
 * openFolders, which waits for the pull-to-refresh to stop. Folders are added with create, which
 * polls until the grid grows. Saves and replies finish asynchronously, so every check that depends
 * on one comes after await or TestHost.idle. row forces a layout so view holders exist before they
 * are clicked.
 */
package com.ixrenia.notebook.organise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.TestHost;
import com.ixrenia.notebook.activity.CategoryActivity;
import com.ixrenia.notebook.activity.DetailResultActivity;
import com.ixrenia.notebook.activity.MoveLocationActivity;
import com.ixrenia.notebook.activity.PreviewActivity;
import com.ixrenia.notebook.model.Category;
import com.ixrenia.notebook.model.History;
import com.ixrenia.notebook.util.CommonSettingManager;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.view.FoldInListView;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.ixrenia.notebook.fragment.PayFragment;
import com.ixrenia.notebook.util.CategoryHistoryStore;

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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Folders: created, limited for the free user, renamed, deleted; their notes opened in place. */
@RunWith(RobolectricTestRunner.class)
public class FolderTest {

    @BeforeClass
    public static void startServer() {
        TestHost.server();
    }

    /**
     * TestHost.setUp runs before every test, ahead of the signIn each test starts with.
     */
    @Before
    public void setUp() {
        TestHost.setUp();
    }

    /**
     * Checks done before the first pause, so a condition already true returns at once. Otherwise
     * it retries up to 100 times, each time sleeping 50 ms of real time and then calling
     * TestHost.idle(100). A condition that never holds gives up after about 5 s without failing,
     * and the assertion that follows is what reports it.
     */
    static void await(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of dropping it. Once the flag is set, every
                // later sleep throws at once, so the remaining rounds run without pausing.
                Thread.currentThread().interrupt();
            }
            TestHost.idle(100);
        }
    }

    private static RecyclerView grid(Activity activity) {
        return activity.findViewById(R.id.rcy_history);
    }

    /**
     * Takes the count before clicking so the wait knows when the new folder has arrived. The name
     * goes into the newest dialog, which is the one the add button just opened. If creation is
     * refused, the wait runs all 100 rounds and the count stays the same.
     */
    private static void create(CategoryActivity activity, String name) {
        int before = grid(activity).getAdapter().getItemCount();
        activity.findViewById(R.id.iv_add_record).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ed_folder_name)).setText(name);
        dialog.findViewById(R.id.bt_dialog_right).performClick();
        await(() -> grid(activity).getAdapter().getItemCount() > before);
    }

    /**
     * The forced measure and a 1080 by 1920 layout bind the view holders. Without them,
     * findViewHolderForAdapterPosition can return null and the itemView access throws.
     */
    private static View row(Activity activity, int position) {
        RecyclerView grid = grid(activity);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void foldersAreCreatedRenamedDeletedAndLimitedForTheFreeUser() {
        TestHost.signIn("folder_user");
        CategoryActivity activity = openFolders();

        // Confirming with an empty name must show the empty-title toast and add nothing, leaving
        // the count at 0.
        activity.findViewById(R.id.iv_add_record).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.bt_dialog_right).performClick();
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, grid(activity).getAdapter().getItemCount());

        create(activity, "旅行");
        create(activity, "读书");
        create(activity, "工作");
        assertEquals(3, grid(activity).getAdapter().getItemCount());
        assertEquals(3, CategoryHistoryStore.getInstance().getCategories().size());

        // A fourth add is expected to be refused. Instead of the name dialog, the fragment tagged
        // SimiverseCommonDialog is shown, and its confirm button must lead to PayFragment.
        activity.findViewById(R.id.iv_add_record).performClick();
        TestHost.idle(100);
        DialogFragment limit = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("SimiverseCommonDialog");
        limit.getDialog().findViewById(R.id.btn_confirm).performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("PayFragment") != null);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("PayFragment") instanceof PayFragment);

        // Tapping a folder opens its menu sheet, and renaming goes through a second dialog. Only
        // the second folder, at index 1, is renamed. It is checked in the store after a fixed idle
        // rather than an await.
        row(activity, 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lo_rename).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.ed_folder_name)).setText("随笔");
        rename.findViewById(R.id.bt_dialog_right).performClick();
        TestHost.idle(500);
        assertEquals("随笔", CategoryHistoryStore.getInstance().getCategories().get(1).categoryName);

        // Deleting takes the menu's delete item and then a confirm dialog. Three folders less one
        // leaves the 2 the wait looks for.
        row(activity, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lo_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_right).performClick();
        await(() -> grid(activity).getAdapter().getItemCount() == 2);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        // A fresh activity must load the same 2 folders. The renamed folder was at index 1 and is
        // now at index 0, because the folder before it was removed.
        CategoryActivity reopened = openFolders();
        assertEquals(2, grid(reopened).getAdapter().getItemCount());
        assertEquals("随笔", CategoryHistoryStore.getInstance().getCategories().get(0).categoryName);
    }

    /**
     * Builds the activity with an empty intent and returns only after the SwipeRefreshLayout stops
     * refreshing, so later counts are not read mid-load.
     */
    private static CategoryActivity openFolders() {
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class, new Intent()).setup().get();
        SwipeRefreshLayout refresh = activity.findViewById(R.id.lo_sr);
        await(() -> !refresh.isRefreshing());
        return activity;
    }

    @Test
    public void folderGetsACoverOpensInPlaceAndTakesANewNote() throws Exception {
        TestHost.signIn("folder_cover");
        // Switched on before the screen is built, ahead of the in-folder add-note click further
        // down.
        CommonSettingManager.getInstance().setCategoryAddNoteEnabled(true);
        CategoryActivity activity = openFolders();
        create(activity, "日记");
        TestHost.idle(1000); // the picker ignores a click within 600 ms of the clock's start

        // The menu's cover item starts the image picker for a result. The test answers it with a
        // three-byte temp file, packed the way PictureSelector.putIntentResult builds a picker
        // result.
        row(activity, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lo_set_foreground).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        File image = File.createTempFile("cover", ".jpg");
        Files.write(image.toPath(), new byte[] {1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setPath(image.getAbsolutePath());
        ArrayList<LocalMedia> picked = new ArrayList<>(Collections.singletonList(media));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The stored categoryPic must contain foldface/ followed by the same text used to sign in.
        // The assert message prints the actual value when it does not match.
        String cover = CategoryHistoryStore.getInstance().getCategories().get(0).categoryPic;
        assertTrue(cover, cover.contains("foldface/folder_cover"));

        // A long press opens the folder's notes in place: the fold-in view inside this activity
        // becomes visible and no new screen starts.
        View folder = row(activity, 0);
        folder.performLongClick();
        FoldInListView foldIn = activity.findViewById(R.id.lo_fold_in);
        assertEquals(View.VISIBLE, foldIn.getVisibility());
        TestHost.idle(1000);
        // The in-folder add button must start DetailResultActivity for a result. The reply carries
        // historyId, title and updateTime, and that note must then be first in this folder's list.
        activity.findViewById(R.id.tv_add_note_in_fold).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DetailResultActivity.class.getName(), editor.getComponent().getClassName());
        Intent saved = new Intent().putExtra("historyId", "1700000300000").putExtra("title", "海边")
                .putExtra("updateTime", "1700000300000");
        shadowOf(activity).receiveResult(editor, Activity.RESULT_OK, saved);
        await(() -> "新增成功".equals(ShadowToast.getTextOfLatestToast()));
        String folderId = CategoryHistoryStore.getInstance().getCategories().get(0).categoryId;
        assertEquals("海边", CategoryHistoryStore.getInstance().getHistoryList(folderId).get(0).title);

        // The fold-in list is laid out the same way as row. Tapping its first note must start
        // PreviewActivity carrying both the note's historyId and the folder's categoryId.
        RecyclerView notes = foldIn.findViewById(R.id.rcy_fold_history);
        notes.measure(0, 0);
        notes.layout(0, 0, 1080, 1920);
        notes.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("1700000300000", preview.getStringExtra("historyId"));
        assertEquals(folderId, preview.getStringExtra("categoryId"));
    }

    @Test
    public void aFolderNoteKeepsItsMenuWhenTheListRefreshesUnderIt() {
        TestHost.signIn("folder_refresh");
        CategoryActivity activity = openFolders();
        create(activity, "日记");
        String folderId = CategoryHistoryStore.getInstance().getCategories().get(0).categoryId;
        row(activity, 0).performLongClick();
        FoldInListView foldIn = activity.findViewById(R.id.lo_fold_in);
        TestHost.idle(1000);
        // The note list is written straight into the store and reloaded into the view. A long
        // press is then simulated by calling onItemLongClick directly with position 0 and no view.
        History pressed = new History();
        pressed.date = "1700000800000";
        pressed.title = "乙";
        CategoryHistoryStore.getInstance().saveHistoryList(folderId, new ArrayList<>(Collections.singletonList(pressed)));
        foldIn.loadHistoriesFromCache();
        foldIn.onItemLongClick(null, pressed, 0);
        Dialog sheet = ShadowDialog.getLatestDialog();

        // A newer note lands in the folder while the note's menu is open.
        History newer = new History();
        newer.date = "1700000900000";
        newer.title = "丙";
        // After this reload the list holds two notes, so position 0 may no longer be the pressed
        // one. The delete confirm message must still quote 乙.
        CategoryHistoryStore.getInstance().saveHistoryList(folderId, new ArrayList<>(Arrays.asList(pressed, newer)));
        foldIn.loadHistoriesFromCache();
        sheet.findViewById(R.id.lo_delete).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message);
        assertTrue(message.getText().toString(), message.getText().toString().contains("《乙》"));
    }

    @Test
    public void noteMovesIntoAFolderAndOutAgain() throws Exception {
        TestHost.signIn("folder_move");
        // The note is saved in the plain history store, outside any folder, before the folder is
        // made.
        History note = new History();
        note.date = "1700000400000";
        note.updateTime = note.date;
        note.title = "搬家";
        note.word = "<p>搬家</p>";
        HistoryStore.getInstance().saveHistoryList(new ArrayList<>(Collections.singletonList(note)));
        create(openFolders(), "杂事");
        String folderId = CategoryHistoryStore.getInstance().getCategories().get(0).categoryId;

        // The move screen gets the note's fields as extras. The same intent is reused further down
        // to move the note back out.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoveLocationActivity.class)
                .putExtra("historyId", note.date).putExtra("title", note.title)
                .putExtra("updateTime", note.updateTime).putExtra("deleted", note.deleted)
                .putExtra("setTop", note.setTop);
        MoveLocationActivity move = Robolectric.buildActivity(MoveLocationActivity.class, intent).setup().get();
        RecyclerView folders = move.findViewById(R.id.rcy_fold_location);
        folders.measure(0, 0);
        folders.layout(0, 0, 1080, 1920);
        // Long-pressing the first folder row and confirming moves the note there. The activity
        // finishing is the signal that the move is done.
        folders.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_right).performClick();
        await(move::isFinishing);
        assertEquals(note.date, CategoryHistoryStore.getInstance().getHistoryList(folderId).get(0).date);

        // A second move screen where no folder is picked: tv_confirm must take the note out of the
        // folder. That folder's list must then be null or empty.
        MoveLocationActivity out = Robolectric.buildActivity(MoveLocationActivity.class, intent).setup().get();
        out.findViewById(R.id.tv_confirm).performClick();
        await(out::isFinishing);
        List<History> left = CategoryHistoryStore.getInstance().getHistoryList(folderId);
        assertTrue(left == null || left.isEmpty());
    }

    @Test
    public void aNoteReplacedUnderItsOwnDateStaysInItsFolder() {
        TestHost.signIn("folder_replace");
        // The folder and its two notes are written straight into the store with no UI, so only
        // replaceHistory's effect on folder lists is checked.
        Category folder = new Category();
        folder.categoryId = "folder_replace_trip";
        folder.categoryName = "旅行";
        CategoryHistoryStore store = CategoryHistoryStore.getInstance();
        store.saveCategories(new ArrayList<>(Collections.singletonList(folder)));
        History morning = new History();
        morning.date = "1700000500000";
        morning.title = "早";
        History evening = new History();
        evening.date = "1700000600000";
        evening.title = "晚";
        store.saveHistoryList(folder.categoryId, new ArrayList<>(Arrays.asList(morning, evening)));

        // As a date change that keeps the same day hands the store the updated note.
        History renamed = new History();
        renamed.date = morning.date;
        renamed.title = "新";
        // replaceHistory is keyed by the note's old date and must return true. The folder must
        // still hold 2 notes, one of them with that date and the new title, so the note is swapped
        // rather than dropped or duplicated.
        assertTrue(store.replaceHistory(morning.date, renamed));

        List<History> kept = store.getHistoryList(folder.categoryId);
        assertEquals(2, kept.size());
        assertTrue(kept.stream().anyMatch(note -> morning.date.equals(note.date) && "新".equals(note.title)));
    }
}
