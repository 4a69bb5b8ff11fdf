/*
 * Runs background work through a process-wide singleton that limits how many tasks are active and
 * queues the rest. enqueue wraps each Task in a TaskRunnable keyed by a caller string or a
 * generated one, and drops it if that key is already running or pending. Otherwise it either adds
 * the runnable to runningTasks and submits it to ThreadPoolHolder's executor, or appends it to
 * pendingTasks. When a TaskRunnable finishes, it removes its own key from runningTasks and
 * promotes the oldest pending task, so pendingTasks drains in FIFO order, one completion at a
 * time.
 */
package com.ixrenia.notebook.common;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixrenia.pluto.util.LogUtils;

import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AsyncTaskManager {

    /**
     * Owns one lazily built ThreadPoolExecutor; every method is synchronized on the holder, so
     * creation, queue access and shutdown never interleave.
     */
    private static class ThreadPoolHolder {

        private final int corePoolSize;
        private final int maximumPoolSize;
        private final long keepAliveSeconds;
        private final boolean usePriorityQueue;
        private ThreadPoolExecutor executor;

        private ThreadPoolHolder(int corePoolSize, int maximumPoolSize, long keepAliveSeconds, boolean usePriorityQueue) {
            this.corePoolSize = corePoolSize;
            this.maximumPoolSize = maximumPoolSize;
            this.keepAliveSeconds = keepAliveSeconds;
            this.usePriorityQueue = usePriorityQueue;
        }

        public synchronized boolean isQueued(Runnable runnable) {
            // Acts while the executor accepts work or is shut down but still draining; a null or
            // terminated executor gives false. Only runnables still waiting in the queue are
            // found, not ones a worker has already taken.
            if (executor != null && (!executor.isShutdown() || executor.isTerminating())) {
                return executor.getQueue().contains(runnable);
            }
            return false;
        }

        public synchronized void execute(Runnable runnable) {
            if (runnable == null) {
                return;
            }
            // Recreate the executor lazily when it does not exist or has been shut down
            if (executor == null || executor.isShutdown()) {
                if (usePriorityQueue) {
                    // A PriorityBlockingQueue orders entries by natural ordering, so runnables
                    // sent to it must be Comparable; AbortPolicy throws RejectedExecutionException
                    // for any task the executor refuses.
                    executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveSeconds, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(),
                            Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
                } else {
                    executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveSeconds, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                            Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
                }
            }
            executor.execute(runnable);
        }

        public synchronized void removeQueued(Runnable runnable) {
            if (executor != null && (!executor.isShutdown() || executor.isTerminating())) {
                executor.getQueue().remove(runnable);
            }
        }

        /**
         * now=true calls shutdownNow, which interrupts workers and discards queued runnables; the
         * next execute call then builds a fresh executor.
         */
        public synchronized void shutdown(boolean now) {
            if (executor != null && (!executor.isShutdown() || executor.isTerminating())) {
                if (now) {
                    executor.shutdownNow();
                } else {
                    executor.shutdown();
                }
            }
        }
    }

    /**
     * Callers implement the work as run(), run2() or doInBackground(); each default hands on to the
     * next, so whichever one is overridden is what runs.
     */
    public interface Task {
        default void run() { run2(); }
        default void run2() { doInBackground(); }
        default void doInBackground() { }
    }

    /**
     * Pairs a Task with the key used for duplicate checks; run() performs the task, then
     * unregisters the key and starts the next pending task.
     */
    private class TaskRunnable implements Runnable {

        private String taskKey;
        private Task callback;

        public TaskRunnable(String key, Task callback) {
            taskKey = key;
            this.callback = callback;
        }

        public TaskRunnable(Task callback) {
            // The generated key is the current millis followed by a random 0-999, e.g. millis 1234
            // and random 56 give "123456".
            taskKey = "" + System.currentTimeMillis() + new Random().nextInt(1000);
            this.callback = callback;
        }

        @Override
        public void run() {
            if (callback != null) {
                LogUtils.info("开始执行任务:" + taskKey);
                // If callback.run() throws, the two calls below do not run, so this key stays in
                // runningTasks and no pending task is promoted.
                callback.run();
            }
            removeTask(taskKey);
            promoteNextTask();
        }
    }

    private static final int maxActive = 6;
    private static final AsyncTaskManager instance = new AsyncTaskManager();
    private ThreadPoolHolder threadPool;
    private CopyOnWriteArrayList<TaskRunnable> pendingTasks;
    private CopyOnWriteArrayList<TaskRunnable> runningTasks;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AsyncTaskManager() {
        if (null == threadPool) {
            // Core size 0 with a 60-second keep-alive lets every idle thread exit; the maximum is
            // effectively unbounded and the queue is FIFO.
            threadPool = new ThreadPoolHolder(0, Integer.MAX_VALUE, 60, false);
        }
        if (null == pendingTasks) {
            pendingTasks = new CopyOnWriteArrayList<>();
        }
        if (null == runningTasks) {
            runningTasks = new CopyOnWriteArrayList<>();
        }
    }

    /**
     * Linear scan of both lists by key equality; enqueue always supplies a non-null key.
     */
    private boolean containsTask(String taskKey) {
        for (AsyncTaskManager.TaskRunnable taskRunnable : runningTasks) {
            if (taskRunnable.taskKey.equals(taskKey)) {
                LogUtils.info("已经包含任务:" + taskKey);
                return true;
            }
        }
        for (AsyncTaskManager.TaskRunnable taskRunnable : pendingTasks) {
            if (taskRunnable.taskKey.equals(taskKey)) {
                LogUtils.info("已经包含任务:" + taskKey);
                return true;
            }
        }
        LogUtils.info("没有包含任务:" + taskKey);
        return false;
    }


    private void runTask(TaskRunnable runnable) {
        // Callers add the runnable to runningTasks before calling this, so the emptiness check
        // passes on both paths that reach here.
        if (runningTasks.isEmpty() || runnable == null) {
            return;
        }
        threadPool.execute(runnable);
    }

    public static AsyncTaskManager getInstance() {
        return instance;
    }

    /**
     * Takes the head of pendingTasks, moves it into runningTasks and submits it; does nothing when
     * nothing is waiting.
     */
    private void promoteNextTask() {
        if (!pendingTasks.isEmpty()) {
            LogUtils.info("等待池中去取出并执行下一个任务");
            TaskRunnable runnable = pendingTasks.get(0);
            pendingTasks.remove(0);
            runningTasks.add(runnable);
            runTask(runnable);
        }
    }

    /**
     * Removes only the first runnable whose key matches; iterating a CopyOnWriteArrayList walks a
     * snapshot, so removing inside the loop does not disturb it.
     */
    private void removeTask(String taskKey) {
        for (AsyncTaskManager.TaskRunnable taskRunnable : runningTasks) {
            if (taskRunnable.taskKey.equals(taskKey)) {
                runningTasks.remove(taskRunnable);
                LogUtils.info("任务结束，并移除任务：" + taskKey);
                break;
            }
        }
    }

    /**
     * Passes no key, so a generated one is used and repeat submissions of the same Task are not
     * treated as duplicates.
     */
    public void execute(Task task) {
        enqueue(null, task);
    }

    public void enqueue(String taskKey, Task task) {
        if (task == null) {
            LogUtils.info("异步任务不能为空");
            return;
        }
        TaskRunnable runnable;
        if (!TextUtils.isEmpty(taskKey)) {
            runnable = new TaskRunnable(taskKey, task);
        } else {
            runnable = new TaskRunnable(task);
        }
        if (containsTask(runnable.taskKey)) {
            LogUtils.info("已经存在异步任务");
            return;
        }
        // Example: with 6 running, 6 <= 6 holds, so the task runs as the seventh; with 7 running,
        // it waits in pendingTasks until one finishes.
        if (runningTasks.size() <= maxActive) {
            runningTasks.add(runnable);
            runTask(runnable);
        } else {
            pendingTasks.add(runnable);
        }
    }
}
