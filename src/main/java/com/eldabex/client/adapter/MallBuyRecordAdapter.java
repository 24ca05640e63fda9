/*
 * Binds shopping-order records into a paged list, with an order id, a status label, title, price,
 * quantity, time and a logo image on each row. Paging works through addRecord, which appends
 * non-empty batches and advances currentPage from 1, and clearData, which resets both. Deletion is
 * delegated: the delete button passes the order id and status to the IDeleteGorderView given at
 * construction. The adapter removes nothing itself, so the caller has to update the list and
 * notify. Logos load through Glide, and the bundled loading drawable is shown when no URL is
 * present.
 */
package com.eldabex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.eldabex.client.Entity.GorderEntity;
import com.eldabex.client.MyApplication;
import com.eldabex.client.interfaces.IDeleteGorderView;
import com.eldabex.client.utils.StringUtils;
import com.landelio.client.R;

import java.util.ArrayList;
import java.util.List;

public class MallBuyRecordAdapter extends BaseAdapter {
	private Context context;
	private List<GorderEntity> mlists = new ArrayList<GorderEntity>();
	private int currentPage = 1;
	private int pageSize = 10;
	/**
	 * Receives delete requests from rows and has to be non-null before any delete button is
	 * tapped.
	 */
	private IDeleteGorderView mView;

	public MallBuyRecordAdapter(Context context, IDeleteGorderView mView) {
		this.context = context;
		this.mView = mView;
	}

	@Override
	public int getCount() {

		return mlists.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		// The entity is read before inflation, so the final reference captured by the delete
		// listener belongs to this binding's position, even on a recycled row.
		final GorderEntity entity = mlists.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_item_buyrecord, null);
			holder.tv_order_id = (TextView) convertView
					.findViewById(R.id.tv_order_id);
			holder.tv_ispay = (TextView) convertView
					.findViewById(R.id.tv_ispay);
			holder.tv_product_name = (TextView) convertView
					.findViewById(R.id.tv_product_name);
			holder.tv_product_money = (TextView) convertView
					.findViewById(R.id.tv_product_money);
			holder.tv_product_num = (TextView) convertView
					.findViewById(R.id.tv_product_num);
			holder.tv_product_time = (TextView) convertView
					.findViewById(R.id.tv_order_time);
			holder.tv_order_delete = (TextView) convertView
					.findViewById(R.id.tv_order_delete);
			holder.iv_item_order = (ImageView) convertView
					.findViewById(R.id.iv_item_order);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_order_id
				.setText(StringUtils.isEmpty(entity.getGorderid()) ? ""
						: entity.getGorderid());
		// Maps status codes to labels: "0" unpaid, "100" paid, "200" completed, "300" cancelled,
		// "400" refunded. Any other code, or null, shows an empty label.
		if ("0".equals(entity.getStatus())) {
			holder.tv_ispay.setText("未付款");
		} else if ("100".equals(entity.getStatus())) {
			holder.tv_ispay.setText("已付款");
		} else if ("200".equals(entity.getStatus())) {
			holder.tv_ispay.setText("已完成");
		} else if ("300".equals(entity.getStatus())) {
			holder.tv_ispay.setText("已取消");
		} else if ("400".equals(entity.getStatus())) {
			holder.tv_ispay.setText("已退款");
		} else {
			holder.tv_ispay.setText("");
		}
		holder.tv_product_name
				.setText(StringUtils.isEmpty(entity.getTitle()) ? "" : entity
						.getTitle());
		// The price gets a "￥ " prefix: an empty price shows "￥ 0", and "12.50" shows "￥ 12.50".
		holder.tv_product_money
				.setText(StringUtils.isEmpty(entity.getOriginalprice()) ? "￥ 0"
						: new StringBuilder("￥ ").append(
								entity.getOriginalprice()).toString());
		// The quantity shows as "x" plus the amount, so "3" becomes "x3"; an empty amount shows
		// "x0".
		holder.tv_product_num
				.setText(StringUtils.isEmpty(entity.getAmount()) ? "x0"
						: new StringBuilder("x").append(entity.getAmount())
								.toString());
		holder.tv_product_time.setText(StringUtils.isEmpty(entity
				.getCreatetime()) ? "" : entity.getCreatetime());
		holder.tv_order_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mView.deleteGorder(entity.getGorderid(), entity.getStatus());
			}
		});

		try {
			if (StringUtils.isEmpty(entity.getLogourl())) {
				holder.iv_item_order.setImageResource(R.drawable.loading);
			} else {
				// Glide is bound to the application instance rather than this adapter's context,
				// so the load is not tied to an activity's lifecycle.
				Glide.with(MyApplication.getInstance())
						.load(entity.getLogourl()).into(holder.iv_item_order);
			}
		} catch (Exception e) {
		}
		return convertView;
	}

	public void addRecord(List<GorderEntity> data) {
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
	 * Does not call notifyDataSetChanged; the list keeps its old rows until the next non-empty
	 * addRecord or an explicit notify.
	 */
	public void clearData() {
		mlists.clear();
		currentPage = 1;
	}

	public List<GorderEntity> getmLists() {
		return mlists;
	}

	public void setmLists(List<GorderEntity> mlists) {
		this.mlists = mlists;
	}

	private class ViewHolder {

		private TextView tv_order_id;
		private TextView tv_ispay;
		private TextView tv_product_name;
		private TextView tv_product_money;
		private TextView tv_product_num;
		private TextView tv_product_time;
		private TextView tv_order_delete;
		private ImageView iv_item_order;

	}

}
