/*
 * Shows a bundled HTML page from the app assets as a transparent decoration. Each constructor runs
 * init, which enables JavaScript and DOM storage, clears the background and puts the view on a
 * hardware layer. init also installs a plain WebViewClient, so navigation stays inside this view,
 * and then loads the page.
 */
package com.ixrenia.notebook.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 海底装饰视图，使用内置HTML页面制作水母
 */
public class UnderseaView extends WebView {

    public UnderseaView(Context context) {
        super(context);
        init();
    }

    public UnderseaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UnderseaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs during construction, so the page starts loading as soon as the view is created.
     */
    private void init() {
        // 配置WebView设置
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // 设置背景透明，作为装饰视图使用
        setBackgroundColor(0x00000000);

        // 开启硬件加速
        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // 设置WebViewClient
        setWebViewClient(new WebViewClient());

        // 加载水母页面
        loadJellyfishPage();
    }

    private void loadJellyfishPage() {
        // 加载本地HTML文件
        loadUrl("file:///android_asset/jellyfish.html");
    }
}
