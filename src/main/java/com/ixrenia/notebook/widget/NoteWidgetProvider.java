/*
 * A widget provider that moves rendering for update and options-changed broadcasts off the main
 * thread onto one shared single-thread executor. Deletion is handled inline. An update broadcast
 * without ids falls back to the stored widget list, and an options change refreshes only the
 * widget named in the intent. Each background refresh holds a goAsync PendingResult, which
 * refreshWidgets finishes even if rendering throws.
 */
package com.ixrenia.notebook.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NoteWidgetProvider extends AppWidgetProvider {
    /**
     * A single thread means renders run one at a time, in the order they were submitted.
     */
    private static final ExecutorService updateExecutor = Executors.newSingleThreadExecutor();

    private static void refreshWidgets(int[] ids, Context context, BroadcastReceiver.PendingResult pendingResult) {
        try {
            if (ids != null) {
                for (int id : ids) {
                    // An options-changed intent without an id produces an array holding only
                    // INVALID_APPWIDGET_ID, and that entry is skipped here.
                    if (id != AppWidgetManager.INVALID_APPWIDGET_ID) {
                        NoteWidgetRenderer.updateWidget(context, id);
                    }
                }
            }
        } finally {
            pendingResult.finish();
        }
    }

    private void refreshWidgetsAsync(Context context, int[] ids) {
        final BroadcastReceiver.PendingResult pendingResult = goAsync();
        // The application context is captured so the background task does not hold the receiver's
        // context.
        final Context appContext = context.getApplicationContext();
        updateExecutor.execute(() -> refreshWidgets(ids, appContext, pendingResult));
    }

    @Override
    public void onDeleted(Context context, int[] ids) {
        for (int id : ids) {
            WidgetEntry entry = NoteWidgetStore.loadConfig(id);
            // ensureInstanceToken is called so the delete report has an instance token for this
            // widget.
            entry = NoteWidgetStore.ensureInstanceToken(entry);
            // The count is taken before removeWidgetData, so one is subtracted, with a floor of
            // zero. For example, three stored ids report two remaining.
            int remaining = Math.max(0, NoteWidgetStore.getWidgetIds(context).length - 1);
            WidgetUsageReporter.reportSystemDelete(context, entry, remaining);
            NoteWidgetStore.removeWidgetData(id);
        }
        WidgetUsageReporter.reportStateSyncPlain(context, "system_delete", null);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
            int[] ids = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
            if (ids == null || ids.length == 0) {
                ids = NoteWidgetStore.getWidgetIds(context);
            }
            refreshWidgetsAsync(context, ids);
        } else if (AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED.equals(action)) {
            int[] ids = new int[]{
                    intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
            };
            refreshWidgetsAsync(context, ids);
        } else {
            // Other actions, including deletion, go to AppWidgetProvider's own dispatch, which is
            // what calls onDeleted.
            super.onReceive(context, intent);
        }
    }
}
