/*
 * Binds each CompanyEntity to a one-line row that shows its codedesc, or empty text when
 * StringUtils.isEmpty reports it empty.
 */
package com.eldabex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldabex.client.Entity.CompanyEntity;
import com.eldabex.client.utils.StringUtils;
import com.landelio.client.R;

import java.util.List;

/**
 * 箱属公司列表：one row per container owner, showing its name (codedesc).
 */
public class CompanyAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, not copied, so changes the caller makes show after notifyDataSetChanged.
	 */
	private List<CompanyEntity> mlists = null;

	public CompanyAdapter(Context context, List<CompanyEntity> lists) {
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
		TextView tv_company = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_item_company, null);
			tv_company = (TextView) convertView.findViewById(R.id.tv_company);
			// With a single child view, the TextView itself serves as the row tag, so a recycled
			// row skips findViewById.
			convertView.setTag(tv_company);
		} else {
			tv_company = (TextView) convertView.getTag();
		}
		// Read after the view is ready, so a recycled row is always overwritten with this
		// position's name.
		CompanyEntity entity = mlists.get(position);
		tv_company.setText(StringUtils.isEmpty(entity.getCodedesc()) ? ""
				: entity.getCodedesc());
		return convertView;
	}
}
