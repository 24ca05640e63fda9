/*
 * Loads one page of messages for a user with a form POST and passes the parsed list to INewsView.
 * getNews checks connectivity first. It then sends pageNo, pageSize, the user id and a fixed
 * customer field with the app-requested-with and tokenId headers, and handles the reply
 * asynchronously in a RequestCallBack.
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
import com.eldabex.client.Entity.NewsEntity;
import com.eldabex.client.MyApplication;
import com.eldabex.client.interfaces.INewsView;
import com.eldabex.client.utils.NetWorkUtil;

import java.util.List;

public class NewsPresenter {
	private Context context;
	private INewsView mView;
	private HttpUtils http=MyApplication.getHttpUtilsInstance();
	public NewsPresenter(Context context,INewsView mView){
		super();
		this.context=context;
		this.mView=mView;
	}
	/**
	 * No showProgress call is made here, but every outcome, including no network, calls
	 * dissmissProgress before reporting.
	 */
	public void getNews(int pageNo, int pageSize, String userid) {
		if (NetWorkUtil.isAvailableNetWork(context)) {
			RequestParams params = new RequestParams();
			params.addHeader("app-requested-with", "isApp");
			params.addHeader("tokenId", MyApplication.getInstance()
					.getTokenId());
			params.addBodyParameter("pageNo", pageNo + "");
			params.addBodyParameter("pageSize", pageSize + "");
			params.addBodyParameter("user", userid);
			// The customer field is always sent with the literal value "customer", whatever userid
			// is.
			params.addBodyParameter("customer", "customer");
			String url = "http://203.0.113.10/message!queryMessageForApp.do";
			http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String errorMsg) {
					mView.dissmissProgress();
					mView.showToast("获取失败");
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					mView.dissmissProgress();
					// The exact body "120" leads to LogOut, and loadingListResult is not called.
					if (responseInfo.result != null&&"120".equals(responseInfo.result)) {
						LogOutPresenter p=new LogOutPresenter(context);
						p.LogOut();
					}else if (responseInfo != null&&responseInfo.result!=null&&responseInfo.result.length()>1) {
						try {
							// fastjson must find a JSON array of NewsEntity; any other body throws
							// and shows the failure toast instead of updating the list.
							List<NewsEntity> list=JSON.parseArray(responseInfo.result, NewsEntity.class);
							mView.loadingListResult(list);
						} catch (Exception e) {
							e.printStackTrace();
							mView.showToast("获取失败");
						}
						
					}else{
						mView.showToast("获取失败");
					}
				}
			});
		} else {
			mView.dissmissProgress();
			mView.showToast("没有网络");
		}
	}
}
