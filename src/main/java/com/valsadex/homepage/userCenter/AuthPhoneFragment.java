/*
 * Confirms that the signed-in user controls the bound phone number before a sensitive change. The
 * phone comes from the saved session, not from typed input, and reaches VerifyCodeButton through
 * getPhone together with the getType key when a code is requested. submit sends the phone and code
 * to checkPhone. It then forwards the returned auth_key in the activity intent to either the
 * Alipay binding page or the phone change page, chosen by the page name, and closes this screen.
 */
package com.valsadex.homepage.userCenter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zallenix.utils.JsonUtils;
import com.zallenix.utils.PhoneUtils;
import com.valsadex.R;
import com.valsadex.base.BaseResponseCallback;
import com.valsadex.base.MyFragment;
import com.valsadex.homepage.userCenter.setting.ChangePhoneFragment;
import com.valsadex.utils.UserSession;

import java.util.Map;

import org.json.JSONObject;

/**
 * 验证绑定的手机号，成功后带着授权令牌跳转到绑定支付宝或修改手机号界面
 */
public class AuthPhoneFragment extends MyFragment
        implements View.OnClickListener, VerifyCodeButton.CodeButtonListener {
    private VerifyCodeButton codeButton;
    private String phone;
    private String toWhere;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_auth_phone;
    }

    @Override
    public void initViews() {
        UserBean bean = UserSession.getUser();
        TextView textView = findView(R.id.tv_bindPhone);
        if (bean != null) {
            phone = bean.getPhone();
            // Masking keeps the first three and the last four digits, e.g. 13812345678 becomes
            // 138***5678. A number of six or fewer characters shows as empty text.
            String maskedPhone = "";
            if (phone != null && phone.length() > 6) {
                maskedPhone = phone.substring(0, 3) + "***" + phone.substring(phone.length() - 4, phone.length());
            }
            textView.setText(getString(R.string.bindPhone, maskedPhone));
        }
        codeButton = findView(R.id.tv_verifyCode);
        codeButton.setCodeButtonListener(this);
        findView(R.id.btn_next).setOnClickListener(this);
    }

    @Override
    public String getPageName() {
        // toWhere is captured only here, so submit depends on getPageName having been called. If
        // it was not, toWhere is null and the phone change page is chosen.
        toWhere = getActivityIntent().getStringExtra("toWhere");
        return toWhere;
    }

    @Override
    public String getPhone() {
        return phone;
    }

    @Override
    public String getType() {
        return "authKeyPhone";
    }

    @Override
    public void onCodeSent() {

    }

    private void submit() {
        // The number is the session's stored value, so this rejects a badly stored number rather
        // than a typing error.
        if (!PhoneUtils.isValidPhone(phone)) {
            showToast("手机号格式不正确");
            return;
        }
        String code = getEditTextString(R.id.edt_code);
        if (TextUtils.isEmpty(code)) {
            showToast("请输入验证码");
            return;
        }
        Map<String, String> params = getCommonParams(true);
        params.put("phone", phone);
        params.put("code", code);

        getApiService().checkPhone(params, myActivity.signParams(params)).enqueue(new BaseResponseCallback(myActivity) {
            @Override
            public void onSuccess(String response, JSONObject jobjStates) throws Exception {
                JSONObject jobjData = jobjStates.getJSONObject("data");
                String authKey = JsonUtils.getString(jobjData, "auth_key", "");
                // putExtra returns the same activity intent, so the intent passed on carries its
                // existing extras, including toWhere, plus authKey.
                Intent intent = getActivityIntent().putExtra("authKey", authKey);
                if (!TextUtils.isEmpty(toWhere) && toWhere.contains("支付宝")) {
                    launchPage(intent, BindAlipayFragment.class);
                } else {
                    launchPage(intent, ChangePhoneFragment.class);
                }
                // This screen finishes after launching the next page, so going back from that page
                // does not return to the verification step.
                myActivity.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                submit();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (codeButton != null) {
            // Nulled after release so a repeated onDestroyView does not release it twice.
            codeButton.release();
            codeButton = null;
        }
    }
}
