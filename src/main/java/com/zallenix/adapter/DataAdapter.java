/*
 * Adapter whose rows come from a list; setData swaps the list and triggers a redraw.
 */
package com.zallenix.adapter;

import java.util.List;

public abstract class DataAdapter<T> extends BaseAdapterCore {

    protected List<T> data;

    public void setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }
}
