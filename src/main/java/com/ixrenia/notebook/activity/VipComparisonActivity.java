/*
 * Loads a fixed comparison page into a WebView that FunctionWebActivity.setupWebView prepares
 * together with the page's progress bar, passing null as the third argument. The WebView is
 * destroyed in onDestroy.
 */
package com.ixrenia.notebook.activity;

import android.os.Bundle;

import com.ixrenia.notebook.databinding.ActivityVipComparisonBinding;

/**
 * Page comparing free and member features, opened from the user page.
 */
public class VipComparisonActivity extends BaseActivity {

    private static final String URL = "https://app.example/notebook/vip_comparison/";
    private ActivityVipComparisonBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityVipComparisonBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.ivBack.setOnClickListener(v -> finish());
        FunctionWebActivity.setupWebView(binding.webviewVip, binding.progressBarVip, null);
        binding.webviewVip.loadUrl(URL);
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy, while the activity is still being torn
        // down.
        binding.webviewVip.destroy();
        super.onDestroy();
    }
}
