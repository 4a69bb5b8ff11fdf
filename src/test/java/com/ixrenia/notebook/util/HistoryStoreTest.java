/*
 * Tests the HistoryStore singleton on real MMKV storage under Robolectric. setUp wipes the default
 * MMKV, points AppContext at the application, clears GlobalState.historyList and saves an empty
 * list, so each test starts with no notes. Notes are built with note() and keyed by their date
 * string. The tests then check what getHistoryList, findMetaData and the content accessors report
 * after saving, pinning, deleting and migrating.
 */
package com.ixrenia.notebook.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.ixrenia.notebook.common.GlobalState;
import com.ixrenia.notebook.model.History;
import com.ixrenia.pluto.common.AppContext;
import com.ixrenia.pluto.util.PlutoFileCache;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Local note storage: saving, the three-pin limit, deleting, and the one-time merge of the old copy. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HistoryStoreTest {

    private HistoryStore store;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        MMKV.defaultMMKV().clearAll();
        AppContext.getInstance().context = app;
        GlobalState.historyList = null;
        store = HistoryStore.getInstance();
        store.saveHistoryList(new ArrayList<>());
    }

    /**
     * The date string is both the note's key and its updateTime. The method is package-private so
     * other tests in the package build notes the same way.
     */
    static History note(String date, String word) {
        History history = new History();
        history.date = date;
        history.updateTime = date;
        history.word = word;
        return history;
    }

    @Test
    public void savedNotesKeepTheirBodiesApart() throws Exception {
        List<History> list = new ArrayList<>(Arrays.asList(
                note("1700000200000", "<p>晚上 散步</p>"), note("1700000100000", "早上")));
        store.saveHistoryList(list);
        // After the split, the listed note keeps an empty word, while hasContent and getContent
        // still find the body under its date.
        store.splitLongHistories(list);

        List<History> stored = store.getHistoryList();
        assertEquals(2, stored.size());
        assertEquals("", stored.get(0).word);
        assertTrue(store.hasContent(stored.get(0)));
        // Taking the tags and the space out of this body leaves four characters, the 4 asserted
        // below.
        assertEquals("<p>晚上 散步</p>", store.getContent("1700000200000"));
        // Tags, spaces and line breaks are not counted.
        assertEquals(4, store.getContentLength("1700000200000"));
        assertEquals("早上", store.getContent("1700000100000"));
    }

    @Test
    public void atMostThreeNotesArePinned() throws Exception {
        List<History> list = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            list.add(note("170000000000" + i, "n" + i));
        }
        store.saveHistoryList(list);
        for (int i = 0; i < 3; i++) {
            assertTrue(store.canAddTopHistory());
            // Each pin is set on a copy, with setTop 1000, 1001 and 1002. The list entries stay
            // unchanged, so only the stored metadata shows whether the pin took.
            History pin = HistoryConverter.copy(list.get(i));
            pin.setTop = 1000L + i;
            store.setHistoryTop(pin);
        }
        assertFalse(store.canAddTopHistory());

        // Unpinning the second note resets its setTop to 0 and frees one of the three slots; the
        // third note keeps 1002.
        store.clearHistoryTop(list.get(1));
        assertTrue(store.canAddTopHistory());
        assertEquals(0L, store.findMetaData(list.get(1).date, null).setTop);
        assertEquals(1002L, store.findMetaData(list.get(2).date, null).setTop);
    }

    @Test
    public void deletedNoteLeavesListAndFreesItsPin() throws Exception {
        List<History> list = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            History history = note("170000000000" + i, "n" + i);
            // setTop 1, 2 and 3 pin all three notes, so the limit is reached before anything is
            // deleted.
            history.setTop = i;
            list.add(history);
        }
        store.saveHistoryList(list);
        assertFalse(store.canAddTopHistory());

        // The home list removes the note once the server has moved it to the waste basket.
        List<History> remaining = store.getHistoryList();
        remaining.removeIf(history -> "1700000000002".equals(history.date));
        store.saveHistoryList(remaining);

        // The deleted note's metadata is gone, and its pin slot with it.
        assertNull(store.findMetaData("1700000000002", null));
        assertEquals(2, store.getHistoryList().size());
        assertTrue(store.canAddTopHistory());
    }

    @Test
    public void migrationMergesOldDiskCopyWithNewerStore() throws Exception {
        History oldA = note("1700000000001", "旧");
        History onlyOnDisk = note("1700000000003", "盘");
        // The old copy is in the file cache under history and the newer one is in MMKV under
        // history_file. Note ...001 is in both, and the MMKV version has the larger updateTime.
        PlutoFileCache.getInstance().setDiskCache("history", new Gson().toJson(Arrays.asList(oldA, onlyOnDisk)));
        History newA = note("1700000000001", "新");
        newA.updateTime = "1800000000000";
        History onlyInStore = note("1700000000002", "存");
        MMKV.defaultMMKV().encode("history_file", new Gson().toJson(Arrays.asList(newA, onlyInStore)));

        store.migrateHistory();

        List<History> merged = store.getHistoryList();
        // Three notes result, in date-string order from largest to smallest. The shared note takes
        // the word from the copy with the newer updateTime.
        assertEquals(3, merged.size());
        assertEquals("1700000000003", merged.get(0).date);
        assertEquals("1700000000002", merged.get(1).date);
        assertEquals("新", merged.get(2).word);
    }
}
