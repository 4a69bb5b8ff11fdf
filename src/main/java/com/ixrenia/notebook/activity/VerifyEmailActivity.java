/*
 * Shows whether the account's email is verified and runs the two-step bind: first request a code
 * for an address, then submit that code. onCreate sends the status query. Every network reply
 * comes back through handleUiMessage, keyed by msg.what (10019 status, 10020 code sent, 10021
 * verified), and the loading indicator is hidden for each one. The email field keeps the address
 * captured at the last code request, so verifyEmail refuses to run before a code is requested.
 * Later edits to the text box do not change the address that is submitted.
 */
package com.ixrenia.notebook.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixrenia.notebook.databinding.ActivityVerifyEmailBinding;
import com.ixrenia.notebook.logic.GetVerifyCodeParam;
import com.ixrenia.notebook.logic.IsVerifyEmailParam;
import com.ixrenia.notebook.logic.VerifyEmailParam;
import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.pluto.logic.LogicManager;
import com.ixrenia.pluto.model.Result;

/**
 * Binds and verifies the account's email. It first asks the server whether the account is
 * already verified and shows either the verified address or the email + code form.
 */
public class VerifyEmailActivity extends BaseActivity {

    private ActivityVerifyEmailBinding binding;
    /**
     * The countdown of the last code request. It is null until a code is sent, and
     * requestVerifyCode also returns null for a rejected address.
     */
    private CountDownTimer countDownTimer;
    /**
     * The address trimmed from the input when a code was requested. verifyEmail sends this value,
     * not the current field text, and the 10021 success branch stores it on the saved user.
     */
    private String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityVerifyEmailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.ivBack.setOnClickListener(v -> finish());
        binding.tvGetVerifyCode.setOnClickListener(v -> sendVerifyCode());
        binding.btVerifyEmail.setOnClickListener(v -> verifyEmail());
        // Both panels start hidden, so neither shows until the status reply decides which one to
        // reveal.
        binding.loHasVerify.setVisibility(View.GONE);
        binding.loNotVerify.setVisibility(View.GONE);
        User user = HistoryStore.getInstance().getUser();
        // With no stored user there is no userId to query with, so the page closes at once.
        if (user == null) {
            finish();
            return;
        }
        // The field is prefilled only with a real address; a literal "null" string counts as
        // absent.
        if (!TextUtils.isEmpty(user.email) && !"null".equals(user.email)) {
            binding.edEmail.setText(user.email);
        }
        // The status reply (10019) hides this indicator in handleUiMessage.
        showLoading();
        new LogicManager(mUiHandler, Result.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                .setParamClass(IsVerifyEmailParam.class)
                .setParam("userId", user.userId)
                .execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the 60 s countdown so that its callbacks stop updating the button once the page is
        // gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void showVerified(String verifiedEmail) {
        binding.loNotVerify.setVisibility(View.GONE);
        binding.loHasVerify.setVisibility(View.VISIBLE);
        binding.tvHasVerifiedEmail.setText(verifiedEmail);
    }

    private void sendVerifyCode() {
        // Recorded before validation, so this holds whatever was typed at the last tap.
        email = binding.edEmail.getText().toString().trim();
        countDownTimer = requestVerifyCode(this, binding.tvGetVerifyCode, email);
    }

    /**
     * Asks the server to mail a code to email (reply what 10020) and locks the button for 60 s.
     * Shared with DataRecoverActivity; returns the running countdown, or null for a bad address.
     */
    static CountDownTimer requestVerifyCode(BaseActivity activity, TextView button, String email) {
        // An invalid address only gets a toast: no request is sent and the button stays enabled.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            activity.showToast("请输入有效的邮箱地址");
            return null;
        }
        activity.hideSoftInput(activity);
        activity.showLoading();
        new LogicManager(activity.mUiHandler, Result.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                .setParamClass(GetVerifyCodeParam.class)
                .setParam("userId", HistoryStore.getInstance().getUser().userId)
                .setParam("email", email)
                .execute();
        // The button is disabled as soon as the request is queued, before any reply arrives, so
        // even a failed send waits out the full countdown.
        button.setEnabled(false);
        // Runs 60000 ms in total and ticks every 1000 ms. onTick shows whole seconds by integer
        // division; for example, a tick at 59800 ms shows 59.
        return new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                button.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                // Re-enables the button and restores its label so that another code can be
                // requested.
                button.setEnabled(true);
                button.setText("发送验证码");
            }
        }.start();
    }

    private void verifyEmail() {
        String code = binding.edVerifyCode.getText().toString().trim();
        // An empty email means no code has been requested since the page opened.
        if (TextUtils.isEmpty(email)) {
            showToast("请先获取验证码");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showToast("请输入验证码");
            return;
        }
        hideSoftInput(this);
        showLoading();
        // The code is checked against the address it was sent to.
        new LogicManager(mUiHandler, Result.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                .setParamClass(VerifyEmailParam.class)
                .setParam("userId", HistoryStore.getInstance().getUser().userId)
                .setParam("email", email)
                .setParam("verify_code", code)
                .execute();
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        // Runs for every reply, because each request path showed the indicator.
        hideLoading();
        // Anything that is not a Result is treated as a failed reply below.
        Result result = msg.obj instanceof Result ? (Result) msg.obj : null;
        switch (msg.what) {
            case 10019: // IsVerifyEmailParam
                User user = HistoryStore.getInstance().getUser();
                // Success means the account is already verified. The address shown is the locally
                // stored one, not one read from the reply.
                if (result != null && result.success && user != null) {
                    showVerified(user.email);
                } else {
                    // Any failure, including a missing user, falls back to the email + code form.
                    binding.loNotVerify.setVisibility(View.VISIBLE);
                }
                break;
            case 10020: // GetVerifyCodeParam
                // The server's errorMsg is preferred over the generic failure text whenever it is
                // non-empty.
                showToast(result != null && result.success ? "验证码已发送"
                        : (result != null && !TextUtils.isEmpty(result.errorMsg) ? result.errorMsg : "验证码发送失败,请稍后再试"));
                break;
            case 10021: // VerifyEmailParam
                if (result != null && result.success) {
                    // The reply content is turned into a User by a JSON round trip through Gson.
                    // With no content, the stored user is reused.
                    User saved = result.content != null
                            ? new Gson().fromJson(new Gson().toJson(result.content), User.class)
                            : HistoryStore.getInstance().getUser();
                    // The email is overwritten with the address the code was sent to, whatever the
                    // reply contained.
                    saved.email = email;
                    HistoryStore.getInstance().saveUser(saved);
                    showToast("邮箱验证成功");
                    showVerified(email);
                } else {
                    showToast(result != null && !TextUtils.isEmpty(result.errorMsg) ? result.errorMsg : "验证失败,请稍后再试");
                }
                break;
        }
    }
}
