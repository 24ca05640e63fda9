package com.eldabex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.landelio.client.R;

import java.util.List;

/**
 * 图片网格：one cell per photo URL of the caller's own list, loaded with Glide. The cell last tapped
 * (setNotifyDataChange) is framed, so the user sees which photo the big view shows.
 */
public class ImageAdapter extends BaseAdapter {
	private Context context;
	private List<String> mlists = null;
	/** -1 while no cell has been tapped. */
	private int selectPosition = -1;

	public ImageAdapter(Context context, List<String> lists) {
		this.context = context;
		this.mlists = lists;
	}

	/**
	 * Marks the tapped cell and redraws the grid.
	 */
	public void setNotifyDataChange(int position) {
		selectPosition = position;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv_image = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gridview_item_order_image, null);
			iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			convertView.setTag(iv_image);
		} else {
			iv_image = (ImageView) convertView.getTag();
		}
		if (position == selectPosition) {
			convertView.setBackgroundResource(R.color.theme);
		} else {
			convertView.setBackgroundResource(R.color.transparent);
		}
		Glide.with(context).load(mlists.get(position))
				.placeholder(R.drawable.loading).into(iv_image);
		return convertView;
	}
}
