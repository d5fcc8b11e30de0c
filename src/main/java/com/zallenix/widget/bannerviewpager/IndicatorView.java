/*
 * Draws a row of page dots for a looping ViewPager and advances it every five seconds. It listens
 * to the pager's page events: while scrolling it maps padded positions to real dot indexes and
 * slides a filled dot across outline dots, when a scroll comes to rest on a padded end page it
 * jumps without animation to the matching real page, and dragging pauses auto-scroll. setViewPager
 * has to run before setAutoScrollEnable, and setCount sets the number of real pages that the
 * mapping and auto-scroll rely on.
 */
package com.zallenix.widget.bannerviewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class IndicatorView extends View implements ViewPager.OnPageChangeListener {

	private Paint strokePaint;
	private Paint solidPaint;
	private float radius = 5;
	/**
	 * pageCount is the number of real pages and loopCount adds the two padded copies; dotCount is
	 * what onDraw draws, set from pageCount by the scroll callbacks or directly through
	 * setPositionOffset.
	 */
	private int position, dotCount, strokeColor, solidColor, gravity, loopCount, pageCount = 1;
	private float positionOffset;
	/**
	 * The task only advances while both autoScrollAllowed and autoScrollEnabled are true, and
	 * autoScrollAllowed is cleared during a drag; recycleEnabled turns on the padded-loop mapping.
	 */
	private boolean autoScrollAllowed = true, autoScrollEnabled, recycleEnabled = true;
	private ViewPager viewPager;
	/**
	 * Last page reported by onPageSelected, checked when scrolling comes to rest.
	 */
	private int selectedPage;

	public void setStrockColor(int color) {
		strokeColor = color;
		strokePaint.setColor(strokeColor);
	}

	public void setSolidColor(int color) {
		// Takes a color resource id, while setStrockColor takes a color value.
		solidColor = getContext().getResources().getColor(color);
		solidPaint.setColor(solidColor);
	}

	public void setRADIUS(int r) {
		radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, r, getResources().getDisplayMetrics());
	}

	public void setStrokeIndicatorStyle(Paint.Style style) {
		strokePaint.setStyle(style);
	}

	public void setPositionOffset(int position, float positionOffset, int dotCount) {
		this.position = position;
		this.positionOffset = positionOffset;
		this.dotCount = dotCount;
		invalidate();
	}


	public IndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		strokePaint = new Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(Color.parseColor("#80efefef"));

		solidPaint = new Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
		// solidColor is still 0 here, so the filled dot starts white until setSolidColor runs.
		if (solidColor == 0) solidColor = 0xffffffff;
		solidPaint.setColor(solidColor);
	}

	public void setGravity(int gravity) {
		this.gravity = gravity;
	}

	public void setAutoScrollEnable(boolean enable) {
		autoScrollEnabled = enable;
		if (viewPager == null) throw new RuntimeException("要先设置viewPager");
		restartAutoScroll();

	}

	private void restartAutoScroll() {
		// Removing first keeps at most one task pending; with one page or fewer, none is left.
		removeCallbacks(autoScrollTask);
		if (pageCount > 1) {
			postDelayed(autoScrollTask, 5000);
		}
	}


	Runnable autoScrollTask = new Runnable() {
		@Override
		public void run() {
			if (autoScrollAllowed && autoScrollEnabled) {
				// Steps to the next real page: with 3 pages, current 1, 2 and 3 go to 2, 3 and 1,
				// and padded page 4 goes to 2. The task reposts itself, so it keeps running until
				// disallowed or removed.
				viewPager.setCurrentItem(viewPager.getCurrentItem() % pageCount + 1, true);
				postDelayed(this, 5000);
			}
		}
	};

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (dotCount > 1) {      //TODO indicators 由外面传进来，不再从viewpager获取。
			float start = 0;
			// gravity 1: left, 0: centered, anything else: right
			if (gravity == 1) {
				start = getPaddingLeft();
			} else if (gravity == 0) {
				// Dots sit 4 radii apart, so the row is dotCount * 4 * radius wide; for example, 3
				// dots of radius 8 px make 96 px, centered in the width.
				start = (getWidth() - dotCount * radius * 4) / 2;
			} else {
				start = getWidth() - dotCount * radius * 4;
			}
			for (int i = 0; i < dotCount; i++) {
				canvas.drawCircle(start + radius * 4 * i, getHeight() / 2 - radius, radius, strokePaint);
			}
			// The filled dot moves with the scroll offset: position 1 with offset 0.5 puts it at
			// start + 6 radii.
			canvas.drawCircle(start + radius * 4 * position + radius * 4 * positionOffset, getHeight() / 2 - radius, radius, solidPaint);
		}
	}


	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		this.viewPager.addOnPageChangeListener(this);
	}


	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (!recycleEnabled) {
			setPositionOffset(position, positionOffset, pageCount);
		} else {
			// Padded page 0 pins the dot to index 0, and page loopCount - 2 (the last real page)
			// gets no offset, so the dot does not slide past the last dot. With 3 pages that is
			// page 3, and page 4 is clamped to index 2.
			if (pageCount > 1) {
				if (position == loopCount - 2)
					positionOffset = 0;
				if (position == 0) {
					setPositionOffset(1 - 1, 0, pageCount);
				} else {
					setPositionOffset(Math.min(position - 1, pageCount - 1), positionOffset, pageCount);
				}

			}
		}
	}

	@Override
	public void onPageSelected(int position) {
		selectedPage = position;
	}

	public void setIsRecycle(boolean isRecycle) {
		recycleEnabled = isRecycle;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		switch (state) {
			case ViewPager.SCROLL_STATE_IDLE:
				if (recycleEnabled) {
					// Resting on the end copy of the first item jumps to real page 1, and resting
					// on the front copy of the last item jumps to real page pageCount; with 3
					// pages, 4 goes to 1 and 0 goes to 3.
					if (selectedPage == pageCount + 1) {
						viewPager.setCurrentItem(1, false);
					} else if (selectedPage == 0) {
						viewPager.setCurrentItem(pageCount, false);
					}
				}
				autoScrollAllowed = true;
				restartAutoScroll();
				break;
			case ViewPager.SCROLL_STATE_SETTLING:
				autoScrollAllowed = true;
				break;
			case ViewPager.SCROLL_STATE_DRAGGING:
				// Drops the pending step so the banner does not move under the finger; the idle
				// state restarts it.
				removeCallbacks(autoScrollTask);
				autoScrollAllowed = false;
				break;
		}
	}

	public void setCount(int count) {
		pageCount = count;
		loopCount = count + 2;
		restartAutoScroll();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (autoScrollTask != null) {
			removeCallbacks(autoScrollTask);
		}
	}
}
