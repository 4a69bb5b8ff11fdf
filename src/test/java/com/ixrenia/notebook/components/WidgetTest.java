/*
 * Acts as the launcher around NoteWidgetProvider: it binds widget ids, sends the broadcasts and
 * configure intent a launcher would, and reads the views Robolectric keeps for each widget.
 * Rendering happens in the background, so each step polls the shown text while queued work runs.
 * The first test pins a widget from a note, opens the note from it and resizes it to the compact
 * layout. The second configures a new widget behind the password lock, then saves a quick note
 * onto it. Each screen that demands the password is answered through unlock.
 */
package com.ixrenia.notebook.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.TestHost;
import com.ixrenia.notebook.activity.PasswordLockActivity;
import com.ixrenia.notebook.activity.PreviewActivity;
import com.ixrenia.notebook.util.CommonSettingManager;
import com.ixrenia.notebook.widget.NoteSaver;
import com.ixrenia.notebook.widget.NoteWidgetPinnedReceiver;
import com.ixrenia.notebook.widget.NoteWidgetProvider;
import com.ixrenia.notebook.widget.NoteWidgetStore;
import com.ixrenia.notebook.widget.NoteWidgetSystemConfigActivity;
import com.ixrenia.notebook.widget.WidgetQuickNoteActivity;
import com.ixrenia.notebook.widget.WidgetEntry;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The desktop note widget where the launcher hosts it: pinned from a note, rendered, opened. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private Application app;
    /**
     * Robolectric's widget manager shadow, which binds ids and holds the views each widget was
     * last given.
     */
    private ShadowAppWidgetManager widgets;

    @BeforeClass
    public static void startServer() {
        TestHost.server();
    }

    @Before
    public void setUp() {
        TestHost.setUp();
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
    }

    /** Waits for the widget's background render (the first one loads many classes). */
    private boolean waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds of 100 ms queued work and 100 ms sleep, about a minute in all.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            TestHost.idle(100);
            Thread.sleep(100);
        }
        return done.getAsBoolean();
    }

    private String shownText(int widgetId) {
        View view = widgets.getViewFor(widgetId);
        // "" before the first render, so waits can call contains without null checks.
        return view == null ? "" : String.valueOf(((TextView) view.findViewById(R.id.widget_content)).getText());
    }

    @Test
    public void noteMenuPinsTheWidgetThatShowsAndOpensTheNote() throws Exception {
        TestHost.signIn("widget_user");
        String historyId = NoteSaver.createNoteAt("桌面上的一条笔记", System.currentTimeMillis());
        // The launcher binds a new widget of the app's provider.
        int widgetId = 41;
        // The id must be bound to the provider before the callback, or the app has no widget to
        // draw into.
        widgets.bindAppWidgetId(widgetId, new ComponentName(app, NoteWidgetProvider.class));

        // The launcher fills the new widget's id into the app's pin callback and sends it.
        Intent callback = new Intent(app, NoteWidgetPinnedReceiver.class)
                .putExtra("ownerUserId", "widget_user").putExtra("historyId", historyId)
                .putExtra("widgetInstanceId", "inst1").putExtra("widgetUsageFlowId", "flow1")
                .putExtra("widgetUsageSource", "note_menu")
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
                .setData(Uri.parse("notebook://widget/pinned/" + historyId));
        // The data URI makes the intent differ per note; the extras carry owner, note and
        // usage-tracking ids.
        app.sendBroadcast(callback);
        assertTrue(waitFor(() -> shownText(widgetId).contains("桌面上的一条笔记")));
        WidgetEntry entry = NoteWidgetStore.loadConfig(widgetId);
        assertEquals(historyId, entry.content);
        // Pinning must also send a usage report to the test server.
        assertTrue(waitFor(() -> !TestHost.server().reports.events("reportDesktopWidgetUsage").isEmpty()));

        // Tapping the text opens the note.
        widgets.getViewFor(widgetId).findViewById(R.id.widget_content).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), opened.getComponent().getClassName());
        // The note's id is passed on to the preview screen.
        assertEquals(historyId, opened.getStringExtra("historyId"));

        // Resized small, the system's options broadcast redraws it in the compact layout.
        Bundle options = new Bundle();
        // Options are in dp; 150 × 80 is the small size meant to choose the compact layout.
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 150);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 80);
        // The options are stored first, and the broadcast tells the provider to read them and
        // redraw.
        AppWidgetManager.getInstance(app).updateAppWidgetOptions(widgetId, options);
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)
                .setClass(app, NoteWidgetProvider.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        assertTrue(waitFor(() -> shownText(widgetId).contains("桌面上的一条笔记")
                && ((TextView) widgets.getViewFor(widgetId).findViewById(R.id.widget_content)).getTextSize()
                        < 14 * app.getResources().getDisplayMetrics().scaledDensity));
    }

    @Test
    public void addedWidgetIsConfiguredAndTakesQuickNotesBehindThePasswordLock() throws Exception {
        TestHost.signIn("config_user");
        NoteSaver.createNoteAt("今天的第一条", System.currentTimeMillis());
        // With a password enabled, both the configure screen and the quick-note screen must ask
        // for it first.
        CommonSettingManager.getInstance().setSettingPassword("1234");
        CommonSettingManager.getInstance().setPasswordEnabled(true);
        int widgetId = 42;
        widgets.bindAppWidgetId(widgetId, new ComponentName(app, NoteWidgetProvider.class));

        // The launcher opens the configure screen for the new widget; it asks for the password first.
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(app, NoteWidgetSystemConfigActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        NoteWidgetSystemConfigActivity config =
                Robolectric.buildActivity(NoteWidgetSystemConfigActivity.class, configure).setup().get();
        unlock(config);
        RecyclerView notes = config.findViewById(R.id.rv_notes);
        // RecyclerView creates item views only when measured and laid out, and nothing here lays
        // it out, so this is done by hand at 1080 × 1920.
        notes.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        notes.layout(0, 0, 1080, 1920);
        // Position 0 is the note created above, the only one for this user.
        notes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_note_item).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        // A launcher keeps a new widget only if configuration ends with RESULT_OK and the widget
        // id.
        assertEquals(widgetId, shadowOf(config).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertTrue(waitFor(() -> shownText(widgetId).contains("今天的第一条")));

        // Quick note from the widget, put on the widget in place of the first.
        widgets.getViewFor(widgetId).findViewById(R.id.widget_quick_note).performClick();
        Intent quickIntent = shadowOf(app).getNextStartedActivity();
        WidgetQuickNoteActivity quick = Robolectric.buildActivity(WidgetQuickNoteActivity.class, quickIntent).setup().get();
        unlock(quick);
        ((EditText) quick.findViewById(R.id.et_content)).setText("桌面速记");
        ((CheckBox) quick.findViewById(R.id.cb_replace_widget)).setChecked(true);
        quick.findViewById(R.id.tv_save).performClick();
        assertTrue(quick.isFinishing());
        assertTrue(waitFor(() -> shownText(widgetId).contains("桌面速记")));
    }

    /** The password screen the activity opened answers "unlocked". */
    private static void unlock(Activity activity) {
        // Takes the activity's latest start-for-result, which must be the lock screen.
        Intent lock = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PasswordLockActivity.class.getName(), lock.getComponent().getClassName());
        // Answers RESULT_OK with no data, as the lock screen would after a correct password.
        shadowOf(activity).receiveResult(lock, Activity.RESULT_OK, null);
    }
}
