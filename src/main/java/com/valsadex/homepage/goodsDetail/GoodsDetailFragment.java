/*
 * Shows one goods item and drives its purchase. A load of the goods JSON fills the page and then
 * `updateBuyState` sets the buy button and the countdown bar. Sharing and buying change the shared
 * fields `goods`, `buyEnabled`, `buyTip`, `shareUnlock`, `hasRebate` and `coupons`, which later
 * clicks and the order page read. Buying runs in a fixed chain: app login check, Alibc session or
 * login, `bindTaobao`, `buy`, then the order page opens. `onViewCreated` adds the pay bar, top
 * bar, back-to-top button and refresh wrapper. The binding code needs the views those steps
 * create.
 */
package com.valsadex.homepage.goodsDetail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.ui.context.CallbackContext;
import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.alibaba.baichuan.android.trade.callback.AlibcLoginCallback;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.AlibcTaokeParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.orhanobut.logger.Logger;
import com.zallenix.base.ActivityResultListener;
import com.zallenix.utils.DensityUtils;
import com.zallenix.utils.JsonUtils;
import com.zallenix.utils.NumberUtils;
import com.zallenix.utils.ScreenUtils;
import com.zallenix.utils.TimeUtils;
import com.zallenix.widget.MySimpleDraweeView;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.valsadex.R;
import com.valsadex.base.AuthNavigator;
import com.valsadex.base.BaseResponseCallback;
import com.valsadex.base.Fragment2Activity;
import com.valsadex.base.MyFragment;
import com.valsadex.homepage.goodsDetail.bean.CouponBean;
import com.valsadex.homepage.goodsDetail.bean.ValsaDexBean;
import com.valsadex.homepage.orderFragment.MyWebView;
import com.valsadex.homepage.userCenter.LoginFragment;
import com.valsadex.homepage.userCenter.UserBean;
import com.valsadex.homepage.wangouFragment.signFragment.SignShareDialog;
import com.valsadex.utils.BaseShareDialog;
import com.valsadex.utils.ShareDialog;
import com.valsadex.utils.UserSession;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The listener interfaces link the page's events to its methods. The app bar offset turns
 * pull-to-refresh on and off. A refresh, or the end of the countdown, reloads the goods. A share
 * result unlocks the item. Activity results pass on to the share dialog and the Alibc callback
 * context. The back key closes the rate popup first.
 */
public class GoodsDetailFragment extends MyFragment implements AppBarLayout.OnOffsetChangedListener,
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ActivityResultListener,
        UMShareListener, Fragment2Activity.KeyInterceptor, DetailTimeCounter.CounterListener {
    @BindView(R.id.nestedSV)
    NestedScrollView myScrollView;
    @BindView(R.id.appBar)
    AppBarLayout appBar;
    @BindView(R.id.img)
    MySimpleDraweeView img;
    @BindView(R.id.tn_goodsName)
    TextView tnGoodsName;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_markPrice)
    TextView tvMarkPrice;
    @BindView(R.id.tv_sales)
    TextView tvSales;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.tv_auctionPoint)
    TextView tvAuctionPoint;
    @BindView(R.id.tv_fee)
    TextView tvFee;
    @BindView(R.id.img_store)
    MySimpleDraweeView imgStore;
    @BindView(R.id.img_type)
    ImageView imgType;
    @BindView(R.id.tv_storeName)
    TextView tvStoreName;
    @BindView(R.id.tv_goodsDes)
    TextView tvGoodsDes;
    @BindView(R.id.tv_sellerDes)
    TextView tvSellerDes;
    @BindView(R.id.tv_wuliu)
    TextView tvWuliu;
    @BindView(R.id.tv_discountPrice)
    TextView tvDiscountPrice;
    @BindView(R.id.tv_payPrice)
    TextView tvPayPrice;
    @BindView(R.id.tv_couponAmount)
    TextView tvCouponAmount;
    @BindView(R.id.linear_scroll)
    LinearLayout linearScroll;
    @BindView(R.id.layout_fanDesc)
    LinearLayout layoutFanDesc;
    @BindView(R.id.layout_nomalType)
    LinearLayout layoutNormalType;
    @BindView(R.id.layout_quan)
    FrameLayout layoutQuan;

    /**
     * Made in the constructor. It receives the `rate_item` array on each load and shows it from
     * the pay bar's rate entry.
     */
    private RateManager rateManager;
    /**
     * Three slots filled in order from `sku_info`, `stock_info` and `price_info`. The array is
     * made once and its slots are overwritten on each reload.
     */
    private JSONObject[] skuInfos;
    private List<CouponBean> coupons;
    /**
     * Made in `addPayBar`. A non-null tag means a click opens the share dialog instead of starting
     * a purchase.
     */
    Button buyButton;
    private TextView topSalesView;
    private TextView topReleaseNumView;
    private ImageView topButton;
    private DetailTimeCounter timeCounter;
    private SwipeRefreshLayout refreshLayout;
    private WebView webView;
    /**
     * Scroll distance past which the back-to-top button appears. It is one screen height, set in
     * `initViews`.
     */
    private int scrollThreshold;

    private ValsaDexBean goods;
    /**
     * False while the item is sold out or not yet started. Coupon clicks then show `buyTip`
     * instead of opening the coupon.
     */
    private boolean buyEnabled;
    private String goodsId;
    private String goodsType;
    private String shopName;
    private String sellerType;
    /**
     * True while the item is locked behind a share. It picks the share dialog type and whether a
     * share asks for a reward.
     */
    private boolean shareUnlock;
    private boolean hasRebate;
    private boolean couponAvailable;
    private String buyTip;
    private BaseShareDialog shareDialog;
    private ServiceDialog serviceDialog;
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, which fits in an int. It is used to group the
     * start-time label into day spans.
     */
    private int dayMillis;

    public GoodsDetailFragment() {
        rateManager = RateManager.create();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_goods_detail;
    }

    @Override
    public String getPageName() {
        return "商品详情";
    }

    @Override
    public void initViews() {
        // Sets up the host activity's bar. Its right action opens the share dialog. The fragment
        // also becomes the key interceptor and result listener, so back presses and activity
        // results reach it.
        activity2.setRightImageRes(R.drawable.detail2_share);
        activity2.setKeyInterceptor(this);
        activity2.getLeftButton().setCompoundDrawablesWithIntrinsicBounds(R.drawable.back_icon, 0, 0, 0);
        activity2.setActionListener(new Fragment2Activity.ActionListener() {
            @Override
            public void onAction() {
                showShareDialog();
            }
        });
        activity2.setResultListener(this);
        dayMillis = 24 * 60 * 60 * 1000;
        scrollThreshold = ScreenUtils.getScreenHeight(myActivity);
        // 获取商品id参数
        Intent intent = getActivityIntent();
        // The extras `goodsID` and `goodsType` are kept, so `onRefresh` can reload with the same
        // values.
        goodsId = intent.getStringExtra("goodsID");
        goodsType = intent.getStringExtra("goodsType");
        loadGoodsData(goodsId, goodsType);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The overlays go into the parent of `rootView`, not into `rootView`. The order matters:
        // `wrapWithRefresh` moves that parent into a SwipeRefreshLayout, so the pay bar and top
        // button added first move with it.
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        if (viewGroup != null) {
            addPayBar(viewGroup);
            addTopButton(viewGroup);
            wrapWithRefresh(viewGroup);
        }
        // 添加Webview
        LinearLayout parentLayout = (LinearLayout)
                rootView.findViewById(R.id.scrollViewLinear);
        // The WebView comes from a `MyWebView` helper and is placed at the end of the scroll
        // content. The `tab` URL is loaded into it later by `bindGoodsJson`.
        webView = new MyWebView(myActivity).getWebView();
        parentLayout.addView(webView);

        appBar.addOnOffsetChangedListener(this);
        // 设置商品图片的高度
        img.getLayoutParams().height = ScreenUtils.getScreenWidth(myActivity);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // A pull-down can refresh only when the app bar is fully expanded (offset 0). Otherwise
        // the gesture goes to collapsing and expanding the bar.
        refreshLayout.setEnabled(verticalOffset == 0);
    }

    /**
     * 使用SwipeRefreshLayout包装页面, 支持下拉刷新
     */
    protected void wrapWithRefresh(ViewGroup viewGroup) {
        // The back-to-top button shows only once `scrollY` passes one screen height. Returning to
        // the top (`scrollY` 0) expands the app bar again with animation.
        this.myScrollView.setOnScrollChangeListener(
                new NestedScrollView.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY,
                                                  int oldScrollX, int oldScrollY) {
                        if (scrollY > scrollThreshold) {
                            topButton.setVisibility(View.VISIBLE);
                        } else {
                            topButton.setVisibility(View.GONE);
                        }
                        if (scrollY == 0) {
                            appBar.setExpanded(true, true);
                        }
                    }
                }
        );
        refreshLayout = new SwipeRefreshLayout(myActivity);
        refreshLayout.setColorSchemeResources(R.color.appTheme,
                R.color.appThemeSel);
        refreshLayout.setOnRefreshListener(this);
        // Replaces `viewGroup` in its parent with the refresh layout, which now wraps it. The old
        // layout params are reused, but the refresh layout is added at the end of the parent's
        // children. If there is no parent, the refresh layout is never attached.
        ViewGroup parent = (ViewGroup) viewGroup.getParent();
        ViewGroup.LayoutParams params = viewGroup.getLayoutParams();
        if (parent != null) {
            parent.removeView(viewGroup);
            refreshLayout.addView(viewGroup);
            parent.addView(refreshLayout, params);
        }
    }

    protected void addTopButton(ViewGroup viewGroup) {
        topButton = new ImageView(myActivity);
        topButton.setVisibility(View.GONE);
        topButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myScrollView.smoothScrollTo(0, 0);
            }
        });
        topButton.setImageResource(R.drawable.detail_top);
        // The cast below needs `viewGroup` to be a FrameLayout, because `addView` gave the button
        // default params of the parent's type. The margins are changed after adding.
        viewGroup.addView(topButton);
        // 设置其他属性
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) topButton
                .getLayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        // A 62 dp bottom margin keeps the button above the 57 dp pay bar.
        params.bottomMargin = DensityUtils.dpToPx(myActivity, 62);
        params.rightMargin = DensityUtils.dpToPx(myActivity, 12);
    }

    protected void addPayBar(ViewGroup viewGroup) {
        View barView = View.inflate(myActivity,
                R.layout.detail_paybar, null);
        viewGroup.addView(barView);
        // 设置其他属性
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)
                barView.getLayoutParams();
        // 高度
        params.height = DensityUtils.dpToPx(myActivity, 57);
        params.gravity = Gravity.BOTTOM;
        // 获取元素
        buyButton = (Button) barView.findViewById(R.id.btn_buy);
        // The service, rate and buy views use this fragment's `onClick`. The coupon area is bound
        // through the `@OnClick` annotation instead.
        barView.findViewById(R.id.tv_service).setOnClickListener(this);
        barView.findViewById(R.id.tv_rate).setOnClickListener(this);
        buyButton.setOnClickListener(this);
        // 调整滑动范围
        FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams)
                rootView.getLayoutParams();
        // Gives the content a bottom margin equal to the bar's pixel height, so the last content
        // is not hidden under the pay bar.
        contentParams.bottomMargin = params.height;

        barView = View.inflate(myActivity, R.layout.detail_top, null);
        viewGroup.addView(barView);
        // 设置其他属性
        params = (FrameLayout.LayoutParams) barView.getLayoutParams();
        // 高度
        params.height = DensityUtils.dpToPx(myActivity, 45);
        params.gravity = Gravity.TOP;
        // 获取元素
        topSalesView = (TextView) barView.findViewById(R.id.tv_topSales);
        topReleaseNumView = (TextView) barView.findViewById(R.id.tv_topReleaseNum);
        timeCounter = (DetailTimeCounter) barView.findViewById(R.id.timeCounter);
        // The countdown calls `onCountdownFinished` when it ends, and that reloads the goods.
        timeCounter.setCounterListener(this);
    }

    /**
     * An empty response is ignored. A missing or non-object "data" says the goods is not there.
     */
    private void bindGoodsJson(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                final JSONObject data = object.optJSONObject("data");
                if (data == null) {
                    showToast("该商品不存在！");
                    myActivity.finish();
                } else {
                    // The goods bean is parsed from the string value of `valsadex`, not from a
                    // nested object. The steps below run in order. `bindShopInfo` sets
                    // `sellerType` before `updateBuyState` uses it, through `platformName`, for
                    // the "go buy" button text.
                    goods = ValsaDexBean.objectFromData(
                            JsonUtils.getString(data, "valsadex", ""));
                    if (goods == null) {
                        showToast("该商品不存在！");
                        myActivity.finish();
                    } else {
                        JSONObject couponInfo = JsonUtils.getJSONObject(data,
                                "coupon_info", null);
                        String flag = JsonUtils.getString(couponInfo, "shop_coupon", "");
                        updateCouponState(flag);
                        bindGoodsInfo();
                        bindCoupons(JsonUtils.getString(data, "coupons", ""));
                        updateShippingInfo(JsonUtils.getString(data, "auction_point", ""),
                                JsonUtils.getString(data, "express_fee", ""));
                        JSONObject sellerObj = JsonUtils.getJSONObject(data, "shop",
                                null);
                        sellerType = JsonUtils.getString(JsonUtils.getJSONObject(data,
                                "seller_info", null), "seller_type", "");
                        bindShopInfo(sellerObj, sellerType);
                        updateBuyState();
                        // Allocated only on the first load. On a refresh the same array is reused.
                        if (skuInfos == null) {
                            skuInfos = new JSONObject[3];
                        }
                        skuInfos[0] = JsonUtils.getJSONObject(data, "sku_info", null);
                        skuInfos[1] = JsonUtils.getJSONObject(data, "stock_info", null);
                        skuInfos[2] = JsonUtils.getJSONObject(data, "price_info", null);
                        JSONObject rateInfo = JsonUtils.getJSONObject(data, "rate_info", null);
                        JSONObject rateList = JsonUtils.getJSONObject(rateInfo, "rate_list", null);
                        // Follows `rate_info` → `rate_list` → `rate_item`. Each lookup is given a
                        // default of null when a level is missing.
                        rateManager.setRateItems(JsonUtils.getJSONArray(rateList, "rate_item", null));
                        // 延迟加载web页面
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Runs one second after binding. If the page has been released by
                                // then, `webView` is null and `loadUrl` does nothing.
                                loadUrl(JsonUtils.getString(data, "tab", ""));
                            }
                        }, 1000);
                    }
                }
            } catch (JSONException e) {
                // A malformed response is only logged, and the page keeps what it already showed.
                e.printStackTrace();
            }
        }
    }

    private void loadUrl(String url) {
        // Skips loading when the WebView was already destroyed in `onRelease` or when the `tab`
        // value was empty.
        if (webView != null && !TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * Start and end times arrive as seconds and are turned into milliseconds. The branches are
     * checked in priority order: sold out (stock "0"), then new-item launch, then a share lock not
     * yet in `ShareRecord`, then before or after the start. The countdown first gets the time left
     * until the end. Only the not-started branch replaces that with the wait until the start.
     */
    private void updateBuyState() {
        // 初始化页面数据
        boolean soldOut = TextUtils.equals("0", goods.getStock());
        boolean needShare = TextUtils.equals("1", goods.getHave_share());
        long startTime = NumberUtils.parseLong(goods.getStart_time());
        startTime *= 1000;
        long currentTime = System.currentTimeMillis();
        boolean isNewGoods = TextUtils.equals("1", goods.getIs_new());
        boolean isNewUser = TextUtils.equals("0", goods.getOld_user());
        int btnColor = 0;
        String btnText = null;
        long endTime = NumberUtils.parseLong(goods.getEnd_time());
        endTime *= 1000;
        timeCounter.setTime(endTime - currentTime);
        int salesColor, releaseColor;
        String topSalesText, topReleaseText;
        int type; // 为0,1,2,3,4 分别表示已抢光,新品首发,分享解锁,即将开始,进行中
        if (soldOut) {
            buyEnabled = false;
            buyTip = "商品已抢光，不能领券优惠券哦!";
            btnColor = getResources().getColor(R.color.disableColor);
            releaseColor = salesColor = getResources().getColor(R.color.disableTextColor);
            type = 0;
            btnText = "已抢光";
            topSalesText = "已抢光";
            topReleaseText = null;
        } else if (isNewGoods) {
            buyEnabled = true;
            // A user who is not new still gets an enabled button. Its tag makes the click open the
            // share dialog. A new user keeps the button's current text, because `btnText` stays
            // null.
            if (!isNewUser) {
                buyTip = "你不是新人无法购买，不能领券优惠券哦!";
                btnText = "你不是新人无法购买\n邀请小伙伴购买";
                buyButton.setTag(true);
            }
            topReleaseText = String.format("还剩%s件", goods.getStock());
            topSalesText = String.format("已抢%s件", goods.getNew_sales());
            releaseColor = getResources().getColor(R.color.newProColor);
            type = 1;
            salesColor = releaseColor;
            btnColor = releaseColor;
        } else if (needShare && !ShareRecord.getRecords(null).contains(goods.getGoods_id())) {
            buyEnabled = true;
            buyButton.setTag(true); // 用于显示分享弹窗
            releaseColor = getResources().getColor(R.color.green);
            shareUnlock = true;
            type = 2;
            salesColor = releaseColor;
            btnColor = releaseColor;
            topReleaseText = null;
            topSalesText = null;
            btnText = "分享解锁";
        } else {
            buyEnabled = false;
            // 还没有开始,即将开始
            long waitTime = startTime - currentTime;
            if (waitTime > 0) {
                buyTip = "活动还未开始，不能领券优惠券哦!";
                timeCounter.setTime(waitTime);
                topReleaseText = String.format("限量%s件", goods.getStock());
                releaseColor = getResources().getColor(R.color.futrueColor);
                type = 3;
                salesColor = getResources().getColor(R.color.gray_33);
                // The pattern `HH:mm` gives only the start's hour and minute. For example, if
                // `todayEnd` is midnight and the time is now 20:00, `diff` is 4 h. A start at
                // 10:00 tomorrow has `waitTime` 14 h, which is under 24 h + 4 h, so the label is
                // "明天 10:00".
                SimpleDateFormat dateInstance = (SimpleDateFormat) DateFormat.getDateInstance();
                dateInstance.applyPattern("HH:mm");
                // diff is the time from now to the end of today. waitTime is measured from now,
                // so the day limits below are moved by diff. If startTime is not after the end of
                // today, the label is "today". Otherwise the limits count 24-hour spans from now,
                // not calendar days. For example, waitTime of 3.5 days with diff 0 gives "3天后",
                // because the integer division drops the half day.
                long todayEnd = TimeUtils.getExpiryTime();
                long diff = todayEnd - currentTime;
                Date date = new Date();
                date.setTime(startTime);
                if (startTime > todayEnd) {
                    if (waitTime < dayMillis + diff) {
                        btnText = String.format("明天 %s", dateInstance.format(date));
                    } else if (waitTime < 2 * dayMillis + diff) {
                        btnText = String.format("后天 %s", dateInstance.format(date));
                    } else {
                        btnText = String.format("%s天后", (int) (waitTime / dayMillis));
                    }
                } else {
                    btnText = String.format("今天 %s", dateInstance.format(date));
                }
                btnColor = releaseColor;
                topSalesText = "距离开始还剩";
            } else {
                buyEnabled = true; // 活动进行中
                salesColor = getResources().getColor(R.color.text_4848);
                releaseColor = getResources().getColor(R.color.appTheme);
                type = 4;
                btnText = String.format("去%s抢购", platformName());
                // `btnColor` stays 0 here, so the selector background set here is not painted over
                // below. Clearing the tag removes any earlier share redirect.
                buyButton.setBackgroundResource(R.drawable.btn_noconer_selector);
                buyButton.setTag(null);
                topReleaseText = String.format("还剩%s件", goods.getStock());
                topSalesText = String.format("已抢%s件", goods.getNew_sales());
            }
        }
        timeCounter.setType(type);
        timeCounter.startCountdown();
        buyButton.setEnabled(buyEnabled);
        // A null `btnText` or a zero `btnColor` leaves the button's existing text or background
        // unchanged. A null top-bar text clears that view.
        if (btnText != null) {
            buyButton.setText(btnText);
        }
        if (btnColor != 0) {
            buyButton.setBackgroundColor(btnColor);
        }
        topSalesView.setTextColor(salesColor);
        topSalesView.setText(topSalesText);
        topReleaseNumView.setTextColor(releaseColor);
        topReleaseNumView.setText(topReleaseText);
    }

    private void updateCouponState(String flag) {
        // `Boolean.valueOf` gives true only for "true", in any case. An empty flag, "1" or a
        // missing `coupon_info` all give false, which disables the coupon area.
        couponAvailable = Boolean.valueOf(flag);
        layoutQuan.setEnabled(couponAvailable);
        // The area's first child must be the TextView that shows the coupon label.
        TextView couponTextView = (TextView) layoutQuan.getChildAt(0);
        String text = couponAvailable ? "领优惠券" : "暂无优惠券";
        couponTextView.setText(text);
    }

    private void updateShippingInfo(String point, String fee) {
        float num = NumberUtils.parseFloat(point), cost = NumberUtils
                .parseFloat(fee);
        // The parsed fee is stored on the goods bean. A reward-points value of 0 or less hides the
        // points label. A fee of 0 or less shows `tvFee`, and any positive fee hides it.
        goods.setFreish(cost);
        if (num <= 0) {
            tvAuctionPoint.setVisibility(View.GONE);
        } else {
            tvAuctionPoint.setVisibility(View.VISIBLE);
            tvAuctionPoint.setText(String.format("送%s天猫积分", point));
        }
        if (cost <= 0) {
            tvFee.setVisibility(View.VISIBLE);
        } else {
            tvFee.setVisibility(View.GONE);
        }
    }

    private void bindCoupons(String data) {
        coupons = CouponBean.arrayCouponBeanFromData(data);
        // Old chips are removed first, so a refresh does not duplicate them. The chips' parent
        // stays hidden unless at least one coupon parsed.
        linearScroll.removeAllViews();
        ViewGroup viewGroup = (ViewGroup) linearScroll.getParent();
        viewGroup.setVisibility(View.GONE);
        if (coupons != null) {
            int len = coupons.size();
            if (len > 0) {
                viewGroup.setVisibility(View.VISIBLE);
                int margin = DensityUtils.dpToPx(myActivity, 5);
                View view;
                for (int i = 0; i < len; i++) {
                    view = View.inflate(myActivity, R.layout.layout_coupons, null);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = margin;
                    linearScroll.addView(view, params);
                    bindCouponView(coupons.get(i), view);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // While buying is disabled, a tap shows the current reason from
                            // `updateBuyState` instead of opening the coupon. The bean comes from
                            // the tag that `bindCouponView` set.
                            if (!buyEnabled) {
                                showToast(buyTip);
                                return;
                            }
                            CouponBean bean = (CouponBean) v.getTag();
                            openAlibcPage(myActivity, bean.getCoupon_url());
                        }
                    });
                }
            }
        }
    }

    private void bindCouponView(CouponBean bean, View view) {
        TextView tvDis = (TextView) view.findViewById(R.id.tv_discount);
        TextView tvStartFee = (TextView) view.findViewById(R.id.tv_startFee);
        tvDis.setText(bean.getDiscount());
        tvStartFee.setText(String.format("(满%s元使用)", bean.getStartfee()));
        // The tag is how the click handler in `bindCoupons` finds this chip's coupon.
        view.setTag(bean);
    }

    /**
     * 绑定商品信息
     */
    private void bindGoodsInfo() {
        // The suffix `_400x400.jpg` is added to the image URL from the server.
        img.loadUrl(goods.getGoods_img() + "_400x400.jpg");
        tnGoodsName.setText(goods.getTitle());
        SpannableString price = new SpannableString(getString(R.string.rmb, goods.getHand_price()));
        // Sets the first character of the formatted price, the prefix from `R.string.rmb`, to 14
        // dp (the `true` flag means dip). The amount keeps the view's own size.
        price.setSpan(new AbsoluteSizeSpan(14, true), 0, 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPrice.setText(price);
        tvMarkPrice.setText(getString(R.string.rmb, goods.getMarket_price()));
        // `setFlags` replaces the whole flag set of the paint with the strike-through flag alone.
        tvMarkPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvSales.setText(String.format("已抢%s件", goods.getNew_sales()));
        tvLocation.setText(goods.getLocation());
        // 计算和设置平台及优惠信息
        bindPriceTag();
    }

    private void bindPriceTag() {
        Spannable span;
        String type = goods.getGoods_type();
        if (TextUtils.isEmpty(type)) {
            // When the goods carries no type, the `goodsType` extra that opened the page is used
            // instead.
            type = getActivityIntent().getStringExtra("goodsType");
        }
        if (TextUtils.equals("fanxian", type)) {
            layoutNormalType.setVisibility(View.VISIBLE);
            layoutFanDesc.setVisibility(View.VISIBLE);
            tvDiscountPrice.setText(String.format("返现 %s元", goods.getSub_price()));
            span = new SpannableString("返现购商品详情");
            // Each title colors its first three characters with the theme color. Each branch also
            // sets its own badge at the start of the name.
            span.setSpan(new ForegroundColorSpan(myActivity.getResources().
                            getColor(R.color.appTheme)), 0, 3,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            activity2.setActionBarTitle(span);
            tnGoodsName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mark_pai, 0, 0, 0);
        } else if (TextUtils.equals("lingquan", type)) {
            layoutNormalType.setVisibility(View.VISIBLE);
            layoutFanDesc.setVisibility(View.GONE);
            tvDiscountPrice.setText(String.format("券抵 %s元", goods.getSub_price()));
            span = new SpannableString("领券购商品详情");
            span.setSpan(new ForegroundColorSpan(myActivity.getResources().
                            getColor(R.color.appTheme)), 0, 3,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            activity2.setActionBarTitle(span);
            tnGoodsName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mark_quan, 0, 0, 0);
        } else {
            layoutNormalType.setVisibility(View.GONE);
            layoutFanDesc.setVisibility(View.GONE);
            span = new SpannableString("独家购商品详情");
            span.setSpan(new ForegroundColorSpan(myActivity.getResources().
                            getColor(R.color.appTheme)), 0, 3,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            activity2.setActionBarTitle(span);
            tnGoodsName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mark_dujia, 0, 0, 0);
            // New items replace the exclusive badge with the fresh badge.
            if (TextUtils.equals("1", goods.getIs_new())) {
                tnGoodsName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mark_fresh, 0, 0, 0);
            }
        }
        float sub = NumberUtils.parseFloat(goods.getCoupon_amount());
        float rebate = NumberUtils.parseFloat(goods.getRebate_price());
        // When both a coupon and a rebate are positive, the coupon amount is shown and the
        // discount label is switched to the rebate. `hasRebate` then makes `openOrderPage` send
        // the rebate as `subPrice`. The pay price is rounded to cents: 19.9 − 5 = 14.9 →
        // round(1490) / 100 = 14.9.
        if (sub > 0 && rebate > 0) { // 同时有优惠券和返现
            hasRebate = true;
            tvCouponAmount.setVisibility(View.VISIBLE);
            tvCouponAmount.setText(String.format("券抵 %s元", goods.getCoupon_amount()));
            float payPrice = NumberUtils.parseFloat(goods.getPrice()) - sub;
            payPrice = Math.round(payPrice * 100) / 100F;
            tvPayPrice.setText(String.format("支付 %s元", payPrice));
            tvPayPrice.setVisibility(View.GONE);
            tvDiscountPrice.setText(String.format("返现 %s元", goods.getRebate_price()));
        } else {
            tvCouponAmount.setVisibility(View.GONE);
            tvPayPrice.setVisibility(View.VISIBLE);
            // Without both discounts, coupon goods show the price as a sale price. Every other
            // type shows it as the price to pay.
            if (TextUtils.equals("lingquan", type)) {
                tvPayPrice.setText(String.format("特卖 %s元", goods.getPrice()));
            } else {
                tvPayPrice.setText(String.format("支付 %s元", goods.getPrice()));
            }
        }
    }

    private void bindShopInfo(JSONObject object, String type) {
        shopName = JsonUtils.getString(object, "shop_name", "");
        tvStoreName.setText(shopName);
        int resource;
        // Only the exact value "tmall" selects the Tmall icon. Any other value, including an empty
        // one, gets the Taobao icon.
        if (TextUtils.equals("tmall", type)) {
            resource = R.drawable.detail_tmall;
        } else {
            resource = R.drawable.detail_taobao;
        }
        imgType.setImageResource(resource);
        imgStore.loadUrl(JsonUtils.getString(object, "shop_logo", ""));
        float des = NumberUtils.parseFloat(
                JsonUtils.getString(object, "item_score", ""));
        float sellerDes = NumberUtils.parseFloat(
                JsonUtils.getString(object, "service_score", ""));
        float wuliu = NumberUtils.parseFloat(
                JsonUtils.getString(object, "delivery_score", ""));
        // The scores are printed from the parsed floats, so "4.80" shows as "4.8".
        tvGoodsDes.setText(String.format("宝贝描述%s", des));
        tvSellerDes.setText(String.format("卖家描述%s", sellerDes));
        tvWuliu.setText(String.format("物流服务%s", wuliu));
        setScoreIcon(tvGoodsDes, des);
        setScoreIcon(tvSellerDes, sellerDes);
        setScoreIcon(tvWuliu, wuliu);
    }

    private void setScoreIcon(TextView textView, float score) {
        int res;
        // The limit is strict: a score of exactly 4.7 gets the low-score icon.
        if (score > 4.7) {
            res = R.drawable.detail_hight_score;
        } else {
            res = R.drawable.detail_low_score;
        }
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                res, 0);
    }

    private void showShareDialog() {
        // The dialog is built lazily. If it was built as the unlock dialog and the unlock is now
        // done, it is rebuilt as the normal share dialog. When `goods` is still null, nothing is
        // built and nothing shows.
        if (shareDialog == null) {
            createShareDialog();
        }
        // 不再需要分享解锁时改用普通分享弹窗
        if (shareDialog instanceof SignShareDialog) {
            if (!shareUnlock) {
                createShareDialog();
            }
        }
        if (shareDialog != null) {
            shareDialog.show();
        }
    }

    private void createShareDialog() {
        if (goods != null) {
            // The unlock dialog shares the server's share copy with a custom layout. The normal
            // dialog's title reads "platform price【title】", for example "天猫 19.9【…】". Both link to
            // the goods page by id.
            if (shareUnlock) {
                shareDialog = new SignShareDialog(myActivity);
                shareDialog.share(goods.getTitle(), goods.getShare_copy_content(), "http://shop.example/v2/goods/index?goods_id=" + goods.getGoods_id(), goods.getGoods_img());
                shareDialog.setCustomLayoutEnabled(true);
            } else {
                shareDialog = new ShareDialog(myActivity);
                String title = platformName();
                shareDialog.share(String.format("%s %s【%s】", title, goods.getPrice(),
                        goods.getTitle()),
                        goods.getTb_title(),
                        "http://shop.example/v2/goods/index?goods_id=" + goods.getGoods_id(),
                        goods.getGoods_img());
            }
            // Registers this fragment, so `onResult` runs after a share.
            shareDialog.setShareListener(this);
        }
    }

    @NonNull
    private String platformName() {
        String title;
        // Before any shop info binds, `sellerType` is null, and the result is 淘宝.
        if (TextUtils.equals(sellerType, "tmall")) {
            title = "天猫";
        } else {
            title = "淘宝";
        }
        return title;
    }

    @Override
    @OnClick(R.id.layout_quan)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_quan:
                onCouponClick();
                break;
            case R.id.tv_service:
                showServiceDialog();
                break;
            case R.id.tv_rate:
                rateManager.show(view);
                break;
            case R.id.btn_buy:
                // A tag set by `updateBuyState` (share lock, or a new item for an old user) turns
                // a buy click into a share. Otherwise one unit is bought, once the goods has
                // loaded.
                Object tag = view.getTag();
                if (tag != null) {
                    showShareDialog(); // 分享解锁
                    return;
                }
                if (goods == null) return;
                onBuy(1, goods.getGoods_id());
                break;
        }
    }

    /**
     * 优惠券区域点击
     */
    public void onCouponClick() {

    }

    /**
     * 通过阿里百川打开页面
     *
     * @param couponUrl 优惠券链接
     */
    public static void openAlibcPage(Activity activity, String couponUrl) {
        // Opens the coupon URL through Alibc with the automatic open type and the taoke params. It
        // is static, so callers outside this page can use it with any Activity.
        AlibcShowParams showParams = new AlibcShowParams(OpenType.Auto, true);
        String pid = "YOUR_TAOKE_PID";
        AlibcTaokeParams taokeParams = new AlibcTaokeParams(pid, "", "");

        AlibcTrade.show(activity, new AlibcPage(couponUrl), showParams,
                taokeParams, null,
                new AlibcTradeCallback() {
                    @Override
                    public void onTradeSuccess(TradeResult tradeResult) {
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }

                });
    }

    private void showServiceDialog() {
        // Built once and reused on later clicks.
        if (serviceDialog == null) {
            serviceDialog = new ServiceDialog(myActivity);
        }
        serviceDialog.showDialog();
    }

    @Override
    public void onResult(final SHARE_MEDIA share_media) {
        // Only a share that unlocked the item asks the server for a reward. The goods id is then
        // recorded and the host gets result 1110 with `hasShare`. Running `updateBuyState` again
        // lets the item fall through to the time-based state, which clears the share tag once the
        // item is on sale.
        if (shareUnlock) {
            requestShareReward();
        }
        shareUnlock = false;
        ShareRecord.add(goods.getGoods_id());
        myActivity.setResult(1110, new Intent()
                .putExtra("hasShare", true));
        updateBuyState();
        Logger.e("onResult shareMdia=" + share_media + goods.getGoods_id());
    }

    private void requestShareReward() {
        // Sends the signed common params plus `goods_id`. A successful reply is not used further.
        Map<String, String> params = getCommonParams(true);
        params.put("goods_id", goods.getGoods_id());
        getApiService().plusShareCount(params, myActivity.signParams(params)).enqueue(new BaseResponseCallback(myActivity){

            @Override
            public void onSuccess(String result, JSONObject json) throws Exception {

            }
        });
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The share dialog gets the result first, for social-login or share callbacks. The Alibc
        // callback context then gets it for its login flow.
        if (shareDialog != null) {
            shareDialog.onActivityResult(requestCode, resultCode, data);
        }
        CallbackContext.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 点击购买按钮,跳到购买页面
     */
    public void onBuy(int quantity, String goodsId) {
        // App login comes first. A guest goes to the login page, and the purchase does not resume
        // by itself.
        if (UserSession.isLoggedIn()) {
            checkLoginAndBuy(String.valueOf(quantity), goodsId);
        } else {
            launchPage(LoginFragment.class);
        }
    }

    /**
     * 检测淘宝登录状态，已登录则检测购买资格，否则进行登录操作
     */
    private void checkLoginAndBuy(final String quantity, final String goodsId) {
        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        if (alibcLogin == null) {
            loginThenBuy(quantity, goodsId);
        } else {
            // A session with a non-empty `openId` skips the Taobao login. A missing instance, a
            // missing session or an empty id all lead to the login screen.
            Session session = alibcLogin.getSession();
            if (session != null && !TextUtils.isEmpty(session.openId)) {
                checkPurchaseQualify(quantity, goodsId, session.openId);
                Logger.e("已经登录,token:,UserId:" + session.openId + ",nick:" + session.nick);
            } else {
                loginThenBuy(quantity, goodsId);
            }
        }
    }

    private void loginThenBuy(final String quantity, final String goodsId) {
        AlibcLogin.getInstance().showLogin(myActivity, new AlibcLoginCallback() {
            @Override
            public void onSuccess() {
                // After a successful login, the session is read again to get the new `openId`. A
                // failed login ends the purchase silently.
                Session session = AlibcLogin.getInstance().getSession();
                checkPurchaseQualify(quantity, goodsId, session.openId);
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    /**
     * 检测购买的资格
     */
    private void checkPurchaseQualify(final String quantity, final String goodsId, final String taobaoId) {
        // 把淘宝ID传递给接口，验证账号是否有购买商品的资格，通过后生成订单
        Map<String, String> params = getCommonParams(true);
        // Links the Taobao `openId` to the account through `bindTaobao`. Only a successful reply
        // goes on to `createOrder`, and errors go to the base handler.
        params.put("buyer_id", taobaoId);
        getApiService().bindTaobao(params, myActivity.signParams(params)).enqueue(new BaseResponseCallback(myActivity) {
            @Override
            public void onSuccess(String result, JSONObject json) throws Exception {
                createOrder(goodsId, quantity, taobaoId);
            }

            @Override
            protected void handleStateError(JSONObject json) throws Exception {
                super.handleStateError(json);
            }
        });
    }

    /**
     * 通知生成订单
     */
    private void createOrder(final String goodsId, final String quantity, final String taobaoId) {
        Map<String, String> params = getCommonParams(true);
        // The request uses the loaded goods' id rather than the `goodsId` argument. The argument
        // is only passed on to `openOrderPage`. The quantity travels as a string and is parsed
        // back to an int on success.
        params.put("goods_id", goods.getGoods_id());
        params.put("goods_num", quantity);
        params.put("buyer_id", taobaoId);
        getApiService().buy(params, myActivity.signParams(params)).enqueue(new BaseResponseCallback(myActivity) {

            @Override
            public void onSuccess(String result, JSONObject json) throws Exception {
                openOrderPage(goodsId, Integer.valueOf(quantity));
            }

            @Override
            protected void handleStateError(JSONObject json) throws Exception {
                super.handleStateError(json);
                String errorCode = JsonUtils.getString(json, "code", "");
                // Code 10005 opens the main screen on tab 2 and closes this page. Code 10006 opens the share
                // dialog. Any other code gets only the base handling.
                if (TextUtils.equals("10005", errorCode)) {
                    AuthNavigator.openMainTabWithIntent(null, myActivity, 2);
                    myActivity.finish();
                } else if (TextUtils.equals("10006", errorCode)) {
                    showShareDialog();
                }
            }
        });
    }

    /**
     * 打开订单页面
     */
    private void openOrderPage(String goodsId, int quantity) {
        UserBean userBean = UserSession.getUser();
        String uid = userBean != null ? userBean.getUid() : null;
        // Checks again for a user id, because the session may have changed while the requests ran.
        if (TextUtils.isEmpty(uid)) {
            launchPage(LoginFragment.class);
        } else {
            Intent intent = new Intent();
            intent.putExtra("title", String.format("%s商品", platformName()));
            intent.putExtra("goodsName", goods.getTitle());
            // Only the first coupon, if there is one, is passed to the order page.
            if (coupons != null && coupons.size() > 0) {
                CouponBean couponBean = coupons.get(0);
                intent.putExtra("couponPrice", couponBean.getDiscount());
                intent.putExtra("couponUrl", couponBean.getCoupon_url());
            }
            // End time in seconds minus now in seconds. For example, an end of 1,000,100 s with
            // the clock at 1,000,000,000 ms gives 100 s.
            intent.putExtra("releaseTime", NumberUtils.parseLong(goods.getEnd_time())
                    - System.currentTimeMillis() / 1000);
            intent.putExtra("goodsType", goods.getGoods_type());
            if (hasRebate) {
                intent.putExtra("subPrice", goods.getRebate_price());
            } else {
                intent.putExtra("subPrice", goods.getSub_price());
            }
            intent.putExtra("handPrice", goods.getHand_price());
            intent.putExtra("activity_detail_url", goods.getActivity_detail_url());
            intent.putExtra("isYiYuan", getActivityIntent().getBooleanExtra("isYiYuan",
                    false));
            Logger.e("openID=%s,goodsId=%s, numID=%s", goods.getOpen_iid(), goods.getGoods_id(), goods.getNum_iid());
            // The `goodsId` extra carries the numeric item id (`num_iid`), not the page's goods
            // id. This page then closes.
            launchPage(intent.putExtra("goodsId", goods.getNum_iid()), TaoBaoDetailFragment.class);
            myActivity.finish();
        }
    }

    @Override
    public boolean onKeyBack() {
        // An open rate popup is closed and the back key is consumed. Otherwise the host's
        // `onBackPressed` is called directly and false is returned.
        if (rateManager.isShowing()) {
            rateManager.dismiss();
            return true;
        } else {
            activity2.onBackPressed();
            return false;
        }
    }

    @Override
    public void onRelease() {
        // Tears down the Alibc SDK and the listeners. Setting the WebView to null makes a pending
        // delayed `loadUrl` do nothing. Stopping the countdown stops `onCountdownFinished` from
        // reloading a released page.
        AlibcTradeSDK.destory();
        appBar.removeOnOffsetChangedListener(this);
        super.onRelease();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        if (timeCounter != null) {
            timeCounter.stopCountdown();
        }
    }

    /**
     * 刷新商品信息
     */
    @Override
    public void onRefresh() {
        // The pull spinner is hidden at once, and the page's own loading display is used instead.
        // The reload uses the ids from the intent.
        refreshLayout.setRefreshing(false);
        showLoading();
        loadGoodsData(goodsId, goodsType);
    }

    private void loadGoodsData(String goodsId, String goodsType) {
        GoodsDetailHelper.requestGoodsDetail(goodsId, goodsType, new BaseResponseCallback(myActivity) {
            @Override
            public void onSuccess(String result, JSONObject json) throws Exception {
                // The raw response string is parsed again in `bindGoodsJson`, which also handles a
                // missing `data`.
                bindGoodsJson(result);
            }

            @Override
            public void hideLoading() {
                super.hideLoading();
            }
        });
    }

    @Override
    public void onCountdownFinished() {
        // Reloads with the loaded goods' own id and type, so the buy state is worked out again.
        // For example, an item that was about to start becomes an item on sale. `goods` is set
        // before `updateBuyState` starts the countdown.
        loadGoodsData(goods.getGoods_id(), goods.getGoods_type());
    }
}
