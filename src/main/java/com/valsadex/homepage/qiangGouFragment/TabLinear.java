/*
 * Custom horizontal tab bar whose inflated children act as tabs kept in step with a ViewPager.
 * onFinishInflate collects the children, tags each with its index and makes the first one look
 * selected, and setViewPager registers the bar as a page listener. A tap on a tab only moves the
 * pager, and the resulting onPageSelected restyles the new and previous tabs, so the pager's
 * position drives the styling. Each child must contain tv_time and tv_name text views.
 */
package com.valsadex.homepage.qiangGouFragment;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallenix.utils.LogUtils;
import com.valsadex.R;

import java.util.ArrayList;
import java.util.List;

public class TabLinear extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private List<View> tabViews;
    private ViewPager viewPager;
    private int currentIndex;

    public TabLinear(Context context) {
        this(context, null);
    }

    public TabLinear(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabLinear(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tabViews = new ArrayList<>();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Clearing first keeps tabViews holding exactly one entry per current child, in child
        // order, so an index from a tag or a page position maps to the right view.
        tabViews.clear();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i == 0) { // 默认选中第一个
                updateTabState(child, true);
            }
            child.setTag(i); // 设置tag为position
            child.setOnClickListener(this);
            tabViews.add(child);
        }
    }

    public void setViewPager(ViewPager viewPager) {
        LogUtils.log(getContext(), "setViewPager");
        this.viewPager = viewPager;
        if (viewPager != null)
            viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // currentIndex starts at 0, matching the tab highlighted in onFinishInflate, so the first
        // page change unstyles that tab.
        updateTabState(tabViews.get(position), true);
        updateTabState(tabViews.get(currentIndex), false);
        currentIndex = position;
    }

    private void updateTabState(View view, boolean selected) {
        TextView timeTv = (TextView) view.findViewById(R.id.tv_time);
        TextView titleTv = (TextView) view.findViewById(R.id.tv_name);
        int color;
        if (!selected) {
            color = getResources().getColor(R.color.gray_aa);
            view.setBackgroundResource(R.drawable.tab_nor);
        } else {
            color = getResources().getColor(R.color.gray_33);
            view.setBackgroundResource(R.drawable.tab_sel);
        }
        timeTv.setTextColor(color);
        titleTv.setTextColor(color);
    }

    /**
     * The title must hold a '|' between time and name, for example "10:00|Hot" sets "10:00" and
     * "Hot"; with no '|' the split yields one element and texts[1] throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setTitle(View view, String title) {
        TextView timeTv = (TextView) view.findViewById(R.id.tv_time);
        TextView nameTv = (TextView) view.findViewById(R.id.tv_name);
        String[] texts = title.split("\\|");
        timeTv.setText(texts[0]);
        nameTv.setText(texts[1]);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        // setViewPager must have been given a non-null pager before any tab is tapped; the tag
        // holds the child's index as an Integer.
        viewPager.setCurrentItem((int) v.getTag());
    }
}
