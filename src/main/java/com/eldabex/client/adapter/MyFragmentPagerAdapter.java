package com.eldabex.client.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.eldabex.client.fragment.OrderJXZFragment;

import java.util.List;

/**
 * Pager over a fixed list of fragments. It remembers the fragment shown as the current page, and
 * records in mTags the tag the pager gave the "进行中" fragment (OrderJXZFragment), so its five
 * sub-lists can find it with findFragmentByTag to update its tab dots.
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
	/**
	 * The tag of the OrderJXZFragment page ("android:switcher:<pager id>:<position>"), or null
	 * until that page has been created.
	 */
	public static String mTags;
	private List<Fragment> fList;
	private Fragment currentFragment;

	public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fList) {
		super(fm);
		this.fList = fList;
	}

	@Override
	public Fragment getItem(int position) {
		return fList.get(position);
	}

	@Override
	public int getCount() {
		return fList == null ? 0 : fList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object result = super.instantiateItem(container, position);
		// The page fragment carries its tag as soon as it is added or found again.
		if (result instanceof OrderJXZFragment) {
			mTags = ((Fragment) result).getTag();
		}
		return result;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		currentFragment = (Fragment) object;
	}

	/** True while a pager of this kind runs its fragment transactions. */
	private static boolean updating;

	/**
	 * The pagers nested in a page (OrderFragment, OrderJXZFragment) share the activity's
	 * FragmentManager (support-v4 r7 has no child one). When the outer pager adds such a page, the
	 * nested pager's own update would run the transactions again from inside them ("Recursive
	 * entry to executePendingTransactions"), so it waits for the next turn of the main looper.
	 */
	@Override
	public void finishUpdate(final ViewGroup container) {
		if (updating) {
			container.post(new Runnable() {
				@Override
				public void run() {
					finishUpdate(container);
				}
			});
			return;
		}
		updating = true;
		try {
			super.finishUpdate(container);
		} finally {
			updating = false;
		}
	}

	/**
	 * The fragment of the page on screen, or null before the pager has shown one.
	 */
	public Fragment getCurrentFragment() {
		return currentFragment;
	}
}
