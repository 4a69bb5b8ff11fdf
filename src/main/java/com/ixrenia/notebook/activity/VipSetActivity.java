/*
 * Reads a target user ID from the input. Each of four buttons then sends a VIPSetParam request
 * carrying the signed-in user's ID as operatorId, the target ID, and that button's type code. The
 * reply returns on mUiHandler and is matched by VIPSetParam.WHAT. Only its success flag and
 * errorMsg are read.
 */
package com.ixrenia.notebook.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.ixrenia.notebook.databinding.ActivityVipSetBinding;
import com.ixrenia.notebook.logic.VIPSetParam;
import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.pluto.logic.LogicManager;
import com.ixrenia.pluto.model.Result;

/**
 * Admin tool (shown to privileged users only) that asks the server to set or clear another
 * user's membership. The server decides; this screen only reports its answer.
 * type: 1 one month, 2 one year, 3 forever, 0 clear.
 */
public class VipSetActivity extends BaseActivity {

    private ActivityVipSetBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityVipSetBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.ivBack.setOnClickListener(v -> finish());
        binding.btSetVipMonth.setOnClickListener(v -> submit(1));
        binding.btSetVipYear.setOnClickListener(v -> submit(2));
        binding.btSetVipForever.setOnClickListener(v -> submit(3));
        binding.btClearVip.setOnClickListener(v -> submit(0));
    }

    /**
     * type is passed through without checks. The four buttons are its only callers, so it is
     * always one of 0 to 3.
     */
    private void submit(int type) {
        String targetUserId = binding.edUserid.getText().toString().trim();
        // Blank input stops here with a toast, before any request is made.
        if (TextUtils.isEmpty(targetUserId)) {
            showToast("请输入用户ID");
            return;
        }
        User admin = HistoryStore.getInstance().getUser();
        // Without a signed-in user there is no operatorId, so the tap does nothing and shows no
        // message.
        if (admin == null) {
            return;
        }
        hideSoftInput(this);
        showLoading();
        new LogicManager(mUiHandler, Result.class, LogicManager.LogicManagerType.POST__MODEL__ONLY_NETWORK)
                .setParamClass(VIPSetParam.class)
                .setParam("operatorId", admin.userId)
                .setParam("userId", targetUserId)
                .setParam("type", type)
                .execute();
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        // Runs for every message, not only for the membership reply.
        hideLoading();
        if (msg.what == VIPSetParam.WHAT) {
            // A null obj falls through to the failure toast.
            Result result = (Result) msg.obj;
            if (result != null && result.success) {
                showToast("设置成功");
            } else {
                showToast(result != null && !TextUtils.isEmpty(result.errorMsg) ? result.errorMsg : "设置失败");
            }
        }
    }
}
