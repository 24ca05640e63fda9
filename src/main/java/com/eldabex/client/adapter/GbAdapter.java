/*
 * Binds each GuibiEntity to a row of remark, creation time and signed coin amount, with a
 * ViewHolder cached as the row tag; an empty remark or time shows as empty text.
 */
package com.eldabex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldabex.client.Entity.GuibiEntity;
import com.eldabex.client.utils.StringUtils;
import com.landelio.client.R;

import java.util.List;

/**
 * 柜币明细：one row per coin record (what for, when, how many). Shows the caller's own list.
 */
public class GbAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, not copied, so the caller's later changes show after
	 * notifyDataSetChanged.
	 */
	private List<GuibiEntity> mlists = null;

	public GbAdapter(Context context, List<GuibiEntity> lists) {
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
					R.layout.listview_item_guibi, null);
			holder.tv_remark = (TextView) convertView
					.findViewById(R.id.tv_remark);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_guibi = (TextView) convertView
					.findViewById(R.id.tv_guibi);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Fields are set on every bind, so recycled rows carry nothing from their last position.
		GuibiEntity entity = mlists.get(position);
		holder.tv_remark.setText(StringUtils.isEmpty(entity.getRemark()) ? ""
				: entity.getRemark());
		holder.tv_time.setText(StringUtils.isEmpty(entity.getCreatetime()) ? ""
				: entity.getCreatetime());
		// Coins gained get a "+" so they read apart from coins spent ("-5").
		String coin = entity.getCoin();
		// An empty amount reads "0" rather than a bare sign.
		if (StringUtils.isEmpty(coin)) {
			holder.tv_guibi.setText("0");
		} else if (coin.startsWith("-") || coin.startsWith("+")) {
			holder.tv_guibi.setText(coin);
		} else {
			// Any other text, numeric or not, is only prefixed.
			holder.tv_guibi.setText("+" + coin);
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView tv_remark;
		private TextView tv_time;
		private TextView tv_guibi;
	}
}
