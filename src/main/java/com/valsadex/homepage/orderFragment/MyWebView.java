/*
 * Wraps a WebView built in the constructor with JavaScript on, a default WebViewClient so links
 * load inside it, and a chrome client that feeds load progress to a ProgressBar set later. release
 * detaches and destroys the view, after which the wrapper must not be used.
 */
package com.valsadex.homepage.orderFragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * A WebView with JavaScript on that opens links in itself and shows its load progress on an
 * optional ProgressBar.
 */
public class MyWebView {
    private WebView webView;
    private ProgressBar progressBar;
    private WebViewClient webViewClient = new WebViewClient();
    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Without a bar, progress is simply dropped.
            if (progressBar != null) {
                progressBar.setProgress(newProgress);
                // The bar shows while progress is below 100 and hides at 100, e.g. 40 keeps it
                // visible.
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        }
    };

    public MyWebView(Context context) {
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);
    }

    public WebView getWebView() {
        return webView;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public WebViewClient getWebViewClient() {
        return webViewClient;
    }

    public WebChromeClient getChromeClient() {
        return chromeClient;
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    public void release() {
        // Removed from its parent first, so no layout still holds it when destroy runs.
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        webView.destroy();
    }
}
