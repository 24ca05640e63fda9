package com.eldabex.client.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A ViewPager whose finger swiping can be turned off (setScanScroll(false)), so the pages change
 * only through setCurrentItem, e.g. from tab buttons.
 */
public class MyViewPager extends ViewPager {
	private boolean isCanScroll = true;
	private boolean inMeasure;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param isCanScroll false: swiping does not change the page
	 */
	public void setScanScroll(boolean isCanScroll) {
		this.isCanScroll = isCanScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When swiping is off the touches go on to the page's own views.
		return isCanScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return isCanScroll && super.onTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		inMeasure = true;
		try {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} finally {
			inMeasure = false;
		}
	}

	/**
	 * support-v4 r7 measures a page the moment it is added while the pager measures, i.e. inside
	 * the fragment transactions its adapter runs; a page holding a pager on the same
	 * FragmentManager (OrderFragment) would then run them again from inside ("Recursive entry to
	 * executePendingTransactions"). Later versions measure such a page afterwards, as onMeasure
	 * does here for every page once the adapter has finished.
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (!inMeasure) {
			super.addView(child, index, params);
			return;
		}
		addViewInLayout(child, index, checkLayoutParams(params) ? params : generateLayoutParams(params));
	}
}
