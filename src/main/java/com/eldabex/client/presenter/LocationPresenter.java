/*
 * Sends four POST requests through the app's shared HttpUtils and reports parsed results to an
 * ILocationView: route distance between two places, the best coupon price for an amount, a port
 * fee quote, and a past order fee for a route. Each method first checks the network, showing a
 * toast and sending nothing when it is unavailable, then adds the app-requested-with and tokenId
 * headers and posts form parameters. Callbacks share one pattern: a transport failure toasts, a
 * body equal to "120" hands off to LogOutPresenter.LogOut(), bodies of two characters or fewer are
 * not parsed, and any parse exception toasts "异常". Only the coupon query keeps state between
 * calls.
 */
package com.eldabex.client.presenter;

import android.content.Context;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.eldabex.client.Entity.BaseDatePlace;
import com.eldabex.client.Entity.CouponFreeEntity;
import com.eldabex.client.MyApplication;
import com.eldabex.client.interfaces.ILocationView;
import com.eldabex.client.utils.NetWorkUtil;
import com.eldabex.client.utils.StringUtils;

import org.json.JSONObject;

/**
 * 获取定位数据
 */
public class LocationPresenter {
	/**
	 * Shared instance from MyApplication; this presenter uses it but does not create or close it.
	 */
	private HttpUtils http;
	private Context context;
	/**
	 * Receives every parsed result; it is called from the request callbacks after the reply
	 * arrives.
	 */
	private ILocationView mView;
	/** Coupon queries sent so far: only the answer to the latest one is shown. */
	private int couponQueries;
	public LocationPresenter(Context context,ILocationView mView){
		 http = MyApplication.getHttpUtilsInstance();
		 this.context = context;
		 this.mView = mView;
	}
	
	/**
	 * 规划两个位置间的路线距离
	 * @param bdp_port
	 * @param bdp_area
	 */
	public void getLocation(BaseDatePlace bdp_port,BaseDatePlace bdp_area){
			if (NetWorkUtil.isAvailableNetWork(context)) {
				RequestParams params = new RequestParams();
				params.addHeader("app-requested-with", "isApp");
				// The token is read when each request is built, so a token changed after
				// construction is still sent.
				params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
				
				// Positions are sent as "lat,lng" strings, e.g. lat 31.2 and lng 121.5 give
				// "31.2,121.5".
				String origin = bdp_port.getLat()+","+bdp_port.getLng();
				String destination = bdp_area.getLat()+","+bdp_area.getLng();
				params.addBodyParameter("origin",origin);
				params.addBodyParameter("destination",destination);
				
				String url = "http://203.0.113.10/cusm/order!queryDistance.do";
				http.send(HttpRequest.HttpMethod.POST, url, params,
						new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(LocationPresenter.this.context,"访问失败", Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// The "120" check comes before the length check, so that exact body always
						// triggers logout instead of being parsed.
						if (arg0.result != null
								&& "120".equals(arg0.result)) {
							LogOutPresenter p = new LogOutPresenter(LocationPresenter.this.context);
							p.LogOut();
						}else{
							// A short body here is ignored without any toast, unlike the fee
							// queries below.
							if (arg0.result != null && arg0.result.length() > 2) {
								try {
									JSONObject json = new JSONObject(arg0.result);
									String routes = json.getString("routes");
									
									// routes is read as text and parsed again; its distance string
									// goes to the view unchanged.
									JSONObject json_routes = new JSONObject(routes);
									String distance = json_routes.getString("distance");
									
									mView.loadingStringResult(distance);
								} catch (Exception e) {
									Toast.makeText(LocationPresenter.this.context,"异常", Toast.LENGTH_LONG).show();
								}
							}
						}
					}
				});
			}else{
				Toast.makeText(context, "没有网络,请检查您的网络！！", Toast.LENGTH_LONG)
				.show();
			}
	}
	
	
	/**
	 * 查询最优优惠券来计算使用优惠券后价格
	 * @param amount 价格
	 * @param orderid 订单编号
	 */
	public void queryBestCouponForFee(String amount,String orderid){
		if (NetWorkUtil.isAvailableNetWork(context)) {
			RequestParams params = new RequestParams();
			params.addHeader("app-requested-with", "isApp");
			params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
			params.addBodyParameter("amount", amount);
			// orderid is sent only when non-empty, so the amount alone is enough for a query.
			if(!StringUtils.isEmpty(orderid)){
				params.addBodyParameter("orderid", orderid);
			}
			String url = "http://203.0.113.10/base/coupon!queryBestCouponForFee.do";
			// Pre-increments and captures the number for this request. Calling twice gives 1 then
			// 2; if reply 1 arrives after call 2, its 1 no longer equals couponQueries and it is
			// dropped.
			final int query = ++couponQueries;
			http.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					Toast.makeText(LocationPresenter.this.context,"访问失败", Toast.LENGTH_LONG).show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					if (arg0.result != null
							&& "120".equals(arg0.result)) {
						LogOutPresenter p = new LogOutPresenter(LocationPresenter.this.context);
						p.LogOut();
					}else{
						// The staleness check guards only parsing; a stale "120" body still logs
						// out and a stale failure still toasts.
						if (query == couponQueries && arg0.result != null && arg0.result.length() > 2) {
							try {
								JSONObject jsonObject = new JSONObject(arg0.result);
								boolean success = jsonObject.getBoolean("success");
								// When success is false nothing reaches the view and no toast is
								// shown.
								if(success){
									CouponFreeEntity entity = new CouponFreeEntity();
									boolean isDiscount = jsonObject.getBoolean("isDiscount");
									// This local amount hides the method's parameter, so the
									// entity carries the server's price, not the one sent.
									String amount = jsonObject.getString("amount");
									String couponid = jsonObject.getString("couponid");
									String ccid = jsonObject.getString("ccid");
									
									entity.setAmount(amount);
									entity.setCcid(ccid);
									entity.setCouponid(couponid);
									entity.setDiscount(isDiscount);
									
									mView.queryCouponFreeResult(entity);
								}
							} catch (Exception e) {
								Toast.makeText(LocationPresenter.this.context,"异常", Toast.LENGTH_LONG).show();
							}
						}
					}
				}
			});
		}else{
			Toast.makeText(context, "没有网络,请检查您的网络！！", Toast.LENGTH_LONG)
			.show();
		}
	}
	
	/**
	 *查询发货费用与起水费报价
	 * @param portid 港口id
	 * @param boxtype 箱型
	 * @param number 箱数
	 */
	public void queryPortPriceByOrder(String portid,String boxtype,String number){
		if (NetWorkUtil.isAvailableNetWork(context)) {
			RequestParams params = new RequestParams();
			params.addHeader("app-requested-with", "isApp");
			params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
			params.addBodyParameter("portid", portid);
			params.addBodyParameter("boxtype", boxtype);
			params.addBodyParameter("number", number);
			
			String url = "http://203.0.113.10/base/port!queryPortPriceByOrder.do";
			http.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					Toast.makeText(LocationPresenter.this.context,"访问失败", Toast.LENGTH_LONG).show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					if (arg0.result != null
							&& "120".equals(arg0.result)) {
						LogOutPresenter p = new LogOutPresenter(LocationPresenter.this.context);
						p.LogOut();
					}else{
						if (arg0.result != null && arg0.result.length() > 2) {
							try {
								JSONObject jsonObject = new JSONObject(arg0.result);
								String success = jsonObject.getString("success");
								// success is compared as text, so any value other than "true"
								// takes the msg branch and the view gets false with the server's
								// message.
								if("true".equals(success)){
									String mtf_price = jsonObject.getString("mtf_price");
									mView.loadingQueryMtfResult(true,mtf_price);
								}else{
									String msg = jsonObject.getString("msg");
									mView.loadingQueryMtfResult(false,msg);
								}
							} catch (Exception e) {
								Toast.makeText(LocationPresenter.this.context,"异常", Toast.LENGTH_LONG).show();
							}
						}else{
							// A body of two characters or fewer shows "没有费用" and the view is not
							// called.
							Toast.makeText(LocationPresenter.this.context,"没有费用", Toast.LENGTH_LONG).show();
						}
					}
				}
			});
		}else{
			Toast.makeText(context, "没有网络,请检查您的网络！！", Toast.LENGTH_LONG)
			.show();
		}
	}
	
	/**
	 * 根据起点与终点查询历史订单费用
	 * @param qdwz 起点位置
	 * @param zdwz 终点位置
	 * @param userid 用户ID
	 */
	public void queryHistoryOrder(String qdwz,String zdwz,String userid){
		if (NetWorkUtil.isAvailableNetWork(context)) {
			RequestParams params = new RequestParams();
			params.addHeader("app-requested-with", "isApp");
			params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
			params.addBodyParameter("qdwz", qdwz);
			params.addBodyParameter("zdwz", zdwz);
			params.addBodyParameter("userid", userid);
			// sfpg and sfst are always sent as "0" by this method.
			params.addBodyParameter("sfpg", "0");
			params.addBodyParameter("sfst", "0");
			
			String url = "http://203.0.113.10/cusm/order!queryHistoryOrderForApp.do";
			http.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					Toast.makeText(LocationPresenter.this.context,"访问失败", Toast.LENGTH_LONG).show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					if (arg0.result != null
							&& "120".equals(arg0.result)) {
						LogOutPresenter p = new LogOutPresenter(LocationPresenter.this.context);
						p.LogOut();
					}else{
						if (arg0.result != null && arg0.result.length() > 2) {
							try {
								JSONObject jsonObject = new JSONObject(arg0.result);
								String success = jsonObject.getString("success");
								// Same shape as the port quote: the view gets true with yfje, or
								// false with msg.
								if("true".equals(success)){
									String yfje = jsonObject.getString("yfje");
									mView.loadingQueryYfResult(true,yfje);
								}else{
									String msg = jsonObject.getString("msg");
									mView.loadingQueryYfResult(false,msg);
								}
							} catch (Exception e) {
								Toast.makeText(LocationPresenter.this.context,"异常", Toast.LENGTH_LONG).show();
							}
						}else{
							Toast.makeText(LocationPresenter.this.context,"没有费用", Toast.LENGTH_LONG).show();
						}
					}
				}
			});
		}else{
			Toast.makeText(context, "没有网络,请检查您的网络！！", Toast.LENGTH_LONG)
			.show();
		}
	}
}
