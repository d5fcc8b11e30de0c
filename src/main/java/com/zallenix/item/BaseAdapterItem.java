/*
 * Base list item for the kale adapter library. When a view is bound, it keeps the root, runs
 * ButterKnife binding and AutoUtils size scaling, then calls onBindViews for subclasses. Helpers
 * find child views under the stored root, load a thumbnail-sized image URL and skip text updates
 * that change nothing.
 */
package com.zallenix.item;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zallenix.widget.MySimpleDraweeView;
import com.zhy.autolayout.utils.AutoUtils;

import kale.adapter.item.AdapterItem;

public abstract class BaseAdapterItem<T> implements AdapterItem<T> {

	public View rootView;

	@Override
	public void bindViews(View view) {
		this.rootView = view;
		// Binding happens before onBindViews so bound fields are usable inside it.
		ButterKnife.bind(this, view);
		AutoUtils.autoSize(view);
		onBindViews();
	}

	protected void onBindViews() {

	}

	@Override
	public void setViews() {

	}

	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int id) {
		return (T) rootView.findViewById(id);
	}

	public void loadThumbnail(String url, MySimpleDraweeView view) {
		// Appends a size suffix to the given URL; for example, "a/b.jpg" becomes
		// "a/b.jpg_150x150.jpg".
		view.loadUrl(url + "_150x150.jpg");
	}

	public void setTextIfChanged(TextView view, CharSequence text) {
		if (!TextUtils.equals(view.getText(), text))
			view.setText(text);
	}
}
