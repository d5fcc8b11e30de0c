/*
 * Shows the support page, where tapping the WeChat entry opens a ServiceDialog. The dialog is
 * built on the first tap and reused after that, so it is created at most once per fragment
 * instance.
 */
package com.valsadex.homepage.userCenter;

import android.view.View;

import com.valsadex.R;
import com.valsadex.base.MyFragment;
import com.valsadex.homepage.goodsDetail.ServiceDialog;

/**
 * 客服中心界面
 */

public class HelperFragment extends MyFragment implements View.OnClickListener {


    private final String servicePhone = "400000000";
    private ServiceDialog wechatDialog;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_helper;
    }

    @Override
    public String getPageName() {
        return "客服中心";
    }

    @Override
    public void initViews() {
        findView(R.id.tv_wechat).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_wechat:
                showWechatDialog();
                break;
        }
    }

    private void showWechatDialog() {
        if (wechatDialog == null) {
            wechatDialog = new ServiceDialog(myActivity);
        }
        wechatDialog.showDialog();
    }
}
