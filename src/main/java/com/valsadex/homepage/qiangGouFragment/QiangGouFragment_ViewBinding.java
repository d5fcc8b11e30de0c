/*
 * Connects a QiangGouFragment to the views under a source view. Six fields are found by id and
 * cast to their types, and taps on tv_hotSell and search are sent to hotSellClick and goSearch
 * through debouncing listeners. unbind clears the fields, detaches both listeners and drops the
 * target, and it may run only once per binding.
 */
package com.valsadex.homepage.qiangGouFragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsadex.R;

public class QiangGouFragment_ViewBinding<T extends QiangGouFragment> implements Unbinder {
    protected T target;
    private   View tvHotSellView;
    private   View searchView;

    @UiThread

    public QiangGouFragment_ViewBinding(final T target, View source) {

        this.target = target;

        View view;

        // Any missing id or wrong view type makes the lookup throw, so the layout has to hold all
        // six views.
        target.viewPager =
                Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ViewPager.class);

        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);

        target.leftMenu = Utils.findRequiredViewAsType(source, R.id.leftMenu, "field 'leftMenu'", LeftMenuView.class);

        view = Utils.findRequiredView(source, R.id.tv_hotSell, "field 'tvHotSell' and method 'hotSellClick'");

        target.tvHotSell = Utils.castView(view, R.id.tv_hotSell, "field 'tvHotSell'", TextView.class);

        // The clickable views are kept so unbind can remove their listeners later.
        tvHotSellView = view;

        // The debouncing listener ignores taps that follow the first too closely, so a quick
        // double tap calls hotSellClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.hotSellClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.search, "field 'mSearch' and method 'goSearch'");

        target.mSearch = Utils.castView(view, R.id.search, "field 'mSearch'", ImageView.class);

        searchView = view;

        // Same debouncing applies to the search icon, so one burst of taps opens the search screen
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goSearch();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Calling unbind again throws, since the first call cleared target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.viewPager = null;

        target.mTabLayout = null;

        target.toolbar = null;

        target.leftMenu = null;

        target.tvHotSell = null;

        target.mSearch = null;

        // Listeners are detached before the references are dropped, so a later tap cannot reach
        // the released fragment.
        tvHotSellView.setOnClickListener(null);
        tvHotSellView = null;

        searchView.setOnClickListener(null);
        searchView = null;

        this.target = null;
    }

}
