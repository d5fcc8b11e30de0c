/*
 * Shows the bound WeChat account and holder name from the "wechatJson" extra and submits a
 * withdrawal tagged with type "weixin". The amount must be positive and at most the truncated
 * "cash" extra. A successful request shows the server message in a dialog that leads to
 * openMainTabWithIntent with 3. The change link opens BindWechat and finishes this page.
 */
package com.valsadex.homepage.userCenter.withDrawals;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zallenix.utils.JsonUtils;
import com.zallenix.utils.NumberUtils;
import com.valsadex.R;
import com.valsadex.base.AuthNavigator;
import com.valsadex.base.BaseResponseCallback;
import com.valsadex.base.MyFragment;
import com.valsadex.homepage.userCenter.withDrawals.BindWechat;

import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONObject;

public class CashToWechatFragment extends MyFragment implements View.OnClickListener {
    private TextView wechatView;
    private TextView nameView;
    private EditText moneyInput;
    /**
     * Cap truncated from the double "cash" extra: 30.7 gives 30, and an absent extra gives 0, so
     * every positive amount is then refused.
     */
    private int maxCash;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cash_to_wechat;
    }

    @Override
    public String getPageName() {
        return "微信提现";
    }

    @Override
    public void initViews() {
        wechatView = findView(R.id.tv_wechat);
        nameView = findView(R.id.tv_name);
        moneyInput = findView(R.id.edt_Money);
        maxCash = (int) getActivityIntent().getDoubleExtra("cash", 0);
        moneyInput.setHint("金额，您本次最多可提现" + maxCash + "积分");
        // The view with id tv_changeAlipay opens the WeChat binding page here.
        findView(R.id.tv_changeAlipay).setOnClickListener(this);
        findView(R.id.btn_next).setOnClickListener(this);
        showWechatInfo(getActivityIntent().getStringExtra("wechatJson"));
    }

    public void showWechatInfo(String json) {
        try {
            String wechat= JsonUtils.getString(json,"wechat","");
            wechatView.setText(wechat);
            String wechatName = JsonUtils.getString(json,"wechat_name","");
            // wechat_name is URL-decoded as UTF-8. Any failure is only printed, so the wechat text
            // may already be set while the name is not.
            nameView.setText(URLDecoder.decode(wechatName, "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                submitWithdrawal();
                break;
            case R.id.tv_changeAlipay:
                launchPage(getActivityIntent().putExtra("toWhere", "更改微信"),
                        BindWechat.class);
                myActivity.finish();
                break;
        }
    }

    private void submitWithdrawal() {
        float amount = NumberUtils.parseFloat(getTrimmedText(moneyInput));
        if (amount <= 0.0f) {
            showToast("提现金额要大于零");
            return;
        }
        // Float against the int cap: with a cap of 30, "30" is accepted and "30.01" is refused as
        // insufficient.
        if(amount>maxCash) {
            showToast("金额不足");
            return;
        }

        Map<String, String> map = getCommonParams(true);
        map.put("money", ("" + amount));
        // The type field is what separates this request from the Alipay withdrawal, which sends
        // the same money field without a type.
        map.put("type", "weixin");
        getApiService().withdraw(map, myActivity.signParams(map)).enqueue(new BaseResponseCallback(myActivity) {
            @Override
            public void onSuccess(String response, JSONObject json) throws Exception {
                // Either the confirm button or dismissal opens page 3 through AuthNavigator.
                AlertDialog.Builder builder = new AlertDialog.Builder(myActivity);
                // The message falls back to the built-in notice when the response has no
                // "message". The dismiss listener is attached to the dialog that show() returns.
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AuthNavigator.openMainTabWithIntent(null, myActivity, 3);
                    }
                }).setMessage(JsonUtils.getString(response,"message","您的提现申请提交成功,请耐心等待审核打款")).show().setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        AuthNavigator.openMainTabWithIntent(null, myActivity, 3);
                    }
                });
            }
        });

    }
}
