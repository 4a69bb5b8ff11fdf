/*
 * Collects a new lock PIN in two rounds on the same number pad, with firstInput carrying round one
 * between callbacks. A match writes the PIN and switches the lock on; a mismatch drops back to
 * round one.
 */
package com.ixrenia.notebook.activity;

import android.os.Bundle;
import android.view.View;

import com.ixrenia.notebook.databinding.ActivityPasswordLockBinding;
import com.ixrenia.notebook.util.CommonSettingManager;

/**
 * Sets a new app-lock PIN: entered twice, and when both match it is stored and the lock turned on.
 */
public class PasswordLockSettingActivity extends BaseActivity {

    private ActivityPasswordLockBinding binding;
    /** The first entry, null while waiting for it. */
    private String firstInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityPasswordLockBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.ivEdit.setVisibility(View.GONE);
        binding.ivShare.setVisibility(View.GONE);
        binding.tvTitle.setText("设置密码");
        binding.tvSettingPasswordTips.setText("请输入新的应用锁密码");
        binding.ivBack.setOnClickListener(v -> finish());
        binding.numLock.setOnInputCompleteListener(password -> {
            // Cleared before branching, so every round starts from an empty pad, including the one
            // that finishes.
            binding.numLock.clear();
            // firstInput lives only in this instance, so a recreated activity starts over at round
            // one.
            if (firstInput == null) {
                firstInput = password;
                binding.tvSettingPasswordTips.setText("请再次输入密码");
            } else if (firstInput.equals(password)) {
                // The PIN is written before the lock is enabled, so the new PIN is in place by the
                // time the lock turns on.
                CommonSettingManager.getInstance().setSettingPassword(password);
                CommonSettingManager.getInstance().setPasswordEnabled(true);
                showToast("密码锁已开启");
                finish();
            } else {
                // Forgetting the first entry makes the next completed input count as round one
                // again, so after a mismatch both entries must be typed again.
                firstInput = null;
                binding.tvSettingPasswordTips.setText("两次输入的密码不一致，请重新设置");
            }
        });
    }
}
