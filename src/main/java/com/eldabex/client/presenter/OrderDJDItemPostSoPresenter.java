/*
 * Uploads photos for an order together with its bill of lading number, and updates that number on
 * the order, reporting back to an IDaiJieDanView. Both methods check the network and send an
 * asynchronous POST with the app header and the session token from MyApplication. On an exact
 * "120" body, both hand over to LogOutPresenter. The upload reports its outcome through
 * loadingResult, while the update reports through toasts.
 */
package com.eldabex.client.presenter;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.eldabex.client.MyApplication;
import com.eldabex.client.constant.ManagerZdwz;
import com.eldabex.client.interfaces.IDaiJieDanView;
import com.eldabex.client.utils.ConvertToBitmap;
import com.eldabex.client.utils.NetWorkUtil;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.json.JSONObject;

public class OrderDJDItemPostSoPresenter {

	private HttpUtils http = MyApplication.getHttpUtilsInstance();
	private IDaiJieDanView mView;
	private Context context;

	public OrderDJDItemPostSoPresenter(Context context, IDaiJieDanView mView) {
		this.context = context;
		this.mView = mView;
	}

	/**
	 * context must be an Activity, because each path is compressed through ConvertToBitmap with a
	 * cast; otherwise a ClassCastException is thrown before any request is made. Compression and
	 * encoding run on the calling thread before send, once per path.
	 */
	public void doUploadBatchFile(List<String> list_path, String ddid,
			String sono) {
		// Unlike updateOrder, this method neither calls ManagerZdwz.add nor sets a cache expiry.
		if (NetWorkUtil.isAvailableNetWork(context)) {
			mView.showProgress();
			RequestParams params = new RequestParams();
			params.addHeader("app-requested-with", "isApp");
			params.addHeader("tokenId",
					MyApplication.getInstance().getTokenId());
			params.addBodyParameter("postType", "2");
			params.addBodyParameter("ddid", ddid);
			params.addBodyParameter("billofladingno", sono);
			params.addBodyParameter("orderOperate", "uploadSo");
			// 压缩后的图片以Base64编码，逗号分隔
			String files = "";
			// Each image is Base64-encoded with DEFAULT flags, which insert line breaks, and is
			// followed by a comma. Two paths therefore give "A,B," with a trailing comma, and an
			// empty list gives an empty string.
			for (int i = 0; i < list_path.size(); i++) {
				ByteArrayOutputStream os = ConvertToBitmap.compress(list_path.get(i),
						(Activity) context);
				byte[] b = os.toByteArray();
				String file1 = new String(Base64.encode(b, Base64.DEFAULT));
				files += file1;
				files += ",";
			}
			params.addBodyParameter("files", files);
			String url = "http://203.0.113.10/base/upLoad!doUploadBatchFile.do";

			http.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							mView.dissmissProgress();
							// A transport failure only shows a toast; loadingResult is not called
							// here, while every other outcome except logout calls it.
							mView.showToast("访问失败");
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							mView.dissmissProgress();
							if (arg0.result != null && "120".equals(arg0.result)) {
								LogOutPresenter p = new LogOutPresenter(context);
								p.LogOut(); // 退出登录

							} else if (arg0.result != null
									&& arg0.result.length() > 2) {
								// Any exception, including a missing success key, reports false,
								// as does a reply of two characters or fewer.
								try {
									JSONObject jobj = new JSONObject(
											arg0.result);
									boolean success = jobj
											.getBoolean("success");
									if (success) {
										mView.loadingResult(true);
									} else {
										mView.loadingResult(false);
									}
								} catch (Exception e) {
									e.printStackTrace();
									mView.loadingResult(false);
								}
							} else {
								mView.loadingResult(false);
							}
						}
					});
		} else {
			mView.showToast("没有网络");
		}
	}

	/**
	 * Sends the bill of lading number with ddid to the same updateOrder endpoint used by
	 * OrderDJDDetailsPresenter, after setting a seven-second cache expiry.
	 */
	public void updateOrder(String sono, String ddid) {
		ManagerZdwz.add("全部");

		if (NetWorkUtil.isAvailableNetWork(context)) {
			mView.showProgress();
			RequestParams params = new RequestParams();
			params.addHeader("app-requested-with", "isApp");
			params.addHeader("tokenId",
					MyApplication.getInstance().getTokenId());
			params.addBodyParameter("billofladingno", sono);
			params.addBodyParameter("ddid", ddid);

			String url = "http://203.0.113.10/cusm/order!updateOrder.do";

			// 设置请求的缓存时间
			http.configCurrentHttpCacheExpiry(1000 * 7);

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
							if (arg0.result != null && "120".equals(arg0.result)) {
								LogOutPresenter p = new LogOutPresenter(context);
								p.LogOut(); // 退出登录

							} else if (arg0.result != null
									&& arg0.result.length() > 2) {
								try {
									JSONObject jobj = new JSONObject(arg0.result);
									if (jobj.getBoolean("success")) {
										mView.showToast("订单修改成功!");
									} else {
										// When success is false the server's msg is shown; if msg
										// is absent, the catch below shows the parse-error toast.
										mView.showToast(jobj.getString("msg"));
									}
								} catch (Exception e) {
									e.printStackTrace();
									mView.showToast("数据解析异常");
								}

							} else {
								mView.showToast("没有更多数据");
								// A short reply clears the view's data with loadingData(null)
								// after the toast.
								mView.loadingData(null);// post请求成功，但没有获取到数据
							}
						}
					});
		} else {
			mView.showToast("没有网络");
		}

	}

}
