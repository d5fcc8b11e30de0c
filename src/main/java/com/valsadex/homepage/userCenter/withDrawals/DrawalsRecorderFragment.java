/*
 * Reuses the account bill list, changing only the page title and the type filter.
 */
package com.valsadex.homepage.userCenter.withDrawals;

import com.valsadex.homepage.userCenter.myCount.MyCountFragment;

/**
 * 提现记录: the bill list kept to withdrawals (type 4).
 */
public class DrawalsRecorderFragment extends MyCountFragment {

    @Override
    public String getPageName() {
        return "提现记录";
    }

    @Override
    public void initViews() {
        // Put into the activity's own intent before super.initViews runs.
        getActivityIntent().putExtra("type_id", "4");
        super.initViews();
    }
}
