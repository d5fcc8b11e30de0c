/*
 * Binds the fragment's list view, tip text and empty view into BaseGoodsListFragment through
 * Butter Knife. The constructor fills the three fields from the inflated layout. unbind nulls them
 * and then the target, so it may run only once.
 */
package com.valsadex.homepage.baseGoodsListFragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallenix.widget.NoNetView;
import com.valsadex.R;
import com.valsadex.base.MyListView;

public class BaseGoodsListFragment_ViewBinding<T extends BaseGoodsListFragment> implements Unbinder {
    protected T target;

    @UiThread
    public BaseGoodsListFragment_ViewBinding(T target, View source) {
        this.target = target;
        // Throws if listView is missing or is not a MyListView. The element type of mListView is
        // not checked, since generics are erased at run time.
        target.mListView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mListView'", MyListView.class);
        target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
        target.noNetView = Utils.findRequiredViewAsType(source, R.id.noNetView, "field 'noNetView'", NoNetView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Only the null check uses this local; the fields are cleared through this.target.
        BaseGoodsListFragment target = this.target;
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target.mListView = null;
            this.target.tvTip = null;
            this.target.noNetView = null;
            this.target = null;
        }
    }
}
