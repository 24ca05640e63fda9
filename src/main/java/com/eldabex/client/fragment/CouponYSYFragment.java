/*
 * Lists coupons for status "1" in a paged, pull-to-refresh view built from the shared two-list
 * layout. lv_blank appears when the first page comes back empty, and lv_tigui holds the
 * CouponAdapter rows otherwise. The first load and the list gestures set isRefreshing and call
 * queryOrderList. CouponPresenter replies through ICouponView, and loadingData uses isRefreshing
 * to replace or append rows.
 */
package com.eldabex.client.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.eldabex.client.Entity.CouponEntity;
import com.eldabex.client.adapter.BlankAdapter;
import com.eldabex.client.adapter.CouponAdapter;
import com.eldabex.client.interfaces.ICouponView;
import com.eldabex.client.presenter.CouponPresenter;
import com.eldabex.client.widget.xlistview.XListView;
import com.landelio.client.R;

import java.util.List;

public class CouponYSYFragment extends BaseFragment implements
		ICouponView,XListView.IXListViewListener{
	/** TAG */
	public static final String TAG = CouponYSYFragment.class.getSimpleName();
	@ViewInject(R.id.lv_blank)
	private XListView lv_blank;
	@ViewInject(R.id.ls_mylistview)
	private XListView lv_tigui;
	/**
	 * Set up in init; queryOrderList creates it again if it is null.
	 */
	public CouponPresenter preseter;
	/**
	 * Chooses page 1 with clearing (true) or the adapter's current page with appending (false).
	 */
	private boolean isRefreshing = false;
	private CouponAdapter adapter = null;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_jxz_jd, container, false);
		ViewUtils.inject(this, view);
		init(view);
		prepare();
		return view;
	}
	/**
	 * prepare
	 * 
	 */
	private void prepare() {
		// Treating the first load as a refresh makes it request page 1.
		this.isRefreshing = true;
		queryOrderList();
	}
	/**
	 * init
	 * 
	 * @param view
	 */
	private void init(View view) {
		BlankAdapter adapter_blank = new BlankAdapter(getActivity());
		lv_blank.setPullRefreshEnable(true);
		// Only pull-down works on the blank list, and its gestures reach the same listener, so a
		// pull there reloads page 1.
		lv_blank.setPullLoadEnable(false);
		lv_blank.setXListViewListener(this);
		lv_blank.setAdapter(adapter_blank);
		
		preseter = new CouponPresenter(getActivity(), this);
		adapter = new CouponAdapter(getActivity(), false);
		lv_tigui.setPullRefreshEnable(true);
		lv_tigui.setPullLoadEnable(true);
		lv_tigui.setXListViewListener(this);
		lv_tigui.setAdapter(adapter);
	}
	
	private void queryOrderList() {
		if (preseter == null) {
			preseter = new CouponPresenter(getActivity(),this);
		}
		if (adapter == null) {
			adapter = new CouponAdapter(getActivity(), false);
		}
		// Page 1 unless this is a load-more.
		int pageIndex = 1;
		if (!isRefreshing) {
			pageIndex = adapter.getCurrentPage();
		}
		int pageSize = adapter.getPageSize();
		// "1" is the status argument handed to the presenter.
		preseter.queryCouponForCus(pageIndex, pageSize, "1");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onRefresh() {
		this.isRefreshing = true;
		queryOrderList();
	}
	@Override
	public void onLoadMore() {
		this.isRefreshing = false;
		queryOrderList();
	}
	
	@Override
	public void loadingData(List<CouponEntity> data) {
		if (data == null) {
			// Null data empties the list; which list is visible stays as it was.
			adapter.clearData();
			adapter.notifyDataSetChanged();
		} else {
			if (isRefreshing) {
				adapter.clearData();
			}
			// A partial page means no more data: with a page size of 10, 6 rows turn load-more off
			// and 10 keep it on.
			if (data.size() == 0 || data.size() < adapter.getPageSize()) {
				lv_tigui.setPullLoadEnable(false);
			} else {
				lv_tigui.setPullLoadEnable(true);
			}
			// 判断当前页码和数据是否为空
			if (adapter.getCurrentPage() == 1 && data.size() == 0) {
				// The current page and the empty result together show the blank list and hide the
				// coupon list.
				lv_blank.setVisibility(View.VISIBLE);
				lv_tigui.setVisibility(View.GONE);
				lv_tigui.setPullLoadEnable(true);
			} else {
				lv_blank.setVisibility(View.GONE);
				lv_tigui.setVisibility(View.VISIBLE);
			}
			// Added after any clear, so refreshing replaces the rows and loading more extends
			// them.
			adapter.addRecord(data);
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	public void showToast(String tips) {
		// The tips are passed on unchecked.
		showShortToast(tips);
	}
	@Override
	public void loadingResult(boolean result) {}
	
	@Override
	public void showProgress() {
		showProgressDialog();
	}
	@Override
	public void dissmissProgress() {
		// Ends the refresh and load-more states on both lists before closing the progress dialog.
		lv_blank.stopRefresh();
		lv_blank.stopLoadMore();
		lv_tigui.stopRefresh();
		lv_tigui.stopLoadMore();
		dismissProgressDialog();
	}
}
