package com.eldabex.client.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

/**
 * A list row whose surface slides left to reveal a menu behind it (e.g. a delete button).
 * <p>
 * Layout contract (listview_item_orderdjd):
 * <pre>
 * &lt;com.eldabex.client.widget.SwipeLayout android:id="@+id/swipe"
 *     android:layout_width="match_parent" android:layout_height="wrap_content"&gt;
 *     &lt;LinearLayout android:id="@+id/ll_menu"            child 0: the menu, underneath,
 *         android:layout_width="wrap_content"             placed at the right end
 *         android:layout_height="match_parent" .../&gt;   and made as tall as the row
 *     &lt;LinearLayout ... /&gt;                               child 1: the surface, on top
 * &lt;/com.eldabex.client.widget.SwipeLayout&gt;
 * </pre>
 * Dragging the surface left reveals the menu (at most its width); releasing past half the menu
 * width opens it, otherwise it closes. Dragging right closes it. While closed the menu is
 * invisible, so a surface without a background does not show it. A tap on the surface closes an
 * open row, or else clicks the row in its AdapterView (OnItemClickListener), since the row takes
 * the touch to follow the drag.
 */
public class SwipeLayout extends FrameLayout {

	/**
	 * Told when the row has been opened by the user, so an adapter can close the other rows.
	 */
	public interface OnSwipeListener {
		void onOpen(SwipeLayout layout);
	}

	private final int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private float mStartOffset;
	private boolean mDragging;
	private boolean mMoved;
	/** The surface's translation: 0 when closed, -menu width when open. */
	private float mOffset;
	private ValueAnimator mAnimator;
	private OnSwipeListener mSwipeListener;

	public SwipeLayout(Context context) {
		this(context, null);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	void setOnSwipeListener(OnSwipeListener listener) {
		mSwipeListener = listener;
	}

	private View getMenuView() {
		return getChildCount() >= 2 ? getChildAt(0) : null;
	}

	private View getSurfaceView() {
		return getChildCount() >= 2 ? getChildAt(1) : null;
	}

	private int getMenuWidth() {
		View menu = getMenuView();
		return menu == null ? 0 : menu.getMeasuredWidth();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		View menu = getMenuView();
		if (menu != null) {
			// The menu is as tall as the row, whatever its own height.
			int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
			int widthSpec = getChildMeasureSpec(widthMeasureSpec, getPaddingLeft()
					+ getPaddingRight(), menu.getLayoutParams().width);
			menu.measure(widthSpec, MeasureSpec.makeMeasureSpec(Math.max(height, 0),
					MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		View menu = getMenuView();
		if (menu != null) {
			int r = right - left - getPaddingRight();
			menu.layout(r - menu.getMeasuredWidth(), getPaddingTop(), r, getPaddingTop()
					+ menu.getMeasuredHeight());
		}
		// Hides the menu of a closed row, and keeps an open row's menu shown no more than fully
		// if the row is now narrower.
		applyOffset(Math.max(mOffset, -getMenuWidth()));
	}

	public boolean isOpen() {
		return mOffset != 0;
	}

	/**
	 * Slides the surface back over the menu.
	 *
	 * @param smooth false: at once, e.g. when a recycled row is bound to another item
	 */
	public void close(boolean smooth) {
		settleTo(0, smooth);
	}

	private void open() {
		settleTo(-getMenuWidth(), true);
		if (mSwipeListener != null) {
			mSwipeListener.onOpen(this);
		}
	}

	private void settleTo(float target, boolean smooth) {
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
		if (!smooth || mOffset == target) {
			applyOffset(target);
			return;
		}
		mAnimator = ValueAnimator.ofFloat(mOffset, target);
		mAnimator.setDuration(150);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				applyOffset((Float) animation.getAnimatedValue());
			}
		});
		mAnimator.start();
	}

	private void applyOffset(float offset) {
		mOffset = offset;
		View surface = getSurfaceView();
		View menu = getMenuView();
		if (surface != null) {
			surface.setTranslationX(offset);
		}
		if (menu != null) {
			menu.setVisibility(offset == 0 ? INVISIBLE : VISIBLE);
		}
	}

	private boolean startDragIfNeeded(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		if (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop) {
			mMoved = true;
		}
		if (!mDragging && getMenuWidth() > 0 && Math.abs(dx) > mTouchSlop
				&& Math.abs(dx) > Math.abs(dy)) {
			mDragging = true;
			if (mAnimator != null) {
				mAnimator.cancel();
				mAnimator = null;
			}
			// The list must not take the gesture over as a vertical scroll.
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
		return mDragging;
	}

	private void down(MotionEvent ev) {
		mDownX = ev.getX();
		mDownY = ev.getY();
		mStartOffset = mOffset;
		mDragging = false;
		mMoved = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Seen only while a child (a clickable view in the row) holds the touch.
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			down(ev);
			return false;
		case MotionEvent.ACTION_MOVE:
			return startDragIfNeeded(ev);
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			down(ev);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (startDragIfNeeded(ev)) {
				float offset = mStartOffset + ev.getX() - mDownX;
				applyOffset(Math.max(-getMenuWidth(), Math.min(0, offset)));
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				if (mOffset < -getMenuWidth() / 2f) {
					open();
				} else {
					close(true);
				}
			} else if (!mMoved) {
				if (isOpen()) {
					close(true);
				} else {
					performItemClick();
				}
			}
			mDragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				settleTo(mOffset < -getMenuWidth() / 2f ? -getMenuWidth() : 0, true);
			}
			mDragging = false;
			return true;
		default:
			return true;
		}
	}

	/**
	 * Clicks this row in the AdapterView that holds it, as a tap on a plain row would.
	 */
	private void performItemClick() {
		ViewParent parent = getParent();
		if (parent instanceof AdapterView) {
			AdapterView<?> view = (AdapterView<?>) parent;
			int position = view.getPositionForView(this);
			if (position != AdapterView.INVALID_POSITION) {
				view.performItemClick(this, position, view.getItemIdAtPosition(position));
			}
		} else {
			performClick();
		}
	}
}
