/*
 * Signs a user in with a phone number plus either a verification code or a password, chosen with
 * the checkbox. onCheckedChanged records the mode and swaps which input is visible. login checks
 * the phone and the active input, then sends either value under the same code key, with type
 * telling the two apart. On success the reply becomes a UserBean that is saved in UserSession,
 * registered with the Alibaba trade SDK and returned as the activity result before the screen
 * closes.
 */
package com.valsadex.homepage.userCenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.zallenix.base.ActivityHelper;
import com.zallenix.utils.JsonUtils;
import com.zallenix.utils.NumberUtils;
import com.zallenix.utils.PhoneUtils;
import com.valsadex.R;
import com.valsadex.base.BaseResponseCallback;
import com.valsadex.base.Fragment2Activity;
import com.valsadex.base.MyFragment;
import com.valsadex.utils.UserSession;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */

public class LoginFragment extends MyFragment implements View.OnClickListener
        , CompoundButton.OnCheckedChangeListener, VerifyCodeButton.CodeButtonListener{
    private String phone;
    /**
     * Stays false until the checkbox is first checked, so a fresh screen submits in verification
     * code mode.
     */
    private boolean loginWithPwd;
    private EditText pwdInput;
    private View codeLayout;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_login;
    }

    @Override
    public void initViews() {
        // The host's back button is hidden; instead, the close icon on the right finishes the
        // activity.
        activity2.setLeftButtonVisible(View.GONE);
        activity2.setRightImageRes(R.drawable.close);
        activity2.setActionListener(new Fragment2Activity.ActionListener() {
            @Override
            public void onAction() {
                // 关闭登录界面
                myActivity.finish();
            }
        });

        findView(R.id.btn_login).setOnClickListener(this);
        findView(R.id.tv_create).setOnClickListener(this);
        VerifyCodeButton verifyCodeButton = findView(R.id.tv_verifyCode);
        verifyCodeButton.setCodeButtonListener(this);
        CheckBox checkBox = findView(R.id.ck_loginWithPWD);
        checkBox.setOnCheckedChangeListener(this);
        pwdInput = findView(R.id.edt_pwd);
        codeLayout = findView(R.id.codeLayout);
    }

    @Override
    public String getPageName() {
        return "登录蚁团";
    }

    @Override
    public String getPhone() {
        // Reads the phone field at call time, so a code request uses whatever is typed at that
        // moment, not the value login stored.
        return getEditTextString(R.id.edt_phone);
    }

    @Override
    public String getType() {
        return "loginPhone";
    }

    @Override
    public void onCodeSent() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_login:
                login();
                break;
            case R.id.tv_create:
                launchPage(RegisterFragment.class);
                break;
        }
    }

    /**
     * 验证密码或验证码，并返回登录信息
     */
    private void login() {
        // Kept in a field because the asynchronous success callback reads it to set the saved
        // user's phone.
        phone = getEditTextString(R.id.edt_phone);
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号");
            return;
        }
        if (!PhoneUtils.isValidPhone(phone)) {
            showToast("手机号格式不正确");
            return;
        }
        Map<String, String> params = getCommonParams(false);
        params.put("phone", phone);

        // 根据不同登录方式选择提交的数据
        if (!loginWithPwd) {
            // 验证码登录方式
            String code = getEditTextString(R.id.edt_code);
            if (TextUtils.isEmpty(code)) {
                showToast("请输入验证码");
                return;
            }
            params.put("code", code);
            params.put("type", "code");
        } else {
            // 密码登录方式
            String pwd = getEditTextString(R.id.edt_pwd);
            if (TextUtils.isEmpty(pwd)) {
                showToast("请输入密码");
                return;
            }
            // The password travels under the code key; only type distinguishes it from a
            // verification code.
            params.put("code", pwd);
            params.put("type", "password");
        }
        // The device tag is added before signing, so it is part of the map that signParams covers.
        params.put("device_id", ActivityHelper.appTag);
        getApiService().login(params, myActivity.signParams(params)).enqueue(new BaseResponseCallback(myActivity) {
            @Override
            public void onSuccess(String response, JSONObject jobjStates) throws JSONException {
                JSONObject jobjData = jobjStates.getJSONObject("data");
                Map<String, String> dataMap = JsonUtils.toMap(jobjData);
                UserBean userBean = new UserBean();
                userBean.setUid(dataMap.get("uid"));
                userBean.setUsername(dataMap.get("username"));
                userBean.setToken(dataMap.get("token"));
                userBean.setPhone(phone);
                userBean.setMoney(NumberUtils.parseDouble(dataMap.get("money")));

                AlibcTradeSDK.setISVCode(userBean.getUid());
                // The user is saved before the result is set and the screen closes, so any screen
                // that resumes afterwards can already read it from UserSession.
                UserSession.saveUser(userBean);
                myActivity.setResult(4660, getActivityIntent().putExtra("userBean", userBean));
                myActivity.finish();
            }

            @Override
            protected void handleStateError(JSONObject jobjStates) throws Exception {
                // 登录操作需要
                showToast(jobjStates.getString("message"));
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        loginWithPwd = isChecked;
        if (isChecked) {
            // 密码登录：显示密码框，隐藏验证码
            pwdInput.setVisibility(View.VISIBLE);
            codeLayout.setVisibility(View.GONE);
            // The label names the other mode, the one that the next tap would switch to.
            buttonView.setText(getString(R.string.loginWithCode));
        } else {
            // 验证码登录：显示验证码，隐藏密码框
            pwdInput.setVisibility(View.GONE);
            codeLayout.setVisibility(View.VISIBLE);
            buttonView.setText(getString(R.string.loginWithPWD));
        }
    }
}
