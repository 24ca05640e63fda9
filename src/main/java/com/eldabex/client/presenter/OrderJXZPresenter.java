/*
 * Loads the recorded positions of an in-progress order for an IMapView. orderTrack shows progress,
 * posts the order ID and parses the JSON array reply with fastjson straight into MapEntity
 * objects. A non-empty list goes to loadingData. A "120" reply triggers LogOutPresenter, while an
 * empty list, a short body or a parse error only shows a toast.
 */
package com.eldabex.client.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps2d.AMap;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.eldabex.client.Entity.MapEntity;
import com.eldabex.client.MyApplication;
import com.eldabex.client.constant.ManagerZdwz;
import com.eldabex.client.interfaces.IMapView;
import com.eldabex.client.utils.NetWorkUtil;

import java.util.List;

/***
 * 进行中的订单
 * 
 */
public class OrderJXZPresenter {
	private Context context;
	private IMapView mView;
	private HttpUtils http=MyApplication.getHttpUtilsInstance();

	public OrderJXZPresenter(Context context, IMapView mView) {
		this.context = context;
		this.mView = mView;
	}

	// 订单轨迹
	public void orderTrack(String ddid, AMap aMap) {

		ManagerZdwz.add("全部");
		if (NetWorkUtil.isAvailableNetWork(context)) {
			// Each callback starts with dissmissProgress to close this; when offline, progress is
			// never shown.
			mView.showProgress();
			RequestParams params = new RequestParams();
			params.addHeader("app-requested-with", "isApp");
			params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
			String url = "http://203.0.113.10/cusm/order!findPointByOrderId.do";
			params.addBodyParameter("ddid", ddid);// 订单id

			http.configCurrentHttpCacheExpiry(7 * 1000);
			http.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							mView.dissmissProgress();
							mView.showToast("访问接口超时");

						}

						@Override
						public void onSuccess(ResponseInfo<String> re) {
							mView.dissmissProgress();
							if (re.result != null && "120".equals(re.result)) {
								LogOutPresenter p = new LogOutPresenter(context);
								p.LogOut();
							} else if (re.result != null
									&& re.result.length() > 2) {

								try {
									// fastjson maps array elements to MapEntity by property name,
									// so no per-field code is needed here.
									List<MapEntity> list = JSONObject
											.parseArray(re.result,
													MapEntity.class);
									// A list with zero points gets its own toast and loadingData
									// is not called.
									if (list != null && list.size() > 0) {
										mView.loadingData(list);
									} else {
										mView.showToast("暂无定位信息");
									}

								} catch (Exception e) {
									e.printStackTrace();
									mView.showToast("数据解析失败");
								}
							} else {
								mView.showToast("没有更多数据");
							}
						}
					});
		} else {
			mView.showToast("没有网络");
		}
	}
}
