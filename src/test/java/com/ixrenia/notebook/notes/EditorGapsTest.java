/*
 * Drives the note editor from the main screen as a user would: the + button opens
 * DetailResultActivity, its result is handed back to MainActivity, and the timeline RecyclerView
 * is measured and laid out by hand so its rows exist to inspect. setUp empties both the in-memory
 * and the stored history list, and each test signs in under its own id, so no test sees another's
 * notes. The picture helpers, saveAndReturn, waitFor and fetch come from NoteJobsTest. The
 * word-count test changes its setting through the settings screen, not the manager.
 */
package com.ixrenia.notebook.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.TestHost;
import com.ixrenia.notebook.activity.CommonSettingActivity;
import com.ixrenia.notebook.activity.DetailResultActivity;
import com.ixrenia.notebook.activity.ImagePreviewActivity;
import com.ixrenia.notebook.activity.MainActivity;
import com.ixrenia.notebook.adapter.HistoryAdapter;
import com.ixrenia.notebook.common.GlobalState;
import com.ixrenia.notebook.service.NoteAudioRecordingService;
import com.ixrenia.notebook.util.CommonSettingManager;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.util.ImageDownloadManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;


import jp.wasabeef.richeditor.RichEditor;

/** The editor's gaps: a saved note's picture and tag on its timeline row, recording errors, the word-count switch. */
@RunWith(RobolectricTestRunner.class)
public class EditorGapsTest {

    @BeforeClass
    public static void startServer() {
        // Runs once per class, before any setUp, so the uploads and the fetch below have a server
        // to reach.
        TestHost.server();
    }

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
        // These two resets happen before any activity is built, so every test starts with
        // DataCoverSaver uninitialized and jelly_fish_show stored as false.
        com.ixrenia.notebook.util.DataCoverSaver.initialized = false;
        com.tencent.mmkv.MMKV.defaultMMKV().encode("jelly_fish_show", false);
        // Both lists are emptied, so the timeline the first test later scans holds only the note
        // that test saves.
        GlobalState.historyList = null;
        HistoryStore.getInstance().saveHistoryList(new ArrayList<>());
    }

    /** The main screen's + button, and the editor it opens. */
    private static DetailResultActivity newNote(MainActivity main) {
        main.findViewById(R.id.iv_add_record).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Only the component is checked; the editor is then built with this exact intent, so it
        // sees whatever extras the main screen put in.
        assertEquals(DetailResultActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(DetailResultActivity.class, intent).setup().get();
    }

    @Test
    public void savedNoteShowsItsPictureAndTagOnItsRow() throws Exception {
        TestHost.signIn("u-gap-row");
        File picture = NoteJobsTest.devicePicture("lighthouse");
        try {
            ActivityController<MainActivity> home = TestHost.startMain();
            MainActivity main = home.get();
            DetailResultActivity editor = newNote(main);
            // The main screen goes to the background while the editor is in front, so the restart,
            // result and resume below follow the order Android uses when an activity comes back.
            home.pause().stop();
            NoteJobsTest.pickPicture(editor, picture);
            ((RichEditor) editor.findViewById(R.id.ed_result)).insertHtml("<p>海边的白色灯塔 #旅行</p>");
            TestHost.idle(100);
            // The historyId extra is later matched against each adapter item's date field, so a
            // saved note's id is its date string.
            String id = NoteJobsTest.saveAndReturn(editor).getStringExtra("historyId");
            home.restart();
            // Robolectric pairs this with the earlier startActivityForResult by comparing intents,
            // so a new intent to the same component is enough; the result is delivered before
            // resume, as on a device.
            shadowOf(main).receiveResult(new Intent(main, DetailResultActivity.class), Activity.RESULT_OK,
                    shadowOf(editor).getResultIntent());
            home.resume();
            // Gives the main screen time to reload the timeline from the store after the result.
            TestHost.idle(1000);

            RecyclerView list = main.findViewById(R.id.recy_history);
            HistoryAdapter adapter = (HistoryAdapter) list.getAdapter();
            // Linear scan that skips null items; if the id is never found the loop stops at
            // getItemCount() and the assertion below fails.
            int position = 0;
            while (position < adapter.getItemCount() && (adapter.getItem(position) == null
                    || !id.equals(adapter.getItem(position).date))) {
                position++;
            }
            assertTrue(position < adapter.getItemCount());
            // RecyclerView only creates view holders when measured and laid out, so without these
            // two calls findViewHolderForAdapterPosition would return null.
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 1280);
            View row = list.findViewHolderForAdapterPosition(position).itemView;
            assertEquals("海边的白色灯塔", ((TextView) row.findViewById(R.id.tv_history)).getText().toString().trim());
            RecyclerView tags = row.findViewById(R.id.gv_tag);
            assertEquals(View.VISIBLE, tags.getVisibility());
            // The tag list is a nested RecyclerView and needs its own layout pass before
            // getChildAt(0) exists.
            tags.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
            tags.layout(0, 0, 600, 200);
            assertEquals("#旅行", ((TextView) tags.getChildAt(0).findViewById(R.id.tv_tag)).getText().toString());
            View image = row.findViewById(R.id.iv_img);
            assertEquals(View.VISIBLE, image.getVisibility());
            // Tapping the row's picture must start the full-screen image viewer.
            image.performClick();
            assertEquals(ImagePreviewActivity.class.getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            // The picture reached the stand-in server, where other devices fetch it.
            NoteJobsTest.waitFor(() -> !NoteJobsTest.fetch(ImageDownloadManager.getInstance().buildServerUrl(picture.getPath())).isEmpty());
        } finally {
            // devicePicture writes a real file into a shared cache folder, so it is removed even
            // when an assertion fails.
            picture.delete();
        }
    }

    @Test
    public void recordingThatCannotStartShowsTheServiceMessage() throws Exception {
        TestHost.signIn("u-gap-rec");
        // With the permission granted, the low storage registered next is the condition set up to
        // make recording fail.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        // The device's storage: 4 KiB free.
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 262144, 1, 1);
        DetailResultActivity editor = newNote(TestHost.openMain());
        ((RichEditor) editor.findViewById(R.id.ed_result)).insertHtml("<p>会议</p>");
        TestHost.idle(100);

        editor.findViewById(R.id.iv_note_record).performClick();
        Intent start;
        // Drains the started-service queue, skipping intents with no component or for other
        // services; if none matches, start ends up null and the assertion below fails with an
        // exception.
        do {
            start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (start != null && (start.getComponent() == null
                || !NoteAudioRecordingService.class.getName().equals(start.getComponent().getClassName())));
        assertEquals(NoteAudioRecordingService.ACTION_START, start.getAction());
        // Robolectric does not run started services on its own, so the test builds the service
        // from the captured intent and calls onStartCommand with flags 0 and startId 1.
        Robolectric.buildService(NoteAudioRecordingService.class, start).create().startCommand(0, 1);
        TestHost.idle(100);

        ViewGroup bar = editor.findViewById(R.id.note_audio_record_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The bar's first child carries the service's error text, and the record button must no
        // longer be selected once the start failed.
        assertEquals("存储空间不足，暂时无法录音", ((TextView) bar.getChildAt(0)).getText().toString());
        assertFalse(editor.findViewById(R.id.iv_note_record).isSelected());
    }

    /** Flips 编辑时显示字数 on the settings screen, opened from the main screen's top menu, until it is as wanted. */
    private static void setWordCount(MainActivity main, boolean open) {
        // Each call opens a fresh settings screen from the main screen's menu, taking the intent
        // the click started.
        main.findViewById(R.id.item_setting).performClick();
        CommonSettingActivity settings = Robolectric.buildActivity(CommonSettingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // bt_open_word_count toggles, so it is clicked only when the stored value differs from the
        // one wanted; a second click would undo it.
        if (CommonSettingManager.getInstance().isWordCountOpen() != open) {
            settings.findViewById(R.id.bt_open_word_count).performClick();
        }
        assertEquals(open, CommonSettingManager.getInstance().isWordCountOpen());
        // The settings screen is finished and the looper idled, so the next editor opens with the
        // new setting already stored.
        settings.finish();
        TestHost.idle(100);
    }

    /**
     * Opens a new editor and types five characters, so "5个字" is the expected count when the switch
     * is on.
     */
    private static TextView typedCount(MainActivity main) {
        DetailResultActivity editor = newNote(main);
        ((RichEditor) editor.findViewById(R.id.ed_result)).insertHtml("<p>五个字的话</p>");
        TestHost.idle(100);
        return editor.findViewById(R.id.tv_word_count);
    }

    @Test
    public void wordCountFollowsItsSwitch() throws Exception {
        TestHost.signIn("u-gap-count");
        MainActivity main = TestHost.openMain();

        // Each typedCount call opens its own editor, so the second one reads the setting as it
        // stands after being switched off.
        setWordCount(main, true);
        TextView count = typedCount(main);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("5个字", count.getText().toString());

        setWordCount(main, false);
        assertEquals(View.GONE, typedCount(main).getVisibility());
    }
}
