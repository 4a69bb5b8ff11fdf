/*
 * Runs keyword searches over notebook history entries on a background pool and reports matches to
 * registered listeners on the main thread. Callers go through search or searchList. submitTask
 * drops any entry whose date already sits in the wait or active list, starts it at once when the
 * active list has room, and otherwise leaves it in the wait list. Each task checks the title, the
 * stripped content and the formatted date. onSearchFinished then removes it from both lists,
 * notifies the listeners and promotes the head of the wait list. The two lists are keyed by
 * history.date and are shared state, changed inside the synchronized methods.
 */
package com.ixrenia.notebook.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixrenia.notebook.model.History;
import com.ixrenia.pluto.util.LogUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HistorySearchManager {
    private Gson gson = new Gson();
    /**
     * Listener callbacks from finished tasks are posted through this handler so they run on the
     * main thread, while the matching itself runs on the pool.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final HistorySearchManager INSTANCE = new HistorySearchManager();

    private SearchExecutor executor;
    private CopyOnWriteArrayList<SearchTask> waitQueue;
    private CopyOnWriteArrayList<SearchTask> activeQueue;
    private final CopyOnWriteArrayList<SearchListener> listeners = new CopyOnWriteArrayList<>();

    private static final int MAX_PENDING = 20;

    private HistorySearchManager() {
        if(executor == null){
            // With a core size of 0 and an unbounded LinkedBlockingQueue, ThreadPoolExecutor only
            // adds a worker when none exists. Searches therefore normally run one after another on
            // a single thread, which ends after 60 idle seconds.
            executor = new SearchExecutor(0, Integer.MAX_VALUE, 60, false);
        }
        if(waitQueue == null){
            waitQueue = new CopyOnWriteArrayList<>();
        }
        if(activeQueue == null){
            activeQueue = new CopyOnWriteArrayList<>();
        }
    }

    /**
     * 提交搜索任务入口（重复解析跳过，执行队列未超过20个时立即执行，否则等待）
     * @param searchTask 任务
     */
    private synchronized void submitTask(SearchTask searchTask) {
        if(searchTask == null){
            return;
        }

        // 重复解析跳过
        if (isDuplicate(searchTask)) {
            return;
        }

        // 加入等待队列
        if(waitQueue != null){
            // The task enters the wait list first and is moved to the active list just below, so
            // inside this synchronized method it is never absent from both.
            waitQueue.add(searchTask);
        }

        // 执行队列未满时立即执行
        if (activeQueue.size() <= MAX_PENDING) {
            activeQueue.add(searchTask);
            waitQueue.remove(searchTask);
            startTask(searchTask);
        }
    }

    /**
     * 重复解析判断
     * @param task 任务
     */
    private boolean isDuplicate(SearchTask task) {
        // Both lists are scanned because a task moves from waitQueue to activeQueue during its
        // life; history.date must be non-null here.
        for (SearchTask waitTask : waitQueue) {
            // 等待队列
            if (waitTask.history.date.equals(task.history.date)) {
                return true;
            }
        }
        for (SearchTask waitTask : activeQueue) {
            // 搜索队列
            if (waitTask.history.date.equals(task.history.date)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 搜索任务启动
     * @param task 任务
     */
    private synchronized void startTask(SearchTask task) {
        if(activeQueue.isEmpty()){
            return;
        }
        if (task != null) {
            executor.execute(task);
        }
    }

    /**
     * 单任务完成回调
     * @param history 历史
     */
    private synchronized void onSearchFinished(History history, boolean find) {
        // Called on the pool thread that ran the search. Being synchronized, it cannot interleave
        // with submitTask or stopSearch.
        LogUtils.info("搜索完成：HistoryId="+history.date);

        // 从activeQueue中移除对应的任务
        for(SearchTask task : activeQueue){
            // Only the first task with a matching date is removed. After stopSearch has cleared
            // the lists, nothing matches and only the notifications follow.
            if(task.history.date.equals(history.date)){
                activeQueue.remove(task);
                break;
            }
        }

        // 从waitQueue中移除对应的任务
        for(SearchTask task : waitQueue){
            if(task.history.date.equals(history.date)){
                waitQueue.remove(task);
                break;
            }
        }

        // 通知监听者搜索结果
        for (final SearchListener listener : listeners) {
            if(listener != null){
                // 判断find
                if (find) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(history);
                        }
                    });
                }
                // 两个队列都为空时通知
                if (waitQueue.isEmpty() && activeQueue.isEmpty()) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onStart();
                        }
                    });
                }
            }
        }

        // 判断等待队列如果内有任务则启动
        if (!waitQueue.isEmpty()) {
            SearchTask task = waitQueue.get(0);
            activeQueue.add(task);
            waitQueue.remove(0);
            startTask(task);
        }
    }

    private static class SearchExecutor {
        private ThreadPoolExecutor executor;
        private final int corePoolSize;
        private final int maxPoolSize;
        private final long keepAliveTime;
        private final boolean usePriorityQueue;

        private SearchExecutor(int corePool, int maxPool, long keepAlive, boolean priority) {
            this.corePoolSize = corePool;
            this.maxPoolSize = maxPool;
            this.keepAliveTime = keepAlive;
            this.usePriorityQueue = priority;
        }

        /**
         * The pool is created lazily on first use and again after it has been shut down, so an
         * execute that follows shutdown starts a fresh pool.
         */
        public synchronized void execute(Runnable task) {
            if (task == null) return;
            if (executor == null || executor.isShutdown()) {
                if (usePriorityQueue) {
                    executor = new ThreadPoolExecutor(
                            corePoolSize,
                            maxPoolSize,
                            keepAliveTime,
                            TimeUnit.SECONDS,
                            new PriorityBlockingQueue<Runnable>(),
                            Executors.defaultThreadFactory(),
                            new ThreadPoolExecutor.AbortPolicy()
                    );
                } else {
                    executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>(), Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
                }
            }
            executor.execute(task);
        }

        public synchronized void remove(Runnable task) {
            if (executor != null && (!executor.isShutdown() || executor.isTerminating())) {
                executor.getQueue().remove(task);
            }
        }

        /**
         * force uses shutdownNow, which interrupts running workers and drops tasks still in the
         * queue; otherwise queued tasks still run.
         */
        public synchronized void shutdown(boolean force) {
            if (executor != null && (!executor.isShutdown() || executor.isTerminating())) {
                if (force) {
                    executor.shutdownNow();
                } else {
                    executor.shutdown();
                }
            }
        }

        public synchronized boolean isQueued(Runnable task) {
            if (executor != null && (!executor.isShutdown() || executor.isTerminating())) {
                return executor.getQueue().contains(task);
            }
            return false;
        }
    }

    /**
     * 获取单例
     */
    public static HistorySearchManager getInstance() {
        return INSTANCE;
    }

    /**
     * 搜索回调
     */
    public interface SearchListener {
        void onStart();
        void onResult(History history);
        /**
         * 取消
         */
        void onCancel();
    }

    /**
     * Carries one history entry and keyword into the pool; run does the matching and then reports
     * back through onSearchFinished.
     */
    private class SearchTask implements Runnable{
        public History history;
        public String keyword;

        public SearchTask(History history, String keyword){
            this.history = history;
            this.keyword = keyword;
        }

        @Override
        public void run() {
            searchHistory(this.keyword, this.history);
        }
    }

    public void addListener(SearchListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SearchListener listener) {
        listeners.remove(listener);
    }

    public void search(String keyWord, History history){
        if(history != null){
            SearchTask task = new SearchTask(history, keyWord);
            submitTask(task);
        }
    }

    /**
     * Null entries are skipped. Each remaining entry goes through submitTask separately, so
     * entries in the list that share a date collapse to the first one.
     */
    public void searchList(String keyWord, List<History> histories){
        if(histories != null && !histories.isEmpty()){
            for(History history : histories){
                if(history != null){
                    SearchTask task = new SearchTask(history, keyWord);
                    submitTask(task);
                }
            }
        }
    }

    /**
     * Calls onCancel on every listener on the caller's thread, then empties both lists. Tasks
     * already handed to the executor still finish and call onSearchFinished, which then finds
     * nothing to remove.
     */
    public synchronized void stopSearch(boolean showResult){
        if(executor != null){
            LogUtils.info("停止搜索");

            notifyCancelled();

            if(waitQueue != null && !waitQueue.isEmpty()){
                waitQueue.clear();
            }

            if(activeQueue != null && !activeQueue.isEmpty()){
                activeQueue.clear();
            }
        }
    }

    private void notifyCancelled(){
        // 通知所有监听者已取消
        if(!listeners.isEmpty()){
            for (final SearchListener listener : listeners) {
                listener.onCancel();
            }
        }
    }

    private void searchHistory(final String keyWord, final History history) {
        // An empty title is replaced in place on the shared History object with a formatted date,
        // so history.date must parse as a long.
        if(TextUtils.isEmpty(history.title)){
            history.title = DateUtils2.formatChineseDate(Long.parseLong(history.date));
        }
        // The checks stop at the first hit. Content is loaded from HistoryStore and stripped of
        // HTML only when the title misses, and the date string is formatted only when both miss.
        boolean find = history.title.contains(keyWord);
        // 搜索内容
        if(!find){
            String content = HtmlUtils.stripHtml(HistoryStore.getInstance().getContent(history.date));
            find = content.contains(keyWord);
        }

        // 搜索日期
        if(!find){
            find = DateUtils2.formatDateMinute(Long.parseLong(history.date)).contains(keyWord);
        }

        onSearchFinished(history, find);
    }

}
