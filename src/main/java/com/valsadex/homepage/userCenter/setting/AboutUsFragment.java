package com.valsadex.homepage.userCenter.setting;

import com.valsadex.R;
import com.valsadex.base.MyFragment;

/**
 * Static page: everything shown comes from the layout, so initViews binds nothing.
 */
public class AboutUsFragment extends MyFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_aboutus;
    }

    @Override
    public String getPageName() {
        return "关于我们";
    }

    @Override
    public void initViews() {

    }

}
