/*
 * Binds each ParameterEntity to a two-column row of product key and value, reusing inflated rows
 * through a ViewHolder kept as the view tag.
 */
package com.eldabex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldabex.client.Entity.ParameterEntity;
import com.eldabex.client.utils.StringUtils;
import com.landelio.client.R;

import java.util.List;

/**
 * 商品参数：one row per key and value of the caller's own list.
 */
public class ParameterAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The list is the caller's own object; getCount treats null as empty, and adding or removing
	 * entries needs notifyDataSetChanged to show.
	 */
	private List<ParameterEntity> mlists = null;

	public ParameterAdapter(Context context, List<ParameterEntity> lists) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflation happens only when the list offers no recycled view; later binds just read
			// the holder back.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_item_parameter, null);
			holder.tv_key = (TextView) convertView.findViewById(R.id.tv_key);
			holder.tv_value = (TextView) convertView
					.findViewById(R.id.tv_value);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ParameterEntity entity = mlists.get(position);
		// Key and value fall back to empty text separately, so a row may show a key with a blank
		// value.
		holder.tv_key.setText(StringUtils.isEmpty(entity.getProductkey()) ? ""
				: entity.getProductkey());
		holder.tv_value.setText(StringUtils.isEmpty(entity.getProductvalue()) ? ""
				: entity.getProductvalue());
		return convertView;
	}

	private class ViewHolder {
		private TextView tv_key;
		private TextView tv_value;
	}
}
