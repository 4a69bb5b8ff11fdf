/*
 * Keeps the app's widgets in step with app state, using the application context that init stores.
 * Refresh requests are debounced on the main thread and then handed, like single-widget updates,
 * to one background thread, so renders run one at a time in submission order. Until init runs,
 * scheduleRefresh and onLogout do nothing, and updateWidgetAsync only runs its callback.
 */
package com.ixrenia.notebook.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixrenia.notebook.service.VoiceTranscriptionService;
import com.ixrenia.notebook.voice.VoiceAudioCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class WidgetRefreshManager {

    private static final long DEBOUNCE_MILLIS = 300L;
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Runnable refreshTask = () -> runScheduledRefresh();
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    private WidgetRefreshManager() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Each call cancels the pending run and reposts it, so calls at 0, 100 and 250 ms produce one
     * refresh at about 550 ms.
     */
    public static void scheduleRefresh() {
        Context context = appContext;
        if (context == null || !NoteWidgetStore.hasWidgets(context)) {
            return;
        }
        mainHandler.removeCallbacks(refreshTask);
        mainHandler.postDelayed(refreshTask, DEBOUNCE_MILLIS);
    }

    /**
     * The callback runs once in either case: at once on the caller's thread when not initialized
     * or widgetId is 0, otherwise on the worker after the update.
     */
    public static void updateWidgetAsync(int widgetId, Runnable onWidgetUpdated) {
        Context context = appContext;
        if (context == null || widgetId == 0) {
            if (onWidgetUpdated != null) {
                onWidgetUpdated.run();
            }
            return;
        }
        executor.execute(() -> updateWidgetThenRun(context, widgetId, onWidgetUpdated));
    }

    /**
     * Cancels any debounced refresh first. For each widget configured for the outgoing user, it
     * refreshes the widget while its config still exists and then deletes the config. The report
     * carries the token of the last such widget, or an empty string when none matched.
     */
    public static void onLogout(String oldUserId) {
        Context context = appContext;
        if (context == null || TextUtils.isEmpty(oldUserId)) {
            return;
        }
        mainHandler.removeCallbacks(refreshTask);
        VoiceTranscriptionService.requestStopForLogout(context, oldUserId);
        VoiceAudioCache.deleteByOwner(context, oldUserId);
        int[] widgetIds = NoteWidgetStore.getWidgetIds(context);
        String reportedInstanceId = "";
        for (int widgetId : widgetIds) {
            WidgetEntry entry = NoteWidgetStore.loadConfig(widgetId);
            if (entry == null || !oldUserId.equals(entry.userId)) {
                continue;
            }
            entry = NoteWidgetStore.ensureInstanceToken(entry);
            reportedInstanceId = entry.noteTag;
            NoteWidgetRenderer.refreshWidget(context, widgetId);
            NoteWidgetStore.removeConfig(widgetId);
        }
        WidgetUsageReporter.reportStateSyncWithInstance(context, "logout", oldUserId, reportedInstanceId);
    }

    private static void runScheduledRefresh() {
        Context context = appContext;
        if (context == null || !NoteWidgetStore.hasWidgets(context)) {
            return;
        }
        executor.execute(() -> doRefresh(context));
    }

    private static void doRefresh(Context context) {
        NoteWidgetRenderer.updateAllWidgets(context);
    }

    private static void updateWidgetThenRun(Context context, int widgetId, Runnable onWidgetUpdated) {
        try {
            NoteWidgetRenderer.updateWidget(context, widgetId);
        } finally {
            if (onWidgetUpdated != null) {
                onWidgetUpdated.run();
            }
        }
    }

}
