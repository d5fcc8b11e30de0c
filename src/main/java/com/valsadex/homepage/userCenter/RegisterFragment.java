/*
 * Registers a user by phone number and SMS code. initViews wires the register and back-to-login
 * clicks and makes this fragment the code button's listener. attemptRegister checks the phone and
 * code fields and sends a signed register request. On success it stores the returned data as the
 * session user and opens the main tab screen. As the code button's listener, the fragment supplies
 * the typed phone and the type "registerPhone" when a code is requested.
 */
package com.valsadex.homepage.userCenter;

import android.text.TextUtils;
import android.view.View;

import com.zallenix.utils.NumberUtils;
import com.zallenix.utils.JsonUtils;
import com.zallenix.utils.PhoneUtils;
import com.valsadex.R;
import com.valsadex.base.AuthNavigator;
import com.valsadex.base.BaseResponseCallback;
import com.valsadex.base.MyFragment;
import com.valsadex.utils.UserSession;

import java.util.Map;

import org.json.JSONObject;

public class RegisterFragment extends MyFragment implements View.OnClickListener, VerifyCodeButton.CodeButtonListener {
    /**
     * Set by attemptRegister before the request and read again in the success callback, so the
     * saved user carries the number that passed validation rather than whatever the field holds
     * later.
     */
    private String phone;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_register;
    }

    @Override
    public String getPageName() {
        return "注册";
    }

    @Override
    public void initViews() {
        findView(R.id.tv_backToLogin).setOnClickListener(this);
        VerifyCodeButton codeButton = findView(R.id.tv_verifyCode);
        findView(R.id.btn_register).setOnClickListener(this);
        codeButton.setCodeButtonListener(this);
    }

    /**
     * Checks run in a fixed order: empty phone, then phone format, then empty code. Each failure
     * shows a toast and returns before any request is sent.
     */
    private void attemptRegister() {
        phone = getEditTextString(R.id.edt_phone);
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号");
            return;
        } else if (!PhoneUtils.isValidPhone(phone)) {
            showToast("手机号格式不正确");
            return;
        }
        // The phone goes into params only after both phone checks pass; the code is checked
        // afterwards, so an empty code still returns without sending anything.
        Map<String, String> params = getCommonParams(false);
        params.put("phone", phone);
        String code = getEditTextString(R.id.edt_code);
        if (TextUtils.isEmpty(code)) {
            showToast("请输入验证码");
            return;
        }
        params.put("code", code);
        // The signature is computed from params as they stand here, after both phone and code are
        // in.
        getApiService().register(params, myActivity.signParams(params)).enqueue(new BaseResponseCallback(myActivity) {
            @Override
            public void onSuccess(String response, JSONObject jsonObject) throws Exception {
                Map<String, String> dataMap = JsonUtils.toMap(jsonObject.getJSONObject("data"));
                UserBean user = new UserBean();
                user.setUid(dataMap.get("uid"));
                user.setUsername(dataMap.get("username"));
                user.setToken(dataMap.get("token"));
                user.setPhone(phone);
                user.setMoney(NumberUtils.parseDouble(dataMap.get("money")));
                UserSession.saveUser(user);
                AuthNavigator.openMainTabWithIntent(null, myActivity, 2);
            }
        });
    }

    /**
     * Nothing extra happens here when a code is sent; the button runs its own countdown.
     */
    @Override
    public void onCodeSent() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register:
                attemptRegister();
                break;
            case R.id.tv_backToLogin:
                myActivity.finish();
                break;
        }
    }

    /**
     * Reads the field live, unlike the phone member, so the code button uses whatever is typed at
     * the moment it is tapped, even if registration was never attempted.
     */
    @Override
    public String getPhone() {
        return getEditTextString(R.id.edt_phone);
    }

    @Override
    public String getType() {
        return "registerPhone";
    }
}
