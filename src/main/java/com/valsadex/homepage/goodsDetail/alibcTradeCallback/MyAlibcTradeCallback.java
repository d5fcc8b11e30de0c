/*
 * Receives the outcome of a trade page opened through the Alibaba trade SDK and writes one log
 * line per outcome, tagged with the goods the page was opened for.
 */
package com.valsadex.homepage.goodsDetail.alibcTradeCallback;

import android.app.Activity;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.zallenix.utils.LogUtils;

/**
 * Logs how a Taobao trade page for one goods ended.
 */
public class MyAlibcTradeCallback implements AlibcTradeCallback {
    private Activity activity;
    private String goodsName;
    private String goodsId;

    /**
     * The activity is only handed to the log calls; name and id stay fixed for this one trade.
     */
    public MyAlibcTradeCallback(Activity activity, String goodsName, String goodsId) {
        this.activity = activity;
        this.goodsName = goodsName;
        this.goodsId = goodsId;
    }

    @Override
    public void onTradeSuccess(TradeResult tradeResult) {
        LogUtils.log(activity, "trade success goodsId=" + goodsId + " goodsName=" + goodsName);
    }

    @Override
    public void onFailure(int code, String msg) {
        LogUtils.log(activity, "trade failure goodsId=" + goodsId + " code=" + code + " msg=" + msg);
    }
}
