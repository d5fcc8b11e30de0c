/*
 * Reward dialog whose text is sign_share_reward formatted with a whole amount.
 */
package com.valsadex.homepage.wangouFragment.signFragment.dialog;

import android.content.Context;

import com.valsadex.R;

/**
 * 抽中2元或5元现金红包，amount为金额（元）
 */
public class ShareRewardDialog extends BaseDialog {

    public ShareRewardDialog(Context context, int amount) {
        createDialog(context);
        // amount is an int, so the string's placeholder must take an integer.
        setRewardContent(context, context.getString(R.string.sign_share_reward, amount));
    }
}
