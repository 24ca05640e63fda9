package com.eldabex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.landelio.client.R;

/**
 * 空列表：a single row saying there is nothing to show. The screens put it in their lv_blank list
 * and show that list instead of the real one when the first page comes back empty, so it can still
 * be pulled to refresh.
 */
public class BlankAdapter extends BaseAdapter {
	private Context context;

	public BlankAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The row is not an item, so it takes no taps.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_item_blank, null);
		}
		return convertView;
	}
}
