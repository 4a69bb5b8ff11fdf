/*
 * Creates one process-wide thread pool on first use and passes tasks to it. Its size comes from
 * the CPU count: 8 processors give 9 core threads and a maximum of 19. The work queue is
 * unbounded, so tasks beyond the core threads wait in the queue instead of starting new threads.
 */
package com.ixrenia.notebook.util;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BackgroundExecutor {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile BackgroundExecutor instance;
    private ThreadPoolExecutor executor;

    private BackgroundExecutor() {
        int processors = Runtime.getRuntime().availableProcessors();
        int coreSize = processors + 1;
        int maximumPoolSize = (coreSize * 2) + 1;
        long keepAliveTime = 60L;

        executor = new ThreadPoolExecutor(
                coreSize,
                maximumPoolSize,
                keepAliveTime,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<>());
    }

    public static BackgroundExecutor getInstance() {

        if (instance == null) {
            synchronized (BackgroundExecutor.class) {
                // Checked again under the lock, so two threads that both saw null create only one
                // pool.
                if (instance == null) {
                    instance = new BackgroundExecutor();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        if (runnable != null) {
            executor.execute(runnable);
        }
    }

    /**
     * Returns null for a null task, so callers must check the Future before using it.
     */
    public Future<?> submit(Runnable runnable) {
        if (runnable != null) {
            return executor.submit(runnable);
        }
        return null;
    }

    /**
     * The singleton stays in place after this, so later execute or submit calls reach the
     * shut-down pool, which rejects new tasks.
     */
    public void shutdown() {
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
    }

}
