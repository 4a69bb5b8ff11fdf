/*
 * Computes a character count for each History in the background and stores the counts as JSON in
 * MMKV under a key of the user id plus "_history_word_count". startCount loads the stored counts
 * into wordCounts and selects histories with no stored entry. If every selected history has
 * content, each one is submitted as a CountTask; otherwise the whole start is retried 10 s later
 * on the main handler. Each task runs countWords and then onTaskFinished, which promotes waiting
 * tasks; when runningTasks empties, the counts are saved, passed to WordCountManager and announced
 * to listeners. A generation counter, bumped by reset and release, makes tasks and delayed retries
 * from earlier rounds stop.
 */
package com.ixrenia.notebook.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrenia.notebook.model.History;
import com.ixrenia.notebook.model.HistoryWordCount;
import com.ixrenia.notebook.model.User;
import com.ixrenia.pluto.util.LogUtils;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class WordCountScheduler {

    private static final int MAX_PARALLEL_TASKS = 6;
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static WordCountScheduler instance;
    private List<HistoryWordCount> cachedWordCounts;
    /**
     * True while a round's tasks are outstanding; startCount returns immediately while it is set.
     */
    private boolean running = false;
    /**
     * Read through isFinished; set when a round completes, when there is nothing to count, or
     * after saveWordCount.
     */
    private boolean finished = false;
    private Handler mainHandler;
    /**
     * The one delayed retry posted by scheduleCount, kept so that cancelPending can remove it.
     */
    private Runnable pendingRunnable;
    private List<FinishListener> listeners = new ArrayList<>();
    /**
     * Worker threads add and remove entries while other code iterates; copy-on-write iteration
     * works on a snapshot, so removal inside a loop does not throw.
     */
    private CopyOnWriteArrayList<HistoryWordCount> wordCounts = new CopyOnWriteArrayList<>();

    private WordCountScheduler() {
        mainHandler = new Handler(Looper.getMainLooper());
        if (executor == null) {
            // With a core size of 0 and an unbounded LinkedBlockingQueue, ThreadPoolExecutor
            // queues tasks behind one worker instead of growing toward the maximum, so counts run
            // one at a time.
            executor = new TaskExecutor(
                    0,
                    Integer.MAX_VALUE,
                    60L,
                    false
            );
        }
        if (waitingTasks == null) {
            waitingTasks = new CopyOnWriteArrayList<>();
        }
        if (runningTasks == null) {
            runningTasks = new CopyOnWriteArrayList<>();
        }
    }

    public static WordCountScheduler getInstance() {
        if (instance == null) {
            instance = new WordCountScheduler();
        }
        return instance;
    }

    public void addListener(FinishListener listener) {
        // Uses equals, so adding the same listener twice registers it once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void reset() {
        // Bumped first, so tasks and delayed retries already in flight see a stale generation and
        // stop.
        generation++;
        cancelPending();

        if (waitingTasks != null) waitingTasks.clear();
        if (runningTasks != null) runningTasks.clear();
        running = false;

        if (listeners != null && !listeners.isEmpty()) {
            listeners.clear();
        }

        if (wordCounts != null && !wordCounts.isEmpty()) {
            wordCounts.clear();
        }
        // Also deletes the stored counts for the current user, so the next startCount recounts
        // every history; the executor and the finished flag are left as they are.
        User user = HistoryStore.getInstance().getUser();
        if (user != null) {
            MMKV mmkv = MMKV.defaultMMKV();
            mmkv.remove(user.getUserId() + "_history_word_count");
        }
    }

    public void startCount(List<History> allHistoryList) {
        // Captured before any work, so every task and delayed retry from this call can later be
        // checked against reset or release.
        final int currentGeneration = generation;

        // 提前判断，避免后续无效计算
        if (HistoryStore.getInstance().getUser() == null) {
            // With no user there is nothing to store, so any delayed retry is dropped and the
            // state returns to idle and not finished.
            cancelPending();
            running = false;
            finished = false;
            return;
        }

        // While a round is running, the new list is ignored rather than merged.
        if (running) {
            return;
        }

        cancelPending();

        // Memory is rebuilt from storage on every start, discarding counts held only in memory.
        wordCounts.clear();

        List<HistoryWordCount> mmkvHistoryWordCounts = loadWordCounts();
        if (mmkvHistoryWordCounts != null && !mmkvHistoryWordCounts.isEmpty()) {
            wordCounts.addAll(mmkvHistoryWordCounts);
        }
        List<History> histories = new ArrayList<>();
        if (allHistoryList == null || allHistoryList.isEmpty()) {
            //直接结束
        } else if (wordCounts == null || wordCounts.isEmpty()) {
            histories.addAll(allHistoryList);
        } else {
            // Keeps only histories whose date matches no stored historyId; for example, stored ids
            // A and B with input A, B, C selects only C.
            for (History history : allHistoryList) {
                boolean isContain = false;
                for (HistoryWordCount historyWordCount : wordCounts) {
                    if (historyWordCount.historyId.equals(history.date)) {
                        isContain = true;
                        break;
                    }
                }
                if (!isContain) {
                    histories.add(history);
                }
            }
        }
        if (histories != null && !histories.isEmpty()) {
            running = true;
            // All or nothing: if any selected history has no content yet, none are submitted and
            // the whole list is retried later.
            boolean isEarlyCount = true;
            for (History hh : histories) {
                if (!HistoryStore.getInstance().hasContent(hh)) {
                    isEarlyCount = false;
                    break;
                }
            }
            if (isEarlyCount) {
                finished = false;
                for (History h : histories) {
                    submitTask(h, currentGeneration);
                }
            } else {//内容暂时为空
                finished = false;
                // Cleared so the delayed startCount is not stopped by the running guard.
                running = false;
                scheduleCount(allHistoryList, currentGeneration);
            }
        } else {
            // Nothing to count: the round ends here without saving, calling WordCountManager or
            // notifying listeners.
            finished = true;
        }
    }

    /**
     * 从存储加载
     */
    public List<HistoryWordCount> loadWordCounts() {
        // Returns null when no user is logged in, an empty list when nothing is stored, and
        // otherwise the list parsed by Gson.
        User user = HistoryStore.getInstance().getUser();
        if (user != null) {
            MMKV mmkv = MMKV.defaultMMKV();
            String wordCountStr = mmkv.decodeString(user.getUserId() + "_history_word_count", "");
            if (!TextUtils.isEmpty(wordCountStr)) {
                Gson gson = new Gson();
                return gson.fromJson(wordCountStr, new TypeToken<List<HistoryWordCount>>() {
                }.getType());
            } else {
                return new ArrayList<>();
            }
        }
        return null;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Synchronized read-modify-write on storage: drops every entry with this history's date,
     * appends a recount, writes the list back, and then replaces memory with the stored list.
     */
    public synchronized void saveWordCount(History history) {
        if (history == null || TextUtils.isEmpty(history.date) || HistoryStore.getInstance().getUser() == null) {
            return;
        }

        List<HistoryWordCount> listFromSp = loadWordCounts();
        if (listFromSp == null) {
            listFromSp = new ArrayList<>();
        }
        for (int i = listFromSp.size() - 1; i >= 0; i--) {
            HistoryWordCount wc = listFromSp.get(i);
            if (wc != null && history.date.equals(wc.historyId)) {
                listFromSp.remove(i);
            }
        }
        String content = HistoryStore.getInstance().getContent(history.date);
        HistoryWordCount newHistoryWordCount = new HistoryWordCount();
        newHistoryWordCount.historyId = history.date;
        newHistoryWordCount.updateTime = history.updateTime;
        // The count is the length after stripping HTML and removing newlines and spaces; for
        // example, if the stripped text is "a b\nc", the count is 3, while tabs and other
        // whitespace still count.
        newHistoryWordCount.wordCount = HtmlUtils.stripHtml(content == null ? "" : content)
                .replace("\n", "")
                .replace(" ", "")
                .length();
        listFromSp.add(newHistoryWordCount);

        saveToStorage(listFromSp);

        wordCounts.clear();
        wordCounts.addAll(listFromSp);
        this.cachedWordCounts = new ArrayList<>(listFromSp);
        // Set even if a counting round is still running.
        finished = true;
    }

    /**
     * Overwrites the whole stored list for the current user; does nothing when nobody is logged
     * in.
     */
    public void saveToStorage(List<HistoryWordCount> wordCounts) {
        User user = HistoryStore.getInstance().getUser();
        if (user == null) {
            return;
        }
        Gson gson = new Gson();
        String data = gson.toJson(wordCounts);

        MMKV mmkv = MMKV.defaultMMKV();
        mmkv.encode(user.getUserId() + "_history_word_count", data);
    }

    /**
     * Unlike reset, this keeps listeners and stored counts but replaces the executor; shutdownNow
     * interrupts the old pool's workers and drops its queued tasks.
     */
    public void release() {
        generation++;

        cancelPending();

        if (waitingTasks != null) waitingTasks.clear();
        if (runningTasks != null) runningTasks.clear();

        if (executor != null) {
            executor.shutdown(true);
            executor = null;
        }

        running = false;
        finished = false;
        // The new executor has no pool yet; its first execute creates one.
        executor = new TaskExecutor(
                0,
                Integer.MAX_VALUE,
                60L,
                false
        );
    }

    /**
     * A history already waiting or running, by date, is not queued twice. A task starts at once
     * while runningTasks has at most MAX_PARALLEL_TASKS entries; otherwise it goes into
     * waitingTasks.
     */
    private void submitTask(History writeFlowerHistory, int generation) {
        if (writeFlowerHistory == null) {
            return;
        }
        CountTask task = new CountTask(writeFlowerHistory, generation);
        // Deduplicated by history date against both the waiting and the running lists.
        if (isDuplicate(task)) {
            // 已在队列中
            return;
        }
        if (runningTasks.size() <= MAX_PARALLEL_TASKS) {
            runningTasks.add(task);
            executeTask(task);
        } else {
            waitingTasks.add(task);
        }
    }

    private CopyOnWriteArrayList<CountTask> waitingTasks;
    private CopyOnWriteArrayList<CountTask> runningTasks;
    private TaskExecutor executor;
    /**
     * Incremented by reset and release; each task carries the value from the startCount call that
     * created it.
     */
    private int generation = 0;

    private boolean isCurrentGeneration(int targetGeneration) {
        return targetGeneration == generation;
    }

    private void cancelPending() {
        if (pendingRunnable != null) {
            mainHandler.removeCallbacks(pendingRunnable);
            pendingRunnable = null;
        }
    }

    private boolean isDuplicate(CountTask newTask) {
        for (CountTask countTask : waitingTasks) {
            if (countTask.history.date.equals(newTask.history.date)) {
                return true;
            }
        }
        for (CountTask countTask : runningTasks) {
            if (countTask.history.date.equals(newTask.history.date)) {
                return true;
            }
        }
        return false;
    }

    private void countWords(History history, int currentGeneration) {
        // A stale task returns without touching the lists, which reset or release have already
        // cleared.
        if (!isCurrentGeneration(currentGeneration)) {
            return;
        }
        if (HistoryStore.getInstance().getUser() == null) {
            // With no user, the task still completes so the queues drain, but doReally is false,
            // so nothing is saved.
            onTaskFinished(history, currentGeneration, false);
            return;
        }

        for (HistoryWordCount historyWordCount : wordCounts) {
            if (historyWordCount.historyId.equals(history.date)) {
                // A stored entry whose updateTime equals the history's is kept as it is, and the
                // history is not recounted.
                if (historyWordCount.updateTime != null && historyWordCount.updateTime.equals(history.updateTime)) {
                    LogUtils.info("字数统计", "不需要统计historyId=" + history.date + " 不变字数");
                    onTaskFinished(history, currentGeneration, true);
                    return;
                }
                break;
            }
        }

        String content = HistoryStore.getInstance().getContent(history.date);
        String text = HtmlUtils.stripHtml(content).replace("\n", "").replace(" ", "");
        int wordCount = text.length();

        // The old entry for this date is removed before the new one is added, so each date keeps
        // one entry; break stops after the first match.
        for (HistoryWordCount historyWordCount : wordCounts) {
            if (historyWordCount.historyId.equals(history.date)) {
                wordCounts.remove(historyWordCount);
                break;
            }
        }

        LogUtils.info("字数统计", "需要统计historyId=" + history.date + " wordCount=" + wordCount);

        HistoryWordCount historyWordCount = new HistoryWordCount();
        historyWordCount.historyId = history.date;
        historyWordCount.wordCount = wordCount;
        historyWordCount.updateTime = history.updateTime;
        wordCounts.add(historyWordCount);

        onTaskFinished(history, currentGeneration, true);
    }

    private synchronized void executeTask(CountTask task) {
        // Does nothing when runningTasks is empty, for example when reset cleared it between the
        // add and this call.
        if (runningTasks.isEmpty() || task == null) return;
        executor.execute(task);
    }

    /**
     * Synchronized together with executeTask, so promoting a task and detecting completion do not
     * interleave across worker threads.
     */
    private synchronized void onTaskFinished(History history, int currentGeneration, boolean doReally) {
        if (!isCurrentGeneration(currentGeneration)) {
            return;
        }

        //从运行队列中移除当前任务
        for (CountTask countTask : runningTasks) {
            if (countTask.history.date.equals(history.date)) {
                runningTasks.remove(countTask);
                break;
            }
        }

        //从等待队列中移除当前任务
        for (CountTask countTask : waitingTasks) {
            if (countTask.history.date.equals(history.date)) {
                waitingTasks.remove(countTask);
                break;
            }
        }

        // Promotes at most one waiting task for each task that finishes, so the number of running
        // tasks stays level until the queue drains.
        if (!waitingTasks.isEmpty()) {
            try {
                CountTask task = waitingTasks.get(0);
                runningTasks.add(task);
                waitingTasks.remove(0);
                executeTask(task);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Because promotion happens first, this is reached only after both lists are empty.
        if (runningTasks.isEmpty()) {
            running = false;
            finished = true;

            // Only the doReally value of the last finishing task counts; if that task ended
            // because no user was logged in, nothing is saved.
            if (HistoryStore.getInstance().getUser() != null && doReally) {
                saveToStorage(wordCounts);
                WordCountManager.getInstance().rebuildWordCounts(wordCounts);
            }
            if (!listeners.isEmpty()) {
                for (FinishListener listener : listeners) {
                    listener.onFinished();
                }
            }
            LogUtils.info("日记每天字数统计完成");
        }
    }

    /**
     * 10s开始
     *
     * @param writeFlowerHistoryList
     */
    private void scheduleCount(List<History> writeFlowerHistoryList, int currentGeneration) {
        // Replaces any earlier delayed retry, so at most one is pending.
        cancelPending();

        pendingRunnable = new Runnable() {
            @Override
            public void run() {
                // Cleared first so that a cancelPending inside the nested startCount does not try
                // to remove this runnable.
                pendingRunnable = null;
                if (!isCurrentGeneration(currentGeneration)) {
                    return;
                }
                startCount(writeFlowerHistoryList);
            }
        };

        mainHandler.postDelayed(pendingRunnable, 10_000);
    }

    /**
     * 任务执行器
     */
    private static class TaskExecutor {

        private final int corePoolSize;
        private final int maxPoolSize;
        private final long keepAliveSeconds;
        private final boolean usePriorityQueue;

        private ThreadPoolExecutor pool;

        private TaskExecutor(int core, int max, long keepAlive, boolean priorityQueue) {
            this.corePoolSize = core;
            this.maxPoolSize = max;
            this.keepAliveSeconds = keepAlive;
            this.usePriorityQueue = priorityQueue;
        }

        public synchronized boolean isQueued(Runnable runnable) {
            // The condition is true for a pool that is shut down and not terminating, that is,
            // terminated; a pool that is still terminating is still inspected.
            if (pool == null || (pool.isShutdown() && !pool.isTerminating())) {
                return false;
            }
            return pool.getQueue().contains(runnable);
        }

        public synchronized void execute(Runnable runnable) {
            if (runnable == null) return;
            if (pool == null || pool.isShutdown()) {
                // The scheduler always passes false, so the LinkedBlockingQueue branch is the one
                // in use.
                if (usePriorityQueue) {
                    pool = new ThreadPoolExecutor(
                            corePoolSize,
                            maxPoolSize,
                            keepAliveSeconds,
                            TimeUnit.SECONDS,
                            new PriorityBlockingQueue<>(),
                            Executors.defaultThreadFactory(),
                            new ThreadPoolExecutor.AbortPolicy()
                    );
                } else {
                    pool = new ThreadPoolExecutor(
                            corePoolSize,
                            maxPoolSize,
                            keepAliveSeconds,
                            TimeUnit.SECONDS,
                            new LinkedBlockingQueue<>(),
                            Executors.defaultThreadFactory(),
                            new ThreadPoolExecutor.AbortPolicy()
                    );
                }
            }
            pool.execute(runnable);
        }

        public synchronized void cancel(Runnable runnable) {
            if (pool == null || (pool.isShutdown() && !pool.isTerminating())) {
                return;
            }
            pool.getQueue().remove(runnable);
        }

        public synchronized void shutdown(boolean immediate) {
            if (pool == null || (pool.isShutdown() && !pool.isTerminating())) {
                return;
            }
            // Immediate shutdown interrupts running tasks and discards queued ones; otherwise
            // queued tasks still run.
            if (immediate) {
                pool.shutdownNow();
            } else {
                pool.shutdown();
            }
        }
    }

    /**
     * Carries the generation at submission so that countWords and onTaskFinished can ignore it
     * after a reset.
     */
    private class CountTask implements Runnable {
        public History history;
        public int generation;

        public CountTask(History history, int generation) {
            this.history = history;
            this.generation = generation;
        }

        @Override
        public void run() {
            countWords(history, generation);
        }
    }

    public interface FinishListener {
        void onFinished();
    }
}
