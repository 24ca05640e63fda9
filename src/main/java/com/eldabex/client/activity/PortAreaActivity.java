/*
 * Lets the user drill down through four levels of places (province, city, area, road), fetched one
 * level at a time from the server, and hands the chosen BaseDatePlace back to the caller. onCreate
 * loads the top level with node "0". Each tap on a list item posts the tapped item's id as the
 * next node, and the response is cached in that level's list and shown through initData. Two
 * counters are shared: requestNum marks which level the next response belongs to, and currentNum
 * marks which level is on screen. The radio buttons redisplay cached levels, and the chain ends
 * when a road is tapped or a request returns no children.
 */
package com.eldabex.client.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.eldabex.client.Entity.BaseDatePlace;
import com.eldabex.client.Entity.SendorderPort;
import com.eldabex.client.MyApplication;
import com.eldabex.client.presenter.LogOutPresenter;
import com.eldabex.client.utils.ActivityUtil;
import com.eldabex.client.utils.NetWorkUtil;
import com.eldabex.client.utils.SystemBarTintManagerUtil;
import com.landelio.client.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PortAreaActivity extends BaseActivity implements View.OnClickListener {

	
	Map<String, List<String>> map=null;
    List<String> parent=null;
 
	private Button bt_back;
	private RadioButton rb_province, rb_city, rb_area, rb_road;
	private TextView place_title;
	private ListView areaList;
	/**
	 * Backing list of arrayAdapter. initData clears and refills this same instance because the
	 * adapter holds a reference to it and would not see a replacement list.
	 */
	List<String> strlist = new ArrayList<String>();
	ArrayAdapter<String> arrayAdapter;
	/**
	 * Items currently on screen, in the same order as strlist, so a tapped row position indexes
	 * straight into it.
	 */
	private List<BaseDatePlace> list;
	/**
	 * Last tapped item, which is what gets returned to the caller; it stays null until some row is
	 * tapped.
	 */
	BaseDatePlace entity;
	/**
	 * Level shown on screen (0 to 3), read by the row click listener at click time rather than
	 * when the listener was installed.
	 */
	private int currentNum = 0;
	/**
	 * Level whose cache the next response is filed under; a row tap sets it one deeper than
	 * currentNum before requesting.
	 */
	private int requestNum = 0;
	/**
	 * Per-level caches filled from responses. A row tap clears every deeper cache, so the tabs for
	 * deeper levels stay unavailable until their data is fetched again.
	 */
	private List<BaseDatePlace> list_province = new ArrayList<BaseDatePlace>();
	private List<BaseDatePlace> list_city = new ArrayList<BaseDatePlace>();
	private List<BaseDatePlace> list_area = new ArrayList<BaseDatePlace>();
	private List<BaseDatePlace> list_road = new ArrayList<BaseDatePlace>();
 
    List<SendorderPort> sendorderPort;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_place);
		SystemBarTintManagerUtil.setStatusBar(this, R.color.orange_top, true);
		initView();
		// Binding the adapter up front lets the first response appear simply by notifying it.
		areaList.setAdapter(arrayAdapter);
		// requestNum is still 0 here, so this top-level result goes into list_province.
		getPriceTask("10000001","0");
		
	}

	private void initView() {
		rb_province = (RadioButton) findViewById(R.id.rb_province);
		rb_city = (RadioButton) findViewById(R.id.rb_city);
		rb_area = (RadioButton) findViewById(R.id.rb_area);
		rb_road = (RadioButton) findViewById(R.id.rb_road);
		rb_province.setOnClickListener(this);
		rb_city.setOnClickListener(this);
		rb_area.setOnClickListener(this);
		rb_road.setOnClickListener(this);
		arrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, strlist);
		place_title = (TextView) findViewById(R.id.place_title);
		bt_back = (Button) findViewById(R.id.bt_back);
		areaList = (ListView) findViewById(R.id.place);
	
		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityUtil.goBackWithResult(PortAreaActivity.this, 2002,
						null);
			}
		});
	}
	
	/**
	 * Posts the login user id and parent node id. On success it stores the returned children in
	 * the cache for the level captured when the request was sent. When the network check fails it
	 * shows a toast and sends nothing.
	 */
	private void getPriceTask(String userid,final String node) {
		if (!NetWorkUtil.isAvailableNetWork(this)) {
			showShortToast("网络不可用！");
		} else {
			HttpUtils http = MyApplication.getHttpUtilsInstance();
			RequestParams params = new RequestParams();
			params.addHeader("app-requested-with", "isApp");
			params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
			params.addBodyParameter("loginuserid", userid);
			params.addBodyParameter("node",node);
			String url ="http://203.0.113.10/base/national!areaTreeInit.do";

			showProgressDialog();
			// Captured now because requestNum can change before the response arrives; this keeps
			// the response filed under the level that was asked for.
			final int level = requestNum;
			http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String err) {
					dismissProgressDialog();
					showLongToast("获取失败");
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					dismissProgressDialog();
				   
					// This exact response body starts the logout flow instead of being parsed.
					if (null != responseInfo.result && "120".equals(responseInfo.result)) {
						LogOutPresenter p = new LogOutPresenter(PortAreaActivity.this);
						p.LogOut();
					}else{
					 
					  try {
						List<BaseDatePlace>	placelist = JSON.parseArray(responseInfo.result, BaseDatePlace.class);
						// For a non-empty result, append it to that level's cache, then make it
						// the visible level. The cache was cleared by the row tap, so it holds
						// only this node's children.
						if(placelist != null && !placelist.isEmpty())
						{
							switch(level){
							case 0:
								list_province.addAll(placelist);
								break;
							case 1:
								list_city.addAll(placelist);
								break;
							case 2:
								list_area.addAll(placelist);
								break;
							case 3:
								list_road.addAll(placelist);
								break;
							}
						   currentNum = level;
						   initData(placelist);
						}else{
							Bundle bundle = new Bundle();
						    bundle.putSerializable("BaseDataPlace",entity);
						    bundle.putInt("code", 2002);
						    ActivityUtil.goBackWithResult(PortAreaActivity.this,2002, bundle);
						}
					} catch (Exception e) {
						showLongToast("获取失败");
					 
					}
					 
					}
				}
			});
		}

	}
	 
	/**
	 * Swaps the visible rows for placelist and installs a new row listener, replacing any earlier
	 * one. Example: tapping row 3 of the province list stores that item in entity, sets requestNum
	 * to 1, clears the city, area and road caches, highlights the city tab and fetches with the
	 * item's id. A reply of five cities then fills list_city and shows five rows with currentNum
	 * 1.
	 */
	public void initData(List<BaseDatePlace> placelist) {
	        strlist.clear();
	        list = placelist;
	        
		for (int i = 0; i < list.size(); i++) {
			
			strlist.add(list.get(i).getText());
			
		}
		arrayAdapter.notifyDataSetChanged();
		areaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				entity= list.get(position);
				switch (currentNum) {
				case 0:
					requestNum = 1;
					list_city.clear();
					list_area.clear();
					list_road.clear();
					rb_province.setTextColor(getResources().getColor(R.color.grayjjj));		
					rb_city.setTextColor(getResources().getColor(R.color.blue));
					rb_area.setTextColor(getResources().getColor(R.color.grayjjj));
					rb_road.setTextColor(getResources().getColor(R.color.grayjjj));		

					
					place_title.setText(entity.getText());
					getPriceTask("10000001",entity.getId());
					break;
				case 1:
					requestNum = 2;
					list_area.clear();
					list_road.clear();
					rb_province.setTextColor(getResources().getColor(R.color.grayjjj));		
					rb_city.setTextColor(getResources().getColor(R.color.grayjjj));
					rb_area.setTextColor(getResources().getColor(R.color.blue));
					rb_road.setTextColor(getResources().getColor(R.color.grayjjj));		
					
					place_title.setText(entity.getText());
					getPriceTask("10000001",entity.getId());
					break;
				case 2:
					requestNum = 3;
					list_road.clear();
					rb_province.setTextColor(getResources().getColor(R.color.grayjjj));		
					rb_city.setTextColor(getResources().getColor(R.color.grayjjj));
					rb_area.setTextColor(getResources().getColor(R.color.grayjjj));
					rb_road.setTextColor(getResources().getColor(R.color.blue));
					place_title.setText(entity.getText());
					getPriceTask("10000001",entity.getId());
					break;
				case 3://这是最后一级了，返回详细地址
					 
				    // The bundle has the same shape as the empty-response path: the tapped place
				    // under "BaseDataPlace" plus code 2002.
				    Bundle bundle = new Bundle();
				    bundle.putSerializable("BaseDataPlace",entity);
				    bundle.putInt("code", 2002);
				    ActivityUtil.goBackWithResult(PortAreaActivity.this,2002, bundle);
							
					break;
				}
			}
		});

	}

	/**
	 * A first back press returns code 2002 with no bundle and consumes the event; repeats and
	 * other keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			ActivityUtil.goBackWithResult(PortAreaActivity.this, 2002,
					null);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	 
	}
	
	/**
	 * Tabs only redisplay cached data. The exception is the province tab, which refetches the top
	 * level when its cache is empty. Deeper tabs with an empty cache just show a toast, and
	 * requestNum is left alone because the next row tap sets it.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_province:
			// Resetting both counters makes a refetch, if one happens, land in list_province and
			// marks the province level as visible.
			currentNum = 0;
			requestNum = 0;
			if (list_province.size()>0)
			{
				rb_province.setTextColor(getResources().getColor(R.color.blue));
				rb_city.setTextColor(getResources().getColor(R.color.grayjjj));
				rb_area.setTextColor(getResources().getColor(R.color.grayjjj));
				rb_road.setTextColor(getResources().getColor(R.color.grayjjj));
				initData(list_province);
			}
			else
			{
				getPriceTask("10000001","0");
			}
			break;
		case R.id.rb_city:
			if (list_city.size() > 0) {
				currentNum = 1;
				rb_province.setTextColor(getResources().getColor(R.color.grayjjj));
				rb_city.setTextColor(getResources().getColor(R.color.blue));
				rb_area.setTextColor(getResources().getColor(R.color.grayjjj));
				rb_road.setTextColor(getResources().getColor(R.color.grayjjj));
				initData(list_city);
			}
			else {
				showShortToast("请先选择省");
			}
			break;
		case R.id.rb_area:
			if (list_area.size() > 0) {
				currentNum = 2;
				rb_province.setTextColor(getResources().getColor(R.color.grayjjj));
				rb_city.setTextColor(getResources().getColor(R.color.grayjjj));
				rb_area.setTextColor(getResources().getColor(R.color.blue));
				rb_road.setTextColor(getResources().getColor(R.color.grayjjj));
				initData(list_area);
			} else {
				showShortToast("请先选择市");
			}
			break;
		case R.id.rb_road:
			if (list_road.size() > 0) {
				currentNum = 3;
				rb_province.setTextColor(getResources().getColor(R.color.grayjjj));
				rb_city.setTextColor(getResources().getColor(R.color.grayjjj));
				rb_area.setTextColor(getResources().getColor(R.color.grayjjj));
				rb_road.setTextColor(getResources().getColor(R.color.blue));
				initData(list_road);
			} else {
				showShortToast("请先选择区/县");
			}
			break;
		}
	}

}
