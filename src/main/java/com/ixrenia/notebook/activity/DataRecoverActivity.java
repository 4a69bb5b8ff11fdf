/*
 * Restores the account's cloud data in two steps. The code link stores the trimmed email and
 * starts a code request through VerifyEmailActivity.requestVerifyCode, whose returned countdown
 * timer is kept so onDestroy can cancel it. The sync button then posts the current user id, that
 * stored email and the typed code as a DataCoverParam request. Both replies arrive as UI messages.
 * A DataCover carrying a user is written through DataCoverSaver, and the form is swapped for the
 * success panel with the restored note count.
 */
package com.ixrenia.notebook.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.ixrenia.notebook.databinding.ActivityDataRecoverBinding;
import com.ixrenia.notebook.logic.DataCoverParam;
import com.ixrenia.notebook.model.DataCover;
import com.ixrenia.notebook.util.DataCoverSaver;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.pluto.logic.LogicManager;
import com.ixrenia.pluto.model.Result;

/**
 * Restores the cloud copy of an account onto this device: the user proves the account's email
 * with a code, the server returns the user and all notes, and they replace the local data.
 */
public class DataRecoverActivity extends BaseActivity {

    private ActivityDataRecoverBinding binding;
    /**
     * Timer from the latest code request, held only so onDestroy can stop it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Email as it was when a code was last requested; recover sends this value, not what the field
     * holds now, so editing the field afterwards has no effect until a new code is requested.
     */
    private String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityDataRecoverBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The success panel stays hidden until a restore reply with a user arrives.
        binding.loSyncSuccess.setVisibility(View.GONE);
        binding.ivBack.setOnClickListener(v -> finish());
        binding.tvGetVerifyCode.setOnClickListener(v -> sendVerifyCode());
        binding.btSyncData.setOnClickListener(v -> recover());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void sendVerifyCode() {
        email = binding.edEmail.getText().toString().trim();
        countDownTimer = VerifyEmailActivity.requestVerifyCode(this, binding.tvGetVerifyCode, email);
    }

    private void recover() {
        String code = binding.edVerifyCode.getText().toString().trim();
        // email is set only by sendVerifyCode, so empty here means no code was requested, or the
        // field was blank when it was.
        if (TextUtils.isEmpty(email)) {
            showToast("请先获取验证码");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showToast("请输入验证码");
            return;
        }
        // Loading starts here and is ended by handleUiMessage on any reply.
        hideSoftInput(this);
        showLoading();
        new LogicManager(mUiHandler, DataCover.class, LogicManager.LogicManagerType.POST__MODEL__ONLY_NETWORK)
                .setParamClass(DataCoverParam.class)
                .setParam("userId", HistoryStore.getInstance().getUser().userId)
                .setParam("email", email)
                .setParam("verify_code", code)
                .execute();
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        // Every reply, success or failure, ends the loading state.
        hideLoading();
        switch (msg.what) {
            case 10020: // GetVerifyCodeParam
                // Toast choice: on success the sent message; otherwise the server's errorMsg when
                // present; otherwise the generic failure text.
                Result result = (Result) msg.obj;
                showToast(result != null && result.success ? "验证码已发送"
                        : (result != null && !TextUtils.isEmpty(result.errorMsg) ? result.errorMsg : "验证码发送失败,请稍后再试"));
                break;
            case 10023: // DataCoverParam
                DataCover cover = (DataCover) msg.obj;
                // A null reply or a cover without a user counts as failure, and the local data is
                // left as it was.
                if (cover == null || cover.user == null) {
                    showToast("恢复失败，请检查验证码后重试");
                    break;
                }
                DataCoverSaver.getInstance().saveCover(getApplicationContext(), cover);
                // The local data now equals the cloud copy, so this run skips the home sync check.
                DataCoverSaver.initialized = true;
                binding.loRecover.setVisibility(View.GONE);
                binding.loSyncSuccess.setVisibility(View.VISIBLE);
                // A null historyList is reported as 0 restored records.
                int count = cover.historyList == null ? 0 : cover.historyList.size();
                binding.tvHasSyn.setText("已恢复" + count + "条记录");
                break;
        }
    }
}
