/*
 * Builds the settings screen. Each direct child of the root layout is tagged with its index and
 * routed through one click handler, where indices 1 to 4 open phone change, about, update check
 * and cache clearing. The logout button, shown only when logged in, clears the local session, logs
 * out of the Alibc SDK and closes the activity. The notification checkbox mirrors a boolean stored
 * in CacheUtils under "setting_message".
 */
package com.valsadex.homepage.userCenter.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ali.auth.third.login.callback.LogoutCallback;
import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.zallenix.utils.AppUtils;
import com.zallenix.utils.CacheUtils;
import com.zallenix.utils.FileUtils;
import com.valsadex.R;
import com.valsadex.base.MyFragment;
import com.valsadex.homepage.orderFragment.v2.OrderSonFragment;
import com.valsadex.homepage.userCenter.AuthPhoneFragment;
import com.valsadex.homepage.userCenter.LoginFragment;
import com.valsadex.utils.UserSession;

import java.io.File;

public class SettingFragment extends MyFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting;
    }

    @Override
    public String getPageName() {
        return "设置";
    }

    @Override
    public void initViews() {
        if (userSession.isLoggedIn()) {
            TextView logout = findView(R.id.btn_logout);
            logout.setOnClickListener(this);
            logout.setVisibility(View.VISIBLE);
        }
        CheckBox box = findView(R.id.check_message);
        // The listener is attached before setChecked, so restoring the stored state may fire
        // onCheckedChanged and write the same value back; with nothing stored, the box defaults to
        // checked.
        box.setOnCheckedChangeListener(this);
        box.setChecked(isMessageNotifyOn());
        ((TextView) findView(R.id.tv_version)).setText("v " + AppUtils.getVersionName(myActivity));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assumes the root is a ViewGroup and tags only its direct children, so position is the
        // layout index: the third child gets tag 2 and opens the about page.
        ViewGroup container = (ViewGroup) view;
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            child.setTag(i);
            child.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        switch (position) {
            case 1:
                // Goes through startIfLoggedIn, so a logged-out user lands on the login page
                // instead.
                startIfLoggedIn(getActivityIntent().putExtra("toWhere", "修改手机"), AuthPhoneFragment.class);
                break;
            case 2:
                launchPage(AboutUsFragment.class);
                break;
            case 3:
                userSession.checkUpdate(myActivity);
                break;
            case 4:
                File f = FileUtils.getCacheDir(myActivity);
                if (f != null) {
                    FileUtils.deleteFile(f);
                }
                // The toast appears even when no cache directory was found.
                showToast("清除缓存成功");
                break;
        }
        // Logout is recognised by view id, not by position tag.
        if (v.getId() == R.id.btn_logout) {
            showMessage("token=" + UserSession.getToken());
            UserSession.logout();
            // Both callbacks end in finishAfterLogout, so a failed SDK logout still closes the
            // page, with the local session already cleared.
            AlibcLogin.getInstance().logout(myActivity, new LogoutCallback() {
                @Override
                public void onSuccess() {
                    finishAfterLogout();
                }

                @Override
                public void onFailure(int code, String msg) {
                    finishAfterLogout();
                }
            });
        }
    }

    private void finishAfterLogout() {
        // Broadcasts an action named after OrderSonFragment's simple class name, then returns
        // result code 69959 to the caller.
        myActivity.sendBroadcast(new Intent(OrderSonFragment.class.getSimpleName()));
        myActivity.setResult(69959);
        myActivity.finish();
    }

    public void startIfLoggedIn(Intent intent, Class page) {
        if (userSession.isLoggedIn()) {
            launchPage(intent, page);
        } else {
            launchPage(LoginFragment.class);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        CacheUtils.put("setting_message", isChecked);
    }

    private boolean isMessageNotifyOn() {
        return (boolean) CacheUtils.get("setting_message", true);
    }

}
