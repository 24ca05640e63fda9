/*
 * Loads paged records of fees already paid and passes them to an IPayHasView. It follows the same
 * connectivity check, header-and-paging POST and "120" logout handling as the order presenter.
 * Unlike that presenter, it binds the JSON array straight to PayHasEntity objects with fastjson.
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
import com.eldabex.client.Entity.PayHasEntity;
import com.eldabex.client.MyApplication;
import com.eldabex.client.interfaces.IPayHasView;
import com.eldabex.client.utils.NetWorkUtil;

import java.util.List;

/**
 * 已支付费用P层
 * 
 */
public class PayHasPresenter {
	private IPayHasView mView;
	private HttpUtils http;
	private Context context;

	public PayHasPresenter(Context context, IPayHasView mView) {
		this.http = MyApplication.getHttpUtilsInstance();
		this.context = context;
		this.mView = mView;
	}

	/**
	 * Sends pageNo and pageSize as string form fields, for example 1 and 20 become "1" and "20".
	 * The parsed list arrives in mView.loadingPayData.
	 */
	public void getCastFromService(final int pageNo, int pageSize) {
		if (NetWorkUtil.isAvailableNetWork(context)) {
			RequestParams params = new RequestParams();
			params.addHeader("app-requested-with", "isApp");
			params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
			params.addBodyParameter("pageNo", pageNo + "");
			params.addBodyParameter("pageSize", pageSize + "");
			http.configCurrentHttpCacheExpiry(7 * 1000);

			String url = "http://203.0.113.10/cost!queryPayedFee.do";

			http.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							mView.dissmissProgress();
							mView.showToast("访问失败");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							mView.dissmissProgress();
							// A body of exactly "120" triggers logout before any parsing is tried.
							if (responseInfo.result != null && "120".equals(responseInfo.result)) {
								LogOutPresenter p = new LogOutPresenter(context);
								p.LogOut();
							} else if (responseInfo.result != null) {
								try {
									// fastjson maps each array element onto PayHasEntity by field
									// name; an empty array yields an empty list.
									List<PayHasEntity> list = JSON.parseArray(
											responseInfo.result,
											PayHasEntity.class);
									mView.loadingPayData(list);
								} catch (Exception e) {
									e.printStackTrace();
									mView.showToast("访问失败");
								}
							}
						}
					});
		} else {
			mView.dissmissProgress();
			mView.showToast("没有网络");
		}

	}
}
