/*
 * Shows the user's mall orders as a paged list with pull-to-refresh and load-more, and swaps in a
 * blank list when the first page comes back empty. Every load goes through queryOrderList, which
 * asks the presenter for a page, and the presenter answers through getResult. The isRefreshingList
 * flag is set before each request and read when the result arrives, to decide whether old rows are
 * replaced or kept. Deleting an order runs deleteGorder, then a dialog, then the presenter, and a
 * successful delete reloads from page one.
 */
package com.eldabex.client.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;

import com.eldabex.client.Entity.GorderDetailsEntity;
import com.eldabex.client.Entity.GorderEntity;
import com.eldabex.client.Entity.WXOrderEntity;
import com.eldabex.client.Entity.ZFBOrderEntity;
import com.eldabex.client.adapter.BlankAdapter;
import com.eldabex.client.adapter.MallBuyRecordAdapter;
import com.eldabex.client.interfaces.IDeleteGorderView;
import com.eldabex.client.interfaces.IMallGorderView;
import com.eldabex.client.presenter.MallGorderPresenter;
import com.eldabex.client.utils.ActivityUtil;
import com.eldabex.client.utils.SystemBarTintManagerUtil;
import com.eldabex.client.widget.xlistview.XListView;
import com.landelio.client.R;

import java.util.List;

public class MallBuyRecordActivity extends BaseActivity implements
		View.OnClickListener, IMallGorderView, IDeleteGorderView, XListView.IXListViewListener {

	private Button back;
	private XListView ls_record, lv_blank;
	private MallBuyRecordAdapter adapter = null;
	private MallGorderPresenter presenter = null;
	private boolean isRefreshingList = false;
	/**
	 * Public and static, so it can be set from outside any instance. onResume clears it before
	 * reloading, so each time it is set causes exactly one reload.
	 */
	public static boolean isRefresing = false;

	@Override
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
	 * Marks the next result as a fresh first page, so getResult clears the adapter before adding
	 * rows.
	 */
	private void prepare() {
		isRefreshingList = true;
		queryOrderList();
	}

	private void queryOrderList() {

		// initView already creates both objects. These guards only matter if a load is triggered
		// before initView has run.
		if (presenter == null) {
			presenter = new MallGorderPresenter(this, this);
		}

		if (adapter == null) {
			adapter = new MallBuyRecordAdapter(this, this);
		}

		// A refresh always asks for page 1. Load-more asks for whatever page the adapter reports,
		// so the adapter's paging state decides which page comes next.
		int pageIndex = isRefreshingList ? 1 : adapter.getCurrentPage();
		int pageSize = adapter.getPageSize();
		presenter.queryMyGorderList(pageIndex, pageSize);

	}

	private void initView() {

		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);

		// Shown in place of the order list when there are no orders. Pull-to-refresh stays on so
		// the user can retry from the empty screen, and load-more is off because there is nothing
		// to page.
		lv_blank = (XListView) findViewById(R.id.lv_blank);
		BlankAdapter adapter_blank = new BlankAdapter(this);
		lv_blank.setPullRefreshEnable(true);
		lv_blank.setPullLoadEnable(false);
		lv_blank.setXListViewListener(this);
		lv_blank.setAdapter(adapter_blank);

		adapter = new MallBuyRecordAdapter(this, this);

		presenter = new MallGorderPresenter(this, this);

		ls_record = (XListView) findViewById(R.id.ls_record);
		ls_record.setPullRefreshEnable(true);
		ls_record.setPullLoadEnable(true);
		ls_record.setXListViewListener(this);
		ls_record.setAdapter(adapter);

		ls_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// position is offset by one for the list header
				Bundle bundle = new Bundle();
				bundle.putString("Gorderid",
						((GorderEntity) adapter.getmLists().get(position - 1)).getGorderid());
				ActivityUtil.next(MallBuyRecordActivity.this,
						MallBuyRecordDetailsActivity.class, bundle, 0);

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

	/**
	 * Only the positive button deletes; the negative button just closes the dialog.
	 */
	private void showSureDialg(final String Gorderid) {

		new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("是否确定删除订单记录？")
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						delete(Gorderid);
					}
				}).show();
	}

	private void showTipsDialg() {

		new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("您已付款了，不能删除订单？")
				.setNegativeButton("确定", null).show();
	}

	private void delete(String gorderid) {

		if (presenter == null) {
			presenter = new MallGorderPresenter(this, this);
		}

		presenter.deleteGorder(gorderid);
	}

	@Override
	public void onRefresh() {

		isRefreshingList = true;
		queryOrderList();

	}

	@Override
	public void onLoadMore() {

		// False makes getResult append the new page instead of clearing existing rows.
		isRefreshingList = false;
		queryOrderList();

	}

	@Override
	public void loadingResult(boolean result) {

		// After a successful delete, reloads from page 1 so the removed order leaves the list.
		if (result) {
			prepare();
		}
	}

	@Override
	public void showProgress() {

		showProgressDialog();
	}

	@Override
	public void dissmissProgress() {

		// Stops the indicators on both lists, because either one may have started the request.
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

	@Override
	public void getResult(List<GorderEntity> list_goods) {

		// A null list leaves the rows and the visibility of both lists unchanged.
		if (list_goods != null) {
			if (isRefreshingList) {
				adapter.clearData();
			}

			adapter.addRecord(list_goods);

			// Load-more stays on only for a full page. With a page size of 10, 7 rows turn it off
			// and 10 rows keep it on.
			if (list_goods.size() == 0
					|| list_goods.size() < adapter.getPageSize()) {
				ls_record.setPullLoadEnable(false);
			} else {
				ls_record.setPullLoadEnable(true);
			}

			// An empty result while on the first page means there are no orders at all, so the
			// blank list replaces the order list.
			if (adapter.getCurrentPage() == 1 && list_goods.size() == 0) {

				lv_blank.setVisibility(View.VISIBLE);
				ls_record.setVisibility(View.GONE);
				ls_record.setPullLoadEnable(true);

			} else {
				lv_blank.setVisibility(View.GONE);
				ls_record.setVisibility(View.VISIBLE);
			}

			adapter.notifyDataSetChanged();

		}

	}

	/**
	 * Required by the shared view interface; this screen takes no action on these results.
	 */
	@Override
	public void getGorderDetailsResult(GorderDetailsEntity entity) {

	}

	@Override
	public void loadingSureOrderResult(boolean result, String gorderid) {

	}

	@Override
	public void loadingWXResult(WXOrderEntity Entity) {

	}

	@Override
	public void loadingZFBResult(ZFBOrderEntity Entity) {

	}

	@Override
	public void loadingCheckResult(int type) {

	}

	@Override
	public void deleteGorder(String GorderId, String status) {

		// A null id is ignored. Status "100" gets a notice that the order cannot be deleted, and
		// any other status gets the confirm dialog.
		if (GorderId != null) {
			if ("100".equals(status)) {
				showTipsDialg();
			} else {
				showSureDialg(GorderId);
			}
		}
	}
}
