/*
 * Fetches advertisement data for an IAdView. getPopUpAd decodes a single ad from a nested JSON
 * object, while getCarouselAd maps the whole response body into a list of AdEntity. Both methods
 * send their POST through the HttpUtils obtained from MyApplication, and only when NetWorkUtil
 * reports a network; otherwise they return without a request or any view call. Results reach the
 * view later through the xUtils callback, not by the time the method returns.
 */
package com.eldabex.client.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.eldabex.client.Entity.AdEntity;
import com.eldabex.client.MyApplication;
import com.eldabex.client.interfaces.IAdView;
import com.eldabex.client.utils.NetWorkUtil;

import java.util.List;

import org.json.JSONObject;

public class AdPresenter {
	private Context context;
	private IAdView mView;
	private HttpUtils http = MyApplication.getHttpUtilsInstance();

	public AdPresenter(Context context, IAdView listener) {
		this.context = context;
		this.mView = listener;
	}

	public void getPopUpAd() {
		if (NetWorkUtil.isAvailableNetWork(context)) {
			RequestParams params = new RequestParams();
			params.addHeader("app-requested-with", "isApp");
			// Both ad requests send custype 2, while the complaint requests send 1.
			params.addBodyParameter("custype", "2");
			String url = "http://203.0.113.10/secreq/adTrans!getPopUpAd.do";
			http.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							// A body of two characters or fewer, such as "{}", is treated as no
							// ad, and the view is not called.
							if (arg0 != null && arg0.result != null
									&& arg0.result.length() > 2) {
								try {
									JSONObject jsonObject = new JSONObject(
											arg0.result);
									int code = jsonObject.getInt("code");
									// Only code 0 yields an entity. The result field holds a JSON
									// string rather than an object, so it is parsed a second time
									// before adid, adurl and adlogo are read. A missing key
									// throws, is caught below, and the view then gets nothing.
									if (code == 0) {
										String result = jsonObject
												.getString("result");
										JSONObject jsonR = new JSONObject(
												result);
										String adid = jsonR.getString("adid");
										String adurl = jsonR.getString("adurl");
										String adlogo = jsonR
												.getString("adlogo");
										AdEntity entity = new AdEntity();
										entity.setAdid(adid);
										entity.setAdlogo(adlogo);
										entity.setAdurl(adurl);

										mView.LoadingResult(entity);
									}

								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						}

					});
		}
	}

	public void getCarouselAd() {
		if (NetWorkUtil.isAvailableNetWork(context)) {
			RequestParams params = new RequestParams();
			params.addHeader("app-requested-with", "isApp");
			params.addBodyParameter("custype", "2");
			String url = "http://203.0.113.10/secreq/adTrans!getCarouselAd.do";
			http.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							if (arg0 != null && arg0.result != null
									&& arg0.result.length() > 0) {
								try {
									// fastjson maps each array element to an AdEntity. Any
									// non-empty body is tried here, and a body that is not an
									// array throws, so LoadingAdResult is skipped.
									List<AdEntity> list = JSONArray.parseArray(arg0.result, AdEntity.class);
									mView.LoadingAdResult(list);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

					});
		}
	}
}
