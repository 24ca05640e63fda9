/*
 * Manages the user's saved addresses through four requests (list, add, update and delete), each
 * reporting to an IMallAddrView. Every request carries the stored tokenId header. A reply that is
 * exactly the text 120 makes the presenter run LogOutPresenter.LogOut with its context, before any
 * JSON parsing. The list reply is parsed as an array of AddressEntity and passed to
 * getAddressEntityResult. The change requests parse an object: its msg is toasted and its success
 * flag goes to loadingResult. Without a network a long Toast is shown directly instead of going
 * through the view.
 */
package com.eldabex.client.presenter;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.eldabex.client.Entity.AddressEntity;
import com.eldabex.client.MyApplication;
import com.eldabex.client.interfaces.IMallAddrView;
import com.eldabex.client.utils.NetWorkUtil;

import java.util.List;

import org.json.JSONObject;

public class MallAddrPresenter {
	/**
	 * The shared HttpUtils from MyApplication, the same source the other presenters use.
	 */
	private HttpUtils http = MyApplication.getHttpUtilsInstance();
	/**
	 * Passed on to LogOutPresenter when the session ends, so it must be an Activity for that
	 * presenter's Exit to start LoginActivity.
	 */
	private Context context;
	private IMallAddrView mView;

	public MallAddrPresenter(Context context, IMallAddrView mView) {
		this.context = context;
		this.mView = mView;
	}


	/**
	 * Lists the addresses of userid; the view receives the parsed list or null.
	 */
	public void queryAddrList(String userid) {
		if (NetWorkUtil.isAvailableNetWork(context)) {
			// Progress is shown before the request is built. The failure callback toasts before it
			// dismisses progress.
			mView.showProgress();
			RequestParams params = new RequestParams();
			params.addHeader("app-requested-with", "isApp");
			params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
			params.addBodyParameter("userid", userid);
			String url = "http://203.0.113.10/addr!queryAddrList.do";
			http.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							mView.showToast("访问失败");
							mView.dissmissProgress();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// The raw body is logged under the tag queryShopList, which the other
							// three callbacks reuse.
							Log.e("queryShopList",responseInfo.result);
							mView.dissmissProgress();
							if(responseInfo.result != null && "120".equals(responseInfo.result)) { //server answered 120: log out and return to the login screen
								LogOutPresenter p = new LogOutPresenter(context);
								p.LogOut();
							}else if (responseInfo.result != null
									&& responseInfo.result.length() > 2) {
								// The length check runs after the 120 check, and that order
								// matters: 120 is three characters long and would otherwise be
								// parsed. A body of [] has length 2 and yields null rather than an
								// empty list.
								try {
									// fastjson throws on a body that is not a JSON array, and the
									// catch then passes null. The view therefore cannot tell a
									// parse error from having no addresses.
									List<AddressEntity> list = JSON.parseArray(responseInfo.result,AddressEntity.class);
									mView.getAddressEntityResult(list);
								} catch (Exception e) {
									mView.getAddressEntityResult(null);

								}
							}else {
								mView.getAddressEntityResult(null);
							}
						}
					});
		} else {
			// This Toast uses the context directly, so it bypasses IMallAddrView, and no progress
			// was shown in this branch.
			Toast.makeText(context, "没有网络,请检查您的网络！！", Toast.LENGTH_LONG)
					.show();
		}
	}
	/**
	 * Creates an address for userid from the given fields; isdefault is posted exactly as the
	 * caller passes it.
	 */
	public void addAddr(String userid,String name, String phone, String code, String addr, String addrdetail, String isdefault) {
		if (NetWorkUtil.isAvailableNetWork(context)) {
			mView.showProgress();
			RequestParams params = new RequestParams();
			params.addHeader("app-requested-with", "isApp");
			params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
			params.addBodyParameter("userid", userid);
			params.addBodyParameter("name", name);
			params.addBodyParameter("phone", phone);
			params.addBodyParameter("code", code);
			params.addBodyParameter("addr", addr);
			params.addBodyParameter("addrdetail", addrdetail);
			params.addBodyParameter("isdefault", isdefault);
			String url = "http://203.0.113.10/addr!addAddr.do";
			http.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							// Only this failure path logs the error and its message before the
							// toast.
							Log.e("onFailure", msg+"      "+error.toString());
							mView.showToast("访问失败");
							mView.dissmissProgress();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.e("queryShopList",responseInfo.result);
							mView.dissmissProgress();
							if(responseInfo.result != null && "120".equals(responseInfo.result)) { //server answered 120: log out and return to the login screen
								LogOutPresenter p = new LogOutPresenter(context);
								p.LogOut();
							} else if (responseInfo.result != null
									&& responseInfo.result.length() > 2) {
								// Reached only for bodies longer than two characters; shorter
								// bodies other than 120 only dismiss progress and call nothing
								// else.
								try {
									// A missing msg key throws before any toast, and a missing
									// success key throws after it; either way the catch reports
									// false.
									JSONObject jsonObject = new JSONObject(responseInfo.result);
									String msg = jsonObject.getString("msg");
									mView.showToast(msg);
									if(jsonObject.getBoolean("success")){
										mView.loadingResult(true);
									}else{
										mView.loadingResult(false);
									}

								} catch (Exception e) {
									mView.loadingResult(false);

								}
							}
						}
					});
		} else {
			Toast.makeText(context, "没有网络,请检查您的网络！！", Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Same as addAddr but keyed by addrid instead of userid, posting to the update endpoint with
	 * identical reply handling.
	 */
	public void updateAddr(String addrid,String name, String phone, String code, String addr, String addrdetail, String isdefault) {
		if (NetWorkUtil.isAvailableNetWork(context)) {
			mView.showProgress();
			RequestParams params = new RequestParams();
			params.addHeader("app-requested-with", "isApp");
			params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
			params.addBodyParameter("addrid", addrid);
			params.addBodyParameter("name", name);
			params.addBodyParameter("phone", phone);
			params.addBodyParameter("code", code);
			params.addBodyParameter("addr", addr);
			params.addBodyParameter("addrdetail", addrdetail);
			params.addBodyParameter("isdefault", isdefault);
			String url = "http://203.0.113.10/addr!updateAddr.do";
			http.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							mView.showToast("访问失败");
							mView.dissmissProgress();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.e("queryShopList",responseInfo.result);
							mView.dissmissProgress();
							if(responseInfo.result != null && "120".equals(responseInfo.result)) { //server answered 120: log out and return to the login screen
								LogOutPresenter p = new LogOutPresenter(context);
								p.LogOut();
							} else if (responseInfo.result != null
									&& responseInfo.result.length() > 2) {
								try {
									JSONObject jsonObject = new JSONObject(responseInfo.result);
									String msg = jsonObject.getString("msg");
									mView.showToast(msg);
									if(jsonObject.getBoolean("success")){
										mView.loadingResult(true);
									}else{
										mView.loadingResult(false);
									}
								} catch (Exception e) {
									mView.loadingResult(false);
								}
							}
						}
					});
		} else {
			Toast.makeText(context, "没有网络,请检查您的网络！！", Toast.LENGTH_LONG)
					.show();
		}
	}
	/**
	 * Deletes by addrid alone; its reply handling matches addAddr and updateAddr, including the
	 * logout on 120.
	 */
	public void deleteAddr(String addrid) {
		if (NetWorkUtil.isAvailableNetWork(context)) {
			mView.showProgress();
			RequestParams params = new RequestParams();
			params.addHeader("app-requested-with", "isApp");
			params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
			params.addBodyParameter("addrid", addrid);
			String url = "http://203.0.113.10/addr!deleteAddr.do";
			http.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							mView.showToast("访问失败");
							mView.dissmissProgress();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.e("queryShopList",responseInfo.result);
							mView.dissmissProgress();
							if(responseInfo.result != null && "120".equals(responseInfo.result)) { //server answered 120: log out and return to the login screen
								LogOutPresenter p = new LogOutPresenter(context);
								p.LogOut();
							} else if (responseInfo.result != null
									&& responseInfo.result.length() > 2) {
								try {
									JSONObject jsonObject = new JSONObject(responseInfo.result);
									String msg = jsonObject.getString("msg");
									mView.showToast(msg);
									if(jsonObject.getBoolean("success")){
										mView.loadingResult(true);
									}else{
										mView.loadingResult(false);
									}
								} catch (Exception e) {
									mView.loadingResult(false);
								}
							}
						}
					});
		} else {
			Toast.makeText(context, "没有网络,请检查您的网络！！", Toast.LENGTH_LONG)
					.show();
		}
	}
}
