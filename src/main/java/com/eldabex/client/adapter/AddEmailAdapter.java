/*
 * Shows a list of editable email strings in a ListView and writes each edit straight back into the
 * caller's list at the row's position. The adapter keeps the List reference passed in, so the
 * caller sees every edit and deletion without any copying. getView reuses rows through a
 * ViewHolder, and because one EditText serves different positions over time, its TextWatcher is
 * swapped on each bind. setEgis switches all rows between read-only (not focusable, delete icon
 * gone) and editable, but it does not notify, so rows already shown change only when they are next
 * bound.
 */
package com.eldabex.client.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.eldabex.client.utils.ListViewUtils;
import com.eldabex.client.utils.StringUtils;
import com.landelio.client.R;

import java.util.List;

public class AddEmailAdapter extends BaseAdapter {
	private Context context;
	private List<String> mlists = null;
	private ListView ls_add_email;
	/**
	 * Defaults to true, so rows start read-only until setEgis(false) is called.
	 */
	private boolean isEgis = true;

	public AddEmailAdapter(Context context, List<String> lists,
			ListView ls_add_email) {
		this.context = context;
		this.mlists = lists;
		this.ls_add_email = ls_add_email;
	}

	public void setEgis(boolean isEgis) {
		this.isEgis = isEgis;
	}

	@Override
	public int getCount() {
		return mlists.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_item_addemail, null);
			holder.edt_add_email = (EditText) convertView
					.findViewById(R.id.edt_add_email);
			holder.iv_delete = (ImageView) convertView
					.findViewById(R.id.iv_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (isEgis) {
			holder.edt_add_email.setFocusable(false);
			holder.iv_delete.setVisibility(View.GONE);
		} else {
			holder.edt_add_email.setFocusable(true);
			holder.iv_delete.setVisibility(View.VISIBLE);
		}
		holder.iv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Position is fixed when the row is bound, so this check stops a stale index from
				// throwing after an earlier removal has shortened the list.
				if (mlists == null || position < 0
						|| position >= mlists.size()) {
					return;
				}
				mlists.remove(position);
				notifyDataSetChanged();
				ListViewUtils.setListViewHeight(ls_add_email, context, 0);
			}
		});
		// The watcher from this view's previous binding is detached before setText; otherwise
		// setText would fire it and copy this row's text into the old position's slot.
		if (holder.watcher != null) {
			holder.edt_add_email.removeTextChangedListener(holder.watcher);
		}
		holder.edt_add_email
				.setText(StringUtils.isEmpty(mlists.get(position)) ? ""
						: mlists.get(position));
		holder.watcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (mlists != null && position >= 0
						&& position < mlists.size()) {
					mlists.set(position, s.toString());
				}
			}
		};
		holder.edt_add_email.addTextChangedListener(holder.watcher);
		return convertView;
	}

	private class ViewHolder {
		private EditText edt_add_email;
		private ImageView iv_delete;
		private TextWatcher watcher;
	}
}
