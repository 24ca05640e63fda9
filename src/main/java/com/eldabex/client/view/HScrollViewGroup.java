/*
 * Measures each visible child at its own width, sums the widths with a 10dp gap into
 * mContentWidth, and lays the children out in one row. The view scrolls through scrollX, limited
 * to the part of that width that does not fit. onInterceptTouchEvent takes a gesture from the
 * children once the row overflows and the finger passes the touch slop. onTouchEvent then turns
 * finger movement into scrolling. mDownX, mLastX and mDragging are shared between the two
 * handlers.
 */
package com.eldabex.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A one-line row of views (the chosen spec labels of a mall order), laid out left to right with a
 * gap and centred vertically. When the row is wider than the view it scrolls sideways with the
 * finger.
 */
public class HScrollViewGroup extends ViewGroup {
	private final int mSpacing;
	private final int mTouchSlop;
	private int mContentWidth;
	private float mDownX;
	private float mLastX;
	private boolean mDragging;

	public HScrollViewGroup(Context context) {
		this(context, null);
	}

	public HScrollViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				getResources().getDisplayMetrics());
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int contentWidth = 0;
		int maxHeight = 0;
		// WRAP_CONTENT children get a height capped by this view's height minus its vertical
		// padding.
		int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop()
				+ getPaddingBottom(), LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// Each child takes the width it wants; the row may be wider than the view.
			LayoutParams lp = child.getLayoutParams();
			int childWidthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width,
					MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(childWidthSpec, lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height,
					MeasureSpec.EXACTLY) : childHeightSpec);
			// The gap is added only after something precedes, so children of 40 and 60 px with a
			// 10 px gap give 110.
			contentWidth += (contentWidth > 0 ? mSpacing : 0) + child.getMeasuredWidth();
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		mContentWidth = contentWidth;
		setMeasuredDimension(
				resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int x = getPaddingLeft();
		int innerHeight = b - t - getPaddingTop() - getPaddingBottom();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int top = getPaddingTop() + (innerHeight - child.getMeasuredHeight()) / 2;
			child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += child.getMeasuredWidth() + mSpacing;
		}
		// Re-clamps the scroll after each layout, because narrower content or a wider view can
		// shrink the allowed range.
		scrollTo(clamp(getScrollX()), 0);
	}

	private int getMaxScroll() {
		// For example, 300 px of content, 20 px of padding and a 200 px width allow 120 px of
		// scroll; the result is 0 when everything fits.
		return Math.max(0, mContentWidth + getPaddingLeft() + getPaddingRight() - getWidth());
	}

	private int clamp(int scrollX) {
		return Math.max(0, Math.min(scrollX, getMaxScroll()));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Taking over only when the content overflows lets taps reach the children. mLastX is
			// reset so scrolling starts from here, without jumping by the slop distance.
			if (!mDragging && getMaxScroll() > 0 && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
				mLastX = ev.getX();
				// Keeps a parent, such as a vertical list, from claiming the sideways drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		default:
			mDragging = false;
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With nothing to scroll, touch handling falls back to the plain ViewGroup.
		if (getMaxScroll() == 0) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			// Returning true on DOWN keeps the rest of the gesture coming to this view.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (mDragging) {
				// Moving the finger left lowers x, which raises scrollX, so the content follows
				// the finger.
				scrollTo(clamp(getScrollX() + (int) (mLastX - ev.getX())), 0);
			}
			mLastX = ev.getX();
			return true;
		default:
			mDragging = false;
			return true;
		}
	}
}
