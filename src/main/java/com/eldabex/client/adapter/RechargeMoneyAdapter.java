/*
 * Holds the offered top-up amounts in its own list, filled through addRecord and emptied through
 * clearData, and binds each to a grid cell showing the price with a 元 suffix.
 */
package com.eldabex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldabex.client.Entity.RechargeMoneyEntity;
import com.eldabex.client.utils.StringUtils;
import com.landelio.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值金额：a grid of the top-up amounts offered; a tap on a cell starts paying that amount.
 */
public class RechargeMoneyAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Created here and never reassigned, so the null check in getCount never applies.
	 */
	private List<RechargeMoneyEntity> mlists = new ArrayList<RechargeMoneyEntity>();

	public RechargeMoneyAdapter(Context context) {
		this.context = context;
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
		TextView tv_price = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gridview_item_recharge_money, null);
			tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(tv_price);
		} else {
			tv_price = (TextView) convertView.getTag();
		}
		String price = mlists.get(position).getPrice();
		// A price of "50" reads "50元"; an empty price leaves the cell blank with no suffix.
		tv_price.setText(StringUtils.isEmpty(price) ? "" : price + "元");
		return convertView;
	}

	/**
	 * Appends the amounts; null adds nothing. The caller notifies.
	 */
	public void addRecord(List<RechargeMoneyEntity> data) {
		if (data != null) {
			mlists.addAll(data);
		}
	}

	/**
	 * Like addRecord, this does not notify; the grid changes only after notifyDataSetChanged.
	 */
	public void clearData() {
		mlists.clear();
	}

	/**
	 * Returns the live list, not a copy, so a caller can read the amount at a tapped position or
	 * change the list directly.
	 */
	public List<RechargeMoneyEntity> getmLists() {
		return mlists;
	}
}
