/*
 * Shows one of two documents in a single WebView, switching by reloading it. Each tab label calls
 * showTab, which marks that label selected and bold, sets the other to normal, and loads the
 * matching page.
 */
package com.ixrenia.notebook.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import com.ixrenia.notebook.databinding.ActivityApplicationStatementWebBinding;

/**
 * Privacy policy and service agreement in two tabs. The "initial_tab" extra ("privacy" or
 * "service") picks the first one; privacy is the default.
 */
public class ApplicationStatementWebActivity extends BaseActivity {

    private static final String PRIVACY_URL = "https://app.example/notebook/user_privacy/";
    private static final String SERVICE_URL = "https://app.example/notebook/user_service/";
    private ActivityApplicationStatementWebBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityApplicationStatementWebBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.ivBack.setOnClickListener(v -> finish());
        FunctionWebActivity.setupWebView(binding.wbServer, binding.progressBar, null);
        binding.tvPravicy.setOnClickListener(v -> showTab(true));
        binding.tvService.setOnClickListener(v -> showTab(false));
        // Any extra other than exactly "service", including a missing one, opens the privacy tab.
        showTab(!"service".equals(getIntent().getStringExtra("initial_tab")));
    }

    private void showTab(boolean privacy) {
        binding.tvPravicy.setSelected(privacy);
        binding.tvService.setSelected(!privacy);
        binding.tvPravicy.setTypeface(null, privacy ? Typeface.BOLD : Typeface.NORMAL);
        binding.tvService.setTypeface(null, privacy ? Typeface.NORMAL : Typeface.BOLD);
        // The progress bar is made visible before every load, including when the tab already shown
        // is tapped again.
        binding.progressBar.setVisibility(View.VISIBLE);
        binding.wbServer.loadUrl(privacy ? PRIVACY_URL : SERVICE_URL);
    }

    @Override
    protected void onDestroy() {
        // The WebView is torn down first, before the base class dismisses its dialog and
        // unregisters the activity.
        binding.wbServer.destroy();
        super.onDestroy();
    }
}
