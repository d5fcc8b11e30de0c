/*
 * Shows the bound Alipay account and holder name from the "alipayJson" extra. It submits a
 * withdrawal whose amount must be positive and no more than the "cash" extra. After a successful
 * request, a dialog shows the server message and leads to openMainTabWithIntent with 3. The change
 * link instead opens BindAlipayFragment and closes this page.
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
import com.valsadex.homepage.userCenter.BindAlipayFragment;

import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * 提现
 */
public class CashToAlipayFragment extends MyFragment implements View.OnClickListener {
    private TextView alipayView;
    private TextView nameView;
    private EditText moneyInput;
    /**
     * A whole-number cap taken from the "cash" extra. The double is truncated, so 12.9 becomes 12.
     * A missing extra gives 0, which rejects every amount: a positive amount always exceeds it.
     */
    private int maxCash;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cash_to_alipay;
    }

    @Override
    public String getPageName() {
        return "支付宝提现";
    }

    @Override
    public void initViews() {
        alipayView = findView(R.id.tv_alipay);
        nameView = findView(R.id.tv_name);
        moneyInput = findView(R.id.edt_Money);
        maxCash = (int) getActivityIntent().getDoubleExtra("cash", 0);
        moneyInput.setHint("金额，您本次最多可提现" + maxCash + "积分");
        findView(R.id.tv_changeAlipay).setOnClickListener(this);
        findView(R.id.btn_next).setOnClickListener(this);
        showAlipayInfo(getActivityIntent().getStringExtra("alipayJson"));
    }

    public void showAlipayInfo(String json) {
        try {
            String alipay= JsonUtils.getString(json,"alipay","");
            alipayView.setText(alipay);
            String alipayName = JsonUtils.getString(json,"alipay_name","");
            // The name arrives URL-encoded and is decoded as UTF-8. Any failure, such as a
            // malformed escape, is only printed and can leave the name view unset.
            nameView.setText(URLDecoder.decode(alipayName, "utf-8"));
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
                // Extras already on the activity's intent travel along with toWhere; this page
                // finishes right after launching the bind page.
                launchPage(getActivityIntent().putExtra("toWhere", "更改支付宝"),
                        BindAlipayFragment.class);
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
        // Compares the float amount with the int cap: with a cap of 12, "12" passes but "12.5"
        // gets the insufficient-funds toast.
        if(amount>maxCash) {
            showToast("金额不足");
            return;
        }

        Map<String, String> map = getCommonParams(true);
        // Concatenating a float keeps a decimal part, so 12 is sent as "12.0".
        map.put("money", ("" + amount));
        getApiService().withdraw(map, myActivity.signParams(map)).enqueue(new BaseResponseCallback(myActivity) {
            @Override
            public void onSuccess(String response, JSONObject json) throws Exception {
                // Both the button and dismissal call openMainTabWithIntent with 3, so the user
                // leaves this page however the dialog closes.
                AlertDialog.Builder builder = new AlertDialog.Builder(myActivity);
                // The dialog text is the response's "message" field, or the built-in notice when
                // that field is absent. show() returns the displayed dialog, which then gets the
                // dismiss listener.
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
