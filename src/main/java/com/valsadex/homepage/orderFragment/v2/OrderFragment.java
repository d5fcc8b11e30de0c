/*
 * Shows the order screen: a tab strip over a pager of four OrderSonFragment lists, one per order
 * type, and above them a WebView for the trade SDK's order page. initViews builds the tabs first.
 * It then loads the SDK order page into the WebView when the SDK is initialized and a user is
 * logged in, and opens the SDK login when no one is. selectPage may be called before or after the
 * views are bound, because the requested index is kept in currentPage and applied when setupTabs
 * attaches the adapter.
 */
package com.valsadex.homepage.orderFragment.v2;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.alibaba.baichuan.android.trade.callback.AlibcLoginCallback;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.AlibcTaokeParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.alibaba.baichuan.android.trade.page.AlibcMyOrdersPage;
import com.zallenix.utils.ToolbarUtils;
import com.valsadex.R;
import com.valsadex.base.MyFragment;

import java.util.ArrayList;

public class OrderFragment extends MyFragment {
    @BindView(R.id.tabLayout)
    TabLayout mTabLayout;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.tvToolBar)
    Toolbar tvToolBar;
    @BindView(R.id.orderWebview)
    WebView mWebView;
    @BindView(R.id.back)
    ImageView back;
    private String[] tabTitles;
    private ArrayList<OrderSonFragment> fragments;
    /**
     * Read by initFragments each time it runs, so a change only affects the second tab's fragment
     * when the tabs are built again.
     */
    public static String defaultType = "1";
    // The page asked for through selectPage, shown once the pager exists
    private int currentPage;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_order;
    }

    @Override
    public String getPageName() {
        return "订单";
    }

    /**
     * Order matters here. initFragments must fill fragments and tabTitles before the adapter is
     * set, because getCount and getPageTitle read them. setCurrentItem runs before
     * setupWithViewPager so that the tab strip starts on the page already chosen.
     */
    protected void setupTabs() {
        initFragments();
        ToolbarUtils.setupToolbar(tvToolBar);
        // The adapter returns the pre-built fragment instances by index. tabTitles and fragments
        // are parallel, four entries each, so getPageTitle(i) labels fragments.get(i).
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);

            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }
        });
        mViewPager.setCurrentItem(currentPage);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.appTheme));
        mTabLayout.setTabTextColors(getResources().getColor(R.color.gray_33), getResources().getColor(R.color.appTheme));
    }

    @Override
    public void initViews() {
        setupTabs();
        // When the SDK is not initialized, only the tabs are set up and the WebView is left
        // without a page.
        if (AlibcTradeSDK.initState.isInitialized()) {
            if (AlibcLogin.getInstance().isLogin()) {
                // Show the Taobao order list inside the embedded web view
                AlibcMyOrdersPage orderPage = new AlibcMyOrdersPage(0, false);
                // The order page opens with the H5 open type into mWebView. Both trade callbacks
                // are empty, so a load failure is not reported anywhere.
                AlibcTaokeParams taokeParams = new AlibcTaokeParams("YOUR_TAOKE_PID", "", "");
                AlibcShowParams showParams = new AlibcShowParams();
                showParams.setOpenType(OpenType.H5);
                AlibcTrade.show(getActivity(), mWebView, new WebViewClient(), new WebChromeClient(), orderPage, showParams, taokeParams, null, new AlibcTradeCallback() {
                    @Override
                    public void onTradeSuccess(TradeResult tradeResult) {
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                });
            } else {
                // Both login callbacks are empty, so a successful login does not load the web view
                // order page until initViews runs again.
                AlibcLogin.getInstance().showLogin(getActivity(), new AlibcLoginCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailure(int code, String msg) {

                    }
                });
            }
        }
    }

    // Goes back in the web view history, or reloads the page when there is none
    @OnClick(R.id.back)
    public void goback() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            mWebView.reload();
        }
    }

    /**
     * Each call replaces both collections. The tabs get types "0", defaultType (initially "1"),
     * "2" and "3", in the same order as the four titles.
     */
    private void initFragments() {
        tabTitles = new String[]{"全部", "待付款", "待收货", "已收货"};
        fragments = new ArrayList<>();
        fragments.add(OrderSonFragment.newInstance("0"));
        fragments.add(OrderSonFragment.newInstance(defaultType));
        fragments.add(OrderSonFragment.newInstance("2"));
        fragments.add(OrderSonFragment.newInstance("3"));
    }

    /**
     * Before the views are bound, mViewPager is null and only currentPage is stored. Afterwards
     * the pager switches at once and currentPage still keeps the value. For example, selectPage(2)
     * called early makes the third tab current when setupTabs later runs.
     */
    public void selectPage(int position) {
        currentPage = position;
        if (mViewPager != null) {
            mViewPager.setCurrentItem(position);
        }
    }
}
