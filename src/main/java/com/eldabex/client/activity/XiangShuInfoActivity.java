/*
 * Screen that fetches a list of container owner companies over HTTP, shows them in a list, and
 * returns the tapped company to the caller under result code 2004. Back, through either the
 * on-screen button or the hardware key, also returns 2004 but with no bundle, so the caller can
 * tell the cases apart only by the bundle. The request is sent from onCreate, and its response
 * fills the list through initdata.
 */
package com.eldabex.client.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.eldabex.client.Entity.CompanyEntity;
import com.eldabex.client.MyApplication;
import com.eldabex.client.adapter.CompanyAdapter;
import com.eldabex.client.presenter.LogOutPresenter;
import com.eldabex.client.utils.ActivityUtil;
import com.eldabex.client.utils.NetWorkUtil;
import com.eldabex.client.utils.SystemBarTintManagerUtil;
import com.landelio.client.R;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 箱属公司
 */
public class XiangShuInfoActivity extends BaseActivity {

	private ListView xiangshulv;
	private Button bt_back_xiangshuinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiangshu);
		SystemBarTintManagerUtil.setStatusBar(this,R.color.orange_top, true);
		
		getXiangShu();
		initView();
	}

	private void initView() {
		xiangshulv = (ListView) findViewById(R.id.xiangshu);
		bt_back_xiangshuinfo = (Button) findViewById(R.id.bt_back_xiangshuinfo);
		bt_back_xiangshuinfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityUtil.goBackWithResult(XiangShuInfoActivity.this, 2004,
						null);
			}
		});
	}

	/**
	 * 获取箱属公司
	 */
	private void getXiangShu() {
		// With no network, only a toast is shown and the list stays empty.
		if (!NetWorkUtil.isAvailableNetWork(this)) {
			showShortToast("网络不可用！");
			return;
		}
		HttpUtils http = MyApplication.getHttpUtilsInstance();
		RequestParams params = new RequestParams();
		// Requests carry a marker header and the session tokenId from MyApplication; the body asks
		// for the CONTAINEROWNER code items.
		params.addHeader("app-requested-with", "isApp");
		params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
		params.addBodyParameter("queryParam", "CONTAINEROWNER");
		String url = "http://203.0.113.10/resource!queryCodeItems.do";
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Failure is only printed to standard output; the user sees no message.
						System.out.println("获取失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.i("箱属公司获取成功", arg0.result);
						// A body of exactly "120" logs the user out instead of being parsed.
						if (arg0.result != null && "120".equals(arg0.result)) {
							LogOutPresenter p=new LogOutPresenter(XiangShuInfoActivity.this);
							p.LogOut();
						} else {
							try {
								// Reads the companies from the ROOT string field, parses them as a
								// JSON array into CompanyEntity, and shows them in reverse order.
								String jsonobject = new JSONObject(arg0.result)
										.getString("ROOT");
								List<CompanyEntity> mlists = JSON.parseArray(
										jsonobject, CompanyEntity.class);

								Collections.reverse(mlists);

								initdata(mlists);
							} catch (JSONException e) {
								e.printStackTrace();
								showShortToast("获取箱属公司失败！");
							}
						}
					}
				});
	}

	/**
	 * 初始化数据
	 * 
	 * @param mlists
	 */
	public void initdata(final List<CompanyEntity> mlists) {
		CompanyAdapter adapter = new CompanyAdapter(this, mlists);
		xiangshulv.setAdapter(adapter);

		// position indexes the same list that was given to the adapter, so it maps straight to the
		// tapped company.
		xiangshulv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 将Companys传过去。
				CompanyEntity xiangshustr = mlists.get(position);
				Bundle bundle = new Bundle();
				// The company goes back under BaseDataXiangShu, together with code 2004 in the
				// bundle.
				bundle.putSerializable("BaseDataXiangShu", xiangshustr);
				bundle.putInt("code", 2004);
				ActivityUtil.goBackWithResult(XiangShuInfoActivity.this, 2004,
						bundle);
			}
		});
	}

	/**
	 * 重写按键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Only the first back event is consumed to return 2004. Repeated events from a held key,
		// and all other keys, go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			ActivityUtil.goBackWithResult(XiangShuInfoActivity.this, 2004, null);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

}
