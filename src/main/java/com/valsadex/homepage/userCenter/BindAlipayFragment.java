/*
 * Collects an Alipay account and the holder's name and submits them to bindAlipay. The auth key
 * from the activity intent is stored as the next button's tag, with null turned into an empty
 * string, and is handed to submit on click. On success the screen closes and the withdrawal page
 * opens with the returned data as alipayJson.
 */
package com.valsadex.homepage.userCenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zallenix.utils.JsonUtils;
import com.valsadex.R;
import com.valsadex.base.BaseResponseCallback;
import com.valsadex.base.MyFragment;
import com.valsadex.homepage.userCenter.withDrawals.CashToAlipayFragment;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONObject;

/**
 * 绑定支付宝的界面
 */

public class BindAlipayFragment extends MyFragment implements View.OnClickListener {
    private EditText accountInput;
    private EditText nameInput;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_bind_alipay;
    }

    @Override
    public void initViews() {
        // The layout's field ids are reused here: edt_phone holds the account and edt_code holds
        // the holder's name.
        accountInput = findView(R.id.edt_phone);
        nameInput = findView(R.id.edt_code);
        Button button = findView(R.id.btn_next);
        String authKey = getActivityIntent().getStringExtra("authKey");
        if (authKey == null) {
            authKey = "";
        }
        button.setTag(authKey);
        button.setOnClickListener(this);
    }

    @Override
    public String getPageName() {
        return "绑定支付宝";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                submit((String) v.getTag());
                break;
        }
    }

    private void submit(String authKey) {
        String alipay = getTrimmedText(accountInput);
        if (TextUtils.isEmpty(alipay)) {
            showToast("支付宝账号不能为空");
            return;
        }
        String alipay_name = getTrimmedText(nameInput);
        if (TextUtils.isEmpty(alipay_name)) {
            showToast("姓名不能为空");
            return;
        }
        try {
            // Takes the name's bytes in the platform default charset and decodes them as UTF-8. On
            // Android the default charset is UTF-8, so the string normally comes back unchanged.
            alipay_name = new String(alipay_name.getBytes(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // 修改支付宝账号
        Map<String, String> params = getCommonParams(true);
        params.put("alipay", alipay);
        params.put("alipay_name", alipay_name);

        getApiService().bindAlipay(params, myActivity.signParams(params)).enqueue(new BaseResponseCallback(myActivity) {
            @Override
            public void onSuccess(String response, JSONObject jobjStates) throws Exception {
                showToast("绑定成功");
                myActivity.finish();
                // The data field is forwarded unparsed as a string extra, added to the current
                // intent alongside its existing extras.
                String json = JsonUtils.getString(jobjStates, "data", "");
                launchPage(getActivityIntent().putExtra("alipayJson", json), CashToAlipayFragment.class);
            }
        });
    }
}
