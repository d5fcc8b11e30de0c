/*
 * Lets the user pick a withdrawal method. Tapping Alipay or WeChat first asks the server for the
 * bound account. Success opens the matching cash-out page with the response's data object as JSON
 * text. An error state opens the matching bind page with a toWhere label instead. A third entry
 * opens the withdrawal record list.
 */
package com.valsadex.homepage.userCenter.withDrawals;

import android.util.Log;
import android.view.View;

import com.valsadex.R;
import com.valsadex.base.BaseResponseCallback;
import com.valsadex.base.MyFragment;
import com.valsadex.homepage.userCenter.BindAlipayFragment;

import java.util.Map;

import org.json.JSONObject;

/**
 * <p/>
 * 选择提现方式
 */
public class CasherFragment extends MyFragment {
    @Override
    public int getLayoutId() {
        return R.layout.fragment_casher;
    }

    @Override
    public String getPageName() {
        return "选择提现方式";
    }

    @Override
    public void initViews() {
        findView(R.id.alipayLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestAlipay();
            }

            private void requestAlipay() {
                // Only the common parameters are signed and sent with this request.
                Map<String, String> map = getCommonParams(true);
                Log.e("MyApplication", myActivity.signParams(map));
                getApiService().bindAlipay(map, myActivity.signParams(map))
                        .enqueue(new BaseResponseCallback(myActivity) {
                            @Override
                            public void onSuccess(String response, JSONObject json) throws Exception {
                                // The data object is passed as text, and CashToAlipayFragment
                                // reads alipay and alipay_name from it. Extras already on the
                                // activity's intent, such as a cash amount, ride along and set the
                                // withdrawal cap.
                                launchPage(getActivityIntent().putExtra("alipayJson",json.getJSONObject("data").toString()), CashToAlipayFragment.class);
                            }

                            @Override
                            protected void handleStateError(JSONObject json) throws Exception {
                                launchPage(getActivityIntent().putExtra("toWhere", "绑定支付宝"),
                                        BindAlipayFragment.class);
                            }
                        });
            }
        });
        findView(R.id.draws_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchPage(DrawalsRecorderFragment.class);
            }
        });

        findView(R.id.wechatLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestWechat();
            }
            private void requestWechat() {
                Map<String, String> map = getCommonParams(true);
                Log.e("MyApplication", myActivity.signParams(map));
                // This is the getWechatInfo endpoint BindWechat calls with wechat and wechat_name;
                // here it gets only the common parameters.
                getApiService().getWechatInfo(map, myActivity.signParams(map))
                        .enqueue(new BaseResponseCallback(myActivity) {
                            @Override
                            public void onSuccess(String response, JSONObject json) throws Exception {
                                // If the response lacks a "data" object, getJSONObject throws out
                                // of onSuccess and no page opens.
                                launchPage(getActivityIntent().putExtra("wechatJson",json.getJSONObject("data").toString()), CashToWechatFragment.class);
                            }

                            @Override
                            protected void handleStateError(JSONObject json) throws Exception {
                                launchPage(getActivityIntent().putExtra("toWhere", "绑定微信"),
                                        BindWechat.class);
                            }
                        });
            }
        });
    }
}
