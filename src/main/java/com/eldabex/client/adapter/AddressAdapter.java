/*
 * Turns each address into one list row showing name, phone, the joined address text, a default
 * badge and a check mark, and wires that row's edit and delete taps. getView inflates a row only
 * when no recycled view is passed and caches its child views in a ViewHolder kept as the row tag.
 * It then rebinds every field and both listeners from the entity at that position.
 */
package com.eldabex.client.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.eldabex.client.Entity.AddressEntity;
import com.eldabex.client.activity.MallAddAddressActivity;
import com.eldabex.client.activity.MallMailAdressActivity;
import com.eldabex.client.interfaces.IDeleteOrderView;
import com.eldabex.client.utils.ActivityUtil;
import com.eldabex.client.utils.StringUtils;
import com.landelio.client.R;

import java.util.List;

/**
 * 收货地址列表。Rows show the caller's own list, so the caller changes it in place and notifies.
 * Delete hands the address id to mView; edit opens MallAddAddressActivity in modify mode.
 */
public class AddressAdapter extends BaseAdapter {
	private Context context;
	private List<AddressEntity> mlists = null;
	/**
	 * Receives the address id of a delete tap; the adapter itself never removes the entity from
	 * mlists.
	 */
	private IDeleteOrderView mView;

	public AddressAdapter(Context context, List<AddressEntity> lists,
			IDeleteOrderView mView) {
		this.context = context;
		this.mlists = lists;
		this.mView = mView;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the list view never asks getItem or getView for a
		// position.
		return mlists == null ? 0 : mlists.size();
	}

	@Override
	public Object getItem(int position) {
		return mlists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when rows are added or removed above.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Final so the two click listeners below capture this row's entity; they are set again on
		// every bind, so a recycled row never acts on the entity it showed before.
		final AddressEntity entity = mlists.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with no parent, so the layout attributes on the row's root element are
			// ignored.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_item_address, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_phone = (TextView) convertView
					.findViewById(R.id.tv_phone);
			holder.tv_address = (TextView) convertView
					.findViewById(R.id.tv_address);
			holder.tv_default = (TextView) convertView
					.findViewById(R.id.tv_default);
			holder.cb_check = (CheckBox) convertView
					.findViewById(R.id.cb_check);
			holder.tv_edit = (TextView) convertView.findViewById(R.id.tv_edit);
			holder.tv_delete = (TextView) convertView
					.findViewById(R.id.tv_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A value StringUtils.isEmpty reports empty is shown as empty text; for the address, addr
		// "A区" and addrdetail "B路1号" read "A区B路1号" with no separator, and an empty addr leaves
		// only the detail.
		holder.tv_name.setText(StringUtils.isEmpty(entity.getName()) ? ""
				: entity.getName());
		holder.tv_phone.setText(StringUtils.isEmpty(entity.getPhone()) ? ""
				: entity.getPhone());
		// The picked region and the street are shown as one line.
		holder.tv_address.setText((StringUtils.isEmpty(entity.getAddr()) ? ""
				: entity.getAddr())
				+ (StringUtils.isEmpty(entity.getAddrdetail()) ? "" : entity
						.getAddrdetail()));
		holder.tv_default.setVisibility(entity.isIsdefault() ? View.VISIBLE
				: View.GONE);
		// The mark follows the entity; a tap on the row sets it in the activity.
		holder.cb_check.setChecked(entity.isCheckable());
		holder.tv_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("isModifyAddress", 1);
				bundle.putSerializable("address", entity);
				// The context must be an Activity, or this cast fails when edit is tapped; the
				// request code REQUEST_ADDRESS_MODIFY is passed along.
				ActivityUtil.next((Activity) context,
						MallAddAddressActivity.class, bundle,
						MallMailAdressActivity.REQUEST_ADDRESS_MODIFY);
			}
		});
		holder.tv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The activity confirms and deletes; the list is reloaded afterwards.
				mView.deleteOrder(entity.getAddrid());
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private TextView tv_name;
		private TextView tv_phone;
		private TextView tv_address;
		private TextView tv_default;
		private CheckBox cb_check;
		private TextView tv_edit;
		private TextView tv_delete;
	}
}
