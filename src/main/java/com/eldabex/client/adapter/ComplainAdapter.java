/*
 * Binds each ComplainChoiceEntity to a row with the reason's title and a check box. A ViewHolder
 * kept as the row tag saves the lookups on recycled rows. Each bind sets both the title and the
 * check state from the choice at that position, so no row keeps state from an earlier one.
 */
package com.eldabex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.eldabex.client.Entity.ComplainChoiceEntity;
import com.eldabex.client.utils.StringUtils;
import com.landelio.client.R;

import java.util.List;

/**
 * 投诉原因列表：each row shows one reason and a mark when it is the chosen one. The choice is kept
 * in ComplainChoiceEntity and set by the activity's item click.
 */
public class ComplainAdapter extends BaseAdapter {
	private Context context;
	private List<ComplainChoiceEntity> mlists = null;

	public ComplainAdapter(Context context, List<ComplainChoiceEntity> lists) {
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
					R.layout.listview_item_complain, null);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.cb_check = (CheckBox) convertView
					.findViewById(R.id.cb_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ComplainChoiceEntity choice = mlists.get(position);
		// A choice without an inner entity gets a null title, which the next line turns into empty
		// text instead of failing.
		String title = choice.getEntity() == null ? null : choice.getEntity()
				.getTitle();
		holder.tv_title.setText(StringUtils.isEmpty(title) ? "" : title);
		// The box only mirrors isCheck; changing the choice means updating the entities and
		// calling notifyDataSetChanged.
		holder.cb_check.setChecked(choice.isCheck());
		return convertView;
	}

	private class ViewHolder {
		private TextView tv_title;
		private CheckBox cb_check;
	}
}
