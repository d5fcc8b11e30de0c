/*
 * Lets the user replace their phone number. The verify-code button gets the phone and the
 * "bindPhone" type through the CodeButtonListener callbacks. The next button then submits the
 * phone, the code and an authKey taken from the launching intent. On a successful response the
 * cached user's phone is updated and saved before the activity closes.
 */
package com.valsadex.homepage.userCenter.setting;

import android.text.TextUtils;
import android.view.View;

import com.zallenix.utils.PhoneUtils;
import com.valsadex.R;
import com.valsadex.base.BaseResponseCallback;
import com.valsadex.base.MyFragment;
import com.valsadex.homepage.userCenter.UserBean;
import com.valsadex.homepage.userCenter.VerifyCodeButton;
import com.valsadex.utils.UserSession;

import java.util.Map;

import org.json.JSONObject;

public class ChangePhoneFragment extends MyFragment implements View.OnClickListener, VerifyCodeButton.CodeButtonListener {
    private UserBean user;
    private String phone;

    @Override

    public int getLayoutId() {
        return R.layout.fragment_change_password;
    }

    @Override
    public String getPageName() {
        return "修改手机";
    }

    @Override
    public void initViews() {
        user = UserSession.getUser();
        VerifyCodeButton btn = findView(R.id.tv_verifyCode);
        btn.setCodeButtonListener(this);
        View view = findView(R.id.btn_next);
        // The authKey extra is parked on the button as its tag so onClick can hand it to
        // submitPhoneChange; a missing extra leaves the tag null.
        String key = getActivityIntent().getStringExtra("authKey");
        view.setTag(key);
        view.setOnClickListener(this);
    }

    /**
     * VerifyCodeButton calls this to learn which number to send the code to. It reads the field
     * live, so it can differ from the number submitted later.
     */
    @Override
    public String getPhone() {
        return getEditTextString(R.id.edt_phone);
    }

    @Override
    public String getType() {
        return "bindPhone";
    }

    @Override
    public void onCodeSent() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                submitPhoneChange((String) v.getTag());
                break;
        }
    }

    private void submitPhoneChange(String authKey) {
        // Kept in a field so the success callback can read the number that was submitted; each new
        // submit overwrites it.
        phone = getEditTextString(R.id.edt_phone);
        if (!PhoneUtils.isValidPhone(phone)) {
            showToast("手机号格式不正确");
            return;
        }
        String captcha = getEditTextString(R.id.edt_code);
        if (TextUtils.isEmpty(captcha)) {
            showToast("请输入验证码");
            return;
        }
        Map<String, String> param = getCommonParams(true);
        param.put("phone", phone);
        param.put("code", captcha);
        param.put("auth_key", authKey);

        getApiService().changePhone(param, myActivity.signParams(param))
                .enqueue(new BaseResponseCallback(myActivity) {
                    @Override
                    public void onSuccess(String response, JSONObject json) throws Exception {
                        showToast("修改手机成功");
                        // If the session holds no user, only the toast and finish happen.
                        if (user != null) {
                            user.setPhone(phone);
                            UserSession.saveUser(user);
                        }
                        myActivity.finish();
                    }
                });
    }
}
