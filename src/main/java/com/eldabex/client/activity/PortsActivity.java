/*
 * Lets the user pick a port in two steps and returns the chosen BaseDatePlace to the caller with
 * result code 2001. It first fetches a first-level list under node "001", then fetches a
 * second-level list using the id of the tapped first-level entry. getPriceTask posts each request
 * and caches a non-empty reply in list_first or list_second, according to the level it was sent
 * for. initData then shows that reply in the ListView. currentNum holds the level on screen, and
 * the two radio buttons switch between the cached levels.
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
import com.eldabex.client.MyApplication;
import com.eldabex.client.presenter.LogOutPresenter;
import com.eldabex.client.utils.ActivityUtil;
import com.eldabex.client.utils.NetWorkUtil;
import com.eldabex.client.utils.SystemBarTintManagerUtil;
import com.landelio.client.R;

import java.util.ArrayList;
import java.util.List;

public class PortsActivity extends BaseActivity implements
		View.OnClickListener{

	private RadioButton rb_province,rb_city;
	private TextView place_title;
	private Button bt_back;
	private ListView areaList;
	private List<BaseDatePlace> list;
	ArrayAdapter<String> arrayAdapter;
	List<String> strlist = new ArrayList<String>();

	/**
	 * Level on screen: 0 for the first list, 1 for the second. It decides which cache a reply
	 * fills and what an item tap does.
	 */
	private int currentNum=0;
	/**
	 * Cached replies per level, so the radio buttons can redisplay a level without refetching.
	 * list_second is cleared on each new first-level tap.
	 */
	private List<BaseDatePlace> list_first = new ArrayList<BaseDatePlace>();
	private List<BaseDatePlace> list_second = new ArrayList<BaseDatePlace>();
	
	/**
	 * Last tapped entry. It is returned on a second-level tap, or when the children fetched for it
	 * come back empty; it stays null until a tap.
	 */
	BaseDatePlace entity;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ports);
		SystemBarTintManagerUtil.setStatusBar(this, R.color.orange_top, true);
		
		initView();
		
		areaList.setAdapter(arrayAdapter);

		// The adapter is bound to strlist before this first fetch, so initData only has to refill
		// strlist and notify.
		getPriceTask("10000001", "001");
	}

	private void initView(){
		rb_province = (RadioButton) findViewById(R.id.rb_province);
		rb_city = (RadioButton) findViewById(R.id.rb_city);
		rb_province.setOnClickListener(this);
		rb_city.setOnClickListener(this);
		
		arrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, strlist);
		
		place_title = (TextView) findViewById(R.id.place_title);
		bt_back = (Button) findViewById(R.id.bt_back);
		areaList = (ListView) findViewById(R.id.lv_port);
		
		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityUtil.goBackWithResult(PortsActivity.this, 2001, null);
			}
		});
	}
	
	/**
	 * Posts the user id and tree node to the port-tree endpoint with the app and token headers.
	 * The parsed reply is cached per level and shown only if the user is still on that level.
	 */
	private void getPriceTask(String userid, String node) {
		if (!NetWorkUtil.isAvailableNetWork(this)) {
			showShortToast("网络不可用！");
			// With no network nothing is sent, and the screen falls back to the first level.
			currentNum = 0;
		} else {
			HttpUtils http = MyApplication.getHttpUtilsInstance();

			RequestParams params = new RequestParams();
			params.addHeader("app-requested-with", "isApp");
			params.addHeader("tokenId", MyApplication
					.getInstance().getTokenId());
			params.addBodyParameter("loginuserid", userid);
			params.addBodyParameter("node", node);

			String url = "http://203.0.113.10/base/port!portTreeInit.do";
			// Captures the level at send time, because currentNum may change before the
			// asynchronous reply arrives.
			final int requestNum = currentNum;

			http.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {

						public void onFailure(HttpException error, String msg) {
							dismissProgressDialog();
							currentNum = 0;
							showLongToast("获取失败");
						}

						public void onSuccess(ResponseInfo<String> responseInfo) {
							// A body of exactly "120" is not parsed; it sends the user through
							// LogOutPresenter instead.
							if (responseInfo.result != null && "120".equals(responseInfo.result)) {
								LogOutPresenter p = new LogOutPresenter(
										PortsActivity.this);
								p.LogOut();
							} else {
								try {
									List<BaseDatePlace> placelist = JSON
											.parseArray(responseInfo.result,
													BaseDatePlace.class);
									if (placelist != null
											&& !placelist.isEmpty()) {
										// The reply is cached even if the user has since switched
										// level, so switching back shows it without a new request.
										switch (requestNum) {
										case 0:
											list_first.addAll(placelist);
											break;
										case 1:
											list_second.addAll(placelist);
											break;
										default:
											break;
										}
										// Example: a second-level request is sent (requestNum 1),
										// then the user taps the province button (currentNum 0).
										// The reply still fills list_second, but the first list
										// stays on screen.
										if (requestNum == currentNum) {
											initData(placelist);
										}
									} else {
										// An empty or null list means the tapped entry has no
										// children, so that entry itself is returned as the
										// result.
										Bundle bundle = new Bundle();
										bundle.putSerializable("BaseDataPort",
												entity);
										bundle.putInt("code", 2001);

										ActivityUtil
												.goBackWithResult(
														PortsActivity.this,
														2001,
														bundle);
									}
								} catch (Exception e) {
									// A reply that fails to parse resets to the first level and
									// shows the failure toast.
									currentNum = 0;
									showLongToast("获取失败");
								}

							}
						}
					});

		}
	}

	/**
	 * Replaces the shown rows with the texts of placelist. It keeps list pointing at placelist so
	 * that a tapped position maps to the same entry, and re-registers the tap listener each time.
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
				entity = list.get(position);

				// A tap on the first level descends: it switches the highlighted button, titles
				// the screen with the entry and fetches its children. A tap on the second level
				// returns the entry.
				switch (currentNum) {
				case 0:
					currentNum=1;
					list_second.clear();
					rb_province.setTextColor(getResources().getColor(R.color.grayjjj));
					rb_city.setTextColor(getResources().getColor(R.color.blue));
					place_title.setText(entity.getText());
					getPriceTask("10000001", entity.getId());
					break;
				case 1:
					Bundle bundle = new Bundle();
					bundle.putSerializable("BaseDataPort", entity);
					bundle.putInt("code", 2001);

					ActivityUtil.goBackWithResult(PortsActivity.this,
							2001, bundle);
					break;
				default:
					break;
				}
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		// Only the first back event is handled; auto-repeated key events go to the default
		// handling. The caller still gets code 2001 with no bundle.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			ActivityUtil.goBackWithResult(this,
					2001, null);
			consumed = true;
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}

		return consumed;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_province:
			// The level is reset before the fetch, so the reply to the root request lands in
			// list_first and is displayed.
			currentNum = 0;
			if (list_first.size() > 0) {
				rb_province.setTextColor(getResources().getColor(R.color.blue));
				rb_city.setTextColor(getResources().getColor(R.color.grayjjj));
				initData(list_first);
			} else {
				getPriceTask("10000001", "001");
			}
			break;
		case R.id.rb_city:
			// The second level is reachable only after a first-level tap has filled list_second;
			// otherwise the user is told to pick the first port.
			if (list_second.size() > 0) {
				currentNum = 1;
				rb_province.setTextColor(getResources().getColor(R.color.grayjjj));
				rb_city.setTextColor(getResources().getColor(R.color.blue));
				initData(list_second);
			} else {
				showShortToast("请先选择港口一");
			}
			break;
		default:
			break;
		}
	}
}
