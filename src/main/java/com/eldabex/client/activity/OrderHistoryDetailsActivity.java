/*
 * Lists the entries the presenter returns for the order id passed as "ddid", using
 * OrderDJDDetailsAdapter over daiJieDanList. onCreate binds the adapter and starts the query.
 * loadingData then refreshes the shared list. Because page stays 1 in this class, each delivery
 * replaces the list rather than appending.
 */
package com.eldabex.client.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;

import com.eldabex.client.Entity.DaiJieDanEntity;
import com.eldabex.client.adapter.OrderDJDDetailsAdapter;
import com.eldabex.client.interfaces.IOrderDJDView;
import com.eldabex.client.presenter.OrderDJDDetailsPresenter;
import com.eldabex.client.utils.SystemBarTintManagerUtil;
import com.landelio.client.R;

import java.util.ArrayList;
import java.util.List;

public class OrderHistoryDetailsActivity extends BaseActivity implements IOrderDJDView, OnClickListener{
    
	private Button btnOIB;
	private ListView lv_daijiedan_item;
	private OrderDJDDetailsPresenter orderDJDDetailsPreseter;
	/**
	 * Shared with the adapter, so changes only show after notifyDataSetChanged.
	 */
	private List<DaiJieDanEntity> daiJieDanList = new ArrayList<DaiJieDanEntity>();
	private OrderDJDDetailsAdapter adapter = null;
	
	
	int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_historydetails);
		SystemBarTintManagerUtil.setStatusBar(this, R.color.orange_top, true);
		init();
		
		adapter = new OrderDJDDetailsAdapter(this, daiJieDanList);
		orderDJDDetailsPreseter = new OrderDJDDetailsPresenter(this, this);
		lv_daijiedan_item.setAdapter(adapter);
		

		// Starts the query; results arrive through loadingData.
		String ddid = getIntent().getExtras().getString("ddid");
		orderDJDDetailsPreseter.queryOrderByOrderID(ddid);
	}
	
	private void init(){
		btnOIB = (Button)findViewById(R.id.btn_back);
		btnOIB.setOnClickListener(this);
		lv_daijiedan_item = (ListView)findViewById(R.id.lv_daijiedan_item);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_back:
			// Closes the screen directly instead of going through onBackPressed.
			this.finish();
			break;
		}
	}

	@Override
	public void loadingData(List<DaiJieDanEntity> data) {
		if(data != null){
			if(page == 1){
				daiJieDanList.clear();
			}
			daiJieDanList.addAll(data);
			adapter.notifyDataSetChanged();
		}else{
			// On page 1 a null result empties the list, so stale entries are not kept.
			if(page == 1){
				daiJieDanList.clear();
			}
			adapter.notifyDataSetChanged();
		}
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
		dismissProgressDialog();
	}

	@Override
	public void showToast(String tips) {
		showShortToast(tips);
	}

	@Override
	public void loadingData(List<DaiJieDanEntity> data, int index) {
		
	}
}
