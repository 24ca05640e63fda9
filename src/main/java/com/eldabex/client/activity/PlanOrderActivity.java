/*
 * Shows a paged, pull-to-refresh list of plan orders and lets the user open or delete one.
 * Creating the screen, resuming it, pulling to refresh, loading more and confirming a delete all
 * go through the presenter, which calls back loadingData, loadingResult and the progress methods.
 * The isRefreshing flag, set before each query, decides whether the next batch replaces or extends
 * the adapter's rows. A second list holding a blank adapter is swapped in when the first page
 * comes back empty, and the public static flag makes the next onResume reload.
 */
package com.eldabex.client.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.eldabex.client.Entity.DaiJieDanEntity;
import com.eldabex.client.adapter.BlankAdapter;
import com.eldabex.client.adapter.OrderPlanAdapter;
import com.eldabex.client.interfaces.IDeleteOrderView;
import com.eldabex.client.interfaces.IPlanView;
import com.eldabex.client.presenter.OrderPlanPresenter;
import com.eldabex.client.utils.ActivityUtil;
import com.eldabex.client.utils.ExitActivityUtil;
import com.eldabex.client.utils.StringUtils;
import com.eldabex.client.utils.SystemBarTintManagerUtil;
import com.eldabex.client.widget.xlistview.XListView;
import com.landelio.client.R;

import java.util.List;

/**
 * 列出计划单列表
 */
public class PlanOrderActivity extends BaseActivity implements IPlanView,
		IDeleteOrderView, View.OnClickListener, XListView.IXListViewListener {

	// 返回按钮、标题栏
	private TextView tv_back, tv_title;
	// 空白View
	private XListView lv_blank;
	// 历史订单列表
	private XListView lv_historyorder;
	// 计划订单的Presenter
	OrderPlanPresenter preseter = null;
	// 历史订单
	private OrderPlanAdapter adapter = null;
	/**
	 * True for first-page queries (create, resume reload, pull refresh, after a delete) and false
	 * for load more; queryOrderList reads it to pick the page and loadingData reads it to decide
	 * whether to clear rows.
	 */
	private boolean isRefreshing = false;
	// 嵌套的Activity是否需要刷新
	public static boolean isRefreshing_history = false;

	@Override
	protected void onResume() {
		// The flag is cleared before reloading, so each request causes exactly one reload.
		if (isRefreshing_history) {
			isRefreshing_history = false;

			prepare();
		}
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_history_order);

		SystemBarTintManagerUtil.setStatusBar(this, R.color.orange_top, true);

		initView();

		prepare();

	}

	/**
	 * 数据预装载
	 */
	private void prepare() {
		isRefreshing = true;
		queryOrderList();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {

		// The presenter is created before any query runs; queryOrderList and the delete dialog
		// re-create it only if it is null.
		preseter = new OrderPlanPresenter(this, this);

		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("计划订单");

		lv_blank = (XListView) findViewById(R.id.lv_blank);
		BlankAdapter adapter_blank = new BlankAdapter(this);
		lv_blank.setPullRefreshEnable(true);
		lv_blank.setPullLoadEnable(false);
		// The blank list shares this listener, so pulling on the empty view calls onRefresh and
		// retries the first page.
		lv_blank.setXListViewListener(this);
		lv_blank.setAdapter(adapter_blank);

		lv_historyorder = (XListView) findViewById(R.id.lv_historyorder);
		adapter = new OrderPlanAdapter(this, this);
		lv_historyorder.setPullRefreshEnable(true);
		lv_historyorder.setPullLoadEnable(true);
		lv_historyorder.setXListViewListener(this);
		lv_historyorder.setAdapter(adapter);

		lv_historyorder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ExitActivityUtil.getInstance().addActivity(
						PlanOrderActivity.this);
				// 跳过列表头部
				DaiJieDanEntity en = (DaiJieDanEntity) adapter.getItem(position - 1);
				int SendOrderStatus;
				// Status comes from two flags: sfpg 1 with sfst 1 gives 4, only sfpg gives 2, only
				// sfst gives 3, and neither gives 1.
				if (en.getSfpg() == 1 && en.getSfst() == 1) {// 已评估过又已送达
					SendOrderStatus = 4;
				} else if (en.getSfpg() == 1) {// 1 已评估过
					SendOrderStatus = 2;
				} else if (en.getSfst() == 1) {// 1 已送达
					SendOrderStatus = 3;
				} else {
					SendOrderStatus = 1;
				}
				Bundle bundle = new Bundle();
				bundle.putSerializable("Entity", en);
				bundle.putInt("SendOrderStatus", SendOrderStatus);
				bundle.putInt("ActivityType", 1);
				ActivityUtil.next(
						PlanOrderActivity.this, SendOrderActivity.class,
						bundle, 0);
			}
		});

	}

	/**
	 * 查询计划订单列表，刷新时从第一页开始
	 */
	private void queryOrderList() {
		if (preseter == null) {
			preseter = new OrderPlanPresenter(this, this);
		}
		if (adapter == null)
			adapter = new OrderPlanAdapter(this, this);
		// A refresh always asks for page 1; load more uses the adapter's current page, which the
		// adapter itself advances.
		int page = isRefreshing ? 1 : adapter.getCurrentPage();
		int pageSize = adapter.getPageSize();
		preseter.queryPlanForApp(page, pageSize);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {

		isRefreshing = true;
		queryOrderList();

	}

	@Override
	public void onLoadMore() {
		isRefreshing = false;
		if (adapter == null)
			adapter = new OrderPlanAdapter(this, this);
		queryOrderList();
	}

	@Override
	public void loadingData(List<DaiJieDanEntity> data) {
		if (data != null) {
			// Rows are cleared only on refresh, so a load-more batch is appended.
			if (isRefreshing)
				adapter.clearData();

			adapter.addRecord(data);

			// A batch shorter than the page size means there are no further pages: with a page
			// size of 10, receiving 7 rows disables load more, while exactly 10 keeps it enabled.
			if (data.size() == 0 || data.size() < adapter.getPageSize()) {
				lv_historyorder.setPullLoadEnable(false);
			} else {
				lv_historyorder.setPullLoadEnable(true);
			}
			// The blank view replaces the list only when the adapter is on page 1 and the batch is
			// empty, so an empty later page keeps the existing rows visible.
			if (adapter.getCurrentPage() == 1 && data.size() == 0) {
				lv_blank.setVisibility(View.VISIBLE);
				lv_historyorder.setVisibility(View.GONE);
			} else {
				lv_blank.setVisibility(View.GONE);
				lv_historyorder.setVisibility(View.VISIBLE);
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void deleteOrder(String ddid) {
		// An empty id opens no dialog.
		if (!StringUtils.isEmpty(ddid)) {
			showSureDeleteOrderDialog(ddid);
		}
	}

	private void showSureDeleteOrderDialog(final String ddid) {
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("是否确定删除" + ddid + " 计划订单？").setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (preseter == null) {
							preseter = new OrderPlanPresenter(
									PlanOrderActivity.this,
									PlanOrderActivity.this);
						}
						// The outcome arrives later through loadingResult.
						preseter.deleteOrder(ddid);

					}
				}).show();
	}

	@Override
	public void loadingResult(boolean result) {
		// On success the list is reloaded from page 1 so the deleted row disappears; on failure it
		// is left unchanged.
		if (result) {
			onRefresh();
		}
	}

	@Override
	public void showProgress() {
		showProgressDialog();

	}

	@Override
	public void dissmissProgress() {
		// Indicators on both lists are stopped whichever one started the query, since they share
		// one listener.
		lv_blank.stopRefresh();
		lv_blank.stopLoadMore();
		lv_historyorder.stopRefresh();
		lv_historyorder.stopLoadMore();
		dismissProgressDialog();
	}

	@Override
	public void showToast(String tips) {
		showShortToast(tips);
	}

}
