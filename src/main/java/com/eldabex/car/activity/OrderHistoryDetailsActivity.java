/*
 * Shows the details of an order as rows in a ListView. onCreate binds the back button and the
 * list, attaches an OrderDJDDetailsAdapter over daiJieDanList, and asks the presenter for the
 * order in the "ddid" extra. The presenter calls back into loadingData, which refills the list and
 * notifies the adapter. The back button shows a toast and finishes.
 */
package com.eldabex.car.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.eldabex.client.Entity.DaiJieDanEntity;
import com.eldabex.client.IOrderDJDView;
import com.eldabex.client.adapter.OrderDJDDetailsAdapter;
import com.eldabex.client.presenter.OrderDJDDetailsPresenter;
import com.landelio.client.R;

import java.util.ArrayList;
import java.util.List;

public class OrderHistoryDetailsActivity extends BaseActivity implements
		IOrderDJDView, View.OnClickListener {

	private OrderDJDDetailsPresenter orderDJDDetailsPreseter;
	private IOrderDJDView mView;
	private List<DaiJieDanEntity> daiJieDanList = new ArrayList<DaiJieDanEntity>();// 待接单订单数据源
	private OrderDJDDetailsAdapter adapter = null;
	private Button btnOIB;
	private ListView lv_daijiedan_item;
	private Context context;
	/**
	 * Nothing shown here changes page, so it stays 1 and every load replaces the list rather than
	 * appending to it.
	 */
	int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_historydetails);

		init();
		// The adapter is created before the query so that loadingData always has something to
		// notify.
		adapter = new OrderDJDDetailsAdapter(this, daiJieDanList);
		orderDJDDetailsPreseter = new OrderDJDDetailsPresenter(this, this);
		lv_daijiedan_item.setAdapter(adapter);
		// getExtras() is dereferenced without a check, so callers must start this screen with an
		// extras bundle.
		String ddid=getIntent().getExtras().getString("ddid");
		orderDJDDetailsPreseter.queryOrderByOrderID(ddid);
		 
	}

	private void init() {
		btnOIB = (Button) findViewById(R.id.btn_orderitem_back);
		btnOIB.setOnClickListener(this);
		lv_daijiedan_item = (ListView) findViewById(R.id.lv_daijiedan_item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_orderitem_back:
			Toast.makeText(getApplicationContext(), "返回！！！！！！", Toast.LENGTH_SHORT)
					.show();
			finish();
			break;

		}
	}

	/**
	 * 加载数据----------------------------------------
	 */
	@Override
	public void showProgress() {
	
		showProgressDialog();
	}

	@Override
	public void dissmissProgress() {
	
		dismissProgressDialog();
	}

	@Override
	public void showToast(String tips) {
	
		showShortToast(tips);
	}

	@Override
	public void loadingData(List<DaiJieDanEntity> data) {

		if (data != null) {
			Log.i("@@@@@@@@@@@@@", "@@@@@@@@@@@@@@@@");
			// With page 1 the old rows are cleared before the new ones are added.
			if(page==1){
				daiJieDanList.clear();
			}
			daiJieDanList.addAll(data);
			adapter.notifyDataSetChanged();
		} else {
			// Null data still clears the list on page 1, so an empty result empties the screen.
			if(page==1){
				daiJieDanList.clear();
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * This screen does not use the indexed callback.
	 */
	@Override
	public void loadingData(List<DaiJieDanEntity> data, int index) {

	}

	/**
	 * This screen does not use the action-result callback.
	 */
	@Override
	public void loadingResult(boolean result) {

	}

}
