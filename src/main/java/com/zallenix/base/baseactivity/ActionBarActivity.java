/*
 * Wraps the activity's content in an inflated layout that carries a MyActionBar. Title,
 * right-button and left-button settings are cached, so they can be set before the bar is on
 * screen. onCreate reads the title and runs initData before it inflates that layout, and before
 * the base onCreate sets the content view. When the window attaches, the content view moves under
 * the bar, the wrapper takes the place of the android.R.id.content container, and the cached
 * settings are replayed onto the bar. Clicks on the bar come back through the ActionListener
 * methods.
 */
package com.zallenix.base.baseactivity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallenix.R;
import com.zallenix.base.ActivityHelper;
import com.zallenix.utils.ToolbarUtils;
import com.zallenix.widget.MyActionBar;

/**
 * @Description  包含自定义ActionBar的Activity
 */
public abstract class ActionBarActivity extends BaseActivity implements MyActionBar.ActionListener {

    private MyActionBar actionBar;
    protected abstract String getTitleText();
    private CharSequence title;
    public boolean needAddActionBar = true;
    private int rightImageRes = -1 ;
    private int rightButtonVisibility = View.GONE;
    private int leftButtonVisibility ;
    private String rightText ;
    private LinearLayout contentLayout;
    private Drawable[] rightDrawables ;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Read before initData, so initData may replace it through setActionBarTitle. During
        // initData actionBar is still null, so setters called there only cache their values.
        title = getTitleText();
        initData();
        contentLayout = (LinearLayout) View.inflate(this, R.layout.contentview, null);
        actionBar = (MyActionBar) contentLayout.findViewById(R.id.myActionBar);
        // Called last, so the bar already exists while the base onCreate runs subclass hooks such
        // as getPageName, and setters called from those hooks apply at once.
        super.onCreate(savedInstanceState);
    }

    protected void initData() {

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Setting needAddActionBar to false before attach keeps the plain content view with no
        // bar.
        if (needAddActionBar) addActionBarToContent();
    }

    private void addActionBarToContent() {
        ViewGroup mContentParent = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        View mContentChild = mContentParent.getChildAt(0);

        if (contentLayout.getChildCount() > 1) {
            // Keeps only the first child of the wrapper, so content from an earlier call is not
            // left beside the new content.
            contentLayout.removeViews(1, contentLayout.getChildCount() - 1);
        }
        mContentParent.removeView(mContentChild);
        contentLayout.addView(mContentChild);
        ViewGroup parent = (ViewGroup) mContentParent.getParent();

        if(parent!=null){
            parent.removeView(mContentParent);
            // The wrapper reuses the container's layout params, so it fills the same slot.
            parent.addView(contentLayout, mContentParent.getLayoutParams());

            // 沉浸式状态栏：加高ActionBar并在状态栏位置补一块背景
            if (ToolbarUtils.isTranslucentSupported()) {
                ViewGroup.LayoutParams params = actionBar.getLayoutParams();
                int statusHeight = ToolbarUtils.getStatusBarHeight(this);
                // The bar grows by the status bar height, e.g. 144 px plus a 72 px status bar
                // gives 216 px.
                params.height += statusHeight;
                actionBar.setLayoutParams(params);
                ToolbarUtils.adjustForStatusBar(actionBar);
                ViewGroup grandparent = (ViewGroup) parent.getParent();
                View statusBarView = new View(proxyActivity);
                statusBarView.setBackgroundResource(R.drawable.translation_theme_bg);
                // A full-width strip as tall as the status bar, added to the grandparent.
                grandparent.addView(statusBarView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusHeight));
            }
        }

        // Replays cached values. setRightText runs after setRightButtonVisible, so a right text
        // that was set makes the right button VISIBLE here.
        actionBar.setListener(this);
        if (!TextUtils.isEmpty(title)) setActionBarTitle(title);
        if (rightImageRes != -1) setRightImageRes(rightImageRes);
        setRightButtonVisible(rightButtonVisibility);
        setLeftButtonVisible(leftButtonVisibility);
        if (rightText != null) setRightText(rightText);
        setRightDrawables(rightDrawables);
    }

    public void setActionBarTitle(CharSequence title) {
        this.title = title;
        // Also sets pageName, which BaseActivity uses for analytics. Since attach replays a
        // non-empty title, that title replaces what getPageName returned.
        this.pageName = this.title;
        if (actionBar != null) actionBar.setTitle(title);

    }

    public void setRightImageRes(int imageId) {
        this.rightImageRes = imageId;
        // A right image or right text forces the right button VISIBLE, both now and in the cached
        // value that is replayed on attach.
        setRightButtonVisible(View.VISIBLE);
        if(actionBar!=null) actionBar.setRightImageResouse(imageId);
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
        setRightButtonVisible(View.VISIBLE);
        if(actionBar!=null) actionBar.setRightText(rightText);
    }

    public TextView getLeftButton(){
       // actionBar is assigned in onCreate, so calling this earlier throws a NullPointerException.
       return actionBar.getLeftButton();
    }


    public void setRightButtonVisible(int rightButtonVisibility) {
        this.rightButtonVisibility = rightButtonVisibility;
        if(actionBar!=null) actionBar.setRightButtonVisble(rightButtonVisibility);
    }

    public void setTitleBarVisible(boolean visible) {
        if (actionBar != null) actionBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setLeftButtonVisible(int leftButtonVisibility) {
        this.leftButtonVisibility = leftButtonVisibility;
        if (actionBar != null)
            actionBar.setLeftButtonVisble(leftButtonVisibility);
    }

    public void setRightDrawables(Drawable[] rightDrawables){
        this.rightDrawables = rightDrawables ;
        // A null array is cached but not applied. A non-null array needs at least four entries,
        // passed as indices 0 to 3.
        if(actionBar != null && rightDrawables != null){
            actionBar.setRightDrawbleRight(rightDrawables[0],rightDrawables[1],rightDrawables[2],rightDrawables[3]);
        }
    }

    @Override
    public void onLeftClicked() {
        ActivityHelper.hideKeyboard(proxyActivity);
        onBackPressed();
    }

    @Override
    public void onRightClicked() {
    }
}
