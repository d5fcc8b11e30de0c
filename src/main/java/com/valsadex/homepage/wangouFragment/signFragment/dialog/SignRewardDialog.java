/*
 * Reward dialog with the fixed sign_reward text and no amount.
 */
package com.valsadex.homepage.wangouFragment.signFragment.dialog;

import android.content.Context;

import com.valsadex.R;

/**
 * 签到成功，未中奖
 */
public class SignRewardDialog extends BaseDialog {

    public SignRewardDialog(Context context) {
        createDialog(context);
        setRewardContent(context, context.getString(R.string.sign_reward));
    }
}
