/*
 * Shows a list of images, loading each entry as an image source through xUtils BitmapUtils, with a
 * close icon on every row that removes that entry. The adapter owns its list: addAll and setList
 * copy elements into it, and each mutation calls notifyDataSetChanged.
 */
package com.eldabex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.landelio.client.R;

import java.util.ArrayList;
import java.util.List;

public class ImageListAdapter extends BaseAdapter {
	private Context context;
	private List<String> mlists = new ArrayList<String>();
	private BitmapUtils bitmapUtils;

	public ImageListAdapter(Context context) {
		this.context = context;
		bitmapUtils = new BitmapUtils(context);
	}

	public void addItem(String object) {
		// Removes every existing entry equal to object and steps i back after each removal because
		// later elements shift left; for example, [a, b, a] plus a becomes [b, a], so the item
		// ends up unique and last.
		for (int i = 0; i < mlists.size(); i++) {
			if (mlists.get(i).equals(object)) {
				mlists.remove(i);
				i--;
			}
		}
		mlists.add(object);
		notifyDataSetChanged();
	}

	/**
	 * Unlike addItem, this does no duplicate check.
	 */
	public void addAll(List<String> list) {
		mlists.addAll(list);
		notifyDataSetChanged();
	}

	public void setList(List<String> list) {
		mlists.clear();
		mlists.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return mlists == null ? 0 : mlists.size();
	}

	@Override
	public Object getItem(int position) {
		return mlists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_item_image, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bitmapUtils.display(holder.iv_item, mlists.get(position));
		holder.iv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Position is the one captured at bind time; notifyDataSetChanged rebinds the rows
				// so their listeners pick up the shifted positions.
				mlists.remove(position);
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	private class ViewHolder {
		@ViewInject(R.id.iv_item)
		ImageView iv_item;
		@ViewInject(R.id.iv_close)
		ImageView iv_close;
	}

}
