/*
 * Shows the tips text with a typewriter effect, then opens the Simiverse screen. onCreate takes
 * the text from the layout, empties the view and starts a handler loop that reveals one more
 * character every 100 ms after a 500 ms start delay. One second after the last character it opens
 * SimiverseActivity with a fade transition and closes itself.
 */
package com.ixrenia.notebook.simiverse.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.activity.BaseActivity;
import com.ixrenia.notebook.databinding.ActivitySimiverseTipsBinding;
import com.ixrenia.notebook.simiverse.scene.LingyinTempleAssetManager;

public class SimiverseTipsActivity extends BaseActivity {
    private ActivitySimiverseTipsBinding binding;
    private String tipText;
    private int charIndex = 0;
    private final long typingInterval = 100; // 打字间隔时间（毫秒）

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        binding = ActivitySimiverseTipsBinding.inflate(getLayoutInflater());
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        LingyinTempleAssetManager.checkInBackground(this);
        tipText = binding.tvTips.getText().toString();
        binding.tvTips.setText("");
        // 开始打字效果
        startTyping();
    }

    private void startTyping() {
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: a 3-character text shows its characters at 500, 600 and 700 ms; the run
                // at 800 ms takes the else branch and schedules the switch for 1800 ms.
                if (charIndex < tipText.length()) {
                    binding.tvTips.setText(tipText.substring(0, charIndex + 1));
                    charIndex++;
                    mUiHandler.postDelayed(this, typingInterval);
                } else {
                    // 打字完成
                    mUiHandler.removeCallbacks(this);
                    // 延迟进入大厅
                    mUiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            openSimiverse();
                        }
                    }, 1000);
                }
            }
        }, 500);
    }

    private void openSimiverse() {
        startActivity(new Intent(SimiverseTipsActivity.this, SimiverseActivity.class));
        overridePendingTransition(R.anim.alpha_sllow_in, R.anim.alpha_sllow_out);
        // Finishing removes this screen, so leaving the Simiverse screen does not return to the
        // tips.
        finish();
    }
}
