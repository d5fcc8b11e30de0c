/*
 * Connects RedBagFragment's pager and tab fields to views in its inflated layout and clears them
 * again. The constructor looks up each id and casts it to the expected type, and it fails if a
 * view is absent. unbind nulls both fields and throws if the bindings were already cleared.
 */
package com.valsadex.homepage.redBagFragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsadex.R;

public class RedBagFragment_ViewBinding<T extends RedBagFragment> implements Unbinder {
  protected T target;

  @UiThread
  public RedBagFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewPager = null;
    target.mTabLayout = null;

    this.target = null;
  }
}
