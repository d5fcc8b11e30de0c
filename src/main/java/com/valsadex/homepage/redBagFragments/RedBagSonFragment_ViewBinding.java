/*
 * Connects RedBagSonFragment's list field to the mListView view in its layout and fails if that
 * view is missing or of another type. unbind nulls the field, and a second unbind throws.
 */
package com.valsadex.homepage.redBagFragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsadex.R;
import com.valsadex.base.MyListView;

public class RedBagSonFragment_ViewBinding<T extends RedBagSonFragment> implements Unbinder {
  protected T target;

  @UiThread
  public RedBagSonFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.mListView, "field 'mListView'", MyListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mListView = null;

    this.target = null;
  }
}
