/*
 * Binds each DriverEntity to a row whose first line shows getText and second getAccount, using a
 * ViewHolder cached as the row tag to skip lookups on recycled rows.
 */
package com.eldabex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldabex.client.Entity.DriverEntity;
import com.eldabex.client.utils.StringUtils;
import com.landelio.client.R;

import java.util.List;

/**
 * 司机搜索结果：one row per driver found (label and account), over the caller's own list.
 */
public class SearchDriverResultAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Kept by reference; getCount returns zero while it is null, and entries added later appear
	 * after notifyDataSetChanged.
	 */
	private List<DriverEntity> mlists = null;

	public SearchDriverResultAdapter(Context context, List<DriverEntity> lists) {
		this.context = context;
		this.mlists = lists;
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
		// Ids equal positions and are not stable across changes to the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_item_search_driver, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_phone = (TextView) convertView
					.findViewById(R.id.tv_phone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DriverEntity entity = mlists.get(position);
		// The display text goes into tv_name and the account into tv_phone; either falls back to
		// empty text when StringUtils.isEmpty reports it empty.
		holder.tv_name.setText(StringUtils.isEmpty(entity.getText()) ? ""
				: entity.getText());
		holder.tv_phone.setText(StringUtils.isEmpty(entity.getAccount()) ? ""
				: entity.getAccount());
		return convertView;
	}

	private class ViewHolder {
		private TextView tv_name;
		private TextView tv_phone;
	}
}
