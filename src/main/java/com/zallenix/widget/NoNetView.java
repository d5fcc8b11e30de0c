/*
 * A panel that inflates a layout with a message text and a button. Callers set the message's top
 * image and text and get the button to attach their own handling.
 */
package com.zallenix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zallenix.R;
import com.zhy.autolayout.AutoFrameLayout;

public class NoNetView extends AutoFrameLayout {

	private Button button;
	private TextView messageView;
	private int imageRes;

	public NoNetView(Context context) {
		// Both shorter constructors call the three-argument one, so the layout is inflated exactly
		// once.
		this(context, null);
	}

	public NoNetView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NoNetView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// With this view as the parent, the layout is attached here and the returned root is this
		// view.
		View rootView = View.inflate(context, R.layout.nonetview, this);
		button = (Button) rootView.findViewById(R.id.button);
		messageView = (TextView) findViewById(R.id.tvMessage);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// When inflated from XML, the button is looked up again after all children have been
		// added.
		button = (Button) findViewById(R.id.button);
	}

	private TextView getTextView() {
		return messageView;
	}

	public void setImageRes(int imgRes) {
		this.imageRes = imgRes;
		TextView textView = getTextView();
		if (null != textView) {
			// Puts the image above the message. A value of 0 removes the top image.
			textView.setCompoundDrawablesWithIntrinsicBounds(0, imgRes, 0, 0);
		}
	}

	public void setTipText(String message) {
		TextView textView = getTextView();
		if (null != textView) {
			textView.setText(message);
		}
	}

	public Button getmButton() {
		return button;
	}

}
