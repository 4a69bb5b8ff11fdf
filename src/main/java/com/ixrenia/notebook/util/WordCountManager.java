/*
 * Keeps two per-user word-count series in MMKV as Gson JSON: a cumulative total per day under
 * all_word_count_list_<userId> and a per-day edit count under today_word_count_list_<userId>. Each
 * series covers 31 days, oldest first, so index HISTORY_DAYS (30) is today. rebuildWordCounts
 * builds both series from history records and posts them to the listener on the main thread.
 * loadStatistics reads them back, and the add and update methods change stored values. Each read
 * before a change passes through the fill methods, which realign the list to the current 31-day
 * window and save it.
 */
package com.ixrenia.notebook.util;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrenia.notebook.model.HistoryWordCount;
import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.model.WordStatistic;
import com.tencent.mmkv.MMKV;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WordCountManager {
    /**
     * Days before today kept in each series, so each filled list has HISTORY_DAYS + 1 = 31
     * entries.
     */
    private static final int HISTORY_DAYS = 30; // 保存最近30天的历史记录

    /**
     * Created lazily by getInstance. The single instance holds the listener last passed to
     * loadStatistics.
     */
    private static WordCountManager instance;
    /**
     * Used only to deliver rebuild results on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    // 用于通知UI更新的接口
    public interface WordStatisticListener {
        void onEmpty();

        void onAllLoaded(List<WordStatistic> all);

        void onTodayLoaded(List<WordStatistic> today);
    }

    /**
     * Set by loadStatistics. rebuildWordCounts skips notifying while it is null.
     */
    private WordStatisticListener listener;

    // 私有构造函数
    private WordCountManager() {
        if (!WordCountScheduler.getInstance().isFinished()) {
            WordCountScheduler.getInstance().addListener(new WordCountScheduler.FinishListener() {
                @Override
                public void onFinished() {
                }
            });

        }
    }

    /**
     * 填充最近31天的数据，没有数据的天沿用最后一条记录的字数
     */
    private List<WordStatistic> fillAllDays(List<WordStatistic> all) {
        //---------补齐 dayTime 从第一天到最后一天----
        List<WordStatistic> fillDay = new ArrayList<>();
        // Timestamps from 30 days ago up to today, in that order, so the result is oldest first.
        List<Long> lastThirtyDays = new ArrayList<>();
        for (int i = HISTORY_DAYS; i >= 0; i--) {
            lastThirtyDays.add(DateUtils2.getDateDaysAgo(i).getTime());
        }
        // The last element of the stored list supplies the count for missing days. For a list
        // saved oldest first, that is the most recent stored total.
        WordStatistic firstStatistic = all.get(all.size() - 1);
        //补充前面
        for (Long targetDay : lastThirtyDays) {
            // 查找具有相同dayTime的记录
            boolean found = false;
            // Only the first stored record matching a day is kept. Stored records outside the
            // window are dropped, which lets the window move forward one day at a time.
            for (WordStatistic statistic : all) {
                if (DateUtils2.isSameDay("" + statistic.dayTime, "" + targetDay)) {
                    fillDay.add(statistic);
                    found = true;
                    break;
                }
            }

            if (!found) {
                //如果没有，创建一个新的，字数沿用最后一条记录
                WordStatistic newStatistic = new WordStatistic();
                newStatistic.wordCount = firstStatistic.wordCount;
                newStatistic.dayTime = targetDay;
                fillDay.add(newStatistic);
            }
        }
        // The realigned list is saved at once, so even a plain read through loadStatistics
        // rewrites storage.
        saveAllWordCounts(fillDay);
        return fillDay;
    }

    /**
     * 填充最近31天的数据，没有数据的天补0，用于填充每日编辑量数据
     */
    private List<WordStatistic> fillTodayDays(List<WordStatistic> today) {
        //---------补齐 dayTime 从第一天到最后一天----
        List<WordStatistic> fillDay = new ArrayList<>();
        List<Long> lastThirtyDays = new ArrayList<>();
        for (int i = HISTORY_DAYS; i >= 0; i--) {
            lastThirtyDays.add(DateUtils2.getDateDaysAgo(i).getTime());
        }
        //补充前面

        for (Long targetDay : lastThirtyDays) {
            // 查找具有相同dayTime的记录
            boolean found = false;
            // Same alignment as fillAllDays, but a missing day means no edits, so it gets 0
            // instead of a carried-over total.
            for (WordStatistic statistic : today) {
                if (DateUtils2.isSameDay("" + statistic.dayTime, "" + targetDay)) {
                    fillDay.add(statistic);
                    found = true;
                    break;
                }
            }

            if (!found) {
                //如果没有，创建一个新的，字数为0
                WordStatistic newStatistic = new WordStatistic();
                newStatistic.wordCount = 0;
                newStatistic.dayTime = targetDay;
                fillDay.add(newStatistic);
            }
        }

        saveTodayWordCounts(fillDay);
        return fillDay;
    }

    private List<WordStatistic> loadAllWordCounts() {
        try {
            MMKV prefs = MMKV.defaultMMKV();
            // With no stored value the default is an empty string, which Gson parses to null. A
            // thrown exception, for example from a missing current user, is caught and also gives
            // null, and callers treat null like an empty list.
            String json = prefs.getString("all_word_count_list_" + HistoryStore.getInstance().getUser().userId, "");

            Gson gson = new Gson();
            Type type = new TypeToken<List<WordStatistic>>() {
            }.getType();
            return gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 获取单例实例
    public static WordCountManager getInstance() {
        // Created on first call and reused afterwards.
        if (instance == null) {
            instance = new WordCountManager();
        }
        return instance;
    }

    private List<WordStatistic> loadTodayWordCounts() {
        try {
            MMKV prefs = MMKV.defaultMMKV();
            String json = prefs.decodeString("today_word_count_list_" + HistoryStore.getInstance().getUser().userId, "");

            Gson gson = new Gson();
            Type type = new TypeToken<List<WordStatistic>>() {
            }.getType();
            return gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void notifyListener(List<WordStatistic> all, List<WordStatistic> today) {
        // Reached only through the runnable posted by rebuildWordCounts, which checks the listener
        // for null first.
        listener.onAllLoaded(all);
        listener.onTodayLoaded(today);
    }

    private void saveAllWordCounts(List<WordStatistic> data) {

        User user = HistoryStore.getInstance().getUser();
        // Without a current user nothing is written, since the key depends on the user id.
        if (user == null) {
            return;
        }
        String json = (new Gson()).toJson(data);
        MMKV mmkv = MMKV.defaultMMKV();

        mmkv.encode("all_word_count_list_" + user.userId, json);
    }

    private void saveTodayWordCounts(List<WordStatistic> data) {
        User user = HistoryStore.getInstance().getUser();
        if (user == null) {
            return;
        }
        String json = (new Gson()).toJson(data);

        MMKV mmkv = MMKV.defaultMMKV();
        mmkv.encode("today_word_count_list_" + user.userId, json);
    }


    /**
     * 添加字数（正数或负数），结果大于0才会生效
     *
     * @param wordCount
     */
    public void addWordCount(int wordCount) {
        // Changes only today's cumulative entry, not earlier days.
        List<WordStatistic> old = loadAllWordCounts();
        if (old == null || old.isEmpty()) {
            return;
        }
        //确保list有31天的
        old = fillAllDays(old);
        // Changes that would leave today's total at 0 or below are dropped, not clamped: a total
        // of 30 plus -30 stays 30. fillAllDays has already saved once, and this saves again with
        // the new total.
        if (old.get(HISTORY_DAYS).wordCount + wordCount > 0) { //结果大于0才有效
            old.get(HISTORY_DAYS).wordCount += wordCount;

            saveAllWordCounts(old);
        }
    }

    /**
     * 修改某天的总字数，这一天之后的累计字数也会跟着改。
     *
     * @param timestamp
     */
    public void updateWordCountForDay(String timestamp, int wordCount) {
        // timestamp is a millisecond time as decimal text. A zero change or blank or non-numeric
        // input returns without touching storage.
        if (wordCount == 0) return;
        if (timestamp == null || timestamp.trim().isEmpty()) return;

        long time;
        try {
            time = Long.parseLong(timestamp);
        } catch (NumberFormatException e) {
            return; // 解析失败就直接返回
        }
        final String day = DateUtils2.formatDateCompact(time);

        // 修改当天数据
        List<WordStatistic> daily = loadTodayWordCounts();
        if (daily!= null && !daily.isEmpty()) {
            daily = fillTodayDays(daily); // 补齐31天
            boolean changed = false;
            for (WordStatistic stat : daily) {
                // Only the matching day in the daily series changes, and it is clamped at 0, e.g.
                // 20 plus -50 gives 0.
                if (DateUtils2.formatDateCompact(stat.dayTime).equals(day)) {
                    int newCount = stat.wordCount + wordCount;
                    stat.wordCount = Math.max(0, newCount); // 防止负数
                    changed = true;
                    break;
                }
            }
            if (changed) {
                saveTodayWordCounts(daily);
            }
        }

        // 修改累计数据
        List<WordStatistic> accumulated = loadAllWordCounts();
        if (accumulated != null && !accumulated.isEmpty()) {
            accumulated = fillAllDays(accumulated); // 补齐31天
            boolean changed = false;
            for (WordStatistic stat : accumulated) {
                String statDay = DateUtils2.formatDateCompact(stat.dayTime);
                // Days are compared as compact date strings, so this covers the target day and
                // each later day whose string sorts at or after it. A cumulative total includes
                // all earlier edits, so every later day shifts by the same amount, each clamped at
                // 0 on its own.
                if (statDay.compareTo(day) >= 0) { // 这一天及之后都要修改
                    int newCount = stat.wordCount + wordCount;
                    stat.wordCount = Math.max(0, newCount); // 防止负数
                    changed = true;
                }
            }
            if (changed) {
                saveAllWordCounts(accumulated);
            }
        }
    }


    /**
     * 添加字数（正数或负数） 只修改daily 不修改历史总数
     *
     * @param wordCount
     */
    public void addTodayWordCount(int wordCount) {
        // Mirrors addWordCount on the daily series, with the same rule that results of 0 or below
        // are ignored. updateWordCountForDay clamps instead.
        List<WordStatistic> old = loadTodayWordCounts();
        if (old == null || old.isEmpty()) {
            return;
        }
        //确保list有31天的
        old = fillTodayDays(old);

        if (old.get(HISTORY_DAYS).wordCount + wordCount > 0) { //结果大于0才有效
            old.get(HISTORY_DAYS).wordCount += wordCount;

            saveTodayWordCounts(old);
        }
    }

    /**
     * 清除当前用户本地保存的字数数据
     */
    public void clearWordCounts() {
        User user = HistoryStore.getInstance().getUser();
        if (user == null) {
            return;
        }
        MMKV prefs = MMKV.defaultMMKV();
        // Stores empty strings rather than removing the keys. Later loads parse them to null, so
        // add and update calls do nothing until rebuildWordCounts runs again.
        prefs.encode("today_word_count_list_" + user.userId, "");

        MMKV mmkv = MMKV.defaultMMKV();

        mmkv.encode("all_word_count_list_" + user.userId, "");

    }

    /**
     * 根据历史字数记录重新构建最近31天的累计字数和每日字数，保存后通知监听者。
     *
     * @param wordCounts
     */
    public void rebuildWordCounts(List<HistoryWordCount> wordCounts) {
        List<WordStatistic> accumulatedStatistics = new ArrayList<>();
        List<WordStatistic> dailyStatistics = new ArrayList<>();
        //获取最近31天的时间戳，从30天前到今天
        List<Long> lastThirtyDays = new ArrayList<>();
        for (int i = HISTORY_DAYS; i >= 0; i--) {
            lastThirtyDays.add(DateUtils2.getDateDaysAgo(i).getTime());
        }
        //计算总字数
        int total = 0;
        // total starts as the sum of every record passed in, including records older than the
        // window, so the oldest day's cumulative value still counts them.
        for (HistoryWordCount wordCount : wordCounts) {
            total += wordCount.wordCount;
        }
        //一天天的累计数据出来
        for (int i = lastThirtyDays.size() - 1; i >= 0; i--) {
            int count = 0;

            for (HistoryWordCount wordCount : wordCounts) {
                // historyId is compared to the day as a time string, so records are matched to
                // days by their id.
                if (DateUtils2.isSameDay(wordCount.historyId, "" + lastThirtyDays.get(i))) {
                    count += wordCount.wordCount;
                }
            }
            WordStatistic stat = new WordStatistic();
            stat.wordCount = total;
            stat.dayTime = lastThirtyDays.get(i);
            accumulatedStatistics.add(stat);
            total = total - count;
            WordStatistic dailyStat = new WordStatistic();
            dailyStat.wordCount = count;
            dailyStat.dayTime = lastThirtyDays.get(i);
            dailyStatistics.add(dailyStat);

        }
        //从6 5 4 3 2 1 0
        //到0 1 2 3 4 5 6
        Collections.reverse(accumulatedStatistics);
        Collections.reverse(dailyStatistics);
        //保存
        saveAllWordCounts(accumulatedStatistics);
        saveTodayWordCounts(dailyStatistics);
        if (listener != null) {
            // Saving happens on the caller's thread. Only the listener calls are moved to the main
            // thread.
            mainHandler.post(() -> notifyListener(accumulatedStatistics, dailyStatistics));
        }
    }

    /**
     * 加载保存的字数，并一个个通知给活动
     *
     * @param wordStatisticListener
     */
    public void loadStatistics(WordStatisticListener wordStatisticListener) {
        // Listener calls here run synchronously on the caller's thread. onEmpty depends only on
        // the daily series: an empty cumulative series with daily data sends only onTodayLoaded,
        // and an empty daily series sends onEmpty even after onAllLoaded.
        listener = wordStatisticListener;
        List<WordStatistic> all = loadAllWordCounts();
        List<WordStatistic> today = loadTodayWordCounts();
        if (all != null && !all.isEmpty()) {
            all = fillAllDays(all);
            wordStatisticListener.onAllLoaded(all);
        }
        if (today != null && !today.isEmpty()) {
            today = fillTodayDays(today);
            wordStatisticListener.onTodayLoaded(today);
        } else {
            wordStatisticListener.onEmpty();
        }
    }
}
