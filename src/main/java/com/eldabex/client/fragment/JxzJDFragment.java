/*
 * Lists orders with statuses "2" and "3" in a paged, pull-to-refresh list, loaded through
 * DaiJieDanPresenter into an OrderJDAdapter. The first page is requested from onCreateView. A full
 * reload also runs on resume when the static flag OrderFragment.isJXZ_YJD is set. Presenter
 * callbacks apply results, toggle a blank placeholder list, and forward status counts to an
 * OrderJXZFragment. The isRefreshing field links each request to its response: set before
 * querying, it tells setListData whether to clear old rows first.
 */
package com.eldabex.client.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.eldabex.client.Entity.OrderDJDEntity;
import com.eldabex.client.Entity.OrderStatusNumEntity;
import com.eldabex.client.activity.OrderSampleDetailsActivity;
import com.eldabex.client.adapter.BlankAdapter;
import com.eldabex.client.adapter.MyFragmentPagerAdapter;
import com.eldabex.client.adapter.OrderJDAdapter;
import com.eldabex.client.interfaces.IDaiJieDanView;
import com.eldabex.client.presenter.DaiJieDanPresenter;
import com.eldabex.client.utils.StringUtils;
import com.eldabex.client.widget.xlistview.XListView;
import com.landelio.client.R;

import java.util.List;

public class JxzJDFragment extends BaseFragment implements IDaiJieDanView, XListView.IXListViewListener{

	public static final String Tag = "JxzJDFragment";
	
	/**
	 * Empty-state list; it is visible only when page 1 returns no orders, and it can still be
	 * pulled to refresh.
	 */
	private XListView lv_blank;
	
	private XListView ls_mylistview;
	
	private DaiJieDanPresenter daiJieDanPresenter = null;
	
	private OrderJDAdapter adapter = null;
	
	/**
	 * Set true for a reload from page 1, false for load-more; setListData reads it later to choose
	 * between replacing and appending rows.
	 */
	private boolean isRefreshing = false;
	
	public void onResume() {
		// The flag is cleared before querying, so each time it is set causes one reload, from
		// page 1.
		if(OrderFragment.isJXZ_YJD) {
			OrderFragment.isJXZ_YJD = false;
			prepare();
		}
		super.onResume();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_jxz_jd, container, false);
		init(view);
		prepare();
		return view;
	}
	
	/**
	 * Used both at creation and on resume, so every full reload goes through the same page-1,
	 * clear-then-add path.
	 */
	private void prepare(){
		isRefreshing = true;
		queryOrderList();
	}
	
	private void init(View view){
		daiJieDanPresenter = new DaiJieDanPresenter(getActivity(), this); 
		
		lv_blank=(XListView)view.findViewById(R.id.lv_blank);
		BlankAdapter adapter_blank=new BlankAdapter(getActivity());
		lv_blank.setPullRefreshEnable(true);
		// No rows exist to page through here, so only pull-to-refresh is turned on; it triggers
		// this fragment's onRefresh.
		lv_blank.setPullLoadEnable(false);
		lv_blank.setXListViewListener(this);
		lv_blank.setAdapter(adapter_blank);
		
		
		ls_mylistview = (XListView)view.findViewById(R.id.ls_mylistview);
		adapter = new OrderJDAdapter(getActivity());
		ls_mylistview.setPullRefreshEnable(true);
		ls_mylistview.setPullLoadEnable(true);
		ls_mylistview.setXListViewListener(this);
		ls_mylistview.setAdapter(adapter);

		ls_mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						Intent intent = new Intent(getActivity(),
								OrderSampleDetailsActivity.class);
						// The click position is reduced by one to index the adapter, so position 3
						// reads record 2; the details screen receives the order id and status 2.
						OrderDJDEntity en = (OrderDJDEntity)adapter.getItem(arg2 - 1);
						Bundle bundle = new Bundle();
						bundle.putString("ddid", en.getDdid());
						bundle.putInt("MyStatus", 2);
						intent.putExtras(bundle);
						startActivity(intent);
					}

				});
	}
	
	/**
	 * Chooses the page: 1 when refreshing, otherwise the adapter's current page, which this class
	 * never changes itself.
	 */
	private void queryOrderList(){
		// Both are normally created by init; these checks keep the request from starting with a
		// null presenter or adapter.
		if (daiJieDanPresenter == null) {
			daiJieDanPresenter = new DaiJieDanPresenter(getActivity(), this);
		}
		if(adapter == null) {
			adapter = new OrderJDAdapter(getActivity());
		}
		int i;
		if(isRefreshing) {
			i = 1;
		} else {
			i = adapter.getCurrentPage();
		}
		int pageSize = adapter.getPageSize();
		// Unlike the other tabs' OrderYSZPresenter call, this presenter takes two status values,
		// "2" and "3", before the trailing null.
		daiJieDanPresenter.queryOrderListNew(i, pageSize, "2", "3", null);
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		isRefreshing = true;
		queryOrderList();
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		isRefreshing = false;
		queryOrderList();
	}
	
	/**
	 * Forwards the counts with this fragment's Tag to the OrderJXZFragment registered under
	 * MyFragmentPagerAdapter.mTags, doing nothing if the tag is empty or the lookup fails.
	 */
	private void setViewVisible(OrderStatusNumEntity entity) {
		if(!StringUtils.isEmpty(MyFragmentPagerAdapter.mTags)) {
			FragmentManager fm = getFragmentManager();
			OrderJXZFragment of = (OrderJXZFragment)fm.findFragmentByTag(MyFragmentPagerAdapter.mTags);
			if(of != null) {
				of.setViewVisiable(Tag, entity);
			}
		}
	}
	
	private void setListData(List<OrderDJDEntity> data) {
		// A null list is ignored entirely, leaving the current rows and views in place.
		if (data != null) {
			if(isRefreshing) {
				adapter.clearData();
			}
			adapter.addRecord(data);
			// Further paging is offered only when a whole page arrived: with a page size of 20, 20
			// rows keep load-more on, 7 rows switch it off.
			if (data.size() != 0 && data.size() >= adapter.getPageSize()) {
				ls_mylistview.setPullLoadEnable(true);
			} else {
				ls_mylistview.setPullLoadEnable(false);
			}
			// The placeholder is shown only for an empty result while the adapter is on page 1;
			// otherwise the order list stays visible.
			if (adapter.getCurrentPage() == 1 && data.size() == 0) {
				lv_blank.setVisibility(View.VISIBLE);
				ls_mylistview.setVisibility(View.GONE);
				ls_mylistview.setPullLoadEnable(true);
			}else{
				lv_blank.setVisibility(View.GONE);
				ls_mylistview.setVisibility(View.VISIBLE);
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void loadingData(List<OrderDJDEntity> data) {
		setListData(data);
	}

	@Override
	public void loadingNewData(List<OrderDJDEntity> data, OrderStatusNumEntity entity) {
		setListData(data);
		setViewVisible(entity);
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
		// Either list may have fired the request, since both use this fragment as listener, so
		// each list's refresh and load-more indicators are stopped.
		lv_blank.stopRefresh();
		lv_blank.stopLoadMore();
		ls_mylistview.stopRefresh();
		ls_mylistview.stopLoadMore();
		dismissProgressDialog();
	}

	@Override
	public void showToast(String tips) {
		showShortToast(tips);
	}
}
