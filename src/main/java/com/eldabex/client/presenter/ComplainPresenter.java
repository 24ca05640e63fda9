/*
 * Loads and submits complaints for an IComplainView. Each call checks the network first and shows
 * a toast if there is none. Otherwise it shows progress and posts with the tokenId header from
 * MyApplication, and both callbacks dismiss the progress first. A body equal to "120" goes to
 * LogOutPresenter instead of the view. Other bodies are parsed either as a list of ComplainEntity
 * or as an object with success and msg fields.
 */
package com.eldabex.client.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.eldabex.client.Entity.ComplainEntity;
import com.eldabex.client.MyApplication;
import com.eldabex.client.interfaces.IComplainView;
import com.eldabex.client.utils.NetWorkUtil;

import java.util.List;

import org.json.JSONObject;

public class ComplainPresenter {
	private Context context;
	private IComplainView mView;
	private HttpUtils http = MyApplication.getHttpUtilsInstance();

	public ComplainPresenter(Context context, IComplainView mView) {
		this.context = context;
		this.mView = mView;
	}

	public void getComplainList() {
		if (NetWorkUtil.isAvailableNetWork(context)) {
			RequestParams params = new RequestParams();
			params.addHeader("app-requested-with", "isApp");
			params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
			params.addBodyParameter("custype", "1");
			String url = "http://203.0.113.10/complain!queryComplainListForApp.do";
			// Progress is shown only once the network check passes, and each callback dismisses
			// it, so it does not stay on screen after a response or a failure.
			mView.showProgress();
			http.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							mView.dissmissProgress();
							mView.showToast("获取失败");
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							mView.dissmissProgress();
							// The exact body "120" is matched before any parsing, so it never
							// reaches the parser or the view's result methods.
							if (arg0.result != null
									&& "120".equals(arg0.result)) {
								// 跳转重新登录
								LogOutPresenter p = new LogOutPresenter(context);
								p.LogOut();
							} else if (arg0 != null && arg0.result != null
									&& arg0.result.length() > 2) {
								try {
									List<ComplainEntity> list = JSON.parseArray(
											arg0.result, ComplainEntity.class);
									mView.loadingListResult(list);

								} catch (Exception e) {
									// A parse error is only logged; the view then gets neither a
									// list nor a toast.
									e.printStackTrace();
								}

							} else {
								mView.showToast("获取失败");
							}
						}

					});
		} else {
			mView.showToast("没有网络");
		}
	}

	public void saveComplain(String orderid, String complainid, String content) {
		if (NetWorkUtil.isAvailableNetWork(context)) {
			RequestParams params = new RequestParams();
			params.addHeader("app-requested-with", "isApp");
			params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
			params.addBodyParameter("custype", "1");
			params.addBodyParameter("complainid", complainid);
			params.addBodyParameter("orderid", orderid);
			params.addBodyParameter("content", content);
			String url = "http://203.0.113.10/complain!saveComplainUserInfo.do";
			mView.showProgress();
			http.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							mView.dissmissProgress();
							mView.showToast("获取失败");
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							mView.dissmissProgress();
							// The same "120" check as in getComplainList runs before the success
							// object is parsed.
							if (arg0.result != null
									&& "120".equals(arg0.result)) {
								// 跳转重新登录
								LogOutPresenter p = new LogOutPresenter(context);
								p.LogOut();
							} else if (arg0 != null && arg0.result != null
									&& arg0.result.length() > 2) {
								try {

									JSONObject jsonObject = new JSONObject(
											arg0.result);
									// getBoolean throws if success is missing, and the catch then
									// skips both the toast and loadingResult. Otherwise the
									// server's msg is shown, and loadingResult receives the same
									// flag.
									boolean success = jsonObject
											.getBoolean("success");
									if (success) {
										mView.showToast(jsonObject
												.getString("msg"));
										mView.loadingResult(true);
									} else {
										mView.showToast(jsonObject
												.getString("msg"));
										mView.loadingResult(false);
									}

								} catch (Exception e) {
									e.printStackTrace();
								}

							} else {
								mView.showToast("获取失败");
							}
						}

					});
		} else {
			mView.showToast("没有网络");
		}
	}
}
