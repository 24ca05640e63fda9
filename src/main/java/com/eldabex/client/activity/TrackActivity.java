/*
 * Tracking screen that reads an order id and a request type from the intent, asks TrackPresenter
 * for data and shows the result in a list. The presenter answers through loadingResult. Success
 * fills in the order number, the carrier and the track entries; failure maps the error code to a
 * message shown as a toast. Progress and toast callbacks are passed on to BaseActivity helpers.
 */
package com.eldabex.client.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.eldabex.client.Entity.TrackDataEntity;
import com.eldabex.client.Entity.TrackEntity;
import com.eldabex.client.adapter.TrackAdapter;
import com.eldabex.client.interfaces.ITrackView;
import com.eldabex.client.presenter.TrackPresenter;
import com.eldabex.client.utils.StringUtils;
import com.eldabex.client.utils.SystemBarTintManagerUtil;
import com.landelio.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 物流跟踪页
 * */
public class TrackActivity extends BaseActivity implements ITrackView{
	private Button back;
	private TextView tv_order_num,tv_company;
	private ListView ls_track_info;
	private TrackAdapter adapter=null;
	private TrackPresenter presenter = null;
	private TrackEntity trackEntity =null;
	private String gorderid="";
	/**
	 * The adapter is given this same list object, so adding to it and notifying the adapter
	 * refreshes the ListView.
	 */
	private List<TrackDataEntity> mlists = new ArrayList<TrackDataEntity>();
	/**
	 * 1 requests tracking by order and 2 requests transport detail; any other value sends no
	 * request.
	 */
	private int TrackType = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_track);
		SystemBarTintManagerUtil.setStatusBar(this, R.color.orange_top, true);	
		if (getIntent() !=null && getIntent().getExtras() != null) {
			gorderid = getIntent().getExtras().getString("gorderid");
			TrackType = getIntent().getExtras().getInt("TrackType");
		}
		// initView must run before the adapter is set, because it looks up ls_track_info.
		initView();
		adapter = new TrackAdapter(this,mlists);
		ls_track_info.setAdapter(adapter);
		
		presenter = new TrackPresenter(this,this);
		// An empty or missing order id sends no request and leaves the list empty.
		if(!StringUtils.isEmpty(gorderid)){
			switch (TrackType) {
			case 1:
				presenter.getTrackInfo(gorderid);
				break;
			case 2:
				presenter.getTransportDetailByddid(gorderid);
				break;
			default:
				break;
			}
		}
	}
	
	private void initView() {
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		tv_order_num = (TextView) findViewById(R.id.tv_order_num);
		tv_company = (TextView) findViewById(R.id.tv_company);
		ls_track_info = (ListView) findViewById(R.id.ls_track_info);
	}
	
	private void initData(){
		if (trackEntity !=null) {
			tv_order_num.setText(StringUtils.isEmpty(trackEntity.getNum())?"":trackEntity.getNum());
			tv_company.setText(StringUtils.isEmpty(trackEntity.getKind())?"":trackEntity.getKind());
			// Entries are appended rather than replaced, so a second successful result would add
			// to the earlier ones.
			mlists.addAll(trackEntity.getTrack_data());
			adapter.notifyDataSetChanged();		
		}
	}
	@Override
	public void loadingResult(boolean result,TrackEntity entity,int errcode) {
		if(result){
			trackEntity =entity;
			initData();
		}else{
			showTips(errcode);
		}		
	}
	
	private void showTips(int errcode) {
		String str;
		// The known codes -10, -9, -3, -2 and -1 each pick their own string resource; any other
		// code falls back to the same text as -1.
		switch (errcode) {
		case -10:
			str = getResources().getString(R.string.track_times);
			break;
		case -9:
			str = getResources().getString(R.string.track_key);
			break;
		case -3:
			str = getResources().getString(R.string.track_GorderId_length);
			break;
		case -2:
			str = getResources().getString(R.string.track_GorderId);
			break;
		case -1:
			str = getResources().getString(R.string.track_null);
			break;

		default:
			str = getResources().getString(R.string.track_null);
			break;
		}
		showToast(str);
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
}
