/*
 * Fetches a customer's paged order list from a remote service, turns each JSON record into an
 * OrderDJDEntity and hands the list to an IDaiJieDanView. Both query methods follow one flow:
 * check connectivity, build a POST carrying the app header, the token from MyApplication and the
 * paging and filter fields, and send it through HttpUtils. The asynchronous callback first
 * dismisses the view's progress, then either logs out on a bare "120" result or parses the JSON.
 * queryOrderListForCus expects a top-level array, while queryOrderListNew expects an object
 * holding per-status counts plus an orderList array, and reports both.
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
import com.eldabex.client.Entity.OrderStatusNumEntity;
import com.eldabex.client.MyApplication;
import com.eldabex.client.constant.ManagerZdwz;
import com.eldabex.client.interfaces.IDaiJieDanView;
import com.eldabex.client.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单P层
 * 
 */
public class OrderYSZPresenter {
	private IDaiJieDanView mView;
	private HttpUtils http;
	private Context context;

	public OrderYSZPresenter(Context context, IDaiJieDanView mView) {
		// The view and context are kept so the asynchronous callbacks can reach them after the
		// calling method has returned.
		this.http = MyApplication.getHttpUtilsInstance();
		this.context = context;
		this.mView = mView;
	}

	/**
	 * Requests one page of orders filtered by ddzt and jdrid and delivers the parsed list through
	 * mView.loadingData. Each outcome (no network, failure, bad JSON, success) dismisses the
	 * view's progress first.
	 */
	public void queryOrderListForCus(final int pageNo, final int pageSize,
			String ddzt, String jdrid) {
		// This runs before the connectivity check, so it happens on every call, even offline.
		ManagerZdwz.add("全部");

		if (NetWorkUtil.isAvailableNetWork(context)) {
			RequestParams params = new RequestParams();
			params.addHeader("app-requested-with", "isApp");
			params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
			// Paging values go as string form fields; for example pageNo 3 and pageSize 10 are
			// sent as "3" and "10".
			params.addBodyParameter("pageNo", pageNo + "");
			params.addBodyParameter("pageSize", pageSize + "");
			params.addBodyParameter("ddzt", ddzt);
			params.addBodyParameter("jdrid", jdrid);

			String url = "http://203.0.113.10/cusm/order!queryOrderListForCus.do";

			// Sets a 7000 ms (7 * 1000) cache expiry on this HttpUtils object just before sending.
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
							// The exact body "120" is tested before any parsing, so it leads to
							// LogOutPresenter.LogOut instead of a JSON error.
							if (responseInfo.result != null && "120".equals(responseInfo.result)) {
								LogOutPresenter p = new LogOutPresenter(context);
								p.LogOut();
							} else if (responseInfo.result != null) {
								try {
									List<OrderDJDEntity> cache = new ArrayList<OrderDJDEntity>();
									// Throws JSONException if the body is not a JSON array, which
									// lands in the catch below and shows a parse-failure toast.
									JSONArray jsonArray = new JSONArray(
											responseInfo.result);
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject = jsonArray
												.getJSONObject(i);
										// getString throws when a key is absent, so one incomplete
										// record drops the whole page; nothing is passed to
										// loadingData.
										String qdwz = jsonObject
												.getString("qdwz");
										String zdwz = jsonObject
												.getString("zdwz");
										String ddid = jsonObject
												.getString("ddid");
										String ddsj = jsonObject
												.getString("ddsj");
										// The server's ownername value is stored as the entity's
										// fieldname; likewise qdwz becomes qyg and zdwz becomes
										// mdg below.
										String fieldname = jsonObject
												.getString("ownername");
										String gh = jsonObject
												.getString("containerno");
										String billofladingno = jsonObject
												.getString("billofladingno");
										// This local jdrid is the record's own value and hides the
										// method parameter of the same name inside the callback.
										String jdrid = jsonObject
												.getString("jdrid");
										String distance = jsonObject
												.getString("distance");

										OrderDJDEntity entity = new OrderDJDEntity();
										entity.setQyg(qdwz);
										entity.setMdg(zdwz);
										entity.setDdid(ddid);
										entity.setDdsj(ddsj);
										entity.setFieldname(fieldname);
										entity.setGh(gh);
										entity.setBillofladingno(billofladingno);
										entity.setJdrid(jdrid);
										entity.setDistance(distance);

										cache.add(entity);
									}

									// An empty array still reaches the view as an empty list; the
									// no-more-data toast only appears when the result is null.
									mView.loadingData(cache);

								} catch (JSONException e) {
									e.printStackTrace();
									mView.showToast("数据解析失败");
								}
							} else {
								mView.showToast("没有更多数据");
							}
						}

					});

		} else {
			// Offline, no request is made, but progress is still dismissed so the view does not
			// stay in a loading state.
			mView.dissmissProgress();
			mView.showToast("没有网络");
		}
	}

	/**
	 * Works like queryOrderListForCus but calls the New endpoint. It delivers the orders together
	 * with status counts through mView.loadingNewData.
	 */
	public void queryOrderListNew(final int pageNo, final int pageSize,
			String ddzt, String jdrid) {
		ManagerZdwz.add("全部");

		if (NetWorkUtil.isAvailableNetWork(context)) {
			RequestParams params = new RequestParams();
			params.addHeader("app-requested-with", "isApp");
			params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
			params.addBodyParameter("pageNo", pageNo + "");
			params.addBodyParameter("pageSize", pageSize + "");
			params.addBodyParameter("ddzt", ddzt);
			params.addBodyParameter("jdrid", jdrid);

			String url = "http://203.0.113.10/cusm/order!queryOrderListForCusNew.do";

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
							if (responseInfo.result != null && "120".equals(responseInfo.result)) {
								LogOutPresenter p = new LogOutPresenter(context);
								p.LogOut();
							} else if (responseInfo.result != null) {
								try {
									// The body must be a JSON object here, not an array; an array
									// body fails with a parse-failure toast.
									JSONObject jo = new JSONObject(
											responseInfo.result);
									// order counts per status
									int ddzt23 = jo.getInt("ddzt23");
									// Each of the five count keys is required, because getInt
									// throws JSONException if one is missing or not numeric.
									int ddzt4 = jo.getInt("ddzt4");
									int ddzt5 = jo.getInt("ddzt5");
									int ddzt6 = jo.getInt("ddzt6");
									int ddzt7 = jo.getInt("ddzt7");

									OrderStatusNumEntity numEntity = new OrderStatusNumEntity();
									numEntity.setDdzt23(ddzt23);
									numEntity.setDdzt4(ddzt4);
									numEntity.setDdzt5(ddzt5);
									numEntity.setDdzt6(ddzt6);
									numEntity.setDdzt7(ddzt7);
									
									// The list is read as a string and then parsed a second time
									// into a JSONArray.
									String orderList = jo.getString("orderList");
									List<OrderDJDEntity> cache = new ArrayList<OrderDJDEntity>();
									JSONArray jsonArray = new JSONArray(
											orderList);
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject = jsonArray
												.getJSONObject(i);
										String qdwz = jsonObject
												.getString("qdwz");
										String ownername = jsonObject
												.getString("ownername");
										String zdwz = jsonObject
												.getString("zdwz");
										String ddid = jsonObject
												.getString("ddid");
										String ddsj = jsonObject
												.getString("ddsj");
										String gh = jsonObject
												.getString("containerno");
										String billofladingno = jsonObject
												.getString("billofladingno");
										String jdrid = jsonObject
												.getString("jdrid");
										// Per-record ddzt, sfst and sfpg are read in addition to
										// the first method's fields; this ddzt hides the request
										// parameter.
										String ddzt = jsonObject
												.getString("ddzt");
										String sfst = jsonObject
												.getString("sfst");
										String sfpg = jsonObject
												.getString("sfpg");
										String distance = jsonObject
												.getString("distance");

										OrderDJDEntity entity = new OrderDJDEntity();
										entity.setQyg(qdwz);
										entity.setFieldname(ownername);
										entity.setMdg(zdwz);
										entity.setDdid(ddid);
										entity.setDdsj(ddsj);
										entity.setGh(gh);
										entity.setBillofladingno(billofladingno);
										entity.setJdrid(jdrid);
										entity.setDdzt(ddzt);
										entity.setSfst(sfst);
										entity.setSfpg(sfpg);
										entity.setDistance(distance);

										cache.add(entity);
									}

									// The counts and the list are delivered together in one call,
									// and only after every record has parsed.
									mView.loadingNewData(cache,numEntity);

								} catch (JSONException e) {
									e.printStackTrace();
									mView.showToast("数据解析失败");
								}
							} else {
								mView.showToast("没有更多数据");
							}
						}

					});

		} else {
			mView.dissmissProgress();
			mView.showToast("没有网络");
		}
	}
}
