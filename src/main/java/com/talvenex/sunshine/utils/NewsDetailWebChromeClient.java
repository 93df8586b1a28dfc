/*
 * Hides a progress bar handed over by setProgress once the web page reports progress 100; the bar
 * is never shown again by this class.
 */
package com.talvenex.sunshine.utils;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * 新闻详情页的 WebChromeClient：页面加载完成后隐藏加载进度条
 */
public class NewsDetailWebChromeClient extends WebChromeClient {

    private ProgressBar progressBar;

    /**
     * Only the bar is kept. setProgress must run before the page reaches 100, since
     * onProgressChanged uses the stored bar without a null check.
     */
    public void setProgress(Activity activity, WebView webView, ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (newProgress == 100) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
