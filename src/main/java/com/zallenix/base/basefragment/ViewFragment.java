/*
 * Builds the fragment's view once and keeps it. The first onCreateView inflates or creates the
 * root, binds ButterKnife, reads pageName, and runs onInit, setupDialog and initViews. Later calls
 * only detach the kept root from its old parent and bind again. lazyLoad fires once per built
 * view, the first time the view exists and the fragment is user-visible, whichever of onCreateView
 * or setUserVisibleHint comes last. The progress dialog is shared with a BaseActivity host.
 */
package com.zallenix.base.basefragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zallenix.base.MaterialDialog;
import com.zallenix.base.ViewSetup;
import com.zallenix.base.baseactivity.BaseActivity;
import com.zallenix.utils.LogUtils;
import com.zallenix.utils.ToastUtils;

public abstract class ViewFragment extends Fragment implements ViewSetup{


    public abstract String getPageName();
    @Override
    public abstract int getLayoutId();

    public MaterialDialog progressDialog;
    protected String pageName;
    protected View rootView;
    private BaseActivity activity;
    private Unbinder unbinder;
    protected boolean viewCreated;
    private boolean needLazyLoad ;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if(null == rootView){
            needLazyLoad = true ;
            // The host must be a BaseActivity; any other type throws ClassCastException here.
            activity = (BaseActivity) getActivity();
            int layoutId = getLayoutId();
            // A layout id of zero or less uses createView, which returns null unless a subclass
            // overrides it.
            if(layoutId<=0){
                rootView = createView(inflater,container,savedInstanceState);
            }else {
                // attachToRoot is false because the fragment manager adds the returned view
                // itself.
                rootView = inflater.inflate(layoutId,container,false);
            }

            unbinder = ButterKnife.bind(this, rootView);
            pageName = getPageName();
            onInit();
            // Runs after binding and after pageName is read; it calls initViews, so bound views
            // are ready there.
            setupDialog();
            viewCreated = true ;
            checkLazyLoad();
        } else {
            // A kept root may still sit in the previous container. It has to be removed before it
            // is returned, because adding a view that already has a parent throws.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            // onDestroyView unbound the views of the kept rootView.
            unbinder = ButterKnife.bind(this, rootView);
        }


        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each setUserVisibleHint() call rechecks the lazy-load condition.
        checkLazyLoad();
    }

    public void onInit() {
    }

    /**
     * lazyLoad runs at most once per built view, and only when needLazyLoad is set, the view exists and
     * getUserVisibleHint() returns true.
     */
    private void checkLazyLoad() {
        if (needLazyLoad && rootView != null && getUserVisibleHint()){
            lazyLoad();
            // Flips true to false, so later visibility changes do not repeat lazyLoad.
            needLazyLoad = !needLazyLoad;
        }
    }

    // 懒加载，首次满足条件时调用一次
    protected void lazyLoad() {
    }


    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
       return null;
    }

    /**
     * 从宿主Activity获取ProgressDialog，或新建一个
     */
    public void setupDialog() {
        if(activity instanceof BaseActivity){
            // The host's dialog is reused, so showing or dismissing it here also affects the host,
            // and BaseFragment.onPause dismisses it as well.
            progressDialog = ((BaseActivity) getActivity()).getProgressDialog();
        }else {
            progressDialog = new MaterialDialog(activity);
        }
        initViews();
    }

    public abstract void initViews();

    /**
     * 省略强制转换
     */
    public <T extends View> T findView(int id){
        return (T) rootView.findViewById(id);
    }

    public void showToast(String message){
        ToastUtils.show(activity, message);
    }

    public void showMessage(Object message){
        LogUtils.log(activity,message);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
