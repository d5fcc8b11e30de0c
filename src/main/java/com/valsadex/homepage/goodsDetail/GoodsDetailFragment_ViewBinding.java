/*
 * Connects the fields of a GoodsDetailFragment to views found by id under the given source view,
 * and releases them again in unbind. Every lookup is required, so the layout must hold each id
 * with a compatible view type. Only the layout_quan view gets a click handler, which forwards to
 * the fragment's onClick. That view is also kept here so unbind can remove the handler after the
 * fragment's own field is cleared.
 */
package com.valsadex.homepage.goodsDetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zallenix.widget.MySimpleDraweeView;
import com.valsadex.R;

public class GoodsDetailFragment_ViewBinding<T extends GoodsDetailFragment> implements Unbinder {
  protected T target;

  /**
   * Kept apart from target.layoutQuan because unbind nulls that field before it detaches the
   * listener.
   */
  private View layoutQuanView;

  @UiThread
  public GoodsDetailFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", MySimpleDraweeView.class);
    target.tnGoodsName = Utils.findRequiredViewAsType(source, R.id.tn_goodsName, "field 'tnGoodsName'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvMarkPrice = Utils.findRequiredViewAsType(source, R.id.tv_markPrice, "field 'tvMarkPrice'", TextView.class);
    target.tvPayPrice = Utils.findRequiredViewAsType(source, R.id.tv_payPrice, "field 'tvPayPrice'", TextView.class);
    target.tvCouponAmount = Utils.findRequiredViewAsType(source, R.id.tv_couponAmount, "field 'tvCouponAmount'", TextView.class);
    target.tvDiscountPrice = Utils.findRequiredViewAsType(source, R.id.tv_discountPrice, "field 'tvDiscountPrice'", TextView.class);
    target.tvSales = Utils.findRequiredViewAsType(source, R.id.tv_sales, "field 'tvSales'", TextView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    target.linearScroll = Utils.findRequiredViewAsType(source, R.id.linear_scroll, "field 'linearScroll'", LinearLayout.class);
    target.tvAuctionPoint = Utils.findRequiredViewAsType(source, R.id.tv_auctionPoint, "field 'tvAuctionPoint'", TextView.class);
    target.tvFee = Utils.findRequiredViewAsType(source, R.id.tv_fee, "field 'tvFee'", TextView.class);
    // Fetched as a plain View and then cast in a second step, because the same view is needed both
    // for the field and for the listener. The description string names both, so a missing id
    // reports each use.
    view = Utils.findRequiredView(source, R.id.layout_quan, "field 'layoutQuan' and method 'onClick'");
    target.layoutQuan = Utils.castView(view, R.id.layout_quan, "field 'layoutQuan'", FrameLayout.class);
    layoutQuanView = view;
    // ButterKnife's debouncing listener drops clicks that arrive while an earlier click is still
    // being handled, so rapid repeated taps do not all reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // target is captured as final, so the click reaches the fragment given to the constructor,
        // with the tapped view as argument.
        target.onClick(p0);
      }
    });
    // The id is looked up as layout_nomalType, which is spelled differently from the field name.
    target.layoutNormalType = Utils.findRequiredViewAsType(source, R.id.layout_nomalType, "field 'layoutNormalType'", LinearLayout.class);
    target.layoutFanDesc = Utils.findRequiredViewAsType(source, R.id.layout_fanDesc, "field 'layoutFanDesc'", LinearLayout.class);
    target.imgStore = Utils.findRequiredViewAsType(source, R.id.img_store, "field 'imgStore'", MySimpleDraweeView.class);
    target.tvStoreName = Utils.findRequiredViewAsType(source, R.id.tv_storeName, "field 'tvStoreName'", TextView.class);
    target.imgType = Utils.findRequiredViewAsType(source, R.id.img_type, "field 'imgType'", ImageView.class);
    target.tvGoodsDes = Utils.findRequiredViewAsType(source, R.id.tv_goodsDes, "field 'tvGoodsDes'", TextView.class);
    target.tvSellerDes = Utils.findRequiredViewAsType(source, R.id.tv_sellerDes, "field 'tvSellerDes'", TextView.class);
    target.tvWuliu = Utils.findRequiredViewAsType(source, R.id.tv_wuliu, "field 'tvWuliu'", TextView.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
    // The nestedSV id is bound to the field named myScrollView.
    target.myScrollView = Utils.findRequiredViewAsType(source, R.id.nestedSV, "field 'myScrollView'", NestedScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws, because target is null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.img = null;
    target.tnGoodsName = null;
    target.tvPrice = null;
    target.tvMarkPrice = null;
    target.tvPayPrice = null;
    target.tvCouponAmount = null;
    target.tvDiscountPrice = null;
    target.tvSales = null;
    target.tvLocation = null;
    target.linearScroll = null;
    target.tvAuctionPoint = null;
    target.tvFee = null;
    target.layoutQuan = null;
    target.layoutNormalType = null;
    target.layoutFanDesc = null;
    target.imgStore = null;
    target.tvStoreName = null;
    target.imgType = null;
    target.tvGoodsDes = null;
    target.tvSellerDes = null;
    target.tvWuliu = null;
    target.appBar = null;
    target.myScrollView = null;

    // Removing the listener drops the anonymous class's hold on the fragment through the captured
    // target.
    layoutQuanView.setOnClickListener(null);
    layoutQuanView = null;

    this.target = null;
  }
}
