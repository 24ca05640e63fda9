/*
 * Shows a pull-to-refresh, paged list of orders fetched with queryCancelOrderForApp. Loading
 * starts at onCreate, and again on onResume when the static flag is set: initView wires both
 * lists, then prepare sets isRefreshing and queryOrderList asks the presenter for a page. The
 * presenter calls back into loadingData, which fills the adapter and picks the visible list, and
 * into dissmissProgress, which stops the refresh animations. Deleting goes through deleteOrder, a
 * confirmation dialog, then presenter.deleteOrder, and a true loadingResult triggers a reload from
 * page 1.
 */
package com.eldabex.client.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.eldabex.client.Entity.DaiJieDanEntity;
import com.eldabex.client.adapter.BlankAdapter;
import com.eldabex.client.adapter.OrderOutTimeAdapter;
import com.eldabex.client.interfaces.IDeleteOrderView;
import com.eldabex.client.interfaces.IPlanView;
import com.eldabex.client.presenter.OrderPlanPresenter;
import com.eldabex.client.utils.ActivityUtil;
import com.eldabex.client.utils.ExitActivityUtil;
import com.eldabex.client.utils.StringUtils;
import com.eldabex.client.utils.SystemBarTintManagerUtil;
import com.eldabex.client.widget.xlistview.XListView;
import com.landelio.client.R;

import java.util.List;

public class OutTimeOrderActivity extends BaseActivity implements IPlanView,IDeleteOrderView,View.OnClickListener, XListView.IXListViewListener {
	/**
	 * When this is true, the next onResume clears it and reloads the list from page 1.
	 */
	public static boolean isRefreshing_history=false;

	OrderPlanPresenter preseter=null;
	private OrderOutTimeAdapter adapter=null;
	/**
	 * True means the next query asks for page 1 and its result replaces the adapter contents.
	 * False means it asks for the adapter's current page and the result is appended.
	 */
	private boolean isRefreshing=false;	
	private XListView lv_blank;
	private XListView lv_historyorder;
	private TextView tv_back;
	private TextView tv_title;
	
	@Override
	protected void onResume() {
		if(isRefreshing_history){
			isRefreshing_history=false;
			prepare();
		}
		super.onResume();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_history_order);
		SystemBarTintManagerUtil.setStatusBar(this, R.color.orange_top, true);
		initView();
		prepare();
	}
	private void prepare(){
		isRefreshing=true;
		queryOrderList();
	}
	
	private void initView() {
		preseter=new OrderPlanPresenter(this, this);
		
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("失效订单");
		
		// Placeholder list shown only when the first page comes back empty. It keeps pull-refresh
		// so the user can retry from the empty state, but has no load-more.
		lv_blank=(XListView)findViewById(R.id.lv_blank);
		BlankAdapter adapter_blank=new BlankAdapter(this);		
		lv_blank.setPullRefreshEnable(true);
        lv_blank.setPullLoadEnable(false);
        lv_blank.setXListViewListener(this);
        lv_blank.setAdapter(adapter_blank);
		
		lv_historyorder=(XListView)findViewById(R.id.lv_historyorder);
		adapter=new OrderOutTimeAdapter(this);
		lv_historyorder.setPullRefreshEnable(true);
		lv_historyorder.setPullLoadEnable(true);
		lv_historyorder.setXListViewListener(this);
		lv_historyorder.setAdapter(adapter);
		lv_historyorder.setOnItemClickListener(new AdapterView.OnItemClickListener(){				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					ExitActivityUtil.getInstance().addActivity(OutTimeOrderActivity.this);
					// The click position is offset by one, so position 1 maps to adapter item 0.
					DaiJieDanEntity en=(DaiJieDanEntity)adapter.getItem(position-1);
					int SendOrderStatus;
					// If both flags are 1 the status is 4, sfpg alone gives 2, sfst alone gives 3,
					// and neither gives 1. For example, sfpg=1 with sfst=0 yields 2.
					if(en.getSfpg()==1&&en.getSfst()==1){
						SendOrderStatus=4;
					}else if(en.getSfpg()==1){
						SendOrderStatus=2;
					}else if(en.getSfst()==1){
						SendOrderStatus=3;
					}else{
						SendOrderStatus=1;
					}
					Bundle bundle=new Bundle();  
				    bundle.putSerializable("Entity", en);
				    bundle.putInt("SendOrderStatus", SendOrderStatus);
					bundle.putInt("ActivityType", 2);
					bundle.putString("ddzt", "11");
					ActivityUtil.next(OutTimeOrderActivity.this, SendOrderActivity.class,bundle,0);
				}					
			});
	}
	private void queryOrderList(){
		if(preseter==null)
			preseter=new OrderPlanPresenter(this, this);
		if(adapter==null)
			adapter=new OrderOutTimeAdapter(this);
		// A refresh always requests page 1, while load-more requests whatever page the adapter
		// reports as current.
		int i=isRefreshing?1:adapter.getCurrentPage();
		int pageSize=adapter.getPageSize();
		preseter.queryCancelOrderForApp(i, pageSize);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			onBackPressed();
			break;

		default:
			break;
		}
	}
	@Override
	public void onRefresh() {
		isRefreshing=true;
		queryOrderList();
	}
	@Override
	public void onLoadMore() {
		isRefreshing=false;
		if(adapter==null)
			adapter=new OrderOutTimeAdapter(this);
		queryOrderList();
	}
	@Override
	public void loadingData(List<DaiJieDanEntity> data) {
		// A null result leaves the list and the load-more state unchanged.
		if(data!=null){
			if(isRefreshing)
				adapter.clearData();
			adapter.addRecord(data);
			// A short page means there is nothing more to load. With pageSize 10, a page of 7 rows
			// disables load-more, while a full page of 10 keeps it enabled.
			if(data.size()==0||data.size()<adapter.getPageSize())
				lv_historyorder.setPullLoadEnable(false);
			else
				lv_historyorder.setPullLoadEnable(true);
			// The placeholder replaces the list only for an empty first page. An empty later page
			// keeps the existing rows visible.
			if(adapter.getCurrentPage()==1&&data.size()==0){
				lv_blank.setVisibility(View.VISIBLE);
				lv_historyorder.setVisibility(View.GONE);
			}else{
				lv_blank.setVisibility(View.GONE);
				lv_historyorder.setVisibility(View.VISIBLE);
			}
			adapter.notifyDataSetChanged();
		}			
	}

	@Override
	public void deleteOrder(final String ddid) {
		// An empty id is ignored and no dialog is shown.
		if (!StringUtils.isEmpty(ddid)) {
			showSureDeleteOrderDialog(ddid);
		}
	}
	/**
	 * 显示删除计划订单提示框
	 */
	private void showSureDeleteOrderDialog(final String ddid) {
		new AlertDialog.Builder(this)
			.setTitle("提示")
			.setMessage("是否确定删除" + ddid + " 计划订单？")
			.setNegativeButton("取消", null)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The presenter is created here if it is missing, so confirming a deletion
					// cannot dereference null.
					if (preseter == null) {
						preseter = new OrderPlanPresenter(OutTimeOrderActivity.this, OutTimeOrderActivity.this);
					}
					preseter.deleteOrder(ddid);
				}
			})
			.show();
	}

	@Override
	public void loadingResult(boolean result) {
		if (result) {
			// Reloading from page 1 removes the deleted order from the list. A failed deletion
			// leaves the list as it is.
			onRefresh();
		}
	}
	@Override
	public void showProgress() {
		this.showProgressDialog();
	}
	@Override
	public void dissmissProgress() {
		// All four spinners are stopped because either list may have started the query, by refresh
		// or by load-more.
		lv_blank.stopRefresh();
		lv_blank.stopLoadMore();
		lv_historyorder.stopRefresh();
		lv_historyorder.stopLoadMore();
		this.dismissProgressDialog();
	}
	@Override
	public void showToast(String tips) {
		this.showShortToast(tips);
	}	
	
}
