/*
 * Binds each TrackDataEntity to a row of step text and time, in list order, inflating rows only
 * when none is recycled and caching both text views in a ViewHolder as the row tag.
 */
package com.eldabex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldabex.client.Entity.TrackDataEntity;
import com.eldabex.client.utils.StringUtils;
import com.landelio.client.R;

import java.util.List;

/**
 * 物流跟踪：one row per courier step (what happened and when), over the caller's own list, in
 * the order TrackActivity puts it.
 */
public class TrackAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Kept by reference; the adapter never sorts or copies it, so row order is exactly the list's
	 * order.
	 */
	private List<TrackDataEntity> mlists = null;

	public TrackAdapter(Context context, List<TrackDataEntity> lists) {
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_item_track, null);
			holder.tv_context = (TextView) convertView
					.findViewById(R.id.tv_context);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TrackDataEntity entity = mlists.get(position);
		// Each field is rewritten on every bind, and a value StringUtils.isEmpty reports empty
		// becomes empty text rather than staying from a recycled row.
		holder.tv_context.setText(StringUtils.isEmpty(entity.getContext()) ? ""
				: entity.getContext());
		holder.tv_time.setText(StringUtils.isEmpty(entity.getTime()) ? ""
				: entity.getTime());
		return convertView;
	}

	/**
	 * Holds the two text views found once per inflated row.
	 */
	private class ViewHolder {
		private TextView tv_context;
		private TextView tv_time;
	}
}
