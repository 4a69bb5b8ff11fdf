/*
 * Shows one fixed service page in a WebView with JavaScript and DOM storage on, and keeps every
 * link navigation inside that same view. onCreate inflates the layout and then calls init. init
 * attaches the view clients before it starts the load, so they are already in place when the first
 * page arrives. When a page finishes loading, the progress bar is hidden and the activity title
 * becomes the page's title.
 */
package com.ixrenia.notebook.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ixrenia.notebook.R;

public class WebActivity extends BaseActivity {

    private String serverUrl = "https://app.example/notebook_service.html";
    private WebView webView;
    private ProgressBar progressBar;
    private RelativeLayout pushWebLayout;

    private String currentUrl;
    private AlertDialog alertDialog;

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        progressBar = findViewById(R.id.progressBar);
        webView = findViewById(R.id.wb_server);
        // Returning true consumes the long click, so the WebView's own long-press handling does
        // not run.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // webview 设置
        WebSettings webSettings = webView.getSettings();
        // getSettings is null-checked before use. DOM storage lets the page use localStorage and
        // sessionStorage.
        if (null != webSettings) {
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The bar is hidden here and nothing in this class shows it again.
                progressBar.setVisibility(View.GONE);
                setTitle(view.getTitle());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                new StringBuilder().append(" url-->").append(url);
                // Loading the URL into this same view and returning true keeps navigation here
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient());

        loadServerPage();
    }

    private void loadServerPage() {
        webView.loadUrl(serverUrl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        pushWebLayout = findViewById(R.id.activity_push_web);
        init();
    }
}
