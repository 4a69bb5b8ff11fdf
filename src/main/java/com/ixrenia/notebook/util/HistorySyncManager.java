/*
 * Fetches stored history content from the server one entry at a time and saves each reply locally
 * through HistoryStore. Callers pass History items to sync or syncAll. enqueueTask wraps each item
 * in a SyncTask, drops any item whose date is already waiting or active, and then either starts
 * the task or parks it in waitingTasks. Each task only posts an OkHttp call. Every outcome of that
 * call goes to onSyncResult, which clears the task from both lists, posts listener events to the
 * main thread and starts the next waiting task. The two lists are shared state, guarded by the
 * manager's monitor in enqueueTask, startTask and onSyncResult.
 */
package com.ixrenia.notebook.util;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.ixrenia.notebook.logic.GetHistoryParam;
import com.ixrenia.notebook.model.History;
import com.ixrenia.notebook.model.SynResult;
import com.ixrenia.pluto.model.Result;
import com.ixrenia.pluto.util.LogUtils;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HistorySyncManager {

    /**
     * Created eagerly with the class; getInstance only returns this object.
     */
    private static final HistorySyncManager INSTANCE = new HistorySyncManager();
    /**
     * Listener callbacks are posted here so they run on the main thread, although results arrive
     * on OkHttp's callback threads.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Copy-on-write, so onSyncResult can iterate while another thread adds or removes a listener.
     */
    private final CopyOnWriteArrayList<SyncListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Tasks that were accepted but not yet started; onSyncResult takes from index 0, so they start
     * in arrival order.
     */
    private CopyOnWriteArrayList<SyncTask> waitingTasks;
    /**
     * Tasks whose request has been started but has not yet reported back through onSyncResult;
     * isDuplicate and onSyncResult match entries by history.date.
     */
    private CopyOnWriteArrayList<SyncTask> activeTasks;
    private OkHttpClient httpClient;
    private TaskExecutor executor;

    /**
     * The fields are still null here, so every branch runs. It builds one executor, one OkHttp
     * client with a 60-second connect timeout and 120-second read and write timeouts, and two
     * empty task lists.
     */
    private HistorySyncManager() {
        if (executor == null) {
            executor = new TaskExecutor(0, Integer.MAX_VALUE, 60, false);
        }
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .writeTimeout(120, TimeUnit.SECONDS)
                    .build();
        }
        if (waitingTasks == null) {
            waitingTasks = new CopyOnWriteArrayList<>();
        }
        if (activeTasks == null) {
            activeTasks = new CopyOnWriteArrayList<>();
        }
    }

    /**
     * Cap checked in enqueueTask: a new task starts at once while activeTasks holds six or fewer
     * entries; otherwise it waits until onSyncResult frees a slot.
     */
    private static final int MAX_ACTIVE_TASKS = 6;

    /**
     * 添加下载任务
     */
    private synchronized void enqueueTask(SyncTask task) {
        if (task == null) {
            return;
        }
        // Duplicates are judged by history.date alone. A second History with the same date is
        // dropped while the first is waiting or active, but can be queued again once onSyncResult
        // has removed the first.
        if (isDuplicate(task)) {
            //已经有任务在下载中，忽略
            new StringBuilder().append("重复下载更新作品到服务器").append(task.history.date);
            return;
        }
        // The task is added to waiting first so it is tracked even if the cap keeps it from
        // starting. When a slot is free it moves to active before startTask, because startTask
        // refuses to run while activeTasks is empty.
        if (waitingTasks != null) {
            waitingTasks.add(task);
        }
        if (activeTasks.size() <= MAX_ACTIVE_TASKS) {
            //如果启动的任务达到了最大限制，那此任务就放在等待中，否则加入启动，并从等待中剔除掉
            activeTasks.add(task);
            waitingTasks.remove(task);
            startTask(task);
        }
    }

    /**
     * Returns true when either list already holds a task for the same date, checking the waiting
     * list first.
     */
    private boolean isDuplicate(SyncTask task) {
        for (SyncTask t : waitingTasks) {
            if (t.history.date.equals(task.history.date)) {
                return true;
            }
        }
        for (SyncTask t : activeTasks) {
            if (t.history.date.equals(task.history.date)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runnable handed to TaskExecutor; run returns as soon as the HTTP call is enqueued, so the
     * pool thread is not held for the network round trip.
     */
    private class SyncTask implements Runnable {

        public History history;

        public SyncTask(History history) {
            this.history = history;
        }

        @Override
        public void run() {
            uploadHistory(history);
        }
    }

    /**
     * Posts the stored user's userId and the history date as historyId. The reply is handled
     * asynchronously by the Callback, and each path ends in an onSyncResult call that carries the
     * requested date.
     */
    private void uploadHistory(History syncHistory) {
        FormBody formBody = new FormBody.Builder()
                .add("userId", HistoryStore.getInstance().getUser().userId)
                .add("historyId", syncHistory.date)
                .build();
        Request request = new Request.Builder()
                .url(GetHistoryParam.URL)
                .post(formBody)
                .build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                SynResult result = new SynResult();
                result.synSuccess = false;
                result.writingId = syncHistory.date;
                result.errorMsg = "net error code :" + e.getMessage();
                onSyncResult(result);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Only status 200 counts as success; any other code is reported as a failure
                    // with that code in errorMsg.
                    if (response.code() == 200) {
                        String json = response.body().string();
                        LogUtils.info("同步下载内容返回-->" + json);
                        Result result = new Gson().fromJson(json, Result.class);
                        // Serializing result.content back to JSON and parsing it again turns
                        // whatever Gson built for that field into a typed History.
                        History history = new Gson().fromJson(new Gson().toJson(result.content), History.class);
                        // Saved under the date from the response, while writingId below uses the
                        // requested date, which is what onSyncResult matches against.
                        HistoryStore.getInstance().saveContent(history.date, history.word);
                        SynResult synResult = new SynResult();
                        synResult.synSuccess = true;
                        synResult.writingId = syncHistory.date;
                        synResult.errorMsg = "net error code :" + response.code();
                        onSyncResult(synResult);
                    } else {
                        SynResult result = new SynResult();
                        result.synSuccess = false;
                        result.writingId = syncHistory.date;
                        result.errorMsg = "net error code :" + response.code();
                        onSyncResult(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SynResult result = new SynResult();
                    result.synSuccess = false;
                    result.writingId = syncHistory.date;
                    result.errorMsg = "net error code :" + e.getMessage();
                    onSyncResult(result);
                }
            }
        });
    }

    /**
     * Callers add the task to activeTasks before calling, so the empty check only blocks a call
     * made with nothing registered.
     */
    private synchronized void startTask(SyncTask task) {
        if (activeTasks.isEmpty()) {
            return;
        }
        if (task == null) {
            return;
        }
        executor.execute(task);
    }

    /**
     * Runs on OkHttp's callback thread. It is synchronized so that list updates and the hand-off
     * to the next waiting task cannot interleave with enqueueTask.
     */
    private synchronized void onSyncResult(SynResult result) {
        LogUtils.info("数据同步下载到本地：HistoryId=" + result.writingId + " result=" + result.synSuccess + " error=" + result.errorMsg);
        // Removes only the first entry with a matching date; isDuplicate keeps dates unique across
        // both lists, so no other entry can match.
        for (SyncTask task : activeTasks) {
            if (task.history.date.equals(result.writingId)) {
                activeTasks.remove(task);
                break;
            }
        }
        for (SyncTask task : waitingTasks) {
            if (task.history.date.equals(result.writingId)) {
                waitingTasks.remove(task);
                break;
            }
        }
        for (SyncListener listener : listeners) {
            if (listener != null) {
                if (result.synSuccess) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSyncSucceeded(result.writingId);
                        }
                    });
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSyncFailed(result.writingId);
                        }
                    });
                }
                // Checked per listener after the removals. Each listener gets onSyncFinished once,
                // queued after its success or failure event, when this result left both lists
                // empty.
                if (waitingTasks.isEmpty() && activeTasks.isEmpty()) {
                    //当前的任务都完成了
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSyncFinished();
                        }
                    });
                }
            }
        }
        // Starts the oldest waiting task to take the freed slot; it goes into active before
        // startTask for the same reason as in enqueueTask.
        if (!waitingTasks.isEmpty()) {
            SyncTask next = waitingTasks.get(0);
            activeTasks.add(next);
            waitingTasks.remove(0);
            startTask(next);
        }
    }

    /**
     * Wrapper around a lazily created ThreadPoolExecutor. Every method synchronizes on the
     * wrapper, and a pool that has been shut down is replaced on the next execute.
     */
    private static class TaskExecutor {

        /**
         * The pool check passes while the pool is running or still terminating; only queued tasks
         * are found, not ones already running.
         */
        public synchronized boolean contains(Runnable r) {
            return pool != null && (!pool.isShutdown() || pool.isTerminating()) && pool.getQueue().contains(r);
        }

        private ThreadPoolExecutor pool;
        private final int corePoolSize;
        private final int maxPoolSize;
        private final long keepAliveSeconds;
        private final boolean usePriorityQueue;

        public synchronized void execute(Runnable r) {
            if (r == null) {
                return;
            }
            if (pool == null || pool.isShutdown()) {
                if (usePriorityQueue) {
                    pool = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveSeconds, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(), Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
                } else {
                    // The queue is unbounded, so the pool never grows past its core size. With a
                    // core size of zero, ThreadPoolExecutor starts one worker when none is alive,
                    // so tasks run one after another and an idle worker exits after
                    // keepAliveSeconds.
                    pool = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveSeconds, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
                }
            }
            pool.execute(r);
        }

        /**
         * Removes r only if it is still queued; a task that is already running is unaffected.
         */
        public synchronized void cancel(Runnable r) {
            if (pool != null && (!pool.isShutdown() || pool.isTerminating())) {
                pool.getQueue().remove(r);
            }
        }

        /**
         * shutdownNow interrupts running workers and drops queued tasks, while shutdown lets
         * queued tasks finish; either way the next execute builds a new pool.
         */
        public synchronized void shutdown(boolean interruptIfRunning) {
            if (pool != null && (!pool.isShutdown() || pool.isTerminating())) {
                if (interruptIfRunning) {
                    pool.shutdownNow();
                } else {
                    pool.shutdown();
                }
            }
        }

        private TaskExecutor(int corePoolSize, int maxPoolSize, long keepAliveSeconds, boolean usePriorityQueue) {
            this.corePoolSize = corePoolSize;
            this.maxPoolSize = maxPoolSize;
            this.keepAliveSeconds = keepAliveSeconds;
            this.usePriorityQueue = usePriorityQueue;
        }
    }

    public static HistorySyncManager getInstance() {
        return INSTANCE;
    }

    public void addListener(SyncListener listener) {
        listeners.add(listener);
    }

    public void sync(History content) {
        if (content == null) {
            return;
        }
        enqueueTask(new SyncTask(content));
    }

    /**
     * Null entries are skipped. Each item goes through enqueueTask separately, so items in the
     * list that share a date collapse to the first one.
     */
    public void syncAll(List<History> contents) {
        if (contents == null || contents.isEmpty()) {
            return;
        }
        for (History content : contents) {
            if (content == null) {
                continue;
            }
            enqueueTask(new SyncTask(content));
        }
    }

    /**
     * A task is added to activeTasks before it leaves waitingTasks, so a move between the lists is
     * never read as both being empty.
     */
    public boolean hasPendingTasks() {
        return !waitingTasks.isEmpty() || !activeTasks.isEmpty();
    }

    /**
     * Callbacks arrive on the main thread, and the String is the History date used as the task
     * key.
     */
    public interface SyncListener {
        void onSyncFinished();

        void onSyncFailed(String historyId);

        void onSyncSucceeded(String historyId);
    }

    public void removeListener(SyncListener listener) {
        listeners.remove(listener);
    }

}
