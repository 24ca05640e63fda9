/*
 * Lists product specification groups, with each row showing the group name and a MyRadioGroup of
 * choices built from that group's items. Selection state lives in the item entities, not in the
 * views. Tapping a choice unchecks every item of its group, checks the tapped one, and calls
 * notifyDataSetChanged so that all rows redraw from the entities. The caller reads choices back
 * through getList, which returns the same list that was passed to the constructor.
 */
package com.eldabex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.eldabex.client.Entity.goodsItemEntity;
import com.eldabex.client.Entity.goodsStandardEntity;
import com.eldabex.client.utils.StringUtils;
import com.eldabex.client.view.MyRadioGroup;
import com.landelio.client.R;

import java.util.List;

public class MallParentSpecAdapter extends BaseAdapter {
	private List<goodsStandardEntity> list = null;
	private Context context;

	public MallParentSpecAdapter(Context context,
			List<goodsStandardEntity> list2) {
		this.context = context;
		this.list = list2;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		goodsStandardEntity entity = list.get(position);
		final List<goodsItemEntity> list_item = entity.getItem();
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_item_parent_spec, null);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.rg_contain = (MyRadioGroup) convertView
					.findViewById(R.id.rg_contain);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_type
				.setText(StringUtils.isEmpty(entity.getPname()) ? "" : entity
						.getPname()
						+ ":");
		// Recycled rows still hold the previous group's buttons, so the group is emptied and
		// rebuilt on every bind.
		holder.rg_contain.removeAllViews();
		for (int i = 0; i < list_item.size(); i++) {
			final goodsItemEntity en = list_item.get(i);
			final int index = i;
			RadioButton tempButton = new RadioButton(context);
			tempButton.setBackgroundResource(R.drawable.selector_tv_radio);
			tempButton.setButtonDrawable(context.getResources().getDrawable(
					android.R.color.transparent));
			// Padding is in pixels; setTextSize(16) below is in scaled pixels.
			tempButton.setPadding(10, 5, 10, 5);
			tempButton.setText(en.getName());
			tempButton.setTextColor(context.getResources().getColorStateList(
					R.color.radio_selector));
			tempButton.setTextSize(16);
			// The initial state is set before the listener is attached, so restoring it does not
			// fire onCheckedChanged.
			tempButton.setChecked(en.isChecked());

			holder.rg_contain.addView(tempButton,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			tempButton
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Only check events act; the previously chosen button's uncheck needs
							// no handling because the whole group's entities are reset here.
							if (isChecked) {
								final List<goodsItemEntity> list_goods_item = list
										.get(position).getItem();
								for (goodsItemEntity entity : list_goods_item) {
									entity.setChecked(false);
								}
								list_goods_item.get(index).setChecked(true);
								notifyDataSetChanged();
							}
						}
					});
		}

		return convertView;
	}

	private class ViewHolder {
		private TextView tv_type;
		private MyRadioGroup rg_contain;
	}

	public List<goodsStandardEntity> getList() {
		return list;
	}

	public void setList(List<goodsStandardEntity> list) {
		this.list = list;
	}

}
