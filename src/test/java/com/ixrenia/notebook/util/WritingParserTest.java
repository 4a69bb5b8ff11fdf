/*
 * Checks that WritingParser splits a saved note body into its main text, image list, #tag list and
 * audio flag, and that the getters keyed by note date later return that same result. Before each
 * test, setUp wipes the default MMKV store, points AppContext at the Robolectric application and
 * saves a user with id u1. Each test saves a body through HistoryStore and then parses the note.
 */
package com.ixrenia.notebook.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixrenia.notebook.model.History;
import com.ixrenia.notebook.model.ParseHistoryResult;
import com.ixrenia.notebook.model.User;
import com.ixrenia.pluto.common.AppContext;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

/** Splitting a note body into its text, images and #tags, and the per-note cache of the result. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WritingParserTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        // Clearing every key before each test means nothing an earlier test wrote to the default
        // store can be read back here.
        MMKV.defaultMMKV().clearAll();
        AppContext.getInstance().context = app;
        User user = new User();
        user.userId = "u1";
        // The id u1 shows up again in the remote image URL that the first test expects.
        HistoryStore.getInstance().saveUser(user);
    }

    @Test
    public void bodySplitsIntoTextImagesAndTags() throws Exception {
        File local = new File(RuntimeEnvironment.getApplication().getFilesDir(), "shell.jpg");
        // createNewFile gives false when the file is left over from an earlier run, so exists()
        // covers that case and the assertion only checks that the file is there.
        assertTrue(local.createNewFile() || local.exists());
        History history = HistoryStoreTest.note("1700000000001", "");
        HistoryStore.getInstance().saveContent(history.date,
                "<p>今天去 #海边 散步</p>\n<img src=\"/storage/emulated/0/MNoteBook/image/sea.jpg\">"
                        + "<img src='" + local.getPath() + "'>");

        ParseHistoryResult result = WritingParser.getInstance().parseSynchronously(history);

        // The #海边 tag is cut out of "今天去 #海边 散步" and both of its surrounding spaces stay, so two
        // spaces remain; the img tags add no text.
        assertEquals("今天去  散步", result.mainText);
        assertEquals(Collections.singletonList("#海边"), result.tagList);
        // Expected order follows the body: the /storage path becomes the pluto.domain property (or
        // the default given here) plus historyimg/u1/ and its file name sea.jpg, and the local
        // file keeps its path unchanged.
        assertEquals(Arrays.asList(System.getProperty("pluto.domain", "http://img.notes.example/") + "historyimg/u1/sea.jpg",
                local.getPath()), result.imageList);
        assertFalse(result.hasAudio);
        // Later readers take the stored result instead of parsing again.
        assertEquals("今天去  散步", WritingParser.getInstance().getMainText(history.date));
        assertEquals(result.tagList, WritingParser.getInstance().getTagList(history.date));
        assertEquals(result.imageList, WritingParser.getInstance().getImageList(history.date));
    }

    @Test
    public void audioSpanMarksTheNote() {
        History history = HistoryStoreTest.note("1700000000002", "");
        HistoryStore.getInstance().saveContent(history.date,
                "录音<span class='jianji-note-audio' data-record-id='r1'></span>");

        // The jianji-note-audio span alone sets hasAudio, and neither the span nor 录音 holds a
        // #tag.
        assertTrue(WritingParser.getInstance().parseSynchronously(history).hasAudio);
        assertTrue(WritingParser.getInstance().hasAudio(history.date));
        assertTrue(WritingParser.getInstance().getTagList(history.date).isEmpty());
    }
}
