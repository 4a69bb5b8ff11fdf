/*
 * Handles the in-app broadcast sent after a note widget pin request. It reads the widget id,
 * owner, note and tracking ids from the intent. A pin succeeds only if the id is valid, the owner
 * matches the signed-in user, the note exists, is not deleted and has content, and
 * NoteWidgetStore.hasOtherConfiguredWidget returns false. On success the config is saved. After
 * the asynchronous widget update, the receiver reports the outcome, records the pin and sends a
 * package-scoped callback broadcast. goAsync keeps the receiver alive until the pending result is
 * finished.
 */
package com.ixrenia.notebook.widget;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixrenia.notebook.model.History;
import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.util.HistoryStore;

public class NoteWidgetPinnedReceiver extends BroadcastReceiver {
    /**
     * Broadcast sent only within this app after a successful pin. It carries the widget id in
     * EXTRA_APPWIDGET_ID.
     */
    public static final String ACTION_NOTE_WIDGET_PINNED =
            "com.ixrenia.notebook.action.NOTE_WIDGET_PINNED";

    public static final String EXTRA_OWNER_USER_ID = "ownerUserId";
    public static final String EXTRA_HISTORY_ID = "historyId";
    public static final String EXTRA_WIDGET_INSTANCE_ID = "widgetInstanceId";
    public static final String EXTRA_WIDGET_USAGE_FLOW_ID = "widgetUsageFlowId";
    public static final String EXTRA_WIDGET_USAGE_SOURCE = "widgetUsageSource";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both exit paths call finish exactly once: the invalid-id branch directly, and the valid
        // path inside the update callback.
        final PendingResult pendingResult = goAsync();
        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        String ownerUserId = intent.getStringExtra(EXTRA_OWNER_USER_ID);
        String historyId = intent.getStringExtra(EXTRA_HISTORY_ID);
        String usageFlowId = intent.getStringExtra(EXTRA_WIDGET_USAGE_FLOW_ID);
        String instanceId = intent.getStringExtra(EXTRA_WIDGET_INSTANCE_ID);
        String usageSource = intent.getStringExtra(EXTRA_WIDGET_USAGE_SOURCE);
        // A missing instance id gets a fresh token. A missing flow id then reuses the instance id,
        // so all events from this attempt share one flow.
        if (TextUtils.isEmpty(instanceId)) {
            instanceId = NoteWidgetStore.randomToken();
        }
        if (TextUtils.isEmpty(usageFlowId)) {
            usageFlowId = instanceId;
        }
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            // The event id is built from the flow id, event name and result. An absent source
            // defaults to "note_menu", as on the valid path.
            WidgetUsageReporter.report(context, WidgetUsageReporter.newEvent("add_result")
                    .setEventId(WidgetUsageReporter.buildStableId(usageFlowId, "add_result", "invalid"))
                    .setFlowId(usageFlowId)
                    .setWidgetInstanceId(instanceId)
                    .setUserId(ownerUserId)
                    .setSource(TextUtils.isEmpty(usageSource) ? "note_menu" : usageSource)
                    .setResult("invalid")
                    .setReason("config_invalid"));
            pendingResult.finish();
            return;
        }
        User currentUser = HistoryStore.getInstance().getUser();
        History note = TextUtils.isEmpty(historyId) ? null : HistoryStore.getInstance().findMetaData(historyId, null);
        // The owner must be non-null and equal to the current user's id. A signed-out state
        // therefore always fails.
        boolean isValidUser = currentUser != null && ownerUserId != null && ownerUserId.equals(currentUser.userId);
        boolean success = appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID
                && isValidUser
                && note != null && note.deleted == 0 && HistoryStore.getInstance().hasContent(note)
                && !NoteWidgetStore.hasOtherConfiguredWidget(context, appWidgetId);
        if (success) {
            WidgetEntry entry = new WidgetEntry(appWidgetId, ownerUserId, historyId, instanceId);
            // The config is stored before updateWidgetAsync is started, so the refresh runs after
            // the entry exists.
            NoteWidgetStore.saveConfig(entry);
        }
        String finalUsageSource = TextUtils.isEmpty(usageSource) ? "note_menu" : usageSource;
        // These copies exist because instanceId and usageFlowId are reassigned above and so cannot
        // be captured by the lambda directly.
        String finalInstanceId = instanceId;
        String finalUsageFlowId = usageFlowId;
        boolean finalSuccess = success;
        WidgetRefreshManager.updateWidgetAsync(appWidgetId, () -> {
            WidgetUsageReporter.report(context, WidgetUsageReporter.newEvent("add_result")
                    .setEventId(WidgetUsageReporter.buildStableId(finalUsageFlowId, "add_result", finalSuccess ? "success" : "invalid"))
                    .setFlowId(finalUsageFlowId)
                    .setWidgetInstanceId(finalInstanceId)
                    .setUserId(ownerUserId)
                    .setSource(finalUsageSource)
                    .setResult(finalSuccess ? "success" : "invalid")
                    .setReason(finalSuccess ? "" : "config_invalid"));
            if (finalSuccess) {
                NoteWidgetStore.savePinSuccess(appWidgetId, ownerUserId);
                Intent callback = new Intent(ACTION_NOTE_WIDGET_PINNED);
                // setPackage restricts delivery of the callback to this app's own receivers.
                callback.setPackage(context.getPackageName());
                callback.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                context.sendBroadcast(callback);
            }
            // The state sync is reported whatever the outcome, just before the broadcast is
            // released.
            WidgetUsageReporter.reportStateSyncPlain(context, "widget_added", ownerUserId);
            pendingResult.finish();
        });
    }
}
