/*
 * Connects a RedBagAdapter row holder to the price, time and open-state text views of one inflated
 * row, and clears them again on unbind. A lookup fails if the row layout lacks the id or the view
 * is not a TextView. A second unbind throws, because the first one nulls target.
 */
package com.valsadex.homepage.redBagFragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsadex.R;

public class RedBagSonFragment$RedBagAdapter_ViewBinding<T extends RedBagSonFragment.RedBagAdapter> implements Unbinder {
  protected T target;

  @UiThread
  public RedBagSonFragment$RedBagAdapter_ViewBinding(T target, View source) {
    this.target = target;

    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.tvIsOpen = Utils.findRequiredViewAsType(source, R.id.tv_isOpen, "field 'tvIsOpen'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvPrice = null;
    target.tvTime = null;
    target.tvIsOpen = null;

    this.target = null;
  }
}
