/*
 * Connects a LeftMenuView to the views under a source view. Three fields are looked up by id and
 * typed, and taps on tv_back call back() through a debouncing listener. unbind reverses this once.
 */
package com.valsadex.homepage.qiangGouFragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zallenix.widget.FlowLayout;
import com.valsadex.R;

public class LeftMenuView_ViewBinding<T extends LeftMenuView> implements Unbinder {
    protected T target;
    private   View tv_backView;

    @UiThread

    public LeftMenuView_ViewBinding(final T target, View source) {

        this.target = target;

        View view;

        // Each required lookup throws if the id is missing or the view has another type, so the
        // layout must contain all three views.
        target.mGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'mGroup'", FlowLayout.class);

        target.mGridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'mGridView'", GridView.class);

        view = Utils.findRequiredView(source, R.id.tv_back, "field 'tv_back' and method 'back'");

        target.tv_back = Utils.castView(view, R.id.tv_back, "field 'tv_back'", TextView.class);

        // Kept so unbind can detach the click listener.
        tv_backView = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.back();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");

        }

        target.mGroup = null;

        target.mGridView = null;

        target.tv_back = null;

        tv_backView.setOnClickListener(null);
        tv_backView = null;

        this.target = null;
    }
}
