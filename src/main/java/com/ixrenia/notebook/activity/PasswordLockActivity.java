/*
 * Checks the PIN typed on the number pad against the PIN held by CommonSettingManager, and the
 * activity result tells the caller whether to let the user through.
 */
package com.ixrenia.notebook.activity;

import android.os.Bundle;
import android.view.View;

import com.ixrenia.notebook.databinding.ActivityPasswordLockBinding;
import com.ixrenia.notebook.util.CommonSettingManager;

/**
 * Asks for the app-lock PIN. RESULT_OK only when the entered PIN equals the stored one; leaving
 * the screen any other way gives RESULT_CANCELED.
 */
public class PasswordLockActivity extends BaseActivity {

    private ActivityPasswordLockBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityPasswordLockBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Set before any listener can fire, so the back arrow, the system back key and every other
        // way out report cancel; only the match branch replaces it.
        setResult(RESULT_CANCELED);
        binding.ivEdit.setVisibility(View.GONE);
        binding.ivShare.setVisibility(View.GONE);
        binding.tvTitle.setText("应用锁");
        binding.tvSettingPasswordTips.setText("请输入应用锁密码");
        binding.ivBack.setOnClickListener(v -> finish());
        binding.numLock.setOnInputCompleteListener(password -> {
            // String.equals returns false for a null argument, so while no PIN is stored no entry
            // unlocks.
            if (password.equals(CommonSettingManager.getInstance().getSettingPassword())) {
                setResult(RESULT_OK);
                finish();
            } else {
                binding.tvSettingPasswordTips.setText("密码错误，请重新输入");
                // A wrong entry only resets the pad and the tip; there is no attempt limit, so the
                // user may keep retrying.
                binding.numLock.clear();
            }
        });
    }
}
