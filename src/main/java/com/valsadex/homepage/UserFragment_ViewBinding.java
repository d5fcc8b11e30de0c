/*
 * Binds the views of a UserFragment layout into the fragment and connects twelve clickable views
 * to its handler methods, following Butter Knife's Unbinder contract. The constructor runs on the
 * UI thread after the layout is inflated. It fills the target's TextView and FrameLayout fields
 * and installs one debounced click listener per clickable view, keeping each of those views in its
 * own field. unbind later goes over the same fields: it nulls the target's fields, detaches every
 * listener and drops the target, so it may be called only once per binding.
 */
package com.valsadex.homepage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsadex.R;

public class UserFragment_ViewBinding<T extends UserFragment> implements Unbinder {
    /**
     * The fragment being bound. It becomes null after unbind, and that null is how a second unbind
     * is detected.
     */
    protected T target;
    /**
     * Kept only so unbind can remove the listener installed on it; the same holds for each View
     * field below.
     */
    private View orderView;
    private View recOrderView;
    private View waitRecOrderView;
    private View waitOrderView;
    private View countView;
    private View redBagView;
    private View dujiaView;
    private View fanGouView;
    private View lingQuanGouView;
    private View inviteView;
    private View serviceView;
    private View aboutView;

    @UiThread
    public UserFragment_ViewBinding(final T target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is absent from source or the view is not a
        // TextView, and the quoted field name goes into the message. A layout that drops one of
        // these ids therefore fails at bind time instead of leaving a null field.
        target.tvFreezen = Utils.findRequiredViewAsType(source, R.id.tv_freezen, "field 'tvFreezen'", TextView.class);
        target.tvWaitPay = Utils.findRequiredViewAsType(source, R.id.tv_waitPay, "field 'tvWaitPay'", TextView.class);
        target.tvHasPay = Utils.findRequiredViewAsType(source, R.id.tv_hasPay, "field 'tvHasPay'", TextView.class);
        target.tvTotalDeal = Utils.findRequiredViewAsType(source, R.id.tv_totalDeal, "field 'tvTotalDeal'", TextView.class);
        target.tvRecTip = Utils.findRequiredViewAsType(source, R.id.tv_recTip, "field 'tvRecTip'", TextView.class);
        target.tvWaitTip = Utils.findRequiredViewAsType(source, R.id.tv_waitTip, "field 'tvWaitTip'", TextView.class);
        target.userTopLayout = Utils.findRequiredViewAsType(source, R.id.userTopLayout, "field 'userTopLayout'",
                FrameLayout.class);
        // One local is reused for every clickable view. Each value is copied into its own field
        // before the next lookup overwrites the local, because unbind needs every one of them.
        View view;
        view = Utils.findRequiredView(source, R.id.layout_order, "method 'clickOrder'");
        this.orderView = view;
        // Butter Knife's debouncing listener filters rapid repeated clicks before doClick forwards
        // to the fragment's handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The handler is called on the captured constructor argument rather than through
                // this.target.
                target.clickOrder();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_RecOrder, "method 'recOrder'");
        this.recOrderView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.recOrder();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_waitRecOrder, "method 'waitRecOrder'");
        this.waitRecOrderView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.waitRecOrder();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_waitOrder, "method 'waitOrder'");
        this.waitOrderView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.waitOrder();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_count, "method 'myCount'");
        this.countView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.myCount();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_redBag, "method 'redBag'");
        this.redBagView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.redBag();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_dujia, "method 'dujia'");
        this.dujiaView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.dujia();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_fanGou, "method 'fanGou'");
        this.fanGouView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.fanGou();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_lingQuanGou, "method 'lingQuanGou'");
        this.lingQuanGouView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.lingQuanGou();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_invite, "method 'invite'");
        this.inviteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.invite();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_service, "method 'service'");
        this.serviceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.service();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_about, "method 'about'");
        this.aboutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.about();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The field is read into a local so that the null check and the clearing act on the same
        // value.
        T target = this.target;
        if (target == null) {
            // Reached on a second unbind. Callers must unbind exactly once for each constructed
            // binding.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Once these fields are cleared, the fragment no longer holds the inflated views, and
            // any later use of them in the fragment sees null.
            target.tvFreezen = null;
            target.tvWaitPay = null;
            target.tvHasPay = null;
            target.tvTotalDeal = null;
            target.tvRecTip = null;
            target.tvWaitTip = null;
            target.userTopLayout = null;
            // Each listener is removed before its field is nulled, because after that there is no
            // reference left to detach it through.
            this.orderView.setOnClickListener(null);
            this.orderView = null;
            this.recOrderView.setOnClickListener(null);
            this.recOrderView = null;
            this.waitRecOrderView.setOnClickListener(null);
            this.waitRecOrderView = null;
            this.waitOrderView.setOnClickListener(null);
            this.waitOrderView = null;
            this.countView.setOnClickListener(null);
            this.countView = null;
            this.redBagView.setOnClickListener(null);
            this.redBagView = null;
            this.dujiaView.setOnClickListener(null);
            this.dujiaView = null;
            this.fanGouView.setOnClickListener(null);
            this.fanGouView = null;
            this.lingQuanGouView.setOnClickListener(null);
            this.lingQuanGouView = null;
            this.inviteView.setOnClickListener(null);
            this.inviteView = null;
            this.serviceView.setOnClickListener(null);
            this.serviceView = null;
            this.aboutView.setOnClickListener(null);
            this.aboutView = null;
            // Cleared last; this is the value the null check above tests on the next call.
            this.target = null;
        }
    }
}
