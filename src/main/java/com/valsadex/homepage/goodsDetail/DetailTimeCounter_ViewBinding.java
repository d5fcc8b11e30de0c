/*
 * Connects the seven digit fields of a DetailTimeCounter to the views with matching ids under the
 * given source view, and clears them later. Each lookup is required, so a missing or wrongly typed
 * view fails at bind time.
 */
package com.valsadex.homepage.goodsDetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsadex.R;

public class DetailTimeCounter_ViewBinding<T extends DetailTimeCounter> implements Unbinder {
  protected T target;

  @UiThread
  public DetailTimeCounter_ViewBinding(T target, View source) {
    this.target = target;

    target.tvH = Utils.findRequiredViewAsType(source, R.id.tv_h, "field 'tvH'", TextView.class);
    target.tvH0 = Utils.findRequiredViewAsType(source, R.id.tv_h0, "field 'tvH0'", TextView.class);
    target.tvH1 = Utils.findRequiredViewAsType(source, R.id.tv_h1, "field 'tvH1'", TextView.class);
    target.tvM0 = Utils.findRequiredViewAsType(source, R.id.tv_m0, "field 'tvM0'", TextView.class);
    target.tvM1 = Utils.findRequiredViewAsType(source, R.id.tv_m1, "field 'tvM1'", TextView.class);
    target.tvS0 = Utils.findRequiredViewAsType(source, R.id.tv_s0, "field 'tvS0'", TextView.class);
    target.tvS1 = Utils.findRequiredViewAsType(source, R.id.tv_s1, "field 'tvS1'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Because target is cleared last, a second unbind throws instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this the counter's tvH0 is null, and DetailTimeCounter relies on that to turn
    // startCountdown and stopCountdown into no-ops.
    target.tvH = null;
    target.tvH0 = null;
    target.tvH1 = null;
    target.tvM0 = null;
    target.tvM1 = null;
    target.tvS0 = null;
    target.tvS1 = null;

    this.target = null;
  }
}
