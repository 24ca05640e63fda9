/*
 * Fetches a user's invite code and registers a share for an order, passing the results to
 * IShareView. Both methods check the network, attach the app marker header and session token from
 * MyApplication, show progress, and post with the shared HttpUtils. Each callback hides the
 * progress and, for a body of exactly "120", calls LogOutPresenter instead of parsing. Bodies of
 * two characters or fewer give the toast "没有更多数据".
 */
package com.eldabex.client.presenter;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.eldabex.client.MyApplication;
import com.eldabex.client.interfaces.IShareView;
import com.eldabex.client.utils.NetWorkUtil;

import org.json.JSONObject;

public class PersonalShareTelNumPresenter {

	private HttpUtils http;
	private Context context;
	// view的接口
	private IShareView mView;

	public PersonalShareTelNumPresenter(Context context, IShareView mView) {
		this.http = MyApplication.getHttpUtilsInstance();
		this.context = context;
		this.mView = mView;
	}

	// 获取个人的分享码
	public void getPersonalShareTelNum(String userid) {
		if (NetWorkUtil.isAvailableNetWork(context)) {
			RequestParams params = new RequestParams();
			params.addHeader("app-requested-with", "isApp");
			params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
			params.addBodyParameter("userid", userid);

			String url = "http://203.0.113.1/secreq/invite!getInviteCodeByUserId.do";
			// Progress starts only after the network check passes, so the no-network path has
			// nothing to dismiss.
			mView.showProgress();
			http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					mView.dissmissProgress();
					mView.showToast("获取失败");
				}

				@Override
				public void onSuccess(ResponseInfo<String> response) {
					mView.dissmissProgress();
					if (response.result != null&&"120".equals(response.result)) {
						LogOutPresenter p = new LogOutPresenter(context);
						p.LogOut();
					}
					else
					if (response.result != null && response.result.length() > 2) {
						try {
							JSONObject jsonObject = new JSONObject(response.result);
							// The success flag is always true on this path; failures are reported
							// by toast and never reach loadingResult.
							String invitecode = jsonObject.getString("invitecode");
							mView.loadingResult(true, invitecode);
						} catch (Exception e) {
							e.printStackTrace();
							mView.showToast("获取失败");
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

	// 添加个人分享
	public void addShare(String orderid) {
		if (NetWorkUtil.isAvailableNetWork(context)) {
			RequestParams params = new RequestParams();
			params.addHeader("app-requested-with", "isApp");
			params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
			// Only the order id is sent; unlike getPersonalShareTelNum, no user id is added here.
			params.addBodyParameter("orderid", orderid);

			String url = "http://203.0.113.1/base/coupon!addShare.do";
			mView.showProgress();
			http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					mView.dissmissProgress();
					mView.showToast("获取失败");
				}

				@Override
				public void onSuccess(ResponseInfo<String> response) {
					mView.dissmissProgress();
					if (response.result != null&&"120".equals(response.result)) {
						LogOutPresenter p = new LogOutPresenter(context);
						p.LogOut();
					}
					else if (response.result != null && response.result.length() > 2) {
						try {
							JSONObject jsonObject = new JSONObject(response.result);
							// invitecode and shareid are read only when success is true; if either
							// is missing, getString throws and the catch shows the failure toast.
							boolean success = jsonObject.getBoolean("success");
							if (success) {
								String invitecode = jsonObject.getString("invitecode");
								String shareid = jsonObject.getString("shareid");
								mView.AddingShareResult(true,invitecode,shareid);
							} else {
								// A false success flag gives the same toast as a request or parse
								// failure.
								mView.showToast("获取失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
							mView.showToast("获取失败");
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
