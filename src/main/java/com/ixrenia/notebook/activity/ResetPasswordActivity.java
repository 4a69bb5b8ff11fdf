/*
 * Password reset in three steps: send a code to an email, verify that code, then post a new
 * password. Each step checks its input, shows loading and starts a LogicManager request that
 * reports back to mUiHandler. handleUiMessage hides the loading and picks the outcome by msg.what.
 * A successful verification swaps the email panel for the password panel, and a successful reset
 * closes the page. Sending a code also starts a 60-second countdown that keeps the send button
 * disabled.
 */
package com.ixrenia.notebook.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Toast;

import com.ixrenia.notebook.databinding.ActivityResetPasswordBinding;
import com.ixrenia.notebook.logic.ResetPasswordParam;
import com.ixrenia.notebook.logic.SendVerifyCodeParam;
import com.ixrenia.notebook.logic.VerifyAccountParam;
import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.util.ToastHelper;
import com.ixrenia.pluto.logic.LogicManager;
import com.ixrenia.pluto.model.Result;

import java.security.SecureRandom;

/**
 * @Description: 重置（修改）密码的页面
 */
public class ResetPasswordActivity extends BaseActivity {
    private ActivityResetPasswordBinding binding;
    /**
     * Set only by sendVerifyCode. resetPassword posts this value, not the current text box, so the
     * reset goes to the address a code was last sent to, or null if none was sent.
     */
    private String email;
    // 倒计时对象
    private CountDownTimer countDownTimer;
    // 倒计时时长，单位：毫秒
    private static final int COUNTDOWN_MILLIS = 60 * 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityResetPasswordBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initResetMode();
        bindClickListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from touching the binding after the page is gone.
        if(countDownTimer!=null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        // Runs for every message, including any what value not handled below.
        hideLoading();
        switch (msg.what) {
            case 10093:
                // A null obj means no result arrived; a failed Result shows the server's errorMsg.
                if (msg.obj != null) {
                    Result result = (Result) msg.obj;
                    if (result.success) {
                        ToastHelper.showLongToast(this,"验证码已发送");
                    }else {
                        ToastHelper.showLongToast(this,result.errorMsg);
                    }
                }else {
                    ToastHelper.showShortToast(this,"验证码发送失败,请稍后再试");
                }
                break;
            case 10094:
                if (msg.obj != null) {
                    Result result = (Result) msg.obj;
                    if (result.success) {
                        ToastHelper.showLongToast(this,"验证成功");
                        // The password panel replaces the email panel only after a successful
                        // verification.
                        binding.loForgetMain.setVisibility(View.GONE);
                        binding.loResetPassword.setVisibility(View.VISIBLE);
                        binding.tvTitle.setText("重置密码");
                    }else {
                        ToastHelper.showLongToast(this,result.errorMsg);
                    }
                }else {
                    ToastHelper.showShortToast(this,"验证失败,请稍后再试");
                }
                break;
            case 10095:
                if (msg.obj != null) {
                    Result result = (Result) msg.obj;
                    if (result.success) {
                        ToastHelper.showLongToast(this,"密码重置成功");
                        finish();
                    }else {
                        ToastHelper.showLongToast(this,result.errorMsg);
                    }
                }else {
                    ToastHelper.showShortToast(this,"重置失败,请稍后再试");
                }
                break;
        }
    }

    private void initResetMode() {
        // A missing extra defaults to 0, which leaves the email field editable and the title
        // unchanged.
        int type = getIntent().getIntExtra("reset_type",0);
        if (type==1){
            binding.tvTitle.setText("修改密码");
            User user = HistoryStore.getInstance().getUser();
            // The literal string "null" counts as no email, the same as an empty one.
            if (TextUtils.isEmpty(user.email) || "null".equals(user.email)) {
                ToastHelper.showLongToast(this,"您非邮箱注册用户,请先绑定邮箱注册后重置密码");
            }else {
                binding.edEmail.setText(user.email);
                binding.edEmail.setEnabled(false);
            }
        }
    }

    private void bindClickListeners() {
        binding.tvGetVerifyCode.setOnClickListener(view -> {
            hideSoftInput(ResetPasswordActivity.this);
            sendVerifyCode();
        });
        binding.btVerifyEmail.setOnClickListener(view -> {
            hideSoftInput(ResetPasswordActivity.this);
            verifyCode();
        });
        binding.btResetPassword.setOnClickListener(view -> {
            hideSoftInput(ResetPasswordActivity.this);
            resetPassword();
        });
        binding.ivBack.setOnClickListener(view -> onBackPressed());
    }

    private void resetPassword() {
        String password = binding.edPassword.getText().toString().trim();
        String passAgain = binding.edPasswordAgain.getText().toString().trim();

        // Checks run in order, and the first failure toasts and returns. For example, "abc12"
        // typed twice passes the empty and match checks, then fails on length.
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(passAgain)) {
            Toast.makeText(this, "请再次输入密码", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!password.equals(passAgain)) {
            Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }
        // The length is measured after trim, so " 12345 " becomes "12345" and is rejected at 5
        // characters.
        if (password.length() < 6) {
            Toast.makeText(this, "密码长度不能少于6位", Toast.LENGTH_SHORT).show();
            return;
        }

        showLoading();
        new LogicManager(mUiHandler, Result.class, LogicManager.LogicManagerType.POST__MODEL__ONLY_NETWORK)
                .setParamClass(ResetPasswordParam.class)
                .setParam("email", email)
                .setParam("password", passAgain)
                .execute();
    }

    private String generateVerifyCode() {
        // Builds six digits one at a time, each from 0 to 9. Leading zeros stay, as in "042917".
        SecureRandom random = new SecureRandom();
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            code.append(random.nextInt(10));
        }
        return code.toString();
    }

    private void sendVerifyCode() {
        // Stores the trimmed address in the field, so it is the email later posted by
        // resetPassword.
        email = binding.edEmail.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            Toast.makeText(this, "请输入邮箱", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isValidEmail(email)) {
            Toast.makeText(this, "请输入有效的邮箱地址", Toast.LENGTH_SHORT).show();
            return;
        }

        showLoading();
        // The countdown below starts as soon as the request is queued, whatever its result.
        new LogicManager(mUiHandler, Result.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                .setParamClass(SendVerifyCodeParam.class)
                .setParam("email", email)
                .execute();

        // 开始倒计时
        startCountDown();
    }

    private boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private void startCountDown() {
        binding.tvGetVerifyCode.setEnabled(false);
        // Replacing the timer cancels the old one, so two timers never update the button at once.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        countDownTimer = new CountDownTimer(COUNTDOWN_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so 45300 ms left shows as "45秒".
                binding.tvGetVerifyCode.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                // Resending is possible again only once the full countdown has ended.
                binding.tvGetVerifyCode.setEnabled(true);
                binding.tvGetVerifyCode.setText("发送验证码");
            }
        }.start();
    }

    private void verifyCode() {
        // Reads the text box directly and checks only that it is not empty; the email-format check
        // is not applied here.
        String mail = binding.edEmail.getText().toString().trim();
        String code = binding.edVerifyCode.getText().toString().trim();
        if (TextUtils.isEmpty(mail)) {
            Toast.makeText(this, "请输入邮箱", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        showLoading();
        new LogicManager(mUiHandler, Result.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                .setParamClass(VerifyAccountParam.class)
                .setParam("email", mail)
                .setParam("verify_code", code)
                .execute();
    }
}
