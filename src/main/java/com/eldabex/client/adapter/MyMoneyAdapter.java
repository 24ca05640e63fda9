/*
 * Binds payment records into a paged list with a checkbox on each row for multi-selection. Each
 * checkbox change writes its state into the PayEntity and reports that entity to the
 * OnShowItemClickListener, so the caller can keep a running selection. Tapping the row body opens
 * OrderPayDetailsActivity with the order id and both place strings in a Bundle. Paging follows
 * addRecord and clearData: currentPage starts at 1, rises by one for each non-empty batch, and
 * resets on clear.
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
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.eldabex.client.Entity.PayEntity;
import com.eldabex.client.activity.OrderPayDetailsActivity;
import com.eldabex.client.utils.ActivityUtil;
import com.landelio.client.R;

import java.util.ArrayList;
import java.util.List;

public class MyMoneyAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Has to be set before rows are bound, because binding can fire the checkbox callback that
	 * invokes it.
	 */
	private OnShowItemClickListener onShowItemClickListener;
	private List<PayEntity> mlists = new ArrayList<PayEntity>();
	private int currentPage = 1;
	private int pageSize = 10;

	public MyMoneyAdapter(Context context) {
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_item_mymoney, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final PayEntity entity = mlists.get(position);
		holder.tv_starplace.setText(entity.getQdwz() != null ? entity.getQdwz()
				: "");
		holder.tv_endplace.setText(entity.getZdwz() != null ? entity.getZdwz()
				: "");
		holder.tv_time.setText(entity.getCreatetime() != null ? entity
				.getCreatetime() : "");
		holder.tv_price.setText("￥" + entity.getAmt());
		holder.tv_ddh.setText(entity.getOrderid() != null ? entity.getOrderid()
				: "");
		holder.ll_payfor_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("ddid", entity.getOrderid());
				bundle.putString("qyg", entity.getQdwz());
				bundle.putString("mdg", entity.getZdwz());
				// The context is cast to Activity, so the adapter has to be built with an Activity
				// context for row taps to work.
				ActivityUtil.next((Activity) context,
						OrderPayDetailsActivity.class, bundle, 0);
			}
		});
		// The listener is attached before setChecked, so a recycled row's old listener, which
		// holds the previous entity, is replaced first. setChecked can still fire this new
		// listener when the state differs, and that reports this entity to the callback during
		// binding.
		holder.lv_select_cb
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							entity.setChecked(true);
						} else {
							entity.setChecked(false);
						}
						onShowItemClickListener.onShowItemClick(entity);
					}
				});
		holder.lv_select_cb.setChecked(entity.isChecked());
		return convertView;
	}

	public void addRecord(List<PayEntity> data) {
		// A null or empty batch returns early and leaves currentPage unchanged.
		if (data == null || data.size() == 0) {
			return;
		}

		currentPage++;

		mlists.addAll(data);
		notifyDataSetChanged();
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public int getPageSize() {
		return pageSize;
	}

	/**
	 * Does not notify; the caller has to trigger the redraw.
	 */
	public void clearData() {
		mlists.clear();
		currentPage = 1;
	}

	private class ViewHolder {
		@ViewInject(R.id.ll_payfor_item)
		LinearLayout ll_payfor_item;
		@ViewInject(R.id.tv_starplace)
		TextView tv_starplace;
		@ViewInject(R.id.tv_endplace)
		TextView tv_endplace;
		@ViewInject(R.id.tv_price)
		TextView tv_price;
		@ViewInject(R.id.tv_time)
		TextView tv_time;
		@ViewInject(R.id.tv_baseinfo)
		TextView tv_baseinfo;
		@ViewInject(R.id.tv_ddh)
		TextView tv_ddh;
		@ViewInject(R.id.lv_select_cb)
		CheckBox lv_select_cb;
	}

	public List<PayEntity> getmLists() {
		return mlists;
	}

	public void setmLists(List<PayEntity> mlists) {
		this.mlists = mlists;
	}

	public void setOnShowItemClickListener(
			OnShowItemClickListener onShowItemClickListener) {
		this.onShowItemClickListener = onShowItemClickListener;
	}

	/**
	 * Receives the entity right after its checked flag is updated from the checkbox.
	 */
	public interface OnShowItemClickListener {
		public void onShowItemClick(PayEntity entity);
	}
}
