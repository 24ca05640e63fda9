/*
 * Fetches one page of the customer's coupons, filtered by state, and hands the parsed list to an
 * ICouponView. The request carries the tokenId header and the paging parameters. Each callback,
 * and the no-network branch, dismisses the view's progress, which this class never shows itself.
 * The array is parsed by hand, one element at a time, so a malformed coupon is dropped while the
 * rest are still delivered.
 */
package com.eldabex.client.presenter;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.eldabex.client.Entity.CouponEntity;
import com.eldabex.client.MyApplication;
import com.eldabex.client.constant.ManagerZdwz;
import com.eldabex.client.interfaces.ICouponView;
import com.eldabex.client.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponPresenter {
	private Context context;
	private ICouponView mView;
	private HttpUtils http = MyApplication.getHttpUtilsInstance();

	public CouponPresenter(Context context, ICouponView mView) {
		this.context = context;
		this.mView = mView;
	}

	/**
	 * pageNo and pageSize are sent as decimal strings, so 1 and 10 become "1" and "10". state is
	 * sent unchanged.
	 */
	public void queryCouponForCus(final int pageNo, final int pageSize,
			String state) {
		ManagerZdwz.add("全部");
		if (NetWorkUtil.isAvailableNetWork(context)) {
			RequestParams params = new RequestParams();
			params.addHeader("app-requested-with", "isApp");
			params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
			params.addBodyParameter("pageNo", String.valueOf(pageNo));
			params.addBodyParameter("pageSize", String.valueOf(pageSize));
			params.addBodyParameter("state", state);
			String url = "http://203.0.113.10/base/coupon!queryCouponForCus.do";
			// Sets the xUtils cache expiry for this request to 7000 ms on the HttpUtils instance
			// before sending.
			http.configCurrentHttpCacheExpiry(7000L);
			http.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							mView.dissmissProgress();
							mView.showToast("访问接口超时");
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							mView.dissmissProgress();
							// A body of exactly "120" triggers LogOutPresenter, and no coupons are
							// parsed.
							if (arg0.result != null
									&& "120".equals(arg0.result)) {
								// 跳转重新登录
								LogOutPresenter p = new LogOutPresenter(context);
								p.LogOut();
							} else if (arg0.result != null
									&& arg0.result.length() > 0) {

								try {
									List<CouponEntity> cache = new ArrayList<CouponEntity>();

									JSONArray jsonArray = new JSONArray(
											arg0.result);
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject = jsonArray
												.getJSONObject(i);
										// This per-element catch drops only the current coupon
										// when one of its eight keys is missing. For example, if
										// element 2 of 5 lacks invalidtime, loadingData receives 4
										// entries.
										try {

										String title = jsonObject
												.getString("title");
										String type = jsonObject
												.getString("type");
										String amount = jsonObject
												.getString("amount");
										String baseamount = jsonObject
												.getString("baseamount");
										String maxamount = jsonObject
												.getString("maxamount");
										String usefor = jsonObject
												.getString("usefor");
										// This local shadows the method's state parameter and
										// holds the coupon's own state from the response.
										String state = jsonObject
												.getString("state");
										String invalidtime = jsonObject
												.getString("invalidtime");
										CouponEntity entity = new CouponEntity();
										entity.setTitle(title);
										entity.setType(type);
										entity.setAmount(amount);
										entity.setBaseamount(baseamount);
										entity.setMaxamount(maxamount);
										entity.setUsefor(usefor);
										entity.setState(state);
										entity.setInvalidtime(invalidtime);
										cache.add(entity);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									mView.loadingData(cache);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								mView.showToast("没有更多数据");
								mView.loadingData(null);
							}
						}

					});
		} else {
			// No request is made without a network, so no callback will run, and progress is
			// dismissed here instead.
			mView.dissmissProgress();
			mView.showToast("没有网络");
		}
	}

}
