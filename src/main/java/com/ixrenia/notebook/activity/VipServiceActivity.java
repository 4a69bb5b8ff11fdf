/*
 * Shows the service agreement from a fixed page in a WebView prepared by
 * FunctionWebActivity.setupWebView with this page's progress bar and null as the third argument.
 * The WebView is torn down when the activity is destroyed.
 */
package com.ixrenia.notebook.activity;

import android.os.Bundle;

import com.ixrenia.notebook.databinding.ActivityVipServiceBinding;

/**
 * The membership service agreement, opened from the purchase sheet.
 */
public class VipServiceActivity extends BaseActivity {

    private static final String URL = "https://app.example/notebook/vip_service/";
    private ActivityVipServiceBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityVipServiceBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.ivBack.setOnClickListener(v -> finish());
        FunctionWebActivity.setupWebView(binding.wbServer, binding.progressBar, null);
        binding.wbServer.loadUrl(URL);
    }

    @Override
    protected void onDestroy() {
        // Destroyed ahead of super.onDestroy, in the same order as the comparison page.
        binding.wbServer.destroy();
        super.onDestroy();
    }
}
