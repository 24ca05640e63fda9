/*
 * Dialog that shows the drivers passed to setList in a ListView, backed by an inner adapter that
 * reads the same list field. A row tap passes the entity at that position to the listener, if one
 * is set. The dialog does not dismiss itself on a tap; only the cancel text dismisses it here.
 */
package com.eldabex.client.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eldabex.client.Entity.DriverHistoryEntity;
import com.landelio.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the drivers the customer has ordered before (name, plate, trailer, number of orders). A
 * tap on a row hands that driver to the OnResultListener, which closes the dialog.
 */
public class DriverHistoryDialog extends Dialog {

	public interface OnResultListener {
		void onClick(DriverHistoryEntity entity);
	}

	/**
	 * This list belongs to the dialog: setList replaces its contents, and the adapter reads this
	 * field, so the rows always match it.
	 */
	private final List<DriverHistoryEntity> list = new ArrayList<DriverHistoryEntity>();
	private final DriverAdapter adapter = new DriverAdapter();
	private OnResultListener listener;

	public DriverHistoryDialog(Context context) {
		super(context, R.style.CustomDialogStyle);
		setContentView(R.layout.dialog_driver_history);
		ListView lv = (ListView) findViewById(R.id.lv_driver_history);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes list directly because no header views are added to this
				// ListView.
				DriverHistoryEntity entity = list.get(position);
				if (listener != null) {
					listener.onClick(entity);
				}
			}
		});
		findViewById(R.id.tv_driver_history_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Shows the given drivers, replacing any shown before.
	 */
	public void setList(List<DriverHistoryEntity> data) {
		// The caller's items are copied, so later changes to the caller's list show only after
		// another setList; null leaves the dialog empty.
		list.clear();
		if (data != null) {
			list.addAll(data);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * The listener is read at tap time, so it may be set after show().
	 */
	public void setAddresskListener(OnResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Treats both null and the literal text "null" as empty, so neither is displayed.
	 */
	private static String text(String s) {
		return s == null || "null".equals(s) ? "" : s;
	}

	private class DriverAdapter extends BaseAdapter {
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
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.listview_item_driver_history, parent, false);
			}
			DriverHistoryEntity en = list.get(position);
			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_driver_name);
			TextView tv_trailer = (TextView) convertView.findViewById(R.id.tv_driver_trailer);
			TextView tv_counts = (TextView) convertView.findViewById(R.id.tv_driver_counts);
			tv_name.setText(text(en.getXm()) + "  " + text(en.getCph()));
			// trim drops the separating space when brand or model is empty.
			tv_trailer.setText((text(en.getTrailerbrand()) + " " + text(en.getTrailermodel())).trim());
			String counts = text(en.getCounts());
			// A missing count hides the label instead of showing an empty one; a count of "3"
			// becomes 合作3次.
			tv_counts.setText(counts.length() == 0 ? "" : "合作" + counts + "次");
			return convertView;
		}
	}
}
