/*
 * Lists the user's paid orders page by page, with pull-to-refresh and load-more on an XListView.
 * The isRefreshing flag decides whether a request asks for page 1 or the adapter's current page.
 * It also decides whether the reply replaces or extends the adapter's records. An empty first page
 * swaps in a blank list that still accepts pull-to-refresh. Tapping an order opens
 * OrderPayDetailsActivity with its id and both place texts.
 */
package com.eldabex.client.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;

import com.eldabex.client.Entity.PayHasEntity;
import com.eldabex.client.adapter.BlankAdapter;
import com.eldabex.client.adapter.PayHasAdapter;
import com.eldabex.client.interfaces.IPayHasView;
import com.eldabex.client.presenter.PayHasPresenter;
import com.eldabex.client.utils.ActivityUtil;
import com.eldabex.client.utils.SystemBarTintManagerUtil;
import com.eldabex.client.widget.xlistview.XListView;
import com.landelio.client.R;

import java.util.List;

/**
 * 已支付订单列表界面
 */
public class OrderPayHasActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener, IPayHasView {

	private XListView ls_myreceived;
	private XListView lv_blank;
	private Button back;

	/* 订单列表适配器 */
	private PayHasAdapter adapter = null;

	// 是否处于刷新中
	private boolean isRefreshing = false;

	// 逻辑代理类
	private PayHasPresenter presenter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_haspay);
		SystemBarTintManagerUtil.setStatusBar(OrderPayHasActivity.this,
				R.color.orange_top, true);
		initView();
		prepare();

	}

	/** 首次载入列表 */
	private void prepare() {
		// The first load counts as a refresh, so page 1 is requested and any old records are
		// cleared.
		isRefreshing = true;
		// 载入订单列表
		queryOrderList();
	}

	/** 初始化所有控件监听事件等 */
	private void initView() {
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);

		// 初始化XListView控件
		adapter = new PayHasAdapter(this);
		ls_myreceived = (XListView) findViewById(R.id.ls_myreceived);

		// The order list allows both gestures. The blank list at 400 allows only pull-to-refresh,
		// so the user can retry from the empty screen.
		ls_myreceived.setPullRefreshEnable(true);
		ls_myreceived.setPullLoadEnable(true);
		ls_myreceived.setXListViewListener(this);
		ls_myreceived.setAdapter(adapter);

		lv_blank = (XListView) findViewById(R.id.lv_blank);
		BlankAdapter adapter_blank = new BlankAdapter(OrderPayHasActivity.this);
		lv_blank.setPullRefreshEnable(true);
		lv_blank.setPullLoadEnable(false);
		lv_blank.setXListViewListener(this);
		lv_blank.setAdapter(adapter_blank);
		ls_myreceived.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Click positions run one ahead of adapter indices here, so position 1 selects the
				// first record.
				PayHasEntity entity = (PayHasEntity) (adapter.getmLists()
						.get(position - 1));
				Bundle bundle = new Bundle();
				bundle.putString("ddid", entity.getOrderid());
				bundle.putString("qyg", entity.getQdwz());
				bundle.putString("mdg", entity.getZdwz());
				ActivityUtil.next(OrderPayHasActivity.this,
						OrderPayDetailsActivity.class, bundle, 0);
			}

		});
	}

	/** "返回"按钮的点击事件方法 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	/** 查询订单列表 */
	private void queryOrderList() {
		if (presenter == null) {
			presenter = new PayHasPresenter(OrderPayHasActivity.this, this);
		}
		if (adapter == null) {
			adapter = new PayHasAdapter(OrderPayHasActivity.this);
		}

		// A refresh always asks for page 1; load-more asks for whatever page the adapter currently
		// reports.
		int page = (isRefreshing == true) ? 1 : adapter.getCurrentPage();

		int pageSize = adapter.getPageSize();

		presenter.getCastFromService(page, pageSize);
	}

	@Override
	public void onRefresh() {
		isRefreshing = true;
		// 重新查询订单列表
		queryOrderList();
	}

	@Override
	public void onLoadMore() {
		isRefreshing = false;
		if (this.adapter == null)
			this.adapter = new PayHasAdapter(OrderPayHasActivity.this);
		// 查询下一页订单列表
		queryOrderList();
	}

	@Override
	public void loadingPayData(List<PayHasEntity> data) {
		// A null batch changes nothing; the spinners still stop through dissmissProgress.
		if (data != null) {
			// On refresh the new first page replaces the old records instead of being appended.
			if (isRefreshing) {
				adapter.clearData();
			}
			adapter.addRecord(data);
			// A batch shorter than the page size counts as the last page. For example, with a page
			// size of 10 a batch of 7 turns load-more off, and a full batch of 10 turns it back
			// on.
			if (data.size() == 0
					|| data.size() < adapter.getPageSize())
				ls_myreceived.setPullLoadEnable(false);
			else
				ls_myreceived.setPullLoadEnable(true);
			// The blank list is shown only when the adapter reports page 1 and the batch is empty;
			// otherwise the order list is shown.
			if (adapter.getCurrentPage() == 1 && data.size() == 0) {
				lv_blank.setVisibility(View.VISIBLE);
				ls_myreceived.setVisibility(View.GONE);
			} else {
				lv_blank.setVisibility(View.GONE);
				ls_myreceived.setVisibility(View.VISIBLE);
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void loadingResult(boolean data) {

	};

	@Override
	public void showProgress() {
		showProgressDialog();
	}

	@Override
	public void dissmissProgress() {
		// Either list may have started the request, so both lists' refresh and load-more
		// indicators are stopped.
		ls_myreceived.stopRefresh();
		ls_myreceived.stopLoadMore();
		lv_blank.stopRefresh();
		lv_blank.stopLoadMore();
		dismissProgressDialog();
	}

	@Override
	public void showToast(String tips) {
		showShortToast(tips);
	}

}
