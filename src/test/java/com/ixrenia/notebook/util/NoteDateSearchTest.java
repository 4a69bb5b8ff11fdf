/*
 * Tests HistorySearchManager.searchList on notes whose bodies are saved in HistoryStore. search()
 * clears the results, starts a search, and pumps the main looper until the listener's onStart sets
 * finished, collecting each matched note's date through onResult. An untitled note must match the
 * date title the search writes back into it. A titled note must match by its time to the minute.
 */
package com.ixrenia.notebook.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ixrenia.notebook.model.History;
import com.ixrenia.pluto.common.AppContext;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

/** Untitled notes take their date (DateUtils2) as title, and search finds notes by that date or by minute. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NoteDateSearchTest {

    private final List<String> found = new ArrayList<>();
    private boolean finished;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        MMKV.defaultMMKV().clearAll();
        AppContext.getInstance().context = app;
        HistorySearchManager.getInstance().addListener(new HistorySearchManager.SearchListener() {
            @Override
            public void onStart() {
                // The wait in search() ends once this callback is called.
                finished = true;
            }

            @Override
            public void onResult(History history) {
                found.add(history.date);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private void search(String keyword, List<History> notes) throws InterruptedException {
        found.clear();
        finished = false;
        HistorySearchManager.getInstance().searchList(keyword, notes);
        // Up to 250 rounds of 20 ms, about 5 s, idling the main looper each time.
        for (int i = 0; i < 250 && !finished; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(finished);
    }

    @Test
    public void untitledNoteIsFoundByItsDateTitleAndMinute() throws Exception {
        // Calendar months count from 0, so 10 is the eleventh month, the one the search text
        // names. Both times use the default time zone.
        long morning = new GregorianCalendar(2023, 10, 15, 6, 13).getTimeInMillis();
        long nextDay = new GregorianCalendar(2023, 10, 16, 0, 1).getTimeInMillis();
        History untitled = HistoryStoreTest.note(String.valueOf(morning), "");
        History titled = HistoryStoreTest.note(String.valueOf(nextDay), "");
        // Having its own title keeps this note from taking its date as title.
        titled.title = "潮汐";
        HistoryStore.getInstance().saveContent(untitled.date, "早起");
        HistoryStore.getInstance().saveContent(titled.date, "晚睡");

        search("2023年11月15日", Arrays.asList(untitled, titled));
        assertEquals(Arrays.asList(untitled.date), found);
        // The search left the date title on the note itself.
        assertEquals("2023年11月15日", untitled.title);

        // The first search matched only the untitled note; this one finds the other note by its
        // time to the minute.
        search("2023.11.16 00:01", Arrays.asList(untitled, titled));
        assertEquals(Arrays.asList(titled.date), found);
    }
}
