// Stand-in for kale's CommonAdapter library (not served by any registry): a PagerAdapter whose pages are AdapterItems.
package kale.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import kale.adapter.item.AdapterItem;

public abstract class CommonPagerAdapter<T> extends PagerAdapter {

    private List<T> data;

    public CommonPagerAdapter(List<T> data) {
        this.data = data;
    }

    @NonNull
    public abstract AdapterItem createItem(Object type);

    public Object getItemType(T t) {
        return -1;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        T t = data.get(position);
        AdapterItem<T> item = createItem(getItemType(t));
        View view = LayoutInflater.from(container.getContext()).inflate(item.getLayoutResId(), container, false);
        item.bindViews(view);
        item.setViews();
        item.handleData(t, position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /** Pages are built again after the data changes. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
