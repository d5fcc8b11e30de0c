/*
 * Drives two independent states, refreshing and loadingMore, from touch and scroll events. While a
 * finger drags, onTouchEvent resizes the header content's layout height, and on release it decides
 * whether to refresh. The end-of-list scroll and the footer tap both go through startLoadMore. The
 * owner ends each state with stopRefresh or stopLoadMore, and both also decide whether the empty
 * view shows.
 */
package com.zallenix.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zallenix.utils.DensityUtils;
import com.zallenix.widget.NoNetView;

/**
 * ListView with a pull-to-refresh header, a load-more footer and an empty view (a NoNetView) shown
 * when a load leaves the adapter empty. Pulling down at the top past refreshHeight and releasing
 * calls onRefresh; reaching the last row, or tapping the footer, calls onLoadMore while load-more
 * is enabled. stopRefresh/stopLoadMore end the two states.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener xListViewListener;
    private LinearLayout headerContent;
    private TextView headerHint;
    private TextView headerTime;
    private TextView footerHint;
    private NoNetView emptyView;
    private int refreshHeight;
    private boolean pullLoadEnable;
    private boolean emptyViewEnable = true;
    private boolean refreshing;
    private boolean loadingMore;
    private float lastY = -1;

    /**
     * This is the only constructor; it builds the header and footer in code and registers the list
     * as its own scroll listener.
     */
    public XListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        refreshHeight = DensityUtils.dpToPx(context, 60);
        int padding = DensityUtils.dpToPx(context, 10);

        // The header's content is as tall as the pulled distance; its texts sit at the bottom.
        LinearLayout header = new LinearLayout(context);
        headerContent = new LinearLayout(context);
        headerContent.setOrientation(LinearLayout.VERTICAL);
        headerContent.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        headerContent.setPadding(0, 0, 0, padding);
        headerHint = new TextView(context);
        headerHint.setText("下拉刷新");
        headerTime = new TextView(context);
        headerTime.setTextSize(12);
        headerTime.setVisibility(GONE);
        headerContent.addView(headerHint);
        headerContent.addView(headerTime);
        // A height of 0 hides the header content until a drag or a refresh enlarges it; the outer
        // wrapper stays in the list as the header view.
        header.addView(headerContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);

        LinearLayout footer = new LinearLayout(context);
        footer.setOrientation(LinearLayout.VERTICAL);
        emptyView = new NoNetView(context);
        // The empty view lives in the footer and is padded by refreshHeight above and below, so it
        // scrolls with the list below the header.
        emptyView.setPadding(0, refreshHeight, 0, refreshHeight);
        emptyView.setVisibility(GONE);
        emptyView.getmButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Its button starts a refresh directly, showing the header as if it had been
                // pulled.
                startRefresh();
            }
        });
        footer.addView(emptyView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        footerHint = new TextView(context);
        footerHint.setGravity(Gravity.CENTER);
        footerHint.setPadding(0, padding, 0, padding);
        footerHint.setText("查看更多");
        footerHint.setVisibility(GONE);
        footerHint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A footer tap passes the same guards as reaching the end of the list.
                startLoadMore();
            }
        });
        footer.addView(footerHint, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addFooterView(footer, null, false);

        setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.xListViewListener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        // The footer hint is visible exactly while load-more is enabled.
        footerHint.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setRefreshTime(String time) {
        headerTime.setText("最近更新：" + time);
        headerTime.setVisibility(VISIBLE);
    }

    /**
     * Collapses the header only if a refresh is running, but checks for emptiness in either case.
     */
    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            setHeaderHeight(0);
            headerHint.setText("下拉刷新");
        }
        updateEmptyView();
    }

    public void stopLoadMore() {
        // Unlike stopRefresh, this resets the flag and the text unconditionally.
        loadingMore = false;
        footerHint.setText("查看更多");
        updateEmptyView();
    }

    public void setEmptyViewEnable(boolean enable) {
        emptyViewEnable = enable;
        if (!enable) {
            emptyView.setVisibility(GONE);
        }
    }

    public void setTipText(String text) {
        emptyView.setTipText(text);
    }

    public void setTipImageRes(int imageRes) {
        emptyView.setImageRes(imageRes);
    }

    @Override
    public NoNetView getEmptyView() {
        return emptyView;
    }

    /**
     * ListView wraps the adapter once headers or footers exist, so it is unwrapped to test only
     * the data rows; with no adapter the empty view stays hidden.
     */
    private void updateEmptyView() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        emptyView.setVisibility(emptyViewEnable && adapter != null && adapter.isEmpty() ? VISIBLE : GONE);
    }

    private int getHeaderHeight() {
        return headerContent.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
        // Negative heights from an upward drag clamp to 0.
        params.height = Math.max(height, 0);
        headerContent.setLayoutParams(params);
    }

    /**
     * While refreshing, the header is held at exactly refreshHeight, whatever height it was pulled
     * to.
     */
    private void startRefresh() {
        refreshing = true;
        setHeaderHeight(refreshHeight);
        headerHint.setText("正在刷新...");
        if (xListViewListener != null) {
            xListViewListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Refuses while disabled, already loading or refreshing, so the repeated onScroll calls at
        // the end start only one load until stopLoadMore.
        if (!pullLoadEnable || loadingMore || refreshing) {
            return;
        }
        loadingMore = true;
        footerHint.setText("正在加载...");
        if (xListViewListener != null) {
            xListViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // -1 marks that there is no reference point; if a MOVE arrives without its DOWN, this
        // makes its delta 0.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // At the top, a downward drag (or any drag while the header shows) resizes the
                // header by half the finger's distance.
                if (!refreshing && getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
                    // Halving damps the pull, so a 150px drag adds 75px; upward drags shrink the
                    // header, and setSelection(0) pins the list to its top so it does not scroll
                    // along.
                    setHeaderHeight(getHeaderHeight() + (int) (deltaY / 2));
                    headerHint.setText(getHeaderHeight() > refreshHeight ? "松开刷新" : "下拉刷新");
                    setSelection(0);
                }
                break;
            default:
                // Any other action, such as UP or CANCEL, ends the drag: a header taller than
                // refreshHeight starts a refresh, and a shorter one collapses.
                lastY = -1;
                if (!refreshing && getHeaderHeight() > 0) {
                    if (getHeaderHeight() > refreshHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        // The superclass still gets every event, so the list's own scrolling and clicks keep
        // working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The last row is on screen and there are rows besides the header and footer.
        if (firstVisibleItem + visibleItemCount >= totalItemCount
                && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()) {
            // totalItemCount includes the header and the footer, so an empty adapter never
            // triggers a load.
            startLoadMore();
        }
    }
}
