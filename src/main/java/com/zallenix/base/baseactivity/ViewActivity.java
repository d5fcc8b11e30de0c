/*
 * Adds toast, log and cast-free view lookup helpers shared by every activity built on this
 * SwipeBackAppCompatActivity base.
 */
package com.zallenix.base.baseactivity;

import android.view.View;

import com.zallenix.base.ViewSetup;
import com.zallenix.swipeBack.SwipeBackAppCompatActivity;
import com.zallenix.utils.LogUtils;
import com.zallenix.utils.ToastUtils;

public abstract class ViewActivity extends SwipeBackAppCompatActivity implements ViewSetup {

    /**
     * 封装一个Toast方法
     */
    public void showToast(String message){
        ToastUtils.show(this, message);
    }

    /**
     * 省略强制转换
     */
    public <T extends View> T findView(int id){
        // Unchecked cast: a wrong T fails with ClassCastException where the result is assigned.
        return (T) findViewById(id);
    }

    public void showMessage(Object message){
        LogUtils.log(this,message);
    }


}
