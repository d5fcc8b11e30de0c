/*
 * Shows a product's detail page inside an embedded WebView through the Alibc trade SDK, along with
 * a coupon button, a hint line and a countdown for the release time. initViews reads the activity
 * intent, sets up the coupon and the hint, and starts a self-reposting ticker on tvReleaseTime.
 * onViewCreated then creates the MyWebView, inserts its WebView into the layout and opens the
 * page. onResume restarts the ticker, and onPause and onRelease remove it; onRelease also shuts
 * the SDK down and releases the web view. The back key walks the web history before finishing the
 * activity, and activity results go to the SDK's CallbackContext.
 */
package com.valsadex.homepage.goodsDetail;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.ali.auth.third.ui.context.CallbackContext;
import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.config.AlibcConfig;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.AlibcTaokeParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.orhanobut.logger.Logger;
import com.zallenix.base.ActivityResultListener;
import com.zallenix.utils.TimeUtils;
import com.valsadex.R;
import com.valsadex.base.Fragment2Activity;
import com.valsadex.base.MyFragment;
import com.valsadex.homepage.goodsDetail.alibcTradeCallback.MyAlibcTradeCallback;
import com.valsadex.homepage.orderFragment.MyWebView;
import com.valsadex.homepage.userCenter.LoginFragment;
import com.valsadex.homepage.userCenter.UserBean;
import com.valsadex.utils.UserSession;

import java.util.HashMap;
import java.util.Map;

/**
 * 淘宝商品详情
 */

public class TaoBaoDetailFragment extends MyFragment implements ActivityResultListener, Fragment2Activity.KeyInterceptor {

    @BindView(R.id.tv_quan)
    TextView tvQuan;
    @BindView(R.id.tv_fan)
    TextView tvFan;
    @BindView(R.id.tv_releaseTime)
    TextView tvReleaseTime;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;

    private WebView webView;
    /**
     * Owns webView. It is set to null in onRelease, and after that onKeyBack does nothing except
     * consume the key.
     */
    MyWebView myWebView;

    private String goodsId;
    /**
     * Lowered by one on each tick and kept across pause and resume, so time spent paused is not
     * counted down.
     */
    private long releaseTime;
    private Runnable releaseTimeTicker;
    private String goodsName;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_taobao_detail;
    }

    @Override
    public String getPageName() {
        return getActivityIntent().getStringExtra("title");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        //设置商品详情webView
        myWebView = new MyWebView(myActivity);

        webView = myWebView.getWebView();
        // Assumes the root view is a ViewGroup whose first child is also a ViewGroup. Index 0
        // places the WebView before that container's existing children.
        ViewGroup parent = (ViewGroup) view;
        ViewGroup childrenParent = (ViewGroup) parent.getChildAt(0);
        childrenParent.addView(webView, 0);

        myWebView.setProgressBar(mProgressBar);
        // Uses the goodsId read from the intent in initViews.
        openTaobaoDetail(goodsId, 0);

    }

    @Override
    public void initViews() {
        // Registers this fragment with the host activity for back-key handling and for activity
        // results.
        activity2.setKeyInterceptor(this);
        activity2.setResultListener(this);

        Intent intent = getActivityIntent();
        goodsId = intent.getStringExtra("goodsId");

        goodsName = intent.getStringExtra("goodsName");
        Logger.e("goodsID = %s", goodsId);

        String couponPrice = intent.getStringExtra("couponPrice");
        String couponUrl = intent.getStringExtra("couponUrl");
        // Must run before updateFanText, because its fanxian case reads the coupon view's
        // visibility that this call sets.
        setupCoupon(couponPrice, couponUrl);

        // Defaults to 0 when the extra is absent, so the ticker shows once and stops.
        releaseTime = intent.getLongExtra("releaseTime", 0);
        releaseTimeTicker = new Runnable() {
            @Override
            public void run() {
                // Shows the current value before lowering it, and stops reposting once 0 is shown:
                // starting from 2 it displays 2, 1, 0.
                String text = TimeUtils.formatRemainingTime(releaseTime);
                tvReleaseTime.setText(String.format("剩%s", text));

                if (releaseTime > 0) {
                    releaseTime--;
                    tvReleaseTime.postDelayed(this, 1000);
                }
            }
        };

        startReleaseTimeTicker();

        String goodsType = intent.getStringExtra("goodsType");
        updateFanText(goodsType);
    }

    private void updateFanText(String goodsType) {
        String text = null;
        // A null goodsType is mapped to an empty string, which reaches the default case.
        switch (goodsType != null ? goodsType : "") {
            case "lingquan":
                text = "先领券再下单才有优惠或返现哦！";
                break;

            // Though written before fanxian, default still applies only to unmatched values, and
            // its break keeps it from falling into that case.
            default:
                text = String.format("拍下后自动变为%s元", getActivityIntent().getStringExtra("handPrice"));
                break;
            case "fanxian":

                // tvQuan is GONE when setupCoupon received no coupon price.
                boolean hasCoupon = tvQuan.getVisibility() == View.VISIBLE;
                if (hasCoupon) {
                    text = "先领券再下单才有优惠或返现哦！";
                } else {
                    String subPrice = getActivityIntent().getStringExtra("subPrice");
                    text = String.format("收货后返现%s元", subPrice);
                }

                break;
        }

        tvFan.setText(text);
    }

    private void startReleaseTimeTicker() {
        // Removing first keeps initViews and onResume from starting two tick chains.
        tvReleaseTime.removeCallbacks(releaseTimeTicker);
        // The first tick runs after 10 ms; later ones follow every 1000 ms.
        tvReleaseTime.postDelayed(releaseTimeTicker, 10);
    }

    private void setupCoupon(String couponPrice, String couponUrl) {
        // A null or empty price hides the coupon button and leaves it without a click handler.
        if (TextUtils.isEmpty(couponPrice)) {
            tvQuan.setVisibility(View.GONE);
        } else {
            tvQuan.setText(String.format("领券\n%s元", couponPrice));
            // The URL is stored in the view's tag and read back at click time.
            tvQuan.setTag(couponUrl);
            tvQuan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoodsDetailFragment.openAlibcPage(myActivity, (String) v.getTag());
                }
            });
        }
    }

    /**
     * 直接打开淘宝客详情页面
     *
     */
    private void openTaobaoDetail(String itemId, int type) {
        UserBean user = UserSession.getUser();
        String isvCode = null;
        if (user != null) {
            isvCode = user.getUid();
        }
        // With no logged-in user, or an empty uid, the login page opens instead and the detail
        // page is not shown.
        if (TextUtils.isEmpty(isvCode)) {
            launchPage(LoginFragment.class);

        } else {


            AlibcShowParams showParams = new AlibcShowParams(OpenType.H5, true);
            AlibcTaokeParams taokeParams = new
                    AlibcTaokeParams("YOUR_TAOKE_PID", "", "");
            AlibcDetailPage page = new AlibcDetailPage(itemId);

            // The user's uid is sent as isv_code.
            Map<String, String> exParams = new HashMap<>();
            exParams.put("isv_code", isvCode);
            exParams.put("pageType", "show_by_h5");
            webView.setTag(getActivityIntent().getBooleanExtra("isYiYuan", false));

            Logger.e("isvCode = %s", AlibcConfig.getInstance().getIsvCode());
            String linkUrl = getActivityIntent().getStringExtra("activity_detail_url");
            // A non-empty activity_detail_url replaces the item page. Both branches pass the same
            // show, taoke and extra params, and a callback built from goodsName and itemId.
            if (!TextUtils.isEmpty(linkUrl)) {
                AlibcPage linkPage = new AlibcPage(linkUrl);
                AlibcTrade.show(myActivity, webView, myWebView.getWebViewClient(), myWebView.getChromeClient(), linkPage, showParams, taokeParams,
                        exParams, new MyAlibcTradeCallback(myActivity, goodsName, itemId));
            } else {
                AlibcTrade.show(myActivity, webView, myWebView.getWebViewClient(), myWebView.getChromeClient(), page, showParams, taokeParams,
                        exParams, new MyAlibcTradeCallback(myActivity, goodsName, itemId));
            }


        }
    }

    @Override
    public void onResume() {
        super.onResume();
        startReleaseTimeTicker();
    }

    @Override
    public void onPause() {
        // Stops the countdown while the fragment is paused; onResume reposts it.
        tvReleaseTime.removeCallbacks(releaseTimeTicker);
        super.onPause();
    }

    @Override
    public void onRelease() {
        tvReleaseTime.removeCallbacks(releaseTimeTicker);
        releaseTimeTicker = null;

        AlibcTradeSDK.destory();

        super.onRelease();
        if (myWebView != null) {
            myWebView.release();
            myWebView = null;
        }

    }

    @Override
    public boolean onKeyBack() {
        // Always returns true, so the activity never handles the back key itself here.
        if (myWebView != null) {
            if (myWebView.canGoBack()) {
                myWebView.goBack();
            } else {
                myActivity.finish();
            }
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes every result to the SDK's CallbackContext without filtering by request code.
        CallbackContext.onActivityResult(requestCode, resultCode, data);

    }
}
