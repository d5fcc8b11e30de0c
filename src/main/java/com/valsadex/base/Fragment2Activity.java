/*
 * Hosts one fragment whose class arrives as a Class object in the intent extra under
 * fragmentExtraKey. The fragment is created by reflection and added to R.id.container the first
 * time the base class asks for the page name. Toolbar left and right clicks and the hardware back
 * key go first to the optional KeyInterceptor, then to a BackListener or ActionListener, and
 * otherwise to the default behaviour. The hosted fragment registers these listeners through the
 * setters.
 */
package com.valsadex.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.zallenix.base.baseactivity.BaseActivity;
import com.valsadex.R;

public class Fragment2Activity extends MyActivity {

    /**
     * Fragment的点击Action
     */
    public interface ActionListener {
        void onAction();
    }

    /**
     * 后退监听
     */
    public interface BackListener extends ActionListener {
        //后退回调
        void onBack();

        @Override
        void onAction();
    }

    /**
     * key事件监听
     */
    public interface KeyInterceptor {
        boolean onKeyBack();
    }

    public static String fragmentExtraKey = "whichFragment";
    private ActionListener actionListener;
    private BackListener backListener;
    private KeyInterceptor keyInterceptor;

    @Override
    public BaseActivity getProxyActivity() {
        return addActionBarToContent();
    }

    @Override
    public MyActivity addActionBarToContent() {
        return this;
    }

    @Override
    public CharSequence getPageName() {
        // The fragment is loaded as a side effect of this call. The returned pageName is whatever
        // the field holds at this moment; MyFragment.getFragment2Activity later overwrites it with
        // the fragment's simple class name.
        loadFragment();
        return pageName;
    }

    @Override
    protected String getTitleText() {
        return "";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_fgment;
    }

    private void loadFragment() {
        // The extra must hold a Class; the next line dereferences it outside the try block.
        Class<?> fragmentClass = (Class<?>) getIntent().getSerializableExtra(fragmentExtraKey);
        showMessage("showFragment == " + fragmentClass.toString());
        try {
            // The name is rebuilt from package and simple name, for example
            // com.valsadex.x.FooFragment. Any reflection failure is caught below and printed,
            // which leaves the container empty.
            Fragment fragment = createFragment(fragmentClass.getPackage().getName() + "." + fragmentClass.getSimpleName());//完成Fragment的初始化
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The simple class name is the tag, so the fragment can be looked up again by that
            // tag.
            transaction.add(R.id.container, fragment, fragmentClass.getSimpleName());
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Fragment createFragment(String className) throws Exception {
        Class<?> cls = Class.forName(className);//获取Fragment类
        Object object = cls.newInstance();//通过该类构建实例
        // A class that is not a Fragment yields null rather than an exception.
        return object instanceof Fragment ? (Fragment) object : null;
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setKeyInterceptor(KeyInterceptor keyInterceptor) {
        this.keyInterceptor = keyInterceptor;
    }

    @Override
    public void onLeftClicked() {
        // An interceptor that returns true consumes the click, and nothing else runs.
        if (keyInterceptor==null|| !keyInterceptor.onKeyBack()) {
            if (backListener != null) {
                backListener.onBack();
            } else {
                super.onLeftClicked();
            }
        }
    }

    @Override
    public void onRightClicked() {
        // On the right button a BackListener takes precedence over a plain ActionListener; with
        // neither, the click does nothing.
        if (backListener != null) {
            backListener.onAction();
        } else if (actionListener != null) {
            actionListener.onAction();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK://返回事件的处理
                // An interceptor returning true consumes the key. When it returns false, or without
                // one, control falls through to the default branch.
                if (keyInterceptor != null && keyInterceptor.onKeyBack()) {
                    return true;
                }
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Listener references are dropped once the activity is destroyed.
        actionListener = null;
        keyInterceptor = null;
    }
}
