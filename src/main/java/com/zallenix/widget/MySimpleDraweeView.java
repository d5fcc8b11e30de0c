/*
 * A Fresco SimpleDraweeView that, in each of its constructors, sets FIT_XY scaling and the same
 * default drawable as both the placeholder and the failure image. loadUrl loads a remote image and
 * ignores empty addresses.
 */
package com.zallenix.widget;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zallenix.R;

public class MySimpleDraweeView extends SimpleDraweeView {

	public MySimpleDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
		super(context, hierarchy);
		initHierarchy();
	}

	public MySimpleDraweeView(Context context) {
		super(context);
		initHierarchy();
	}

	public MySimpleDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHierarchy();
	}

	public MySimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initHierarchy();
	}

	private void initHierarchy() {
		// The hierarchy built by the superclass is changed and then set again, so every
		// constructor ends with these settings.
		GenericDraweeHierarchy hierarchy = getHierarchy();
		hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
		hierarchy.setPlaceholderImage(getResources().getDrawable(R.drawable.default_),
			ScalingUtils.ScaleType.FIT_XY);
		hierarchy.setFailureImage(getResources().getDrawable(R.drawable.default_),
			ScalingUtils.ScaleType.FIT_XY);
		setHierarchy(hierarchy);
	}

	/**
	 * 加载网络图片
	 * 
	 * @param url
	 */
	public void loadUrl(String url) {
		// A null or empty URL leaves the current image or placeholder shown.
		if (!TextUtils.isEmpty(url)) {
			setImageURI(Uri.parse(url));
		}
	}
}
