package com.eldabex.client.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * An adapter for rows holding a SwipeLayout (see its layout contract). A subclass builds a row in
 * generateView (and keeps what it needs in the row's tag) and binds an item in fillValues.
 * getView builds a row only when there is none to reuse, and always passes fillValues the row it
 * returns. Only one row is open at a time: opening a row closes the others, and a reused row is
 * closed before it shows another item.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {
	private final Set<SwipeLayout> mSwipeLayouts = Collections
			.newSetFromMap(new WeakHashMap<SwipeLayout, Boolean>());
	private final SwipeLayout.OnSwipeListener mSwipeListener = new SwipeLayout.OnSwipeListener() {
		@Override
		public void onOpen(SwipeLayout layout) {
			for (SwipeLayout other : mSwipeLayouts) {
				if (other != layout && other.isOpen()) {
					other.close(true);
				}
			}
		}
	};

	/**
	 * @return the id of the SwipeLayout in the row at position
	 */
	public abstract int getSwipeLayoutResourceId(int position);

	/**
	 * Creates the row view for position (convertView is null here).
	 */
	public abstract View generateView(int position, View convertView, ViewGroup parent);

	/**
	 * Shows the item at position in convertView, a row made by generateView.
	 */
	public abstract void fillValues(int position, View convertView);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = generateView(position, null, parent);
		}
		View swipe = v.findViewById(getSwipeLayoutResourceId(position));
		if (swipe instanceof SwipeLayout) {
			SwipeLayout layout = (SwipeLayout) swipe;
			if (mSwipeLayouts.add(layout)) {
				layout.setOnSwipeListener(mSwipeListener);
			} else {
				// A reused row may show another item now, so its menu must not stay open.
				layout.close(false);
			}
		}
		fillValues(position, v);
		return v;
	}
}
