/*
 * Sets up each activity in this hierarchy: it picks the content view from getLayoutId or
 * createContentView, binds ButterKnife views, resolves proxyActivity and creates a cancelable
 * progress dialog on it. proxyActivity stands in for the activity in the dialog, in analytics and
 * in subclass calls; it falls back to this when getProxyActivity returns null. Analytics resume
 * and pause are reported only while pageName is non-empty. Activity results are forwarded to one
 * registered listener.
 */
package com.zallenix.base.baseactivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;

import com.zallenix.base.ActivityResultListener;
import com.zallenix.base.MaterialDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * @Description BaseActivity简单实现了onCreate，其中实现了将代理activity赋值，如果不需要代理activity可以直接忽略此方
 * 将ButterKnife的绑定在此完成
 */
public abstract class BaseActivity extends ViewActivity {
    protected MaterialDialog progressDialog = null;  //进度条
    public CharSequence pageName;//页面名称用于统计
    public BaseActivity proxyActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null){
            // Dropping the support library's saved fragment state keeps it from recreating
            // fragments out of the restored bundle.
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId();
        if (layoutId <= 0) {
            // A layout id of zero or less selects createContentView, which returns null unless a
            // subclass overrides it.
            setContentView(createContentView());
        }else{
            setContentView(layoutId);
        }
        // Must follow setContentView so the bound views exist.
        ButterKnife.bind(this);
        proxyActivity = getProxyActivity();
        if(proxyActivity == null){
            proxyActivity = this ;
        }
        progressDialog = new MaterialDialog(proxyActivity);
        progressDialog.setCancelable(true);
        // Read last, after the views, proxyActivity and the dialog are set up, so getPageName may
        // use all of them.
        pageName = getPageName();
    }

    protected View createContentView(){
        return null;
    }

    /**
     * 返回的Activity在内部统称为proxyActivity
     */
    protected abstract BaseActivity getProxyActivity();

    /**
     * 初始化界面时，开始显示进度条
     */
    public void showProgress() {
        progressDialog.show();
    }

    /**
     * 数据加载完成后，结束进度条
     */
    @Override
    public void hideProgress() {
        progressDialog.dismiss();
    }

    public MaterialDialog getProgressDialog() {
        return progressDialog;
    }

    public void onResume() {
        super.onResume();
        //log
        showMessage("BaseActivity onResume label=" + pageName);

        //统计
        if (!TextUtils.isEmpty(pageName))
            MobclickAgent.onResume(proxyActivity);
    }

    public void onPause() {
        super.onPause();
        //统计
        if (!TextUtils.isEmpty(pageName))
            MobclickAgent.onPause(proxyActivity);
    }

    private ActivityResultListener resultListener ;

    public void setResultListener(ActivityResultListener resultListener){
        // Only one listener is held. A later call replaces the earlier one, and onDestroy clears
        // it.
        this.resultListener = resultListener ;

    }

    //activity回调,以达到复用onActivityResult在fragment上
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        showMessage("BaseActivity onActivityResult requestCode = " + requestCode + ",resultCode=" + resultCode);
        //fragment有需要判断onActivityResult
        if (resultListener != null) {
            resultListener.onActivityResult(requestCode,resultCode,data);
        }


    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null)
            progressDialog.dismiss();
        super.onDestroy();
        resultListener = null ;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        showMessage("====LeakActivity has been recycled!");
    }

    public abstract CharSequence getPageName();
}
