package com.ixrenia.notebook.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.TestHost;
import com.ixrenia.notebook.activity.DetailResultActivity;
import com.ixrenia.notebook.activity.ImagePreviewActivity;
import com.ixrenia.notebook.activity.PreviewActivity;
import com.ixrenia.notebook.activity.SearchActivity;
import com.ixrenia.notebook.common.GlobalState;
import com.ixrenia.notebook.model.History;
import com.ixrenia.notebook.util.CommonSettingManager;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.util.ImageDownloadManager;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import jp.wasabeef.richeditor.RichEditor;

/** The note jobs: write a new note, read/page/copy/edit/tick one, pictures in a note, search. */
@RunWith(RobolectricTestRunner.class)
public class NoteJobsTest {

    @BeforeClass
    public static void startServer() {
        TestHost.server();
    }

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
        // The in-memory list is cleared first, so no screen works from a list left over from an
        // earlier test.
        GlobalState.historyList = null;
        // Each test starts from an empty notebook, as a fresh install does.
        HistoryStore.getInstance().saveHistoryList(new ArrayList<>());
    }

    /** Lets the main looper and the app's background work (saves, requests, uploads) run until done, up to 10 s. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each round advances the main looper 50 ms and sleeps 50 ms of real time, so posted
        // main-thread work and real background threads both progress; 200 rounds give the 10 s
        // limit.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            TestHost.idle(50);
            Thread.sleep(50);
        }
        // The condition is checked once more, so a success on the last round still passes;
        // otherwise the assertion fails the test.
        assertTrue(done.getAsBoolean());
    }

    /**
     * Writes a note directly into the store; the date string serves as the note's id and its
     * update time.
     */
    private static History seed(long date, String title, String html) throws Exception {
        History history = new History();
        history.date = String.valueOf(date);
        history.updateTime = history.date;
        history.title = title;
        history.word = "";
        HistoryStore store = HistoryStore.getInstance();
        // Works on a copy, so the list the store handed back is never changed in place.
        java.util.List<History> list = store.getHistoryList() == null ? new ArrayList<>() : new ArrayList<>(store.getHistoryList());
        list.add(history);
        // Newest first by comparing the date strings; this matches numeric order only because
        // every seeded date has the same number of digits. For example, 1700000200000 sorts ahead
        // of 1700000100000, so the first note seeded in openReadPageCopyEditAndTick is at index 0.
        list.sort((a, b) -> b.date.compareTo(a.date));
        store.saveHistoryList(list);
        // The body is stored separately from the list entry, under the same date key.
        store.saveContent(history.date, html);
        return history;
    }

    /** Types into the editor: the page reports its new body as the editor's text-change callback. */
    private static void type(RichEditor editor, String html) {
        editor.insertHtml(html);
        // Idling lets the page's change callback reach the activity before the caller reads its
        // state.
        TestHost.idle(100);
    }

    /** The editor's page reporting a URL it was asked to open (a click in the note). */
    private static void pageNavigates(RichEditor editor, String url) {
        // Calls the editor's WebViewClient directly, as the page itself would on a click.
        shadowOf(editor).getWebViewClient().shouldOverrideUrlLoading(editor, url);
        TestHost.idle(100);
    }

    static Intent saveAndReturn(DetailResultActivity editor) throws InterruptedException {
        editor.findViewById(R.id.iv_save).performClick();
        // Saving finishes the editor once its background work is done, so finishing is the sign
        // that the result is set.
        waitFor(editor::isFinishing);
        ShadowActivity shadow = shadowOf(editor);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        return shadow.getResultIntent();
    }

    @Test
    public void writeNewNote() throws Exception {
        TestHost.signIn("u-note-write");
        // The Intent MainActivity.openDetailResult() builds.
        DetailResultActivity editor = Robolectric.buildActivity(DetailResultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailResultActivity.class)).setup().get();
        ((EditText) editor.findViewById(R.id.ed_result_title)).setText("海边");
        type(editor.findViewById(R.id.ed_result), "<p>今天去海边散步</p>");

        Intent result = saveAndReturn(editor);

        String id = result.getStringExtra("historyId");
        assertEquals("海边", result.getStringExtra("title"));
        // The body "今天去海边散步" has 7 characters, so a count of 7 shows the title "海边" is not
        // counted.
        assertEquals(7, result.getIntExtra("wordCountChange", 0));
        // The meta data is looked up by the returned id, and its updateTime must equal the one
        // sent back to the caller.
        History stored = HistoryStore.getInstance().findMetaData(id, null);
        assertEquals("海边", stored.title);
        assertEquals(result.getStringExtra("updateTime"), stored.updateTime);
        assertTrue(HistoryStore.getInstance().getContent(id).contains("今天去海边散步"));
        // Marked for the home screen's upload (MainActivity.restoreSelectedHistories → addOrUpdateHistory).
        assertTrue(HistoryStore.getInstance().getUpdateStatus().contains(id));
    }

    @Test
    public void blankNewNoteIsNotKept() throws Exception {
        TestHost.signIn("u-note-blank");
        // A missing list counts as 0 notes, both here and after the back press.
        int count = HistoryStore.getInstance().getHistoryList() == null ? 0 : HistoryStore.getInstance().getHistoryList().size();
        DetailResultActivity editor = Robolectric.buildActivity(DetailResultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailResultActivity.class)).setup().get();
        ((EditText) editor.findViewById(R.id.ed_result_title)).setText("   ");

        editor.onBackPressed();

        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        int after = HistoryStore.getInstance().getHistoryList() == null ? 0 : HistoryStore.getInstance().getHistoryList().size();
        assertEquals(count, after);
    }

    private static com.ixrenia.notebook.fragment.DetailFragment page(PreviewActivity preview) {
        // Returns only a resumed DetailFragment, since other pages' fragments may be attached but
        // not resumed; null while none is, so callers check page() before pageEditor().
        for (Fragment fragment : preview.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof com.ixrenia.notebook.fragment.DetailFragment && fragment.isResumed()) {
                return (com.ixrenia.notebook.fragment.DetailFragment) fragment;
            }
        }
        return null;
    }

    private static RichEditor pageEditor(PreviewActivity preview) {
        // Throws if page(preview) is null, so it is only reached after a waitFor that checked
        // page() first.
        return page(preview).getView().findViewById(R.id.ed_preview_content);
    }

    @Test
    public void openReadPageCopyEditAndTick() throws Exception {
        TestHost.signIn("u-note-read");
        // The seeded body holds an unticked checkbox for the tick step below.
        History first = seed(1700000200000L, "第一篇", "<p>第一篇正文</p><div><input type=\"checkbox\" name=\"check\">&nbsp;买菜</div>");
        seed(1700000100000L, "第二篇", "<p>第二篇正文</p>");
        // As MainActivity.onItemClick opens a note.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class)
                .putExtra("index", 0).putExtra("historyId", first.date);
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, open).setup().get();
        // The page loads its body asynchronously, so the test waits for the text rather than
        // reading it at once.
        waitFor(() -> page(preview) != null && pageEditor(preview).getHtml().contains("第一篇正文"));

        // Tick the checklist box: saved at once.
        RichEditor editor = pageEditor(preview);
        // Reports the page's HTML with checked added, URL-encoded, as the page's change callback;
        // the store must hold it with no save click.
        pageNavigates(editor, "re-callback://" + Uri.encode(editor.getHtml().replace("name=\"check\"", "name=\"check\" checked")));
        assertTrue(HistoryStore.getInstance().getContent(first.date).contains("checked"));

        // Copy the text.
        preview.findViewById(R.id.iv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) preview.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("第一篇正文"));

        // Edit: the editor opens on this note; its saved change shows in the preview.
        preview.findViewById(R.id.iv_edit).performClick();
        // The edit intent must carry this note's id, so the editor opens on the same note.
        Intent edit = shadowOf(preview).getNextStartedActivity();
        assertEquals(first.date, edit.getStringExtra("historyId"));
        DetailResultActivity detail = Robolectric.buildActivity(DetailResultActivity.class, edit).setup().get();
        type(detail.findViewById(R.id.ed_result), "<p>补一句</p>");
        // saveAndReturn's result intent is delivered to the preview as the editor's result, which
        // is what makes the preview reload the body.
        shadowOf(preview).receiveResult(edit, Activity.RESULT_OK, saveAndReturn(detail));
        waitFor(() -> pageEditor(preview).getHtml().contains("补一句"));

        // Page to the next note.
        preview.findViewById(R.id.iv_ind_right).performClick();
        waitFor(() -> page(preview) != null && pageEditor(preview).getHtml().contains("第二篇正文"));
        // Back: the home list is told which note changed in place.
        preview.onBackPressed();
        waitFor(preview::isFinishing);
        // The back result lists the ids changed while previewing; the first note changed through
        // both the tick and the edit.
        assertTrue(shadowOf(preview).getResultIntent().getStringExtra("modifyHistoryIdList").contains(first.date));
    }

    /** The body the stand-in server answers at url, or "" when it has none. */
    static String fetch(String url) {
        // Any failure, including a 404 for which getInputStream throws, returns "", so waitFor
        // keeps polling until the upload lands.
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                // A success code other than 200 also counts as no body.
                return connection.getResponseCode() == 200 ? new String(in.readAllBytes(), StandardCharsets.UTF_8) : "";
            }
        } catch (Exception e) {
            return "";
        }
    }

    /** A picture where the selector's compressor leaves a picked one on the device. */
    static File devicePicture(String name) throws Exception {
        // The nanoTime suffix keeps each file name unique within this fixed folder.
        File picture = new File("/storage/emulated/0/Android/data/com.ixrenia.notebook/cache/luban_disk_cache/" + name
                + "-" + System.nanoTime() + ".jpg");
        assertTrue(picture.getParentFile().isDirectory() || picture.getParentFile().mkdirs());
        // A 4×4 RGB image is enough for a valid JPEG; ImageIO.write returns false when it finds no
        // writer, which fails the test here.
        assertTrue(ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "jpg", picture));
        return picture;
    }

    /** The editor's picture button, and the selector answering with that picture. */
    static void pickPicture(DetailResultActivity editor, File picture) {
        // The idle lets the inserted picture reach the editor's HTML before the caller reads it.
        TestHost.pickPicture(editor, editor.findViewById(R.id.iv_pic), picture);
        TestHost.idle(100);
    }

    @Test
    public void pictureInsertedUploadedAndPreviewed() throws Exception {
        TestHost.signIn("u-note-pic");
        File picture = devicePicture("sea");
        try {
            DetailResultActivity editor = Robolectric.buildActivity(DetailResultActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), DetailResultActivity.class)).setup().get();
            pickPicture(editor, picture);
            // The editor's HTML references the local file path.
            assertTrue(((RichEditor) editor.findViewById(R.id.ed_result)).getHtml().contains(picture.getPath()));

            String url = ImageDownloadManager.getInstance().buildServerUrl(picture.getPath());
            // The upload URL must point at the test server, so fetch can check it.
            assertTrue(url.startsWith(TestHost.server().baseUrl()));
            waitFor(() -> !fetch(url).isEmpty());

            String id = saveAndReturn(editor).getStringExtra("historyId");
            PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class).putExtra("historyId", id)).setup().get();
            waitFor(() -> page(preview) != null && pageEditor(preview).getHtml().contains("<img"));
            pageNavigates(pageEditor(preview), "re-image://" + Uri.encode(picture.getPath()));
            Intent image = shadowOf(preview).getNextStartedActivity();
            assertEquals(ImagePreviewActivity.class.getName(), image.getComponent().getClassName());
            ImagePreviewActivity shown = Robolectric.buildActivity(ImagePreviewActivity.class, image).setup().get();
            // "1/1" shows the viewer found exactly one picture in the note.
            assertEquals("1/1", ((TextView) shown.findViewById(R.id.tv_count_index)).getText().toString());
        } finally {
            picture.delete();
        }
    }

    @Test
    public void picturesFromOtherFoldersDoNotHoldUpTheNextUpload() throws Exception {
        TestHost.signIn("u-note-pic-other");
        File picture = devicePicture("lake");
        // A temporary folder outside the app's cache folder holds the other pictures.
        File elsewhere = java.nio.file.Files.createTempDirectory("camera").toFile();
        try {
            DetailResultActivity editor = Robolectric.buildActivity(DetailResultActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), DetailResultActivity.class)).setup().get();
            // One pick: more pictures from a folder the server has no place for than uploads run
            // at once, then one from the app's own folder.
            editor.findViewById(R.id.iv_pic).performClick();
            Intent selector = shadowOf(editor).getNextStartedActivity();
            ArrayList<LocalMedia> picked = new ArrayList<>();
            // Eight pictures from that folder, then the app-folder picture last, all in one
            // selector result.
            for (int i = 0; i < 8; i++) {
                File photo = new File(elsewhere, "photo" + i + ".jpg");
                assertTrue(ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "jpg", photo));
                picked.add(LocalMedia.generateLocalMedia(editor, photo.getPath()));
            }
            picked.add(LocalMedia.generateLocalMedia(editor, picture.getPath()));
            shadowOf(editor).receiveResult(selector, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
            String url = ImageDownloadManager.getInstance().buildServerUrl(picture.getPath());
            // Only the last picture's upload is awaited: it must land within waitFor's 10 s
            // despite the eight picked before it.
            waitFor(() -> !fetch(url).isEmpty());
        } finally {
            picture.delete();
        }
    }

    @Test
    public void aNoteReadAtNightIsNotSavedAgain() throws Exception {
        TestHost.signIn("u-note-night");
        // Night mode is switched back off in finally, so later tests do not start in it.
        CommonSettingManager.getInstance().setNightOpen(true);
        try {
            // The body carries a black text colour for night mode to act on.
            History note = seed(1700000600000L, "夜读", "<p><span style=\"color:#000000\">黑字</span></p>");
            PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class).putExtra("historyId", note.date)).setup().get();
            waitFor(() -> page(preview) != null && pageEditor(preview).getHtml().contains("黑字"));
            // An extra second lets any save the page might trigger happen before the checks.
            TestHost.idle(1000);
            // The update time and the stored colour must be unchanged, so reading at night wrote
            // nothing back.
            assertEquals(note.updateTime, HistoryStore.getInstance().getHistoryList().get(0).updateTime);
            assertTrue(HistoryStore.getInstance().getContent(note.date).contains("#000000"));
        } finally {
            CommonSettingManager.getInstance().setNightOpen(false);
        }
    }

    @Test
    public void searchHighlightsAndOpensPreview() throws Exception {
        TestHost.signIn("u-note-search");
        seed(1700000300000L, "早餐", "<p>吃了豆浆油条</p>");
        History match = seed(1700000400000L, "晚饭", "<p>晚上吃火锅真开心</p>");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Lets the search screen load the notes before the query is typed.
        TestHost.idle(300);
        ((EditText) search.findViewById(R.id.ed_search)).setText("火锅");
        search.findViewById(R.id.tv_go).performClick();
        RecyclerView list = search.findViewById(R.id.rc_search);
        waitFor(() -> {
            // Measured with unspecified specs and laid out again on every poll, because results
            // arrive after the click and rows exist only after layout.
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
            TextView text = first == null ? null : first.itemView.findViewById(R.id.tv_history);
            return text != null && text.getText().toString().contains("火锅");
        });
        // The adapter holds one item more than the matches, so a count of 2 means only "晚饭"
        // matched.
        assertEquals(1, list.getAdapter().getItemCount() - 1);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        Spanned text = (Spanned) ((TextView) row.itemView.findViewById(R.id.tv_history)).getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        // Exactly one coloured span must cover exactly the query text.
        assertEquals(1, spans.length);
        assertEquals("火锅", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());

        row.itemView.performClick();
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), open.getComponent().getClassName());
        // Tapping the row opens the preview on the matching note's id.
        assertEquals(match.date, open.getStringExtra("historyId"));
    }
}
