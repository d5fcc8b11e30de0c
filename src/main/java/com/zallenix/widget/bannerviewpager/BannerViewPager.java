/*
 * Shows a looping image banner. The list given to setData is padded with a copy of the last item
 * in front and a copy of the first at the end, then handed to a pager adapter whose pages ask a
 * BannerViewPagerListener to load each image and to report taps, while an IndicatorView follows
 * the pager to draw dots and drive auto-scroll. The listener must be set before setData, because
 * only setData passes it to the adapter; the adapter built at construction gets a null listener.
 * The padded list is one ArrayList held in items, shared with the adapter and its click listeners,
 * and refilled in place on each setData.
 */
package com.zallenix.widget.bannerviewpager;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.zallenix.R;
import com.zallenix.item.BaseAdapterItem;
import com.zallenix.widget.MySimpleDraweeView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import kale.adapter.CommonPagerAdapter;
import kale.adapter.item.AdapterItem;

public class BannerViewPager<T> extends FrameLayout {
    private ViewPager viewPager;
    private BannerPagerAdapter<T> adapter;
    private BannerViewPagerListener<T> listener;
    private IndicatorView indicatorView;
    private ArrayList<T> items;

    public void setBannerViewPagerListener(BannerViewPagerListener<T> listener) {
        this.listener = listener;
    }

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(inflate(context, R.layout.home_bannerviewpager, this));
    }

    public void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }

    public void setData(List<T> CarouselItems) {
        ArrayList<T> items = wrapLoopItems(CarouselItems);
        adapter.setItems(items);
        adapter.setListener(listener);
        // For example, 3 items are padded to 5 and give 3 dots. A single item stays at 1 and gives
        // -1, so there are no dots and no jump to page 1; the indicator drops to one page.
        int indicatorCount = items.size() - 2;
        adapter.setData(items);
        notifyAdapter();
        if (indicatorCount > 0) {
            // Page 1 is the first real item; page 0 is the padded copy of the last one.
            viewPager.setCurrentItem(1);
            indicatorView.setCount(indicatorCount);
        } else {
            indicatorView.setCount(1);
            indicatorView.setPositionOffset(0, 0, 1);
        }
        notifyAdapter();

    }

    // Adds the last item in front and the first item at the end so the pager can loop
    private ArrayList<T> wrapLoopItems(List<T> CarouselItems) {
        if (items == null) {
            items = new ArrayList<T>();
        }
        // Cleared and refilled in place, so click listeners built on an earlier call read the new
        // contents through the same list object.
        items.clear();
        items.addAll(CarouselItems);
        // An empty or single-item list gets no padding, so there is nothing to loop to.
        if (CarouselItems.size() > 1) {
            items.add(0, CarouselItems.get(CarouselItems.size() - 1));
            items.add(CarouselItems.get(0));
        }
        return items;
    }

    public void setViewPagerHeight(int height) {
        viewPager.getLayoutParams().height = height;
        viewPager.requestLayout();
    }

    private void initViews(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.home_bannerViewPager);
        // listener is always null here, since construction runs before any setter can be called;
        // setData replaces it.
        adapter = new BannerPagerAdapter<T>(null, listener);
        viewPager.setAdapter(adapter);
        indicatorView = (IndicatorView) view.findViewById(R.id.viewPagerIndicator);
        // Must come before setAutoScroll, which throws when the indicator has no pager yet.
        indicatorView.setViewPager(viewPager);
        // Takes a color resource id, not a color value; IndicatorView resolves it.
        indicatorView.setSolidColor(R.color.appTheme);
        // Four dp, converted to pixels by IndicatorView.
        indicatorView.setRADIUS(4);
        setAutoScroll(true);
        indicatorView.setStrokeIndicatorStyle(Paint.Style.FILL);
    }

    public void setAutoScroll(boolean autoScroll) {
        indicatorView.setAutoScrollEnable(autoScroll);
    }

    /**
     * Page callbacks: onItemClick receives the padded page position and its item, while
     * loadBannerImage receives an index shifted back by one whenever the list is padded.
     */
    public interface BannerViewPagerListener<T> {
        public void onItemClick(View view, int position, T t);
        public void loadBannerImage(MySimpleDraweeView imageView, int position, T t);
    }

    static class BannerPagerAdapter<T> extends CommonPagerAdapter<T> {
        /**
         * Held weakly, so the adapter alone does not keep the listener alive; each
         * ItemClickListener turns it into a strong reference when it is created.
         */
        private WeakReference<BannerViewPagerListener<T>> listenerRef;
        /**
         * Padded list from setItems, handed to every click listener; it is the same object setData
         * filled.
         */
        private ArrayList<T> items;

        public BannerPagerAdapter(@Nullable List<T> list, BannerViewPagerListener<T> listener) {
            super(list);
            listenerRef = new WeakReference<>(listener);
        }

        @NonNull
        @Override
        public AdapterItem createItem(Object type) {
            return new BaseAdapterItem<T>() {
                private MySimpleDraweeView imageView;

                @Override
                protected void onBindViews() {
                    imageView = (MySimpleDraweeView) rootView;
                }

                @Override
                public void setViews() {
                    imageView.setOnClickListener(new ItemClickListener<T>(listenerRef, items));
                }

                @Override
                public int getLayoutResId() {
                    return R.layout.banner_imageview;
                }

                @Override
                public void handleData(T t, int position) {
                    // The padded position is stored on the view, and ItemClickListener reads it
                    // back as the index into the padded list.
                    imageView.setTag(position);
                    if (listenerRef == null) return;
                    BannerViewPagerListener<T> listener = listenerRef.get();
                    if (listener != null) {
                        // With 3 items padded to 5, pages 0 to 4 report -1, 0, 1, 2, 3: the copies
                        // at each end report -1 and 3, and the real pages report their index in
                        // the caller's list. A single unpadded item keeps position 0.
                        listener.loadBannerImage(imageView, BannerPagerAdapter.this.getCount() > 1 ? position - 1 : position, t);
                    }
                }
            };
        }

        public void setItems(ArrayList<T> items) {
            this.items = items;
        }

        public void setListener(BannerViewPagerListener<T> listener) {
            listenerRef = new WeakReference<>(listener);
        }

    }

    static class ItemClickListener<T> implements OnClickListener {
        /**
         * Resolved once from the weak reference when the page's views are set; if it was already
         * cleared, taps on that page do nothing.
         */
        private BannerViewPagerListener<T> listener;
        private final ArrayList<T> items;

        public ItemClickListener(WeakReference<BannerViewPagerListener<T>> listenerRef, ArrayList<T> items) {
            this.items = items;
            if (listenerRef != null) {
                listener = listenerRef.get();
            }
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // This passes the padded position, unlike loadBannerImage. The item comes from the
                // padded list, so it matches the page that was tapped.
                listener.onItemClick(v, (int) v.getTag(), items.get((int) v.getTag()));
            }
        }
    }

}
