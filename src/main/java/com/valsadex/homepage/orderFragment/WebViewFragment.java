/*
 * Builds a web view in code, adds it to the fragment's root view at full size, ties it to the
 * layout's progress bar and loads the URL from the activity's intent; the web view lives only as
 * long as the fragment's view.
 */
package com.valsadex.homepage.orderFragment;

import android.view.ViewGroup;

import com.valsadex.R;
import com.valsadex.base.MyFragment;

/**
 * Shows the page at the extra webUrl under the title web_title. The action bar is left out when
 * the extra showActionBar is false.
 */
public class WebViewFragment extends MyFragment {
    private MyWebView myWebView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_web_view;
    }

    @Override
    public String getPageName() {
        return getActivityIntent().getStringExtra("web_title");
    }

    @Override
    public void initViews() {
        // Defaults to true when the extra is absent, so only an explicit false drops the action
        // bar.
        activity2.needAddActionBar = getActivityIntent().getBooleanExtra("showActionBar", true);
        myWebView = new MyWebView(myActivity);
        ((ViewGroup) rootView).addView(myWebView.getWebView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        myWebView.setProgressBar(findView(R.id.progressBar));
        myWebView.getWebView().loadUrl(getActivityIntent().getStringExtra("webUrl"));
    }

    @Override
    public void onDestroyView() {
        // Assumes initViews has run, since that is the only place myWebView is set.
        myWebView.release();
        super.onDestroyView();
    }
}
