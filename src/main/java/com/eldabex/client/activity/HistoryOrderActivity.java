/*
 * Shows a paged list of past orders fetched through HistoryOrderPresenter, and swaps in a separate
 * blank list when the first page comes back empty. Creation, a flagged resume and pull-to-refresh
 * all set isRefreshing and request page 1, while load-more asks for the adapter's current page.
 * The presenter answers through loadingData, which clears or appends rows, turns load-more on or
 * off and picks which list is visible. It also calls dissmissProgress, which stops the indicators
 * on both lists. The static isRefreshing_history flag lets other code request one reload the next
 * time this screen resumes.
 */
package com.eldabex.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.eldabex.client.Entity.OrderDJDEntity;
import com.eldabex.client.Entity.OrderStatusNumEntity;
import com.eldabex.client.adapter.BlankAdapter;
import com.eldabex.client.adapter.OrderJXZAdapter;
import com.eldabex.client.interfaces.IDaiJieDanView;
import com.eldabex.client.presenter.HistoryOrderPresenter;
import com.eldabex.client.utils.SystemBarTintManagerUtil;
import com.eldabex.client.widget.xlistview.XListView;
import com.landelio.client.R;

import java.util.List;

public class HistoryOrderActivity  extends BaseActivity implements IDaiJieDanView, View.OnClickListener,XListView.IXListViewListener {

	private XListView lv_blank;
	private XListView lv_historyorder;

	HistoryOrderPresenter preseter = null;
	private OrderJXZAdapter adapter = null;
	/**
	 * Set before every query: when true the request starts at page 1 and loadingData clears the
	 * adapter before appending the results.
	 */
	private boolean isRefreshing = false;
	
	/**
	 * Read and reset in onResume, so setting it to true from elsewhere causes exactly one reload
	 * on the next resume.
	 */
	public static boolean isRefreshing_history = false;

	private TextView tv_back;

	@Override
	protected void onResume() {
		if(isRefreshing_history){
			// Cleared before prepare so the same request does not trigger a second reload on a
			// later resume.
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

	private void prepare() {
		isRefreshing = true;
		queryOrderList();
	}

	private void initView() {
		preseter = new HistoryOrderPresenter(this, this);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		lv_blank = (XListView) findViewById(R.id.lv_blank);
		BlankAdapter adapter_blank = new BlankAdapter(this);
		// The blank list can only be pulled to refresh, which gives the empty state a way to retry
		// the query.
		lv_blank.setPullRefreshEnable(true);  
		lv_blank.setPullLoadEnable(false);
		lv_blank.setXListViewListener(this);
		lv_blank.setAdapter(adapter_blank);
		lv_historyorder = (XListView) findViewById(R.id.lv_historyorder);
		adapter = new OrderJXZAdapter(this,true);
		lv_historyorder.setPullRefreshEnable(true);  
		lv_historyorder.setPullLoadEnable(true);
		lv_historyorder.setXListViewListener(this);
		lv_historyorder.setAdapter(adapter);
		lv_historyorder.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter is read at position - 1, so the first order row, at list position 1,
				// maps to item 0.
				OrderDJDEntity entity = (OrderDJDEntity) adapter.getItem(position - 1);
				Intent intent = new Intent(HistoryOrderActivity.this, OrderSampleDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("ddid", entity.getDdid());
				// Every tapped item sends its ddid together with the same fixed MyStatus value.
				bundle.putInt("MyStatus", 9);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	private void queryOrderList() {
		int pageNo = 1;
		if(preseter == null){
			preseter = new HistoryOrderPresenter(this, this);
		}
		if(adapter == null){
			adapter = new OrderJXZAdapter(this,true);
		}
		if (isRefreshing) {
			pageNo = 1;
		} else {
			// On load-more the adapter's own page counter decides which page is requested.
			pageNo = adapter.getCurrentPage();
		}
		int pageSize = adapter.getPageSize();
		// Every query sends the same two status strings and a null last argument; only the page
		// number and size change.
		preseter.queryOrderListForCus(pageNo, pageSize, "9", "10", null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			this.onBackPressed();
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
		if(adapter == null){
			adapter = new OrderJXZAdapter(this,true);
		}
		queryOrderList();
	}
	
	@Override
	public void loadingData(List<OrderDJDEntity> data) {
		// A null list is ignored, leaving the rows, load-more state and visibility unchanged.
		if (data != null) {
			if (isRefreshing) {
				adapter.clearData();
			}
			adapter.addRecord(data);
			// With a page size of 10, a result of 7 rows turns load-more off. A result of exactly
			// 10 keeps it on, so the next load may return 0 rows and turn it off then.
			if (data.size() == 0 || data.size() < adapter.getPageSize()) {
				lv_historyorder.setPullLoadEnable(false);
			} else {
				lv_historyorder.setPullLoadEnable(true);
			}
			// The blank list appears only when the adapter is on page 1 and nothing came back; an
			// empty later page keeps the existing rows visible.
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
	public void loadingNewData(List<OrderDJDEntity> data ,OrderStatusNumEntity entity) {
		
	}


	@Override
	public void loadingResult(boolean result) {
	}

	@Override
	public void showProgress() {
		showProgressDialog();
	}

	@Override
	public void dissmissProgress() {
		// Both lists are stopped because the query may have been started from either one.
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
