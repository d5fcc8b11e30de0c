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
import com.valsadex.homepage.orderFragment.WebViewFragment;

import java.util.Map;

public class AlibcTrade {

    public static void show(Activity activity, AlibcBasePage page, AlibcShowParams showParams,
                            AlibcTaokeParams taokeParams, Map<String, String> exParams, AlibcTradeCallback callback) {
        // The SDK reports the end of a trade through the callback. This stub never calls it and
        // ignores the show, Taoke and extra params.
        openPage(activity, page.getUrl());
    }

    public static void show(Activity activity, WebView webView, WebViewClient webViewClient, WebChromeClient webChromeClient,
                            AlibcBasePage page, AlibcShowParams showParams, AlibcTaokeParams taokeParams,
                            Map<String, String> exParams, AlibcTradeCallback callback) {
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        webView.loadUrl(page.getUrl());
    }

    private static void openPage(Activity activity, String url) {
        activity.startActivity(new Intent(activity, Fragment2Activity.class)
                .putExtra(Fragment2Activity.fragmentExtraKey, WebViewFragment.class)
                .putExtra("webUrl", url));
    }
}
