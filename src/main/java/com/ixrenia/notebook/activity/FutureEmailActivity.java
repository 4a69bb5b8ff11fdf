/*
 * Lets a logged-in user write a letter, pick a delivery day and post it to the server. pickDate
 * stores the chosen day in sendTime and shows it. send checks, in this order, for a login, a bound
 * email, non-empty content and a chosen day; it then packs the fields into a FutureEmail, turns it
 * into JSON with Gson and posts it with AddFutureEmailParam. handleUiMessage shows the delivery
 * day again on success and closes, or shows the error and stays.
 */
package com.ixrenia.notebook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixrenia.notebook.databinding.ActivityFutureEmailBinding;
import com.ixrenia.notebook.logic.AddFutureEmailParam;
import com.ixrenia.notebook.model.FutureEmail;
import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.util.DateUtils2;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.view.DatePickerHelper;
import com.ixrenia.pluto.logic.LogicManager;
import com.ixrenia.pluto.model.Result;

import java.util.Calendar;

/**
 * A letter to one's future self: the server mails it to the user's verified address on the
 * chosen day (tomorrow at the earliest, as DatePickerHelper allows).
 */
public class FutureEmailActivity extends BaseActivity {

    private ActivityFutureEmailBinding binding;
    /** Chosen delivery day in ms; 0 until the user picks one. */
    private long sendTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityFutureEmailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        User user = HistoryStore.getInstance().getUser();
        // The sender field starts with the username when there is one; the user can still edit it.
        if (user != null && !TextUtils.isEmpty(user.username)) {
            binding.edSender.setText(user.username);
        }
        binding.ivBack.setOnClickListener(v -> finish());
        binding.tvDate.setOnClickListener(v -> pickDate());
        binding.ivSend.setOnClickListener(v -> send());
    }

    private void pickDate() {
        DatePickerHelper picker = new DatePickerHelper(this);
        picker.setOnDateSelectedListener((year, month, day) -> {
            Calendar calendar = Calendar.getInstance();
            // The picker's month is 1-based while Calendar's is 0-based: choosing month 3, day 15
            // sets Calendar month 2, day 15, at 08:00:00 local time.
            calendar.set(year, month - 1, day, 8, 0, 0);
            // Calendar.getInstance carries the current milliseconds, so they are cleared to make
            // sendTime fall exactly on 08:00:00.000.
            calendar.set(Calendar.MILLISECOND, 0);
            sendTime = calendar.getTimeInMillis();
            binding.tvDate.setText(DateUtils2.formatChineseDate(sendTime));
        });
        picker.show8();
    }

    private void send() {
        User user = HistoryStore.getInstance().getUser();
        if (user == null) {
            showToast("请先登录");
            return;
        }
        // The literal string "null" counts as no email, and the user is sent to
        // VerifyEmailActivity instead of sending.
        if (TextUtils.isEmpty(user.email) || "null".equals(user.email)) {
            showToast("请先绑定并验证邮箱");
            startActivity(new Intent(this, VerifyEmailActivity.class));
            return;
        }
        String content = binding.edContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast("请输入信件内容");
            return;
        }
        // Zero is the not-picked value, since only the date listener ever sets sendTime.
        if (sendTime == 0) {
            showToast("请选择寄送日期");
            return;
        }
        FutureEmail email = new FutureEmail();
        email.userId = user.userId;
        email.senderName = binding.edSender.getText().toString().trim();
        email.sendEmail = user.email;
        email.toName = binding.edToName.getText().toString().trim();
        email.title = binding.edTitle.getText().toString().trim();
        email.content = content;
        email.createTime = System.currentTimeMillis();
        email.sendTime = sendTime;
        hideSoftInput(this);
        showLoading();
        // The whole letter travels as one JSON string, next to the user id, which is sent as its
        // own parameter.
        new LogicManager(mUiHandler, Result.class, LogicManager.LogicManagerType.POST__MODEL__ONLY_NETWORK)
                .setParamClass(AddFutureEmailParam.class)
                .setParam("userId", user.userId)
                .setParam("futureEmail", new Gson().toJson(email))
                .execute();
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        hideLoading();
        if (msg.what == AddFutureEmailParam.WHAT) {
            Result result = (Result) msg.obj;
            if (result != null && result.success) {
                showToast("信件已寄出，将在" + DateUtils2.formatChineseDate(sendTime) + "送达");
                finish();
            } else {
                // A failed send keeps the text and the date on screen, so the user can retry
                // without typing again.
                showToast(result != null && !TextUtils.isEmpty(result.errorMsg) ? result.errorMsg : "寄送失败，请稍后再试");
            }
        }
    }
}
