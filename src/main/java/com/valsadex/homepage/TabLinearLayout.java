/*
 * Tab bar that keeps four TextView tabs in step with a ViewPager. Tab clicks and page changes both
 * go to the TabListener, and the return value of onTabClick decides whether a tab is marked
 * selected. Only onPageSelected clears the previous tab and updates currentTab. setViewPager must
 * be called before page changes reach this view. onFinishInflate expects tab1 to tab4 and
 * tip_order among the inflated children.
 */
package com.valsadex.homepage;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.valsadex.R;
import com.zhy.autolayout.AutoLinearLayout;

public class TabLinearLayout extends AutoLinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {


    /**
     * onTabClick returns true to accept the switch. fromViewPager is false for a tap and true for
     * a page change.
     */
    public interface TabListener {
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        public boolean onTabClick(View v, int index, boolean fromViewPager);
    }

    private TextView[] tabViews;
    private int currentTab;
    private ViewPager viewPager;
    public TabListener tabListener;
    private TextView tipOrderText;

    public TabLinearLayout(Context context) {
        this(context, null);
    }

    public TabLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
    }

    public void setCurrentPageClickListener(TabListener listener) {
        tabListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The tag is the tab index set in onFinishInflate. Tapping the current tab does nothing.
        int index = (int) v.getTag();
        if (index == currentTab)
            return;
        if (tabListener != null) {
            // A click only marks the tapped tab as selected. The old tab is cleared and currentTab
            // moves only when the ViewPager later reports the page through onPageSelected.
            if (tabListener.onTabClick(v, index, false)) {
                v.setSelected(true);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The array is sized by child count but filled by id, so the layout needs at least four
        // children, including tab1 to tab4. tab1 starts selected to match currentTab's default of
        // 0.
        tabViews = new TextView[getChildCount()];
        tabViews[0] = (TextView) findViewById(R.id.tab1);
        tabViews[0].setSelected(true);
        tabViews[1] = (TextView) findViewById(R.id.tab2);
        tabViews[2] = (TextView) findViewById(R.id.tab3);
        tabViews[3] = (TextView) findViewById(R.id.tab4);
        for (int i = 0; i < tabViews.length; i++) {
            TextView view = tabViews[i];
            view.setOnClickListener(this);
            view.setTag(i);
        }
        tipOrderText=(TextView)findViewById(R.id.tip_order);
    }
    /**
     * A count below 1 hides the badge. A count of 3 shows "3".
     */
    public void setTipOrderNum(int count){
        if(count<1)
            tipOrderText.setVisibility(View.GONE);
        else {
            tipOrderText.setVisibility(View.VISIBLE);
            tipOrderText.setText(""+count);
        }
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (tabListener != null)
            tabListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        Logger.e("onPageSe;ecte pos = "+position);
        // Swiping from page 0 to page 2 with the listener returning true selects tab 2, clears tab
        // 0 and sets currentTab to 2. If there is no listener, or it returns false, the highlights
        // stay as they were but currentTab still becomes 2.
        if (tabListener != null)
            if (tabListener.onTabClick(tabViews[position],position,true))
            if (tabViews != null) {
                tabViews[position].setSelected(true);
                tabViews[currentTab].setSelected(false);
            }
        currentTab = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
