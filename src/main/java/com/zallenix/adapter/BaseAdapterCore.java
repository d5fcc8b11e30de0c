/*
 * Empty abstract base over Android's BaseAdapter, which DataAdapter extends.
 */
package com.zallenix.adapter;

import android.widget.BaseAdapter;

public abstract class BaseAdapterCore extends BaseAdapter {
}
