/*
 * User-center screen that shows login state, balance and order badges, and routes its buttons to
 * other pages. refreshData reads the user from UserSession. It then either fetches the account
 * summary through loadUserInfo or resets every field to zero. That request's onSuccess fills the
 * balance, the four labelled amounts and both badges, and passes the pending-payment count to
 * UserSession.updateOrderBadge. initViews must run before refreshData, because it looks up the
 * views and creates moneyFormat. Pages that need a login go through openIfLoggedIn or inline
 * checks, which otherwise start LoginFragment with request code 12345.
 */
package com.valsadex.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.AlibcTaokeParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.alibaba.baichuan.android.trade.page.AlibcMyOrdersPage;
import com.zallenix.utils.NumberUtils;
import com.zallenix.utils.JsonUtils;
import com.zallenix.utils.ToolbarUtils;
import com.valsadex.MainActivity;
import com.valsadex.R;
import com.valsadex.base.BaseResponseCallback;
import com.valsadex.base.MyFragment;
import com.valsadex.homepage.baseGoodsListFragment.BaseGoodsListFragment;
import com.valsadex.homepage.redBagFragments.RedBagFragment;
import com.valsadex.homepage.userCenter.HelperFragment;
import com.valsadex.homepage.userCenter.LoginFragment;
import com.valsadex.homepage.userCenter.UserBean;
import com.valsadex.homepage.userCenter.myCount.MyCountFragment;
import com.valsadex.homepage.userCenter.setting.AboutUsFragment;
import com.valsadex.homepage.userCenter.setting.SettingFragment;
import com.valsadex.homepage.userCenter.withDrawals.CasherFragment;
import com.valsadex.homepage.wangouFragment.InviteFriendsFragment;
import com.valsadex.utils.UserSession;

import java.text.DecimalFormat;
import java.util.Map;

import org.json.JSONObject;

public class UserFragment extends MyFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private UserBean user;
    private DecimalFormat moneyFormat;
    @BindView(R.id.userTopLayout)
    FrameLayout userTopLayout;
    private TextView nameText,priceText;
    /**
     * Starts at -1 so that the first setBalance call draws the text, even when the value is 0. The
     * last value set is also passed to CasherFragment as the "cash" extra.
     */
    private double balance=-1;
    /**
     * Taken from the root view in onViewCreated and disabled there, so pull-to-refresh is switched
     * off.
     */
    private SwipeRefreshLayout refreshLayout;
    private View payBackButton;
    private SpannableString balanceText;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user;
    }

    @Override
    public String getPageName() {
        return "我的";
    }

    @Override
    public void initViews() {
        ToolbarUtils.adjustForStatusBar(userTopLayout);
        nameText=findView(R.id.tv_name);
        priceText=findView(R.id.tv_price);
        payBackButton=findView(R.id.btn_payBack);
        payBackButton.setOnClickListener(this);
        findView(R.id.img_setting).setOnClickListener(this);
        nameText.setOnClickListener(this);
        user= UserSession.getUser();
        // setBalance formats with this, so refreshData must not run before initViews.
        moneyFormat=new DecimalFormat("0.00");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment's root view must be a SwipeRefreshLayout, or this cast throws.
        refreshLayout = (SwipeRefreshLayout) view;
        refreshLayout.setEnabled(false);
    }

    @Override
    public void refreshData() {
        super.refreshData();
        // Read again on every refresh, so a login or logout that happened elsewhere shows up here.
        user= UserSession.getUser();
        if(user!=null){
            nameText.setText(String.format("ID %s",user.getUid()));
            nameText.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.user_loginimg,0,0);
            loadUserInfo();
        }
        else{
            // Logged out: the balance and all four amounts show zero and both badges are hidden,
            // without sending a request.
            setBalance(0);
            nameText.setText("未登录");
            nameText.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.user_unloginimg,0,0);
            updateBalanceTexts("0","0","0","0");
            updateTipCounts(0,0);
        }

    }

    private void loadUserInfo() {
        Map<String, String> params = getCommonParams(true);
        // Toasts are silenced for this request, so a failed state shows nothing. Code 20400 still
        // opens the login dialog through handleStateError. Network failures still show a toast,
        // since onFailure calls ToastUtils.show directly.
        getApiService().getUserIndex(params, myActivity.signParams(params)).enqueue(new BaseResponseCallback(myActivity) {
            @Override
            protected void showToast(String message) {
            }

            @Override
            public void onSuccess(String response, JSONObject json) throws Exception {
                // A missing "data" object throws here. BaseResponseCallback turns that into
                // onFailure, and since this callback has no cacheKey, the user sees only the
                // network or server-busy toast.
                JSONObject object = json.getJSONObject("data");
                String cash = JsonUtils.getString(object, "balance", "0");
                String frozenMoney = JsonUtils.getString(object, "money_frozen", "0");
                String toCash = JsonUtils.getString(object, "money_wait", "0");
                String hasCash = JsonUtils.getString(object, "money_confirm", "0");
                int waitPayOrderCount = JsonUtils.getInt(object, "wait_pay_count", 0);
                int waitRecOrderCount = JsonUtils.getInt(object, "wait_confirm_count", 0);
                String totalMoney = JsonUtils.getString(object, "history_income", "0");
                // Only the balance is parsed to a double and reformatted. The other amounts are
                // passed on as the strings read from the response.
                setBalance(NumberUtils.parseDouble(cash));
                updateBalanceTexts(frozenMoney,toCash,hasCash,totalMoney);
                // Assumes the hosting Activity is a MainActivity, or the cast throws.
                UserSession.updateOrderBadge((MainActivity) getActivity(), waitPayOrderCount);
                updateTipCounts(waitPayOrderCount,waitRecOrderCount);
            }
        });
    }

    @BindView(R.id.tv_recTip)
    TextView tvRecTip;
    @BindView(R.id.tv_waitTip)
    TextView tvWaitTip;

    /**
     * Each badge shows only for a count above zero. Zero or a negative count hides it.
     */
    private void updateTipCounts(int waitPayOrderCount,int waitRecOrderCount){
        if(waitRecOrderCount>0){
            tvRecTip.setVisibility(View.VISIBLE);
            tvRecTip.setText(String.valueOf(waitRecOrderCount));
        }
        else tvRecTip.setVisibility(View.GONE);
        if(waitPayOrderCount>0){
            tvWaitTip.setVisibility(View.VISIBLE);
            tvWaitTip.setText(String.valueOf(waitPayOrderCount));
        }
        else
            tvWaitTip.setVisibility(View.GONE);
    }
    @BindView(R.id.tv_freezen)
    TextView tvFreezen;
    @BindView(R.id.tv_waitPay)
    TextView tvWaitPay;
    @BindView(R.id.tv_hasPay)
    TextView tvHasPay;
    @BindView(R.id.tv_totalDeal)
    TextView tvTotalDeal;
    private void updateBalanceTexts(String frozenMoney,String toCash,String hasCash,String totalMoney){

        tvFreezen.setText(formatBalanceLabel("冻结中",frozenMoney));
        tvWaitPay.setText(formatBalanceLabel("待结算",toCash));
        tvHasPay.setText(formatBalanceLabel("已结算",hasCash));
        tvTotalDeal.setText(formatBalanceLabel("总交易",totalMoney));
    }
    /**
     * For "冻结中" and "12.5", the result is the label, a newline, then 12.5 in grey followed by 积分.
     */
    private CharSequence formatBalanceLabel(String label,String fill){
        String body="<font color='#bebebe'>" + fill + "</font>";
        return TextUtils.concat(label+"\n",Html.fromHtml(body+"积分"));
    }
    /**
     * Does nothing when the value is unchanged. For 3.456 the text becomes "¥3.46", and the span
     * over index 0 to 1 sizes only the ¥ sign at 16dp.
     */
    private void setBalance(double value){
        if (balance != value) {
            balance = value;
            balanceText = new SpannableString("¥"+ moneyFormat.format(value));
            balanceText.setSpan(new AbsoluteSizeSpan(16,true),0,1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceText.setText(balanceText);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_name:
                // Tapping the name does something only when logged out: it opens the login page.
                if(!userSession.isLoggedIn())
                    launchPageForResult(12345,null,LoginFragment.class);
                break;
            case R.id.img_setting:
                // Settings opens without a login check but is still started for a result with the
                // same request code.
                launchPageForResult(12345,null,SettingFragment.class);
                break;
            case R.id.btn_payBack:
                // Passes the balance last shown as "cash". This is still -1 if the user is logged
                // in and loadUserInfo has not yet succeeded.
                openIfLoggedIn(new Intent().putExtra("cash",balance),CasherFragment.class);
                break;
        }
    }
    /**
     * Switches MainActivity to its order tab with orderType: 1 from waitOrder, 2 from waitRecOrder
     * and 3 from recOrder.
     */
    private void goToOrderTab(int orderType){
        if(!userSession.isLoggedIn())
            launchPageForResult(12345,new Intent(),LoginFragment.class);
        else{
            ((MainActivity)getActivity()).openOrderTab(orderType);
        }
    }
    @OnClick(R.id.layout_order)
    public void clickOrder() {
        if(!userSession.isLoggedIn())
            launchPageForResult(12345,new Intent(),LoginFragment.class);
        else {
            // Opens the order-list page of the Alibc trade SDK as an H5 page. setForceH5 is a
            // static setting made before show. Both trade callbacks are empty, so the outcome is
            // not handled here.
            AlibcMyOrdersPage page = new AlibcMyOrdersPage(0, false);
            AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams("YOUR_TAOKE_PID", "", "");
            AlibcTradeSDK.setForceH5(true);
            AlibcShowParams alibcShowParams = new AlibcShowParams(OpenType.H5, false);
            AlibcTrade.show(getActivity(), page, alibcShowParams, alibcTaokeParams, null, new AlibcTradeCallback() {
                @Override
                public void onTradeSuccess(TradeResult tradeResult) {
                }

                @Override
                public void onFailure(int code, String msg) {
                }
            });
        }
    }

    @OnClick(R.id.layout_RecOrder)
    void recOrder() {
        if(!userSession.isLoggedIn())
            launchPageForResult(12345,new Intent(),LoginFragment.class);
        else
            goToOrderTab(3);
    }
    @OnClick(R.id.layout_waitRecOrder)
    void waitRecOrder() {
        if(!userSession.isLoggedIn())
            launchPageForResult(12345,new Intent(),LoginFragment.class);
        else
            goToOrderTab(2);
    }
    @OnClick(R.id.layout_waitOrder)
    void waitOrder() {
        if(!userSession.isLoggedIn())
            launchPageForResult(12345,new Intent(),LoginFragment.class);
        else
            goToOrderTab(1);
    }
    @OnClick(R.id.tv_count)
    void myCount(){
        // Requires a login. The red-bag entry and the entries below it open without any check.
        openIfLoggedIn(null,MyCountFragment.class);
    }
    @OnClick(R.id.tv_redBag)
    void redBag(){
        launchPage(RedBagFragment.class);
    }
    @OnClick(R.id.tv_dujia)
    void dujia(){
        // The three goods-list entries all open BaseGoodsListFragment and differ only in their
        // sale_id and title_key extras.
        Intent intent=new Intent().putExtra("sale_id","normal");
        intent.putExtra("title_key","独家购");
        launchPage(intent,BaseGoodsListFragment.class);
    }
    @OnClick(R.id.tv_fanGou)
    void fanGou(){
        Intent intent=new Intent().putExtra("sale_id","fanxian");
        intent.putExtra("title_key","返现购");
        launchPage(intent,BaseGoodsListFragment.class);
    }
    @OnClick(R.id.tv_lingQuanGou)
    void lingQuanGou(){
        Intent intent=new Intent().putExtra("sale_id","lingquan");
        intent.putExtra("title_key","领券购");
        launchPage(intent,BaseGoodsListFragment.class);
    }
    @OnClick(R.id.tv_invite)
    void invite(){
        launchPage(InviteFriendsFragment.class);
    }
    @OnClick(R.id.tv_service)
    void service(){
        launchPage(HelperFragment.class);
    }
    @OnClick(R.id.tv_about)
    void about(){
        launchPage(AboutUsFragment.class);
    }

    @Override
    public void onRefresh() {

    }



    /**
     * Opens c with data when logged in. Otherwise it opens LoginFragment for request code 12345
     * with the same data, and this method does not open c afterwards.
     */
    public void openIfLoggedIn(Intent data,Class c){
        if(userSession.isLoggedIn())
            launchPage(data,c);
        else
            launchPageForResult(12345,data,LoginFragment.class);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        showMessage("UserFragment onActivityresult requ" + requestCode + "--" + resultCode + data);
        // Accepts any request code. Result code 69959 clears the order badge by setting its count
        // to 0.
        if (resultCode == 69959) {
            UserSession.updateOrderBadge((MainActivity) getActivity(), 0);
        }
    }
}
