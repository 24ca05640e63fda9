/*
 * Backs a paged list view of payment records. Each call to addRecord appends one fetched batch and
 * advances the page counter, and getView binds a record's start place, end place, time, order id
 * and verified amount into a recycled row. The counter and the list are reset together by
 * clearData, so a caller can restart paging from page 1.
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
import com.eldabex.client.Entity.PayEntity;
import com.eldabex.client.Entity.PayHasEntity;
import com.landelio.client.R;

import java.util.ArrayList;
import java.util.List;

public class PayHasAdapter extends BaseAdapter {

	/**
	 * Backing list, which starts empty and grows by appended batches. setmLists can replace it,
	 * even with null, and getCount treats null as zero rows.
	 */
	private List<PayHasEntity> mlists = new ArrayList<PayHasEntity>();
	/**
	 * Next page number: it is 1 before any data, and each non-empty batch adds one, so after two
	 * batches it is 3.
	 */
	private int currentPage = 1;
	private int pageSize = 10;
	private Context context;

	private OnShowItemClickListener onShowItemClickListener;

	public interface OnShowItemClickListener {

		void onShowItemClick(PayEntity payentity);
	}

	public PayHasAdapter(Context context) {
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
		ViewHolder holder;
		// A row is inflated only when no recycled view is offered. The holder stored in the view's
		// tag then saves repeated view lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_item_payhas, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PayHasEntity pay = mlists.get(position);
		// Null fields are shown as empty text.
		holder.tv_starplace
				.setText(pay.getQdwz() != null ? pay.getQdwz() : "");
		holder.tv_endplace
				.setText(pay.getZdwz() != null ? pay.getZdwz() : "");
		holder.tv_time.setText(pay.getFbsj() != null ? pay.getFbsj() : "");
		holder.tv_ddh.setText(pay.getOrderid() != null ? pay.getOrderid() : "");
		holder.tv_money.setText(pay.getVerifyamt() != null ? pay.getVerifyamt()
				: "");

		return convertView;
	}

	/**
	 * A null or empty batch changes nothing, so neither the page count nor the view is touched
	 * when a fetch returns no rows.
	 */
	public void addRecord(List<PayHasEntity> data) {
		if (data != null && data.size() != 0) {
			currentPage++;
			mlists.addAll(data);
			notifyDataSetChanged();
		}
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public int getPageSize() {
		return pageSize;
	}

	/**
	 * Resets the page to 1 but does not notify observers itself, so the view refreshes on the next
	 * addRecord or on an explicit notify.
	 */
	public void clearData() {
		mlists.clear();
		currentPage = 1;
	}

	private class ViewHolder {
		@ViewInject(R.id.tv_starplace)
		private TextView tv_starplace;
		@ViewInject(R.id.tv_endplace)
		private TextView tv_endplace;
		@ViewInject(R.id.tv_time)
		private TextView tv_time;
		@ViewInject(R.id.tv_ddh)
		private TextView tv_ddh;
		@ViewInject(R.id.tv_money)
		private TextView tv_money;
	}

	public List<PayHasEntity> getmLists() {
		return mlists;
	}

	public void setmLists(List<PayHasEntity> mlists) {
		this.mlists = mlists;
	}

	public void setOnShowItemClickListener(
			OnShowItemClickListener onShowItemClickListener) {
		this.onShowItemClickListener = onShowItemClickListener;
	}
}
