/*
 * Shows a paged, pull-to-refresh coupon list for status "0" and reacts to CouponPresenter through
 * ICouponView. The layout holds two XListViews: lv_blank with a BlankAdapter, shown when the first
 * page is empty, and lv_tigui with the CouponAdapter. The first load, pull-to-refresh and
 * load-more all set isRefreshing and call queryOrderList, which requests a page. The presenter
 * reports back through showProgress, loadingData and dissmissProgress, and isRefreshing decides
 * whether loadingData replaces rows or appends them.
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
import com.eldabex.client.utils.StringUtils;
import com.eldabex.client.widget.xlistview.XListView;
import com.landelio.client.R;

import java.util.List;

public class CouponWSYFragment extends BaseFragment implements
		ICouponView,XListView.IXListViewListener{
	/** TAG */
	public static final String TAG = CouponWSYFragment.class.getSimpleName();
	@ViewInject(R.id.lv_blank)
	private XListView lv_blank;
	@ViewInject(R.id.ls_mylistview)
	private XListView lv_tigui;
	/**
	 * Created in init; queryOrderList rebuilds it if it is null.
	 */
	public CouponPresenter preseter;
	/**
	 * True means ask for page 1 and clear old rows (first load or pull-down); false means load
	 * more, using the adapter's page and keeping rows.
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
		// The first load counts as a refresh, so it asks for page 1.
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
		// The blank list only supports pull-to-refresh; both lists report to this fragment, so
		// pulling either one reloads from page 1.
		lv_blank.setPullLoadEnable(false);
		lv_blank.setXListViewListener(this);
		lv_blank.setAdapter(adapter_blank);
		
		preseter = new CouponPresenter(getActivity(), this);
		adapter = new CouponAdapter(getActivity(), true);
		lv_tigui.setPullRefreshEnable(true);
		lv_tigui.setPullLoadEnable(true);
		lv_tigui.setXListViewListener(this);
		lv_tigui.setAdapter(adapter);
	}
	
	private void queryOrderList() {
		// Defaults to 1; only load-more asks the adapter for its current page.
		int pageIndex = 1;
		if (preseter == null) {
			preseter = new CouponPresenter(getActivity(),this);
		}
		if (adapter == null) {
			adapter = new CouponAdapter(getActivity(), true);
		}
		if (!isRefreshing) {
			pageIndex = adapter.getCurrentPage();
		}
		int pageSize = adapter.getPageSize();
		// "0" is the only argument that differs between this fragment's query and its siblings'.
		preseter.queryCouponForCus(pageIndex, pageSize, "0");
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
			// A null result empties the list but leaves the visibility of both lists unchanged.
			adapter.clearData();
			adapter.notifyDataSetChanged();
		} else {
			if (isRefreshing) {
				adapter.clearData();
			}
			// A short page ends paging: if getPageSize() is 10, a page of 7 turns load-more off,
			// while a page of 10 leaves it on.
			if (data.size() == 0 || data.size() < adapter.getPageSize()) {
				lv_tigui.setPullLoadEnable(false);
			} else {
				lv_tigui.setPullLoadEnable(true);
			}
			// 判断当前页码和数据是否为空
			if (adapter.getCurrentPage() == 1 && data.size() == 0) {
				// The current page and the empty result together pick the blank list, which then
				// replaces the coupon list.
				lv_blank.setVisibility(View.VISIBLE);
				lv_tigui.setVisibility(View.GONE);
				lv_tigui.setPullLoadEnable(true);
			} else {
				lv_blank.setVisibility(View.GONE);
				lv_tigui.setVisibility(View.VISIBLE);
			}
			// Appended after any clear, so a refresh replaces rows and load-more extends them; the
			// page checks above run before these rows are added.
			adapter.addRecord(data);
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	public void showToast(String tips) {
		// Empty tips produce no Toast.
		if(!StringUtils.isEmpty(tips)){
			showShortToast(tips);
		}
	}
	@Override
	public void loadingResult(boolean result) {}
	
	@Override
	public void showProgress() {
		showProgressDialog();
	}
	@Override
	public void dissmissProgress() {
		// Both lists are stopped because either one can trigger the request, and the dialog is
		// closed last.
		lv_blank.stopRefresh();
		lv_blank.stopLoadMore();
		lv_tigui.stopRefresh();
		lv_tigui.stopLoadMore();
		dismissProgressDialog();
	}
}
