/*
 * Binds a caller-supplied list of orders to list rows. Each row gets an order id, a start and end
 * place, a time, a combined summary line, a price and an address. The adapter keeps the list
 * reference it was given, so changes the caller makes to that list appear once the caller notifies
 * the adapter.
 */
package com.eldabex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.eldabex.client.Entity.DaiJieDanEntity;
import com.landelio.client.R;

import java.util.List;

public class YunShuZTAdapter extends BaseAdapter {
	/**
	 * May be null, in which case getCount reports zero rows.
	 */
	private List<DaiJieDanEntity> mlists = null;
	private Context context;

	public YunShuZTAdapter(Context context, List<DaiJieDanEntity> mlists) {
		this.context = context;
		this.mlists = mlists;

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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_item_yunshuzt, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DaiJieDanEntity trans = mlists.get(position);
		holder.tv_starplace
				.setText(trans.getQdwz() != null ? trans.getQdwz() : "");
		holder.tv_endplace
				.setText(trans.getZdwz() != null ? trans.getZdwz() : "");
		holder.tv_time.setText(trans.getFbsj() != null ? trans.getFbsj() : "");
		// The summary joins three values with slashes and unit suffixes. For example, values A1, 2
		// and 3.5 give A1/2个/3.5T, and a null first value makes the text start with the slash.
		holder.tv_baseinfo
				.setText((trans.getGxbh() != null ? trans.getGxbh() : "") + "/"
						+ trans.getSl() + "个/" + trans.getZl() + "T");
		// The price text is the amount followed directly by the unit character.
		holder.tv_price.setText(trans.getYfje() + "元");
		holder.tv_address.setText(trans.getOrderaddress() != null ? trans
				.getOrderaddress() : "");
		holder.tv_ddh.setText(trans.getDdid() != null ? trans.getDdid() : "");
		return convertView;
	}


	private class ViewHolder {
		@ViewInject(R.id.tv_ddh)
		private TextView tv_ddh;
		@ViewInject(R.id.tv_starplace)
		private TextView tv_starplace;
		@ViewInject(R.id.tv_endplace)
		private TextView tv_endplace;
		@ViewInject(R.id.tv_baseinfo)
		private TextView tv_baseinfo;
		@ViewInject(R.id.tv_time)
		private TextView tv_time;
		@ViewInject(R.id.tv_price)
		private TextView tv_price;
		/**
		 * This id comes from a different package's generated R class than the other fields.
		 */
		@ViewInject(com.dorbevex.address.R.id.tv_address)
		private TextView tv_address;
	}
}
