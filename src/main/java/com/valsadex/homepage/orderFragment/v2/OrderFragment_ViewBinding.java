/*
 * Binds OrderFragment's annotated view fields from a root view and routes clicks on the back image
 * to goback. unbind undoes all of it. The constructor throws if any listed id is missing from the
 * layout or has the wrong view type. unbind works once: a second call finds target null and throws
 * IllegalStateException.
 */
package com.valsadex.homepage.orderFragment.v2;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsadex.R;

public class OrderFragment_ViewBinding<T extends OrderFragment> implements Unbinder {
  protected T target;

  private View backView;

  @UiThread
  public OrderFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    target.tvToolBar = Utils.findRequiredViewAsType(source, R.id.tvToolBar, "field 'tvToolBar'", Toolbar.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.orderWebview, "field 'mWebView'", WebView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'goback'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
    backView = view;
    // The debouncing listener drops repeat clicks that arrive too close together, so a quick
    // double tap calls goback once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goback();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTabLayout = null;
    target.mViewPager = null;
    target.tvToolBar = null;
    target.mWebView = null;
    target.back = null;

    // backView is kept only so that its click listener, which refers to target, can be removed
    // here.
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
