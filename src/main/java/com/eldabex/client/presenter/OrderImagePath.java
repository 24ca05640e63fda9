/*
 * Looks up the image URLs attached to an order for a given status and passes them as strings to an
 * IOrderimageview. imagePath posts status as filetype and ddid as billid. The reply is a JSON
 * object whose fileUrl is either the text "false" or a JSON array of URLs. Every failure reaches
 * the view only as a toast, and no progress is shown or dismissed.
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
import com.eldabex.client.interfaces.IOrderimageview;
import com.eldabex.client.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单状态对应图片
 *
 */
public class OrderImagePath {
	private Context context;
	private IOrderimageview mView;

	public OrderImagePath(Context context, IOrderimageview orderImageActivity) {
		this.context = context;
		mView = orderImageActivity;
	}

	//根据状态查询图片
	public void imagePath(String status,String ddid) {
		if (NetWorkUtil.isAvailableNetWork(context)) {

			// Fetched on each call rather than held in a field.
			HttpUtils http=MyApplication.getHttpUtilsInstance();
			RequestParams params = new RequestParams();
			params.addHeader("app-requested-with", "isApp");
			params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
			String url = "http://203.0.113.10/base/upLoad!viewFileById.do";
			params.addBodyParameter("filetype", status);
			params.addBodyParameter("billid",ddid);


			// 7000 ms expiry, set on the HttpUtils object before sending.
			http.configCurrentHttpCacheExpiry(7 * 1000);
			http.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							if (responseInfo.result!=null&&"120".equals(responseInfo.result)) {
								LogOutPresenter p =new LogOutPresenter(context);
								p.LogOut();
							} else  if (responseInfo.result!=null&&responseInfo.result.length()>2) {
								String str;
								List<String> list=new ArrayList<String>();
								try {
									JSONObject ob=new JSONObject(responseInfo.result);
									// fileUrl is read as text and parsed again as an array, so a
									// value of ["a","b"] yields a two-element list.
									str=ob.getString("fileUrl");
									// The string "false" marks no images; an empty array still
									// reaches loadingData as an empty list.
									if(!"false".equals(str)){
										JSONArray jsonArray = new JSONArray(str);
										for (int i = 0; i < jsonArray.length(); i++) {
											String urlString=jsonArray.getString(i);
											list.add(urlString);
										}
										mView.loadingData(list);
									}else{
										mView.showToast("查询失败");
									}
								} catch (JSONException e) {
									e.printStackTrace();
									mView.showToast("查询失败");
								}
						 
							} else {
								mView.showToast("没有更多数据");
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// The library's message is appended so the toast shows the cause.
							mView.showToast("接口异常:"+msg);
						}
			});
		}else{
			mView.showToast("没有网络");
		}
	}

	
}
