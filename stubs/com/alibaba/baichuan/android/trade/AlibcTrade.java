// Stand-in for the Alibaba Baichuan trade SDK (not served by any registry): shows a trade page's URL in the given WebView, or in the app's web page.
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.AlibcTaokeParams;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.valsadex.base.Fragment2Activity;

import java.util.Map;

public class AlibcTrade {

    public static void show(Activity activity, AlibcBasePage page, AlibcShowParams showParams,
                            AlibcTaokeParams taokeParams, Map<String, String> exParams, AlibcTradeCallback callback) {
        openPage(activity, page.getUrl());
    }

    public static void show(Activity activity, WebView webView, WebViewClient webViewClient, WebChromeClient webChromeClient,
                            AlibcBasePage page, AlibcShowParams showParams, AlibcTaokeParams taokeParams,
                            Map<String, String> exParams, AlibcTradeCallback callback) {
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        webView.loadUrl(page.getUrl());
    }

    /** WebViewFragment is looked up by name because this stand-in is compiled before that page exists. */
    private static void openPage(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(activity, Fragment2Activity.class)
                    .putExtra(Fragment2Activity.fragmentExtraKey, Class.forName("com.valsadex.homepage.orderFragment.WebViewFragment"))
                    .putExtra("webUrl", url));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
