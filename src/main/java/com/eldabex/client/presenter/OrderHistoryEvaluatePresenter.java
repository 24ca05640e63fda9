/*
 * Fetches the customer's orders for a given ddzt and jdrid for the history evaluation view,
 * sending no paging parameters. queryOrderListForCus shows progress and posts to the same
 * order-list endpoint as the finished-orders query. It maps each array element to an
 * OrderDJDEntity holding only the start and end places, order ID and time. A "120" reply triggers
 * LogOutPresenter, while short bodies and parse errors both show a toast and pass null to
 * loadingData.
 */
package com.eldabex.client.presenter;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.eldabex.client.Entity.OrderDJDEntity;
import com.eldabex.client.MyApplication;
import com.eldabex.client.constant.ManagerZdwz;
import com.eldabex.client.interfaces.IDaiJieDanView;
import com.eldabex.client.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 历史订单评价页面
 * 
 */
public class OrderHistoryEvaluatePresenter {

	private Context context;
	private IDaiJieDanView mView;
	private HttpUtils http=MyApplication.getHttpUtilsInstance();

	public OrderHistoryEvaluatePresenter(Context context, IDaiJieDanView mView) {
		this.context = context;
		this.mView = mView;
	}

	// 查询历史订单
	public void queryOrderListForCus(String ddzt, String jdrid) {

		ManagerZdwz.add("全部");
		if (NetWorkUtil.isAvailableNetWork(context)) {
			// Paired with dissmissProgress at the start of both callbacks; when offline, neither
			// runs.
			mView.showProgress();
			RequestParams params = new RequestParams();
			params.addHeader("app-requested-with", "isApp");
			params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
			String url = "http://203.0.113.10/cusm/order!queryOrderListForCus.do";

			params.addBodyParameter("ddzt", ddzt);
			params.addBodyParameter("jdrid", jdrid);

			// 7000 ms expiry, applied to the HttpUtils object from MyApplication.
			http.configCurrentHttpCacheExpiry(7 * 1000);
			http.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {

							mView.dissmissProgress();
							mView.showToast("访问接口超时");

						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							mView.dissmissProgress();
							if (responseInfo.result != null
									&& "120".equals(responseInfo.result)) {
								LogOutPresenter p = new LogOutPresenter(context);
								p.LogOut();
							} else if (responseInfo.result != null
									&& responseInfo.result.length() > 2) {
								try {
									List<OrderDJDEntity> cache = new ArrayList<OrderDJDEntity>();
									JSONArray jsonArray = new JSONArray(
											responseInfo.result);
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject = jsonArray
												.getJSONObject(i);
										// Only four keys are read and any others are ignored, but
										// a missing one of these four throws and discards the
										// page.
										String qdwz = jsonObject
												.getString("qdwz");

										String zdwz = jsonObject
												.getString("zdwz");

										String ddid = jsonObject
												.getString("ddid");
										String ddsj = jsonObject
												.getString("ddsj");

										OrderDJDEntity entity = new OrderDJDEntity();

										entity.setQyg(qdwz);

										entity.setMdg(zdwz);
										entity.setDdid(ddid);
										entity.setDdsj(ddsj);

										cache.add(entity);

									}
									mView.loadingData(cache);
								} catch (JSONException e) {
									e.printStackTrace();
									mView.showToast("数据解析失败");
									// Passing null after the toast lets the view clear its list
									// the same way as in the no-data branch.
									mView.loadingData(null);
								}

							} else {
								mView.showToast("没有更多数据");
								mView.loadingData(null);
							}
						}
					});
		} else {
			mView.showToast("没有网络");
		}
	}
}
