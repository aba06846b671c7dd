/*
 * A JavaScript-enabled WebView whose client reports each navigation URL to the static
 * BaseActivity.onWebviewCallback before the page loads.
 */
package com.pririfen.base.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pririfen.base.BaseActivity;

/**
 * The pay webview laid over the Unity player. Each URL the page navigates to goes to the script's
 * webview callback.
 */
public class UnityWebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public UnityWebView(Activity activity) {
        super(activity);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                BaseActivity.onWebviewCallback(url);
                // Returning false lets the WebView load the URL itself, so the callback only
                // observes navigation and never blocks it.
                return false;
            }
        });
    }

    public void loadWebViewUrl(String url) {
        loadUrl(url);
    }
}
