package com.zallenix.adapter;

/**
 * A DataAdapter over a list; MyListView hands it each new page through setData.
 */
public abstract class BaseListAdapter<T> extends DataAdapter<T> {
}
