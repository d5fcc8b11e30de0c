/*
 * Routes a banner tap by its URL: a non-empty goods_id query parameter opens the goods detail,
 * anything else opens the web page fragment with the URL and title as extras.
 */
package com.valsadex.utils;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.valsadex.base.MyActivity;
import com.valsadex.homepage.goodsDetail.GoodsDetailHelper;
import com.valsadex.homepage.orderFragment.WebViewFragment;

/**
 * Opens a banner's link: a goods link (one with a goods_id parameter) opens the goods detail, any
 * other link the web page.
 */
public class GoodsNavigator {

    public static void openBanner(MyActivity activity, String title, String url) {
        String goodsId = Uri.parse(url).getQueryParameter("goods_id");
        // For a URL ending in ?goods_id=12 the id is "12"; an empty goods_id=, like a missing one,
        // falls through to the web page.
        if (!TextUtils.isEmpty(goodsId)) {
            GoodsDetailHelper.openGoodsDetail(activity, goodsId, "", title);
        } else {
            Intent intent = new Intent();
            intent.putExtra("webUrl", url);
            intent.putExtra("web_title", title);
            activity.launchPage(intent, WebViewFragment.class);
        }
    }
}
