/*
 * Binds the five views ClassProductFragment needs from its layout, by resource id, into its
 * package-visible fields, and clears them again on unbind. findRequiredViewAsType fails when a
 * view is missing or of another type, so the layout must contain all five ids. unbind nulls every
 * field and then the target, so a second call throws IllegalStateException.
 */
package com.valsadex.homepage.qiangGouFragment.classProduct;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallenix.widget.PagerSlidingTabStrip;
import com.valsadex.R;
import com.valsadex.homepage.qiangGouFragment.LeftMenuView;

public class ClassProductFragment_ViewBinding<T extends ClassProductFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ClassProductFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.leftMenu = Utils.findRequiredViewAsType(source, R.id.leftMenu, "field 'leftMenu'", LeftMenuView.class);
    target.psts = Utils.findRequiredViewAsType(source, R.id.psts, "field 'psts'", PagerSlidingTabStrip.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewPager = null;
    target.toolbar = null;
    target.leftMenu = null;
    target.psts = null;
    target.tvTitle = null;

    this.target = null;
  }
}
