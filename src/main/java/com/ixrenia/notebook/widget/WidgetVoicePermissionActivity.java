/*
 * Asks for microphone permission on behalf of a widget before any voice recording begins. Every
 * outcome is reported under one flow id tagged with the widget's instance token. When permission
 * is granted, it starts the foreground transcription service with the widget id and flow id, then
 * closes. When denied, it tells a plain refusal from a blocked permission; in the blocked case the
 * start button is rewired to open the app's system settings.
 */
package com.ixrenia.notebook.widget;

import android.Manifest;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.service.VoiceTranscriptionService;

public class WidgetVoicePermissionActivity extends Activity {
    private static final int REQUEST_RECORD_AUDIO = 501;
    /**
     * Stays invalid when the launching intent has no widget id.
     */
    private int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    private String sourceTag;
    private String usageFlowId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_voice_permission);
        widgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
        usageFlowId = WidgetUsageReporter.newEventId();
        // The returned binding is checked for null; without one the source tag is empty.
        WidgetEntry boundWidget = NoteWidgetStore.ensureInstanceToken(NoteWidgetStore.loadConfig(widgetId));
        sourceTag = boundWidget == null ? "" : boundWidget.noteTag;
        WidgetUsageReporter.report(this, WidgetUsageReporter.newEvent("voice_action").setEventId(WidgetUsageReporter.buildStableId(usageFlowId, "voice_action", "start")).setFlowId(usageFlowId).setWidgetInstanceId(sourceTag).setSource("widget_voice").setAction("start"));
        findViewById(R.id.voice_permission_cancel).setOnClickListener(v -> onCancelClicked(v));
        findViewById(R.id.voice_permission_start).setOnClickListener(v -> onStartClicked(v));
    }

    private void onCancelClicked(View v) {
        logVoiceResult("cancelled", "user_cancelled");
        finish();
    }

    private void onStartClicked(View v) {
        requestRecordPermission();
    }

    /**
     * Opens this app's system details page. The activity stays open, so the button keeps leading
     * there.
     */
    private void openAppSettings(View v) {
        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + getPackageName())));
    }

    /**
     * The event id comes from the flow id and the result, so each kind of outcome has one id per
     * flow.
     */
    private void logVoiceResult(String result, String reason) {
        WidgetUsageReporter.report(this, WidgetUsageReporter.newEvent("voice_result").setEventId(WidgetUsageReporter.buildStableId(usageFlowId, "voice_result", result)).setFlowId(usageFlowId).setWidgetInstanceId(sourceTag).setSource("widget_voice").setResult(result).setReason(reason));
    }

    private void requestRecordPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {
            startTranscription();
            return;
        }
        ActivityCompat.requestPermissions(
                this,
                new String[]{Manifest.permission.RECORD_AUDIO},
                REQUEST_RECORD_AUDIO
        );
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_RECORD_AUDIO) return;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {
            startTranscription();
            return;
        }

        // 根据是否还能弹窗判断是“本次拒绝”还是“永久拒绝”，
        // 不同分支分别记录缺少权限诊断并渲染不同引导文案。
        TextView message = findViewById(R.id.voice_permission_message);
        // After a request, a true result means a plain refusal that may be asked again; false
        // means the user chose not to be asked again.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
            logVoiceResult("permission_denied", "permission_missing");
            message.setText("需要麦克风权限才能开始录音。录音前不会创建转写任务。");
        } else {
            logVoiceResult("permission_blocked", "permission_missing");
            message.setText("麦克风权限已被关闭，请到系统设置中允许后再录音。");
            // Once blocked, the button leads to settings instead of asking again.
            findViewById(R.id.voice_permission_start).setOnClickListener(this::openAppSettings);
            ((TextView) findViewById(R.id.voice_permission_start)).setText("去设置");
        }
    }

    /**
     * Logs permission_granted even when permission was already held before the tap. Starts the
     * service in the foreground, as ContextCompat chooses for the API level, and closes so the
     * recording runs in the service.
     */
    private void startTranscription() {
        Intent service = new Intent(this, VoiceTranscriptionService.class)
                .setAction("com.ixrenia.notebook.voice.START")
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
                .putExtra("widgetVoiceUsageFlowId", usageFlowId);
        logVoiceResult("permission_granted", "");
        ContextCompat.startForegroundService(this, service);
        finish();
    }
}
