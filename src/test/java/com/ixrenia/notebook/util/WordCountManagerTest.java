/*
 * Tests WordCountManager's statistics. rebuildWordCounts or updateWordCountForDay stores counts
 * keyed by each note's millisecond id, and load() collects the two 31-entry lists the listener
 * delivers. Index 30 is today and 29 is yesterday. In these asserts, today holds each day's words
 * and all holds the running total up to that day. The last test runs WordCountScheduler through a
 * reset in the middle of a count.
 */
package com.ixrenia.notebook.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixrenia.notebook.model.History;
import com.ixrenia.notebook.model.HistoryWordCount;
import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.model.WordStatistic;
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
import java.util.List;

/** The 31-day word statistics: daily edits and running totals, bucketed by calendar day. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WordCountManagerTest {

    private static final long HOUR = 3_600_000L;
    /**
     * Filled by load(). The asserts right after it rely on the listener being called before
     * loadStatistics returns.
     */
    private final List<WordStatistic> all = new ArrayList<>();
    private final List<WordStatistic> today = new ArrayList<>();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        MMKV.defaultMMKV().clearAll();
        AppContext.getInstance().context = app;
        User user = new User();
        user.userId = "u1";
        HistoryStore.getInstance().saveUser(user);
    }

    private static HistoryWordCount count(long time, int words) {
        HistoryWordCount count = new HistoryWordCount();
        // The id is the note's time in milliseconds as a string, which decides the day it counts
        // on.
        count.historyId = String.valueOf(time);
        count.wordCount = words;
        return count;
    }

    private void load() {
        all.clear();
        today.clear();
        WordCountManager.getInstance().loadStatistics(new WordCountManager.WordStatisticListener() {
            @Override
            public void onEmpty() {
            }

            @Override
            public void onAllLoaded(List<WordStatistic> list) {
                all.addAll(list);
            }

            @Override
            public void onTodayLoaded(List<WordStatistic> list) {
                today.addAll(list);
            }
        });
    }

    @Test
    public void notesAreCountedOnTheirOwnDay() {
        long todayStart = DateUtils2.getDateDaysAgo(0).getTime();
        long twoDaysAgo = DateUtils2.getDateDaysAgo(2).getTime();
        // Two days ago gets 5 + 1 = 6, from notes 1 h and 23 h into that day. Today gets 10. The
        // 40-day-old note falls outside the 31 entries.
        WordCountManager.getInstance().rebuildWordCounts(Arrays.asList(
                count(todayStart + HOUR, 10),
                count(twoDaysAgo + 23 * HOUR, 5),
                count(twoDaysAgo + HOUR, 1),
                count(DateUtils2.getDateDaysAgo(40).getTime(), 7)));
        load();

        assertEquals(31, today.size());
        assertEquals(10, today.get(30).wordCount);
        assertEquals(0, today.get(29).wordCount);
        assertEquals(6, today.get(28).wordCount);
        // Running totals include notes older than the 31-day window.
        assertEquals(23, all.get(30).wordCount);
        // Traced: all[27] holds only the old 7; all[28] and all[29] add that day's 6 for 13;
        // all[30] adds today's 10 for 23.
        assertEquals(13, all.get(29).wordCount);
        assertEquals(7, all.get(27).wordCount);
    }

    @Test
    public void editingAnOldNoteMovesThatDayAndEveryTotalAfterIt() {
        long twoDaysAgo = DateUtils2.getDateDaysAgo(2).getTime();
        WordCountManager.getInstance().rebuildWordCounts(Arrays.asList(count(twoDaysAgo + HOUR, 5)));

        // The 3 words, two hours into the same day, add to that day's 5 for 8. Every later total
        // becomes 8, while the day before stays 0.
        WordCountManager.getInstance().updateWordCountForDay(String.valueOf(twoDaysAgo + 2 * HOUR), 3);
        load();

        assertEquals(8, today.get(28).wordCount);
        assertEquals(0, today.get(30).wordCount);
        assertEquals(0, all.get(27).wordCount);
        assertEquals(8, all.get(28).wordCount);
        assertEquals(8, all.get(30).wordCount);
    }

    @Test
    public void aRecountAfterAClearDuringACountFinishes() throws InterruptedException {
        List<History> notes = new ArrayList<>();
        for (String date : new String[] {"1700000000001", "1700000000002"}) {
            History note = new History();
            note.date = date;
            note.updateTime = date;
            HistoryStore.getInstance().saveContent(date, "<p>字数</p>");
            notes.add(note);
        }
        WordCountScheduler scheduler = WordCountScheduler.getInstance();
        // The statistics screen's clear lands while the count is still running. The recount, too,
        // holds the lock, so that no task finishes the run before both notes are queued.
        synchronized (scheduler) {
            scheduler.startCount(notes);
            scheduler.reset();
        }
        synchronized (scheduler) {
            scheduler.startCount(notes);
        }
        // Polls up to 100 rounds of 50 ms of real time, about 5 s.
        for (int i = 0; i < 100 && !scheduler.isFinished(); i++) {
            Thread.sleep(50);
        }
        assertTrue(scheduler.isFinished());
        // One count per note, so the reset left the recount complete.
        assertEquals(2, scheduler.loadWordCounts().size());
    }
}
