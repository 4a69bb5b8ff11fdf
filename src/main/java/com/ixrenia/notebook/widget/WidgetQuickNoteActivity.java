/*
 * Shows a dialog-sized screen from a home-screen widget for typing a quick note. It first checks
 * that the widget's saved config belongs to the signed-in user. It then reports usage events under
 * one flow id, and may hide its content behind the password screen. Saving goes through NoteSaver
 * and can repoint the widget at the new note. It then either opens the note's detail screen or
 * shows a toast, and closes its task. The saving and finished flags keep double taps and late
 * cancel paths from saving or reporting twice.
 */
package com.ixrenia.notebook.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.activity.BaseActivity;
import com.ixrenia.notebook.activity.DetailResultActivity;
import com.ixrenia.notebook.activity.PasswordLockActivity;
import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.util.CommonSettingManager;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.util.ToastHelper;

public class WidgetQuickNoteActivity extends BaseActivity {
    /**
     * Matched in onActivityResult; any result other than OK cancels the quick note.
     */
    private static final int REQUEST_PASSWORD_LOCK = 40123;
    private EditText contentEditText;
    private TextView saveView;
    private TextView continueEditView;
    private CheckBox replaceCheckBox;
    private int widgetId;
    private String noteTag;
    private String usageFlowId;
    /**
     * Set for the whole save; reset only when the save throws, so a successful save cannot be
     * triggered twice.
     */
    private boolean saving;
    /**
     * Once true, cancelQuickNote no longer reports "cancelled", whether after a successful save or
     * a second cancel.
     */
    private boolean finished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        widgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        WidgetEntry entry = NoteWidgetStore.loadConfig(widgetId);
        User user = HistoryStore.getInstance().getUser();
        // A missing config or a different user closes the screen before a flow id exists, so no
        // usage event is sent.
        if (entry == null || user == null || !entry.userId.equals(user.userId)) {
            ToastHelper.showShortToast(this, "请先登录并设置桌面小简");
            finishWidget();
            return;
        }
        // This tag is the widget instance id on every event from this screen.
        noteTag = NoteWidgetStore.ensureInstanceToken(entry).noteTag;
        // Every event of this visit shares this flow id; outcome events build their event id from
        // it plus the result.
        usageFlowId = WidgetUsageReporter.newEventId();
        WidgetUsageReporter.report(this, WidgetUsageReporter.newEvent(
                "quick_open").setFlowId(usageFlowId).setWidgetInstanceId(noteTag).setSource("widget_quick"));

        setContentView(R.layout.activity_widget_quick_note);
        // The content stays invisible until the lock screen returns OK.
        if (CommonSettingManager.getInstance().isPasswordEnabled()) {
            findViewById(android.R.id.content).setVisibility(View.INVISIBLE);
            startActivityForResult(new Intent(this, PasswordLockActivity.class), REQUEST_PASSWORD_LOCK);
        }

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // 90% of the screen width, e.g. 1080 px wide gives 972.
        params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9f);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The WindowManager lookup and the cross-window blur check exist only on API 31 and above,
        // so older devices take the dim-only branch.
        WindowManager windowManager = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? getSystemService(WindowManager.class) : null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && windowManager != null
                && windowManager.isCrossWindowBlurEnabled()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
            // 36 dp in pixels, e.g. density 2.75 gives 99. Blur allows a lighter dim (0.42) than
            // the plain dim (0.68).
            params.setBlurBehindRadius((int) (getResources().getDisplayMetrics().density * 36));
            params.dimAmount = 0.42f;
        } else {
            params.dimAmount = 0.68f;
        }
        getWindow().setAttributes(params);

        contentEditText = findViewById(R.id.et_content);
        saveView = findViewById(R.id.tv_save);
        continueEditView = findViewById(R.id.tv_continue_edit);
        replaceCheckBox = findViewById(R.id.cb_replace_widget);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> cancelQuickNote());
        saveView.setOnClickListener(v -> saveNote(false));
        continueEditView.setOnClickListener(v -> saveNote(true));
        contentEditText.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PASSWORD_LOCK) {
            if (resultCode == RESULT_OK) {
                findViewById(android.R.id.content).setVisibility(View.VISIBLE);
            } else {
                cancelQuickNote();
            }
        }
    }

    @Override
    public void onBackPressed() {
        cancelQuickNote();
    }

    private void saveNote(boolean openDetail) {
        String content = contentEditText.getText().toString();
        // Blank input is rejected before the saving flag is set, so the buttons stay enabled.
        if (TextUtils.isEmpty(content.trim())) {
            ToastHelper.showShortToast(this, "请输入笔记内容");
            return;
        }
        if (saving) return;
        saving = true;
        saveView.setEnabled(false);
        continueEditView.setEnabled(false);
        replaceCheckBox.setEnabled(false);
        // Read after the checkbox is disabled, so the value cannot change during the save.
        final boolean replaceWidget = replaceCheckBox.isChecked();
        try {
            // The raw text is passed in; NoteSaver does the trimming and escaping.
            String historyId = NoteSaver.createNote(content);
            // Stays true when no replace is asked for, so the reported flags are then (false,
            // true).
            boolean replaceSucceeded = true;
            if (replaceWidget) {
                replaceSucceeded = replaceWidgetContent(historyId);
            }
            WidgetUsageReporter.report(this, WidgetUsageReporter.newEvent("quick_result").setEventId(WidgetUsageReporter.buildStableId(usageFlowId, "quick_result", openDetail ? "saved_and_opened" : "saved"))
                    .setFlowId(usageFlowId).setWidgetInstanceId(noteTag).setSource("widget_quick").setResult(openDetail ? "saved_and_opened" : "saved").setReplaceFlags(replaceWidget, replaceSucceeded));
            if (replaceWidget) {
                WidgetUsageReporter.report(this, WidgetUsageReporter.newEvent("content_change")
                        .setFlowId(usageFlowId).setWidgetInstanceId(noteTag).setSource("widget_quick")
                        .setResult(replaceSucceeded ? "success" : "failed")
                        .setReason(replaceSucceeded ? "" : "config_invalid"));
                // A state sync is sent only when the widget config was actually rewritten.
                if (replaceSucceeded) WidgetUsageReporter.reportStateSyncPlain(this, "content_changed", null);
            }
            // Marked before any navigation, so later back or cancel calls send no "cancelled"
            // event.
            finished = true;
            if (openDetail) {
                if (replaceWidget && !replaceSucceeded) {
                    ToastHelper.showShortToast(this, "笔记已保存，桌面内容未替换");
                }
                Intent intent = new Intent(this, DetailResultActivity.class);
                intent.putExtra("historyId", historyId);
                // The detail screen starts in a task of its own, since finishWidget then removes
                // this one.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else if (replaceWidget) {
                ToastHelper.showShortToast(this,
                        replaceSucceeded ? "已保存并替换桌面" : "已保存，桌面内容未替换");
            } else {
                ToastHelper.showShortToast(this, "已保存");
            }
            finishWidget();
        } catch (Exception e) {
            WidgetUsageReporter.report(this, WidgetUsageReporter.newEvent("quick_result")
                    .setEventId(WidgetUsageReporter.buildStableId(usageFlowId, "quick_result", "failed")).setFlowId(usageFlowId)
                    .setWidgetInstanceId(noteTag).setSource("widget_quick").setResult("failed").setReason("unknown"));
            saving = false;
            saveView.setEnabled(true);
            continueEditView.setEnabled(true);
            replaceCheckBox.setEnabled(true);
            ToastHelper.showShortToast(this, "保存失败，请稍后重试");
        }
    }

    /**
     * Re-reads the user and config at save time, because either may have changed since onCreate.
     * Returns false when either is missing or the owners differ, which is reported as
     * config_invalid. On success it stores the new note id as the widget content and requests an
     * asynchronous refresh. It returns without waiting for that refresh.
     */
    private boolean replaceWidgetContent(String historyId) {
        User user = HistoryStore.getInstance().getUser();
        WidgetEntry current = NoteWidgetStore.loadConfig(widgetId);
        if (user == null || current == null || !user.userId.equals(current.userId)) return false;
        WidgetEntry next = NoteWidgetStore.ensureInstanceToken(current);
        next.content = historyId;
        NoteWidgetStore.saveConfig(next);
        WidgetRefreshManager.updateWidgetAsync(widgetId, null);
        return true;
    }

    /**
     * Called from the cancel button, back, and a rejected password. It reports at most once and
     * only when a flow id was set.
     */
    private void cancelQuickNote() {
        if (!finished && !TextUtils.isEmpty(usageFlowId)) {
            WidgetUsageReporter.report(this, WidgetUsageReporter.newEvent("quick_result")
                    .setEventId(WidgetUsageReporter.buildStableId(usageFlowId, "quick_result", "cancelled"))
                    .setFlowId(usageFlowId).setWidgetInstanceId(noteTag).setSource("widget_quick").setResult("cancelled"));
            finished = true;
        }
        finishWidget();
    }

    private void finishWidget() {
        // Also removes this task from the recent-apps list.
        finishAndRemoveTask();
    }
}
