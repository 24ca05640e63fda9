/*
 * Binds coupon records into a paged ListView, where each page appended through addRecord advances
 * a page counter that the caller reads with getCurrentPage and getPageSize. clearData empties the
 * list and resets the counter to 1, so a refresh calls it before adding the first page again. The
 * isCoupon flag, fixed at construction, chooses one of two drawable sets for every row; the second
 * set's names end in "hasused". Text fields fall back to "" when empty, except the expiry line,
 * which always keeps its prefix.
 */
package com.eldabex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.eldabex.client.Entity.CouponEntity;
import com.eldabex.client.utils.StringUtils;
import com.landelio.client.R;

import java.util.ArrayList;
import java.util.List;

public class CouponAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Counts one more than the number of non-empty batches added since the last clearData: after
	 * clearData and two addRecord calls with data, it is 3.
	 */
	private int currentPage = 1;
	private int pageSize = 10;
	private List<CouponEntity> mlists = new ArrayList<CouponEntity>();
	private boolean isCoupon = true;
	/**
	 * Prefix of the expiry line; an empty invalid time leaves the line showing this prefix alone.
	 */
	private final String EndTime = "有效期至 ";

	public CouponAdapter(Context context, boolean isCoupon) {
		this.context = context;
		this.isCoupon = isCoupon;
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
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_item_share, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Dashed shape strokes are drawn solid under hardware acceleration, so this view is
		// rendered in software before its dotted background is applied.
		holder.view_line.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		if (isCoupon) {
			holder.ll_bg.setBackgroundResource(R.drawable.shape_pink);
			holder.view_line.setBackgroundResource(R.drawable.dotted_line);
			holder.view_line_vertical
					.setBackgroundResource(R.drawable.dotted_line_vertical);
		} else {
			holder.ll_bg.setBackgroundResource(R.drawable.shape_pink_hasused);
			holder.view_line.setBackgroundResource(R.drawable.dotted_line_hasused);
			holder.view_line_vertical
					.setBackgroundResource(R.drawable.dotted_line_vertical_hasused);
		}
		CouponEntity entity = mlists.get(position);
		holder.tv_title
				.setText(StringUtils.isEmpty(entity.getTitle()) ? "" : entity
						.getTitle());
		holder.tv_amount
				.setText(StringUtils.isEmpty(entity.getAmount()) ? "" : entity
						.getAmount());
		holder.tv_usefor
				.setText(StringUtils.isEmpty(entity.getUsefor()) ? "" : entity
						.getUsefor());
		holder.tv_invalidtime
				.setText(StringUtils.isEmpty(entity.getInvalidtime()) ? EndTime
						: new StringBuilder(EndTime).append(
								entity.getInvalidtime()).toString());
		holder.tv_baseamount
				.setText(StringUtils.isEmpty(entity.getBaseamount()) ? ""
						: entity.getBaseamount());
		return convertView;
	}

	public void addRecord(List<CouponEntity> data) {
		// A null or empty batch returns before the counter moves, so a page with no rows does not
		// advance currentPage.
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

	public void clearData() {
		mlists.clear();
		currentPage = 1;
	}

	private class ViewHolder {
		@ViewInject(R.id.view_line_vertical)
		View view_line_vertical;
		@ViewInject(R.id.view_line)
		View view_line;
		@ViewInject(R.id.ll_bg)
		LinearLayout ll_bg;
		@ViewInject(R.id.tv_title)
		TextView tv_title;
		@ViewInject(R.id.tv_amount)
		TextView tv_amount;
		@ViewInject(R.id.tv_usefor)
		TextView tv_usefor;
		@ViewInject(R.id.tv_invalidtime)
		TextView tv_invalidtime;
		@ViewInject(R.id.tv_baseamount)
		TextView tv_baseamount;
		@ViewInject(R.id.tv_use)
		TextView tv_use;
	}

	public List<CouponEntity> getmLists() {
		return mlists;
	}

	/**
	 * Replaces the backing list by reference without notifying; getCount treats a null list as
	 * zero rows.
	 */
	public void setmLists(List<CouponEntity> mlists) {
		this.mlists = mlists;
	}

}
