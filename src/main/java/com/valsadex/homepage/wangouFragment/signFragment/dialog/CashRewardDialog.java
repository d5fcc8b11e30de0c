/*
 * Reward dialog whose text is the sign_cash_reward string formatted with the amount.
 */
package com.valsadex.homepage.wangouFragment.signFragment.dialog;

import android.content.Context;

import com.valsadex.R;

/**
 * 抽中现金，price为金额（元）
 */
public class CashRewardDialog extends BaseDialog {

    public CashRewardDialog(Context context, double price) {
        createDialog(context);
        // price is a double, so the string's placeholder must accept a floating-point value.
        setRewardContent(context, context.getString(R.string.sign_cash_reward, price));
    }
}
