/*
 * Sends the user to the reader app to do a task, then asks the server whether it is done. The note
 * row builds an AuthorizeJumpReader of type TYPE_NOTEBOOK and hands it to ReaderJumper. The verify
 * button sends a network-only request of DoTaskParam with the user id. handleUiMessage reads the
 * Result whose what is DoTaskParam.WHAT: success closes the screen, and any other reply keeps it
 * open for another try.
 */
package com.ixrenia.notebook.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.ixrenia.notebook.databinding.ActivityDoTaskBinding;
import com.ixrenia.notebook.logic.DoTaskParam;
import com.ixrenia.notebook.model.AuthorizeJumpReader;
import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.util.ReaderJumper;
import com.ixrenia.pluto.logic.LogicManager;
import com.ixrenia.pluto.model.Result;

/**
 * The reader-app task that unlocks multi-device sync: the user does the task in the reader
 * (lo_note opens it) and then asks the server to check it (tv_verify_task). Whether sync is
 * unlocked is decided by the server only.
 */
public class DoTaskActivity extends BaseActivity {

    private ActivityDoTaskBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityDoTaskBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.ivBack.setOnClickListener(v -> finish());
        binding.loNote.setOnClickListener(v -> {
            User user = HistoryStore.getInstance().getUser();
            AuthorizeJumpReader reader = new AuthorizeJumpReader();
            reader.from = "notebook";
            reader.turnType = ReaderJumper.TYPE_NOTEBOOK;
            // Not being logged in doesn't block the jump; the reader simply gets a null user id.
            reader.userId = user == null ? null : user.userId;
            ReaderJumper.jumpToReader(this, reader, null);
        });
        binding.tvVerifyTask.setOnClickListener(v -> verifyTask());
    }

    private void verifyTask() {
        User user = HistoryStore.getInstance().getUser();
        // Verification needs a user id, so without a login it returns before any loading indicator
        // is shown.
        if (user == null) {
            showToast("请先登录");
            return;
        }
        showLoading();
        new LogicManager(mUiHandler, Result.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                .setParamClass(DoTaskParam.class)
                .setParam("userId", user.userId)
                .execute();
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        // Loading is hidden on any message, so the spinner from verifyTask ends whether the
        // request succeeded or not.
        hideLoading();
        if (msg.what == DoTaskParam.WHAT) {
            Result result = (Result) msg.obj;
            if (result != null && result.success) {
                showToast("任务已完成，同步功能已开启");
                finish();
            } else {
                // A null result or an empty errorMsg falls back to the fixed not-done text, so a
                // failed check still shows a toast.
                showToast(result != null && !TextUtils.isEmpty(result.errorMsg) ? result.errorMsg : "任务尚未完成");
            }
        }
    }
}
