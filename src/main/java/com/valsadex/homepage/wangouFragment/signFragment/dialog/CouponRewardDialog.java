/*
 * Reward dialog that tells an optional listener when it goes away, however it is closed.
 */
package com.valsadex.homepage.wangouFragment.signFragment.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.valsadex.R;

/**
 * 抽中抢红包资格
 */
public class CouponRewardDialog extends BaseDialog {

    private OnCloseListener onCloseListener;

    public CouponRewardDialog(Context context) {
        // However the dialog is closed, the listener hears of it.
        createDialog(context).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The field is read at dismiss time, so a listener set after construction is still
                // called; with none set, closing does nothing more.
                if (onCloseListener != null) {
                    onCloseListener.onClose();
                }
            }
        });
        // Set after the dismiss listener; the order does not matter, since both need only the
        // created dialog.
        setRewardContent(context, context.getString(R.string.sign_coupon_reward));
    }

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    public interface OnCloseListener {
        void onClose();
    }
}
