/*
 * Binds the twelve views of one goods list row into a BaseGoodsListFragment.GoodsAdapter item,
 * following Butter Knife's Unbinder contract. The constructor looks each id up in the row view and
 * stores it in the matching adapter field. unbind nulls those fields and then the target, so a
 * second call throws.
 */
package com.valsadex.homepage.baseGoodsListFragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallenix.widget.MySimpleDraweeView;
import com.valsadex.R;

public class BaseGoodsListFragment$GoodsAdapter_ViewBinding<T extends BaseGoodsListFragment.GoodsAdapter>
        implements Unbinder {
    /**
     * The row item being bound; it becomes null after unbind.
     */
    protected T target;

    @UiThread
    public BaseGoodsListFragment$GoodsAdapter_ViewBinding(T target, View source) {
        this.target = target;
        // Each lookup throws, naming the quoted field, if the id is missing from source or the
        // view has a different type. The row layout must therefore keep all twelve ids.
        target.tvBuy = Utils.findRequiredViewAsType(source, R.id.tv_buy, "field \'tvBuy\'", TextView.class);
        target.img = Utils.findRequiredViewAsType(source, R.id.img, "field \'img\'", MySimpleDraweeView.class);
        target.tvame = Utils.findRequiredViewAsType(source, R.id.tv_name, "field \'tvame\'", TextView.class);
        target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field \'tvType\'", TextView.class);
        target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field \'tvPrice\'", TextView.class);
        target.tvReleaseNum = Utils.findRequiredViewAsType(source, R.id.tv_releaseNum, "field \'tvReleaseNum\'",
                TextView.class);
        target.tvPay = Utils.findRequiredViewAsType(source, R.id.tv_pay, "field \'tvPay\'", TextView.class);
        target.tvFanPrice = Utils.findRequiredViewAsType(source, R.id.tv_fanPrice, "field \'tvFanPrice\'", TextView.class);
        target.tv_lowStock = Utils.findRequiredViewAsType(source, R.id.tv_lowStock, "field \'tv_lowStock\'",
                TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'",
                ProgressBar.class);
        target.taobaoDesc = Utils.findRequiredViewAsType(source, R.id.taobao_desc, "field 'taobaoDesc'",
                TextView.class);
        target.quan = Utils.findRequiredViewAsType(source, R.id.quan, "field 'quan'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The local is used only for the null check; the fields are cleared through this.target,
        // which stays set until the last step.
        BaseGoodsListFragment.GoodsAdapter target = this.target;
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // No listeners were installed for this row, so unbind has only fields to clear.
            this.target.tvBuy = null;
            this.target.img = null;
            this.target.tvame = null;
            this.target.tvType = null;
            this.target.tvPrice = null;
            this.target.tvReleaseNum = null;
            this.target.tvPay = null;
            this.target.tvFanPrice = null;
            this.target.tv_lowStock = null;
            this.target.progressBar = null;
            this.target.taobaoDesc = null;
            this.target.quan = null;
            this.target = null;
        }
    }
}
