/*
 * Displays one web page, taken from the "url" intent extra, in a WebView with a back button and a
 * title bar. setupWebView connects the WebView to the progress bar and the title view. The back
 * key walks the WebView's history before it leaves the screen, and the WebView is destroyed
 * together with the activity.
 */
package com.ixrenia.notebook.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrenia.notebook.databinding.BaseWebBinding;

/**
 * Shows the page given in the "url" extra (the settings links: SDK list, permissions, privacy,
 * service terms, collected information); the title follows the page title.
 */
public class FunctionWebActivity extends BaseActivity {

    private BaseWebBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = BaseWebBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.ivBack.setOnClickListener(v -> onBackPressed());
        setupWebView(binding.wbServer, binding.progressBar, binding.tvTitle);
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            binding.wbServer.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first steps through pages opened by links, since those load in this same WebView;
        // only at the first page does it close the activity.
        if (binding.wbServer.canGoBack()) {
            binding.wbServer.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is released before super.onDestroy so its resources go with the screen.
        binding.wbServer.destroy();
        super.onDestroy();
    }

    /**
     * Shared set-up of the app's web pages: JavaScript and DOM storage on, links open in place,
     * the progress bar hides when a page ends and, when titleView is given, it shows the page
     * title.
     */
    @SuppressLint("SetJavaScriptEnabled")
    static void setupWebView(WebView webView, ProgressBar progressBar, TextView titleView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loadUrl keeps every link inside this WebView instead of
                // handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                // An empty page title leaves the previous title text in place; a null titleView
                // lets callers skip the title entirely.
                if (titleView != null && !TextUtils.isEmpty(view.getTitle())) {
                    titleView.setText(view.getTitle());
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Only showing happens here; hiding is left to onPageFinished, so the bar stays up
                // even at 100 until the page ends.
                if (newProgress < 100) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
