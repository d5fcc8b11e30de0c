/*
 * Connects the four views of a TaoBaoDetailFragment by id under the given source view and clears
 * them in unbind. Each lookup is required, so a missing or wrongly typed view fails at bind time.
 */
package com.valsadex.homepage.goodsDetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsadex.R;

public class TaoBaoDetailFragment_ViewBinding<T extends TaoBaoDetailFragment> implements Unbinder {
  protected T target;

  @UiThread
  public TaoBaoDetailFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.tvQuan = Utils.findRequiredViewAsType(source, R.id.tv_quan, "field 'tvQuan'", TextView.class);
    target.tvFan = Utils.findRequiredViewAsType(source, R.id.tv_fan, "field 'tvFan'", TextView.class);
    target.tvReleaseTime = Utils.findRequiredViewAsType(source, R.id.tv_releaseTime, "field 'tvReleaseTime'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared last, so a second unbind throws instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvQuan = null;
    target.tvFan = null;
    target.tvReleaseTime = null;
    target.mProgressBar = null;

    this.target = null;
  }
}
