/*
 * Wraps the inflated headview_yiyuan layout in a FrameLayout so GoodsFragment can add it as a list
 * header and look up its one-yuan strip views; the shorter constructors delegate to the
 * three-argument one.
 */
package com.valsadex.homepage.qiangGouFragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.valsadex.R;

public class HorizontalHeadView extends FrameLayout {

	public HorizontalHeadView(Context context) {
		this(context, null);
	}

	public HorizontalHeadView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HorizontalHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		addView(View.inflate(context, R.layout.headview_yiyuan, null));
	}
}
