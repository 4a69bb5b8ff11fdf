/*
 * A dialog-styled screen for a voice transcription session left in the "pending" or
 * "audio_pending" state. For any other state, or with no user or no session, it closes at once.
 * The text and buttons depend on whether the session was interrupted and whether canRetry allows a
 * retry. Retry and delete each start VoiceTranscriptionService in the foreground with a RETRY or
 * CANCEL_PENDING action and then close. Cancel just closes and leaves the session as it is.
 */
package com.ixrenia.notebook.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.service.VoiceTranscriptionService;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.voice.VoiceSession;
import com.ixrenia.notebook.voice.VoiceSessionStore;

public class VoiceTranscriptionRecoveryActivity extends Activity {
    private String userId;

    /**
     * This is also the path behind the "清理状态" label when retry is not possible.
     */
    private void cancelPendingTranscription() {
        Intent intent = new Intent(this, VoiceTranscriptionService.class)
                .setAction("com.ixrenia.notebook.voice.CANCEL_PENDING");
        ContextCompat.startForegroundService(this, intent);
        finish();
    }

    private void configureWindow() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window is 90% of the screen width. For example, 1080 px gives 972 px, with height
        // following the content.
        params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.90f);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager windowManager = null;
        // isCrossWindowBlurEnabled needs API 31 (S), so older devices always take the heavier-dim
        // branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            windowManager = getSystemService(WindowManager.class);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && windowManager != null
                && windowManager.isCrossWindowBlurEnabled()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
            // The 36 dp blur radius is converted to pixels. For example, at density 3.0 it is 108
            // px. A lighter dim is used with blur, and 0.68 without it.
            params.setBlurBehindRadius((int) (getResources().getDisplayMetrics().density * 36));
            params.dimAmount = 0.42f;
        } else {
            params.dimAmount = 0.68f;
        }
        getWindow().setAttributes(params);
    }

    private void onCancelClicked(View view) {
        finish();
    }

    private void onDeleteClicked(View view) {
        cancelPendingTranscription();
    }

    private void onRetryClicked(View view) {
        retryTranscription();
    }

    private void retryTranscription() {
        Intent intent = new Intent(this, VoiceTranscriptionService.class)
                .setAction("com.ixrenia.notebook.voice.RETRY");
        ContextCompat.startForegroundService(this, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_transcription_recovery);
        configureWindow();
        User user = HistoryStore.getInstance().getUser();
        userId = user == null ? null : user.userId;
        // load is called even when userId is null. The empty-id check below then closes the
        // screen.
        VoiceSession session = VoiceSessionStore.load(userId);
        if (TextUtils.isEmpty(userId) || session == null
                || (!"pending".equals(session.status)
                && !"audio_pending".equals(session.status))) {
            finish();
            return;
        }
        TextView title = findViewById(R.id.voice_recovery_title);
        TextView message = findViewById(R.id.voice_recovery_message);
        TextView retry = findViewById(R.id.voice_recovery_retry);
        TextView delete = findViewById(R.id.voice_recovery_delete);
        // The title and message are replaced only for interrupted sessions. Otherwise the layout's
        // own text stays.
        if (session.interrupted) {
            title.setText(session.canRetry() ? "录音已中断" : "录音需要清理");
            message.setText(session.canRetry()
                    ? "录音文件已保存在本机。重新整理前会先安全结束上一次录音任务。"
                    : "上次录音没有留下可恢复的文件。请先清理旧任务，再重新录音。");
        }
        // Without a retry option, the retry button is hidden and delete is relabelled. Delete
        // still sends CANCEL_PENDING.
        if (!session.canRetry()) {
            retry.setVisibility(View.GONE);
            delete.setText("清理状态");
        }

        findViewById(R.id.voice_recovery_cancel).setOnClickListener(this::onCancelClicked);
        retry.setOnClickListener(this::onRetryClicked);
        delete.setOnClickListener(this::onDeleteClicked);
    }
}
