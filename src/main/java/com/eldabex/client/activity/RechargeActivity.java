/*
 * Shows the deposit history as a paged, pull-to-refresh XListView fed by
 * RechargePresenter.queryDepositHistory through the IRechargeView callbacks. isRefreshingList
 * records whether the pending request is a refresh (page 1, replacing rows) or a load-more (the
 * adapter's current page, appending rows). When the first page comes back empty, a second list
 * backed by BlankAdapter replaces the record list. That second list keeps pull-to-refresh so the
 * user can retry.
 */
package com.eldabex.client.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;

import com.eldabex.client.Entity.RechargeEntity;
import com.eldabex.client.Entity.RechargeMoneyEntity;
import com.eldabex.client.adapter.BlankAdapter;
import com.eldabex.client.adapter.RechargeAdapter;
import com.eldabex.client.interfaces.IRechargeView;
import com.eldabex.client.presenter.RechargePresenter;
import com.eldabex.client.utils.SystemBarTintManagerUtil;
import com.eldabex.client.widget.xlistview.XListView;
import com.landelio.client.R;

import java.util.List;

/**
 * 充值明细
 */
public class RechargeActivity extends BaseActivity implements
		View.OnClickListener, IRechargeView, XListView.IXListViewListener {

	/**
	 * Static flag another screen can set; the next onResume clears it and reloads from page 1.
	 */
	public static boolean isRefresing = false;

	private Button back;
	private XListView ls_record;

	private RechargeAdapter adapter = null;
	private RechargePresenter presenter = null;

	private XListView lv_blank;
	private boolean isRefreshingList = false;
	protected void onResume() {
		if (isRefresing) {
			isRefresing = false;
			prepare();
		}
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mall_buyrecord);
		SystemBarTintManagerUtil.setStatusBar(this, R.color.orange_top, true);
		
		initView();
		prepare();
	}

	/**
	 * Starts a full reload: the refresh flag makes queryOrderList ask for page 1, and the result
	 * handler clear the old rows.
	 */
	private void prepare() {
		isRefreshingList = true;
		queryOrderList();
	}

	/**
	 * Builds the presenter and adapter if they are missing. It takes page 1 for a refresh, or
	 * otherwise whatever page the adapter reports, and asks the presenter for that page with the
	 * adapter's page size.
	 */
	private void queryOrderList() {
		if (presenter == null) {
			presenter = new RechargePresenter(this, RechargeActivity.this);
		}
		if(adapter==null){
			adapter=new RechargeAdapter(this);
		}

		int i = 0;
		if (isRefreshingList) {
			i = 1;
		} else {
			i = adapter.getCurrentPage();
		}

		int pageSize = adapter.getPageSize();

		presenter.queryDepositHistory(i, pageSize);
	}

	// 初始化列表控件并设置监听
	private void initView() {
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		// Placeholder list shown when there are no records; it can only be pulled to refresh,
		// which reloads the real list through onRefresh.
		lv_blank = (XListView) findViewById(R.id.lv_blank);
		BlankAdapter adapter_blank = new BlankAdapter(this);
		lv_blank.setPullRefreshEnable(true);
		lv_blank.setPullLoadEnable(false);
		lv_blank.setXListViewListener(this);
		lv_blank.setAdapter(adapter_blank);
		

		adapter = new RechargeAdapter(this);
		presenter = new RechargePresenter(this, RechargeActivity.this);
		ls_record = (XListView) findViewById(R.id.ls_record);
		ls_record.setPullRefreshEnable(true);
		ls_record.setPullLoadEnable(true);
		ls_record.setXListViewListener(this);
		ls_record.setAdapter(adapter);
		ls_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		}
	}

	// 列表刷新
	@Override
	public void onRefresh() {
		isRefreshingList = true;
		queryOrderList();
	}

	// 到达列表底部
	@Override
	public void onLoadMore() {
		isRefreshingList = false;
		queryOrderList();

	}

	@Override
	public void showProgress() {
		showProgressDialog();
		
	}

	/**
	 * Stops the pull animations on both lists, since either one may have started the request.
	 */
	@Override
	public void dissmissProgress() {
		ls_record.stopRefresh();
		ls_record.stopLoadMore();
		lv_blank.stopRefresh();
		lv_blank.stopLoadMore();
		dismissProgressDialog();
	}

	@Override
	public void showToast(String tips) {
		showShortToast(tips);
	}

	/**
	 * A null list leaves the screen unchanged. Load-more stays on only for a full page: with a
	 * page size of 10, a reply of 7 turns it off and a reply of 10 leaves it on.
	 */
	@Override
	public void loadingRechargeResult(List<RechargeEntity> list_goods) {
		if (list_goods != null) {
			if (isRefreshingList) {
				adapter.clearData();
			}
			adapter.addRecord(list_goods);

			if (list_goods.size() == 0 || list_goods.size() < adapter.getPageSize()) {
				ls_record.setPullLoadEnable(false);
			} else {
				ls_record.setPullLoadEnable(true);
			}
			
			// An empty first page swaps in the placeholder list and hides the record list.
			if(adapter.getCurrentPage()==1&&list_goods.size()==0){
				lv_blank.setVisibility(View.VISIBLE);
				ls_record.setVisibility(View.GONE);
				ls_record.setPullLoadEnable(true);
			}else{
				lv_blank.setVisibility(View.GONE);
				ls_record.setVisibility(View.VISIBLE);
			}
			

			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void loadingYEResult(String ye) {
	}

	@Override
	public void loadingRechargeMoneyResult(List<RechargeMoneyEntity> data) {
	}
}
