package com.eldabex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldabex.client.Entity.RechargeEntity;
import com.eldabex.client.utils.StringUtils;
import com.landelio.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值明细：deposit records loaded page by page (amount, time, way of payment, state, number).
 */
public class RechargeAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The next page to request. It starts at 1 and advances by one only when addRecord gets a
	 * non-empty batch.
	 */
	private int currentPage = 1;
	private int pageSize = 10;
	private List<RechargeEntity> mlists = new ArrayList<RechargeEntity>();

	public RechargeAdapter(Context context) {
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
					R.layout.listview_item_recharge, null);
			holder.tv_money = (TextView) convertView
					.findViewById(R.id.tv_money);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_zt = (TextView) convertView.findViewById(R.id.tv_zt);
			holder.tv_ddh = (TextView) convertView.findViewById(R.id.tv_ddh);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RechargeEntity entity = mlists.get(position);
		// "100" shows "+100.00元"; a value that is no number is shown as it came.
		String amt = entity.getVerifyamt();
		if (StringUtils.isEmpty(amt)) {
			holder.tv_money.setText("");
		} else {
			String money = StringUtils.get2Double(amt);
			holder.tv_money.setText("+" + (money == null ? amt : money) + "元");
		}
		holder.tv_time.setText(StringUtils.isEmpty(entity.getCreatetime()) ? ""
				: entity.getCreatetime());
		// paytype is sent as 1 for Alipay and 2 for WeChat when paying.
		if ("1".equals(entity.getPaytype())) {
			holder.tv_type.setText("支付宝充值");
		} else if ("2".equals(entity.getPaytype())) {
			holder.tv_type.setText("微信充值");
		} else {
			holder.tv_type.setText("充值");
		}
		// verifystatus "1" means the money has arrived, as for the fee records.
		if ("1".equals(entity.getVerifystatus())) {
			holder.tv_zt.setText("充值成功");
		} else {
			holder.tv_zt.setText("未到账");
		}
		holder.tv_ddh.setText(StringUtils.isEmpty(entity.getDeporderid()) ? ""
				: entity.getDeporderid());
		return convertView;
	}

	/**
	 * A null or empty batch leaves both the list and the page counter unchanged.
	 */
	public void addRecord(List<RechargeEntity> data) {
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
	 * Resets paging for a refresh without notifying; the caller follows it with addRecord or
	 * notifyDataSetChanged.
	 */
	public void clearData() {
		mlists.clear();
		currentPage = 1;
	}

	private class ViewHolder {
		private TextView tv_money;
		private TextView tv_time;
		private TextView tv_type;
		private TextView tv_zt;
		private TextView tv_ddh;
	}
}
