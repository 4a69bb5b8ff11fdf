/*
 * Shows the user's sync invite code and the progress of the invite task, fetched again from the
 * network each time the screen resumes. loadInviteStatus sends a request through LogicManager with
 * mUiHandler, and the reply arrives later in handleUiMessage. That handler clears the loading
 * state, stores a valid code, enables copy and share, and sets the status text. The inviteCode
 * field is shared by copy, share and the reply handler, and dialogShown limits the completion
 * dialog to one showing per activity instance.
 */
package com.ixrenia.notebook.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.logic.GetTaskSyncInviteParam;
import com.ixrenia.notebook.model.SyncInviteTask;
import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.util.CodeValidator;
import com.ixrenia.notebook.util.AppInfoUtils;
import com.ixrenia.notebook.util.DeviceUtils;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.util.ToastHelper;
import com.ixrenia.notebook.view.ConfirmDialog2;
import com.ixrenia.pluto.logic.LogicManager;

public class InviteSyncTaskActivity extends BaseActivity {

    private static final String APP_URL = "https://download.example/apps.html";

    private TextView inviteCodeView;
    private TextView statusView;
    private Button copyButton;
    private Button shareButton;
    private Button refreshButton;

    /**
     * Empty until a reply carries a code that passes validation; copy and share return early while
     * it is empty, and a disabled task resets it to empty.
     */
    private String inviteCode = "";
    /**
     * Only the first onResume passes true to loadInviteStatus, so later resumes refresh without
     * the loading indicator.
     */
    private boolean firstResume = true;
    /**
     * Set just before a request is sent and cleared only when message 10131 is handled; while it
     * is true, further loadInviteStatus calls return without sending.
     */
    private boolean loading;
    /**
     * Stays true after the first completion dialog, so later refreshes that still report
     * completion do not open it again.
     */
    private boolean dialogShown;
    private ConfirmDialog2 dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_sync_task);

        inviteCodeView = findViewById(R.id.tv_invite_code);
        statusView = findViewById(R.id.tv_task_status);
        copyButton = findViewById(R.id.bt_copy_code);
        shareButton = findViewById(R.id.bt_share_invite);
        refreshButton = findViewById(R.id.bt_refresh_status);

        // Both stay disabled until a reply supplies a valid code.
        copyButton.setEnabled(false);
        shareButton.setEnabled(false);

        findViewById(R.id.iv_back).setOnClickListener(this::handleBackClick);
        copyButton.setOnClickListener(this::handleCopyClick);
        shareButton.setOnClickListener(this::handleShareClick);
        refreshButton.setOnClickListener(this::handleRefreshClick);
    }

    private void handleBackClick(View view) {
        onBackPressed();
    }

    private void handleCopyClick(View view) {
        copyInviteCode();
    }

    private void handleShareClick(View view) {
        shareInvite();
    }

    private void handleRefreshClick(View view) {
        loadInviteStatus(true);
    }

    @Override
    protected void onDestroy() {
        // Closes a still-open completion dialog before the activity is torn down.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadInviteStatus(firstResume);
        // Cleared after the call, so returning from the share chooser, for example, refreshes
        // quietly.
        firstResume = false;
    }

    private void loadInviteStatus(boolean showLoadingIndicator) {
        // Drops the call while a request is in flight, so repeated taps on refresh or a resume
        // cannot send overlapping requests.
        if (loading) {
            return;
        }

        User user = HistoryStore.getInstance().getUser();
        // Returns with a toast before setting loading, so a later call can still try again.
        if (user == null || TextUtils.isEmpty(user.userId)) {
            ToastHelper.showLongToast(this, "用户信息异常，请重新登录");
            return;
        }

        if (showLoadingIndicator) {
            showLoading();
        }
        // Both are undone in handleUiMessage when the reply arrives.
        loading = true;
        refreshButton.setEnabled(false);

        // Network-only request whose result is posted to mUiHandler and read in handleUiMessage.
        new LogicManager(mUiHandler, SyncInviteTask.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                .setParamClass(GetTaskSyncInviteParam.class)
                .setParam("userId", user.userId)
                .setParam("deviceId", DeviceUtils.getDeviceId(this))
                .setParam("channel", AppInfoUtils.getChannelName(this))
                .execute();
    }

    private void shareInvite() {
        if (TextUtils.isEmpty(inviteCode)) {
            return;
        }

        String text = "我正在使用《简记事》，邀请你一起记录。\n"
                + "下载：应用商店搜索「简记事」下载\n"
                + "邀请码：" + inviteCode + "\n"
                + "注册后24小时内前往“我的 → 激活邀请”完成激活。";

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(intent, "分享邀请"));
    }

    private void showCompletionDialog() {
        // Guards against a second dialog and against showing one on an activity that is closing.
        if (dialogShown || isFinishing() || isDestroyed()) {
            return;
        }
        dialogShown = true;
        // Only the right button acts: it dismisses the dialog and closes the screen; the left
        // label is null and its handler does nothing.
        dialog = new ConfirmDialog2(this, "小简提醒", "任务已完成，7天内可同步云数据", null, "返回使用", new ConfirmDialog2.OnConfirmButtonListener() {
            @Override
            public void onRightClick() {
                dialog.dismiss();
                finish();
            }

            @Override
            public void onLeftClick() {

            }
        });
        // Not cancelable, so the back key cannot dismiss it and the user must press the button.
        dialog.setCancelable(false);
        dialog.show();
    }

    private void copyInviteCode() {
        if (TextUtils.isEmpty(inviteCode)) {
            return;
        }
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies only when the clipboard service is available, and only then shows the toast.
        if (clipboardManager != null) {
            clipboardManager.setPrimaryClip(ClipData.newPlainText("简记事邀请码", inviteCode));
            ToastHelper.showShortToast(this, "邀请码已复制");
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        // 10131: result of the invite task request
        if (msg == null || msg.what != 10131 || isFinishing() || isDestroyed()) {
            return;
        }

        // Reset before the type check, so a failed reply still re-enables refresh and hides the
        // indicator.
        loading = false;
        refreshButton.setEnabled(true);
        hideLoading();

        // A null or unexpected obj counts as a network failure; the code and buttons keep their
        // earlier state.
        if (!(msg.obj instanceof SyncInviteTask)) {
            statusView.setText("获取失败，请检查网络后重试");
            return;
        }

        SyncInviteTask task = (SyncInviteTask) msg.obj;
        if (task.isDisabled()) {
            inviteCode = "";
            inviteCodeView.setText("------");
            copyButton.setEnabled(false);
            shareButton.setEnabled(false);
            statusView.setText(TextUtils.isEmpty(task.message) ? "邀请任务暂未开放" : task.message);
            return;
        }

        // A code that fails validation after normalizing is ignored, leaving any earlier code and
        // button states as they were.
        String normalizedCode = CodeValidator.normalizeCode(task.inviteCode);
        if (CodeValidator.isValidCode(normalizedCode)) {
            inviteCode = normalizedCode;
            inviteCodeView.setText(normalizedCode);
            copyButton.setEnabled(true);
            shareButton.setEnabled(true);
        }

        if (task.isCompleted()) {
            statusView.setText("任务已完成，7天内可同步云数据");
            showCompletionDialog();
        } else {
            // Counts are clamped for display: completedCount -1 with requiredCount 0 shows 0/1.
            statusView.setText("等待新用户激活邀请（" + Math.max(0, task.completedCount) + "/" + Math.max(1, task.requiredCount) + "）");
        }
    }
}
