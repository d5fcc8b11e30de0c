/*
 * Keeps a row of TextView tabs in step with a ViewPager. setViewPager builds one tab per adapter
 * page, and tab clicks change the page. The pager's callbacks then feed back in: onPageScrolled
 * stores the position and offset that onDraw uses to slide the indicator, and onPageSelected
 * restyles the tabs and scrolls the chosen one to the center. Dividers and the indicator are
 * painted on the canvas, not made as views.
 */
package com.zallenix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallenix.utils.DensityUtils;

/**
 * Tab row for a ViewPager: one text tab per page (the adapter's page titles), a line under the
 * current tab and dividers between the tabs. Scrolls sideways when the tabs don't fit.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;
    private final int tabPadding;
    private ViewPager pager;
    private int currentPosition;
    private float currentOffset;
    private int indicatorColor = 0xFF666666;
    private int dividerColor = 0x1A000000;
    private int dividerPadding;
    private int textColor = 0xFF666666;
    private int selectedTextColor = 0xFF666666;
    private boolean followText = true;
    private boolean shouldExpand;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // fillViewport stretches the tab row to at least the visible width, which weighted tabs
        // need so they can share it; setWillNotDraw(false) lets onDraw run for this ViewGroup.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = DensityUtils.dpToPx(context, 2);
        tabPadding = DensityUtils.dpToPx(context, 12);
    }

    /**
     * The pager must already have its adapter, because the tabs are built from it at once; the
     * strip registers itself to follow scrolls and selections.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(this);
        currentPosition = pager.getCurrentItem();
        updateTabs();
    }

    /**
     * Discards and recreates every tab, so adapter changes appear only after the next setViewPager
     * or setShouldExpand.
     */
    private void updateTabs() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Changing the pager's item leads to onPageSelected and onPageScrolled, which
                    // restyle the tabs and move the indicator.
                    pager.setCurrentItem(position);
                }
            });
            // Expanded tabs split the width equally through zero width and weight 1; otherwise
            // each is as wide as its text plus padding.
            tabsContainer.addView(tab, shouldExpand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        updateTextColors();
    }

    private void updateTextColors() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // Selection follows the pager's current item, not currentPosition, which is the
            // left-hand page of a scroll in progress.
            tab.setSelected(i == pager.getCurrentItem());
            tab.setTextColor(tab.isSelected() ? selectedTextColor : textColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        if (count == 0) {
            return;
        }
        int height = getHeight();
        paint.setColor(dividerColor);
        // Dividers are 1px lines at the right edge of every tab but the last, inset vertically by
        // dividerPadding.
        for (int i = 0; i < count - 1; i++) {
            int right = tabsContainer.getChildAt(i).getRight();
            canvas.drawRect(right, dividerPadding, right + 1, height - dividerPadding, paint);
        }
        // While the pager scrolls, the line slides from the current tab toward the next one.
        float[] line = lineBounds(Math.min(currentPosition, count - 1));
        // Math.min above guards a stored position past the last tab. Example: lines at 100–180 and
        // 200–300 with offset 0.25 give 125–210; the last tab has no successor to slide toward.
        if (currentOffset > 0 && currentPosition < count - 1) {
            float[] next = lineBounds(currentPosition + 1);
            line[0] += (next[0] - line[0]) * currentOffset;
            line[1] += (next[1] - line[1]) * currentOffset;
        }
        paint.setColor(indicatorColor);
        canvas.drawRect(line[0], height - indicatorHeight, line[1], height, paint);
    }

    /**
     * Left and right of the line under a tab: as wide as its text when it follows the text, else
     * as wide as the tab.
     */
    private float[] lineBounds(int position) {
        TextView tab = (TextView) tabsContainer.getChildAt(position);
        // The inset centers a text-wide line to match the centered gravity: a 120px tab with 60px
        // of text gets 30px on each side.
        float inset = followText ? (tab.getWidth() - tab.getPaint().measureText(tab.getText().toString())) / 2 : 0;
        return new float[]{tab.getLeft() + inset, tab.getRight() - inset};
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page at the left of the visible area, and positionOffset runs from 0
        // toward 1 as the next page comes in; each call redraws.
        currentPosition = position;
        currentOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        updateTextColors();
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Centers the tab: a 100px tab at left 400 in a 360px strip scrolls to 400 - 130 =
            // 270, and smoothScrollTo clamps values outside the scroll range.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    public void setDividerPadding(int px) {
        dividerPadding = px;
        invalidate();
    }

    public void setTextColorResource(int resId) {
        // The color is resolved once here; tabs are restyled only if they exist, otherwise
        // updateTabs applies it later.
        textColor = getResources().getColor(resId);
        if (pager != null) {
            updateTextColors();
        }
    }

    public void setSelectedTextColorResource(int resId) {
        selectedTextColor = getResources().getColor(resId);
        if (pager != null) {
            updateTextColors();
        }
    }

    public void setFollowText(boolean followText) {
        this.followText = followText;
        invalidate();
    }

    public void setShouldExpand(boolean shouldExpand) {
        // Tab layout params are fixed when the tabs are made, so they are rebuilt to apply the new
        // mode.
        this.shouldExpand = shouldExpand;
        if (pager != null) {
            updateTabs();
        }
    }
}
