/*
 * Coalesces widget refresh requests onto the main looper so that
 * NoteWidgetRenderer.updateAllWidgets runs at most about once per second, unless the caller asks
 * for an immediate run. Each new request cancels the previously posted runnable and posts a fresh
 * one, and the runnable records its own run time.
 */
package com.ixrenia.notebook.voice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.ixrenia.notebook.widget.NoteWidgetRenderer;

public final class DebouncedSaver {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    private static long lastRunTime;
    private static Runnable pending;

    private DebouncedSaver() {
    }

    private static void runSave(Context context) {
        synchronized (DebouncedSaver.class) {
            // The run time is stamped when the refresh actually runs, so the next delay counts
            // from the real refresh. It is not stamped when the refresh was requested.
            lastRunTime = SystemClock.elapsedRealtime();
            pending = null;
        }
        NoteWidgetRenderer.updateAllWidgets(context);
    }


    // 调度一次widget数据发送,会进行1秒一次的防抖处理,如果immediate为true，则立即发送一次数据(不做防抖处理)
    public static synchronized void scheduleSave(Context context, boolean immediate) {
        Context appContext = context.getApplicationContext();
        long now = SystemClock.elapsedRealtime();

        long delay = 0L;
        if (!immediate) {
            // For example, if the last run was 300 ms ago, the delay is max(0, 1000 - 300) = 700
            // ms. If it was 1 s ago or longer, the delay is 0. Because lastRunTime starts at 0,
            // the first call gets no delay.
            long elapsed = now - lastRunTime;
            long min = 1000L;
            delay = Math.max(0L, min - elapsed);
        }

        if (pending != null) {
            handler.removeCallbacks(pending);
        }

        // The runnable captures the application context instead of the caller's context.
        pending = () -> runSave(appContext);
        handler.postDelayed(pending, delay);
    }
}
