/*
 * Builds a horizontal row of ChangeColorIndicator tabs, one per IndicatorItem, and links it to a
 * ViewPager. Pager scrolling cross-fades the tint between the two tabs on either side of the
 * offset, coming to rest snaps the current tab to full tint and the others to none, and tapping a
 * tab jumps the pager to its index without animation. setViews must run before the row is measured
 * or scrolled, because onMeasure reads the first child and the callbacks index the indicators
 * array.
 */
package com.zallenix.widget.changeColorIndicator;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.zallenix.R;
import com.zallenix.utils.DensityUtils;

import java.util.List;

public class ChangeColorLinear extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ViewPager viewPager;
    private ChangeColorIndicator[] indicators;
    private LayoutParams itemParams;
    public PageClickListener pageClickListener;
    private ChangeColorIndicator selectedIndicator;
    /**
     * currentPosition is the last selected page; indicatorPadding is 5 dp in pixels, used inside
     * each tab and above and below the row.
     */
    private int currentPosition, indicatorPadding;

    public ChangeColorLinear(Context context) {
        this(context, null);
    }

    public ChangeColorLinear(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChangeColorLinear(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setBackgroundResource(R.drawable.item_top_sp_bg);
        indicatorPadding = DensityUtils.dpToPx(context, 5.0F);
    }

    public LayoutParams getViewsParams() {
        return itemParams;
    }

    public void setViews(List<IndicatorItem> indexItems, ViewPager viewPager) {
        this.viewPager = viewPager;
        this.viewPager.addOnPageChangeListener(this);
        // Every tab shares this one LayoutParams object; weight 1 splits the width evenly.
        itemParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        itemParams.weight = 1;
        itemParams.gravity = Gravity.CENTER;
        indicators = new ChangeColorIndicator[indexItems.size()];
        for (int i = 0; i < indexItems.size(); i++) {
            IndicatorItem item = indexItems.get(i);
            ChangeColorIndicator indicator = new ChangeColorIndicator(getContext());
            // These setters run before init, which measures the text, and before the tab is added
            // and measured.
            indicator.setParentPadding(indicatorPadding);
            indicator.setBitmap(BitmapFactory.decodeResource(getResources(), item.imageRes));
            indicator.setText(item.text);
            indicator.init(getContext());
            // The tag holds the tab index that onClick hands to the pager.
            indicator.setTag(i);
            indicator.setColor(getResources().getColor(R.color.appTheme));
            indicators[i] = indicator;
            indicator.setOnClickListener(this);
            addView(indicator, itemParams);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page on the left of the scroll; with position 1 and offset 0.3, tab 1
        // gets 0.7 and tab 2 gets 0.3.
        ChangeColorIndicator leftIndicator = indicators[position];
        // A tab left tinted from an earlier scroll is cleared, so only the two current tabs show
        // tint.
        if (leftIndicator != selectedIndicator && selectedIndicator != null) {
            selectedIndicator.setIconAlpha(0f);
        }
        selectedIndicator = leftIndicator;
        leftIndicator.setIconAlpha(1 - positionOffset);
        // The last page has no tab to its right.
        if (position < (indicators.length - 1)) {
            indicators[Math.min(position + 1, indicators.length - 1)].setIconAlpha(positionOffset);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is the first tab's height plus padding above and below.
        int desired = getChildAt(0).getMeasuredHeight() + (indicatorPadding) * 2;
        setMeasuredDimension(getMeasuredWidth(), desired);
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        if (pageClickListener == null) return;
        if (pageClickListener.onPageClick(indicators[currentPosition], currentPosition)) return;

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                //根据当前选择的item设置透明度
                for (int i = 0; i < indicators.length; i++) {
                    if (currentPosition == i) {
                        indicators[i].setIconAlpha(1.0f);
                    } else {
                        indicators[i].setIconAlpha(0.0f);
                    }
                }
                break;
            default:
                break;
        }
    }

    public void setCurrentPageClickListener(PageClickListener pageClickListener) {
        this.pageClickListener = pageClickListener;
    }

    @Override
    public void onClick(View v) {
        viewPager.setCurrentItem((Integer) v.getTag(), false);

    }

    public static class IndicatorItem {
        /**
         * Holder read by setViews: the caption text and a drawable resource id for the icon.
         */
        String text;
        int imageRes;
    }

    public interface PageClickListener {
        public boolean onPageClick(View v, int index);
    }
}
