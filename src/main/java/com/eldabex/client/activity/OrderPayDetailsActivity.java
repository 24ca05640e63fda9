/*
 * Shows the payment breakdown of one order. The order id and two place texts come from the intent
 * extras and fill the header. The id is passed to PayPresenter, which reports results through the
 * IPayView callbacks. loadingMoneyDetailsData sorts the returned entries into paid and unpaid
 * lists in detailsMap. It then binds TreeViewAdapter, whose two groups read those lists, and
 * expands both groups. Tapping the order info text opens OrderFinishItemDetailsActivity for the
 * same order id.
 */
package com.eldabex.client.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldabex.client.Entity.MoneyDetailsEntity;
import com.eldabex.client.Entity.MoneyEntity;
import com.eldabex.client.Entity.PayEntity;
import com.eldabex.client.Entity.WXOrderEntity;
import com.eldabex.client.Entity.ZFBOrderEntity;
import com.eldabex.client.interfaces.IPayView;
import com.eldabex.client.presenter.PayPresenter;
import com.eldabex.client.utils.ActivityUtil;
import com.eldabex.client.utils.StringUtils;
import com.eldabex.client.utils.SystemBarTintManagerUtil;
import com.landelio.client.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 订单费用明细界面
 */
public class OrderPayDetailsActivity extends BaseActivity implements
		IPayView, View.OnClickListener {

	/**
	 * Looked up only at the end of onCreate, after the details request is sent; initData later
	 * binds the adapter to it.
	 */
	ExpandableListView el_pay_details;
	private Button back;
	private TextView tv_ddid, tv_qdwz, tv_zdwz, tv_order_info;

	private PayPresenter presenter;// 逻辑代理类

	/**
	 * Filled from the intent extras; each stays null when there are no extras or the key is
	 * absent.
	 */
	private String ddid;
	private String qyg, mdg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_order_pay_details);
		SystemBarTintManagerUtil.setStatusBar(OrderPayDetailsActivity.this,
				R.color.orange_top, true);
		// Without extras all three values stay null, initView blanks the header texts and no
		// details request is made.
		if (getIntent().getExtras() != null) {
			ddid = getIntent().getExtras().getString("ddid");
			qyg = getIntent().getExtras().getString("qyg");
			mdg = getIntent().getExtras().getString("mdg");
		}
		initView();
		// Details are requested only for a non-empty id; the money entries come back through
		// loadingMoneyDetailsData.
		if (!StringUtils.isEmpty(ddid)) {
			presenter.getOrderDetails(ddid);
		}
		el_pay_details = (ExpandableListView) findViewById(R.id.el_pay_details);

	}

	private void initView() {
		// The presenter is created here, so initView has to run before getOrderDetails is called
		// in onCreate.
		presenter = new PayPresenter(this, this);
		back = (Button) findViewById(R.id.back);
		tv_ddid = (TextView) findViewById(R.id.tv_ddid);
		tv_qdwz = (TextView) findViewById(R.id.tv_qdwz);
		tv_zdwz = (TextView) findViewById(R.id.tv_zdwz);
		tv_order_info = (TextView) findViewById(R.id.tv_order_info);
		back.setOnClickListener(this);
		tv_order_info.setOnClickListener(this);
		// A missing value or the literal string "null" is shown as empty text rather than as the
		// word null.
		if (StringUtils.isEmpty(ddid) || "null".equals(ddid)) {
			tv_ddid.setText("");
		} else {
			tv_ddid.setText(ddid);
		}
		if (StringUtils.isEmpty(qyg) || "null".equals(qyg)) {
			tv_qdwz.setText("");
		} else {
			tv_qdwz.setText(qyg);
		}
		if (StringUtils.isEmpty(mdg) || "null".equals(mdg)) {
			tv_zdwz.setText("");
		} else {
			tv_zdwz.setText(mdg);
		}
	}

	/** "返回"按钮和订单详情的点击事件方法 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.tv_order_info:
			Bundle bundle = new Bundle();
			bundle.putBoolean("isDaiJieDan", false);
			// The next screen gets this order id under "finishddid", with "isDaiJieDan" set to
			// false.
			bundle.putString("finishddid", ddid);
			ActivityUtil.next(OrderPayDetailsActivity.this,
					OrderFinishItemDetailsActivity.class, bundle, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * Paid and unpaid buckets filled by initData; they live as long as the activity.
	 */
	List<MoneyDetailsEntity> list_yzf = new ArrayList<MoneyDetailsEntity>();
	List<MoneyDetailsEntity> list_wzf = new ArrayList<MoneyDetailsEntity>();

	/**
	 * Holds the paid list under "yzf" and the unpaid list under "wzf"; the adapter reads only
	 * these two keys.
	 */
	HashMap<String, List<MoneyDetailsEntity>> detailsMap = new HashMap<String, List<MoneyDetailsEntity>>();// 数据源集合
	/**
	 * Index 0 is the paid group and index 1 the unpaid group, matching the adapter's 0 → "yzf",
	 * otherwise → "wzf" mapping.
	 */
	String[] statusLabels = new String[] { "已支付", "未支付" };// 父分组标签数组

	/**
	 * Splits entries by verifystatus: "0" goes to unpaid, "1" to paid, and any other status is
	 * dropped. For example, statuses "1", "0", "2" give one paid row, one unpaid row and no row
	 * for the third. It then binds the adapter and expands every group.
	 */
	private void initData(List<MoneyDetailsEntity> list) {
		for (MoneyDetailsEntity bean : list) {
			if ("0".equals(bean.getVerifystatus())) {
				// 未支付
				list_wzf.add(bean);
			} else if ("1".equals(bean.getVerifystatus())) {
				// 已支付
				list_yzf.add(bean);
			}
		}
		detailsMap.put("wzf", list_wzf);
		detailsMap.put("yzf", list_yzf);

		el_pay_details.setAdapter(new TreeViewAdapter(
				OrderPayDetailsActivity.this));
		// 默认展开所有分组
		int groupCount = el_pay_details.getCount();
		for (int i = 0; i < groupCount; i++) {
			el_pay_details.expandGroup(i);
		}

	}

	@Override
	public void loadingPayData(List<PayEntity> data) {

	}

	@Override
	public void loadingMoneyData(List<MoneyEntity> data) {
	}

	@Override
	public void loadingMoneyDetailsData(List<MoneyDetailsEntity> data) {
		// A null or empty result never binds an adapter, so the list stays empty.
		if (data != null && data.size() > 0) {
			initData(data);
		}
	}

	@Override
	public void loadingResult(boolean result) {

	}

	@Override
	public void loadingCheckResult(int data) {

	};

	@Override
	public void loadingWXResult(WXOrderEntity data) {
	};

	@Override
	public void loadingZFBResult(ZFBOrderEntity data) {
	};

	@Override
	public void loadingYEResult(String data) {
	};

	@Override
	public void showProgress(String msg) {
		showProgressDialog(msg);
	}

	@Override
	public void showProgress() {
		showProgressDialog();
	}

	@Override
	public void dissmissProgress() {
		dismissProgressDialog();
	}

	@Override
	public void showToast(String tips) {
		showShortToast(tips);
	}

	public class TreeViewAdapter extends BaseExpandableListAdapter {

		public TreeViewAdapter(Context context) {
		}

		// 返回父列表个数
		@Override
		public int getGroupCount() {
			// Always two groups, one per label.
			return statusLabels.length;
		}

		// 返回子列表个数
		@Override
		public int getChildrenCount(int groupPosition) {
			// Both keys exist once initData has run, and the adapter is only created there, so the
			// map lookup finds a list.
			String key = "";
			if (groupPosition == 0) {
				key = "yzf";
			} else {
				key = "wzf";
			}
			return detailsMap.get(key).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return statusLabels[groupPosition];

		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return detailsMap.get(groupPosition == 0 ? "yzf" : "wzf").get(
					childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		// 获取父列表样式
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// On first inflation the original ll_name background is stored in the tag. A recycled
			// row that was given the group 1 colour can then get it back.
			if (convertView == null) {
				convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.pay_parent, null);
				convertView.setTag(convertView.findViewById(R.id.ll_name)
						.getBackground());
			}
			TextView tv = (TextView) convertView.findViewById(R.id.tv_name);
			tv.setText(statusLabels[groupPosition]);
			LinearLayout ll_name = (LinearLayout) convertView
					.findViewById(R.id.ll_name);
			// The unpaid group gets the theme colour; the paid group restores the stored original
			// background.
			if (groupPosition == 1) {
				ll_name.setBackgroundResource(R.color.theme);
			} else {
				ll_name.setBackgroundDrawable((Drawable) convertView.getTag());
			}
			Drawable topDrable = null;
			// Expanded groups show arr_down and collapsed ones arr_up, drawn at the right end of
			// the label.
			if (isExpanded) {
				topDrable = OrderPayDetailsActivity.this.getResources().getDrawable(R.drawable.arr_down);
			} else {
				topDrable = OrderPayDetailsActivity.this.getResources().getDrawable(R.drawable.arr_up);
			}
			tv.setCompoundDrawablesWithIntrinsicBounds(null, null, topDrable,
					null);

			// 该方法决定每个组选项的外观
			// 填充组视图
			return convertView;
		}

		private Object getResources() {
			return null;
		}

		// 获取子项样式
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// Uses the same group-to-key mapping as getChildrenCount and getChild.
			String key = "";
			if (groupPosition == 0) {
				key = "yzf";
			} else {
				key = "wzf";
			}
			if (convertView == null) {
				convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.listview_item_orderdetails, null);
			}
			TextView tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			TextView tv_money_value = (TextView) convertView
					.findViewById(R.id.tv_money_value);
			// The label is the entry's codedesc followed by "(￥)：", and the value is its
			// actualamt.
			tv_name.setText(detailsMap.get(key).get(childPosition).getCodedesc()
					+ "(￥)：");
			tv_money_value.setText(detailsMap.get(key).get(childPosition)
					.getActualamt());

			// 该方法决定每个子选项的外观
			// 填充子视图
			return convertView;
		}

		// 所有子项均可选中
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {

			return true;
		}

	}
}
