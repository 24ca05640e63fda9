/*
 * Lists coupons for status "2" with pull-to-refresh and paging, using the same two-list layout:
 * lv_blank for an empty first page and lv_tigui for the coupons. Lifecycle and list gestures set
 * isRefreshing and call queryOrderList. CouponPresenter answers through ICouponView, and
 * loadingData clears or appends rows by the isRefreshing flag and toggles load-more by page size.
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

public class CouponYGQFragment extends BaseFragment implements
		ICouponView,XListView.IXListViewListener{
	/** TAG */
	public static final String TAG = CouponYGQFragment.class.getSimpleName();
	@ViewInject(R.id.lv_blank)
	private XListView lv_blank;
	@ViewInject(R.id.ls_mylistview)
	private XListView lv_tigui;
	/**
	 * Built in init; queryOrderList rebuilds it if it is missing.
	 */
	public CouponPresenter preseter;
	/**
	 * True asks for page 1 and replaces rows; false asks for the adapter's current page and
	 * appends.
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
		// The initial fetch runs as a refresh, so it starts from page 1.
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
		// The blank list allows only pull-down; it shares this fragment as listener, so a pull
		// there reloads page 1.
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
		// Stays 1 unless this is a load-more.
		int pageIndex = 1;
		if (!isRefreshing) {
			pageIndex = adapter.getCurrentPage();
		}
		int pageSize = adapter.getPageSize();
		// "2" is the status argument passed to the presenter.
		preseter.queryCouponForCus(pageIndex, pageSize, "2");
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
			// A null result clears the rows without switching which list is visible.
			adapter.clearData();
			adapter.notifyDataSetChanged();
		} else {
			if (isRefreshing) {
				adapter.clearData();
			}
			// Fewer rows than a full page means the last page: with getPageSize() of 10, 4 rows
			// disable load-more and 10 rows keep it on.
			if (data.size() == 0 || data.size() < adapter.getPageSize()) {
				lv_tigui.setPullLoadEnable(false);
			} else {
				lv_tigui.setPullLoadEnable(true);
			}
			// 判断当前页码和数据是否为空
			if (adapter.getCurrentPage() == 1 && data.size() == 0) {
				// The current page and the empty result together select the blank list in place of
				// the coupon list.
				lv_blank.setVisibility(View.VISIBLE);
				lv_tigui.setVisibility(View.GONE);
				lv_tigui.setPullLoadEnable(true);
			} else {
				lv_blank.setVisibility(View.GONE);
				lv_tigui.setVisibility(View.VISIBLE);
			}
			// Runs after the optional clear, so refresh replaces rows and load-more adds to them.
			adapter.addRecord(data);
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	public void showToast(String tips) {
		// Tips go straight to showShortToast, with no emptiness check.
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
		// Stops the indicators on both lists, since a gesture on either can start a request, then
		// closes the dialog.
		lv_blank.stopRefresh();
		lv_blank.stopLoadMore();
		lv_tigui.stopRefresh();
		lv_tigui.stopLoadMore();
		dismissProgressDialog();
	}
}
