/*
 * Shows a pull-to-refresh list of order history entries and lets the user either evaluate an order
 * or open its details. OrderHistoryEvaluatePresenter is created with this fragment as its
 * IDaiJieDanView and queried with status "9" on creation and on each refresh. Its callbacks feed
 * loadingData and the progress methods. Results go into daiJieDanList, which the adapter wraps, so
 * the list and the adapter must stay the same instances. A tap stores the chosen entry in en and
 * opens a two-choice dialog that starts the matching activity with the order id.
 */
package com.eldabex.client.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.eldabex.client.activity.OrderHistoryDetailsActivity;
import com.eldabex.client.activity.OrderHistoryEvaluateActivity;
import com.eldabex.client.Entity.OrderDJDEntity;
import com.eldabex.client.IDaiJieDanView;
import com.eldabex.client.MyApplication;
import com.eldabex.client.adapter.OrderJXZAdapter;
import com.eldabex.client.presenter.OrderHistoryEvaluatePresenter;
import com.eldabex.client.widget.xlistview.XListView;
import com.landelio.client.R;

import java.util.ArrayList;
import java.util.List;

public class OrderHistoryEvaluateFragment extends BaseFragment implements XListView.IXListViewListener ,IDaiJieDanView{
	public static final String TAG = OrderHistoryEvaluateFragment.class
			.getSimpleName();
	@ViewInject(R.id.lv_historyEvaluate)
	private XListView lv_historyEvaluate;
	private Context context;
	private List<OrderDJDEntity> daiJieDanList = new ArrayList<OrderDJDEntity>();
	private OrderJXZAdapter adapter = null;
	private HttpUtils http = MyApplication.getHttpUtilsInstance();
	OrderHistoryEvaluatePresenter orderHistoryEvaluatePresenter;
	private IDaiJieDanView mView;
	OrderDJDEntity en;
	int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_order_historyevaluate,
				container, false);
		// The adapter holds daiJieDanList itself, so loadingData only changes that list and then
		// calls notifyDataSetChanged.
		adapter = new OrderJXZAdapter(getActivity(), daiJieDanList, false);
		// Injection fills lv_historyEvaluate, so it must run before any list-view call below.
		ViewUtils.inject(this, view);
		orderHistoryEvaluatePresenter=new OrderHistoryEvaluatePresenter(getActivity(), this);
		lv_historyEvaluate.setPullRefreshEnable(true);
		lv_historyEvaluate.setPullLoadEnable(true);
		lv_historyEvaluate.setXListViewListener(this);
		lv_historyEvaluate.setAdapter(adapter);
		// First load; results arrive through loadingData, and the spinner ends in
		// dissmissProgress.
		orderHistoryEvaluatePresenter.queryOrderListForCus("9", null);
		init(view);
		return view;
	}

	private void init(View view) {
		lv_historyEvaluate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The list's header row shifts item positions by one
				OrderDJDEntity dd = daiJieDanList.get(position - 1);
				// The dialog reads en, not dd, so en must be set before showChoiceDialog runs.
				en = (OrderDJDEntity) adapter.getItem(position - 1);
				showChoiceDialog(dd);
			}
		});
	}

	protected void showChoiceDialog(OrderDJDEntity dd) {
		final String[] items = { "评价", "详情" };
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Index 0 is the evaluate item and 1 the details item; both screens get the same
				// order id under different extra keys.
				if (which == 0) {
					Intent intent = new Intent(getActivity(),OrderHistoryEvaluateActivity.class);
					intent.putExtra("evaddid", en.getDdid());
					startActivity(intent);
				}else if (which == 1) {
					Intent intent = new Intent(getActivity(),OrderHistoryDetailsActivity.class);
					intent.putExtra("ddid", en.getDdid());
					startActivity(intent);
				}
			}
		}).show();
	}

	@Override
	public void onRefresh() {
		// Resetting page makes the next loadingData replace the list instead of appending to it.
		page = 1;
		orderHistoryEvaluatePresenter.queryOrderListForCus("9", null);
	}

	@Override
	public void onLoadMore() {
		// No further page is requested; the footer is just stopped after the toast.
		showToast("没有更多数据");
		lv_historyEvaluate.stopLoadMore();
	}

	@Override
	public void loadingData(List<OrderDJDEntity> data) {
		if (data != null) {
			if (page == 1) {
				daiJieDanList.clear();
			}
			daiJieDanList.addAll(data);
			adapter.notifyDataSetChanged();
		} else {
			// A null result on the first page leaves the list empty.
			if (page == 1) {
				daiJieDanList.clear();
			}
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	public void loadingData(List<OrderDJDEntity> data, int index) {

	}
	@Override
	public void loadingResult(boolean flag) {

	}
	@Override
	public void showProgress() {
		showProgressDialog();
	}
	@Override
	public void dissmissProgress() {
		dismissProgressDialog();
		// Also ends both pull animations, so a refresh or load-more gesture stops when the
		// request's progress closes.
		lv_historyEvaluate.stopRefresh();
		lv_historyEvaluate.stopLoadMore();
	}
	@Override
	public void showToast(String tips) {
		showShortToast(tips);
		
	}
}
