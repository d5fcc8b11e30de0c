/*
 * Extends the fragment base with a guarded loading dialog, EditText helpers and page-level
 * analytics. Analytics start in onResume and end in onPause when pageName is non-empty, and
 * onPause also dismisses the progress dialog.
 */
package com.zallenix.base.basefragment;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends ViewFragment {

    /**
     * 初始化界面时，开始显示进度条
     */
    public void showLoading(){
        // Any exception from show, including one from a null progressDialog, is printed and
        // ignored.
        try {
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 数据加载完成后，结束进度条
     */
    @Override
    public void hideProgress() {
        progressDialog.dismiss();
    }

    public Intent getActivityIntent() {
        // Throws NullPointerException when the fragment is not attached and getActivity() returns
        // null.
        return getActivity().getIntent();
    }

    public String getTrimmedText(EditText editText) {
        return editText.getText().toString().trim();
    }
    public String getEditTextString(int editTextId) {
        return ((EditText)findView(editTextId)).getText().toString().trim();
    }

    @Override
    public void onResume() {
        super.onResume();
        showMessage("pageName=" + pageName);
        if (!TextUtils.isEmpty(pageName))
            MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!TextUtils.isEmpty(pageName))
            MobclickAgent.onPageEnd(pageName);
        if (progressDialog != null)
            progressDialog.dismiss();
    }
}
