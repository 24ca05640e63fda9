/*
 * Uploads one avatar image and fetches the stored avatar URL for the current user. It reports
 * through two views: IDaiJieDanView receives progress, toasts and result flags, and IHeadImageView
 * receives the image URL. Both requests carry the app marker header, the session token and the
 * user id from MyApplication, and are sent with the HttpUtils instance shared via MyApplication. A
 * body of exactly "120" makes either callback call LogOutPresenter instead of handling the result.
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
import com.eldabex.client.constant.ConstantHelper;
import com.eldabex.client.fragment.MyPersonalFragment;
import com.eldabex.client.interfaces.IDaiJieDanView;
import com.eldabex.client.interfaces.IHeadImageView;
import com.eldabex.client.utils.ConvertToBitmap;
import com.eldabex.client.utils.NetWorkUtil;
import com.eldabex.client.view.CircleImageView;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

public class PersonalHeadImagePresenter {

	private HttpUtils http;
	private Context context;
	// view的接口
	private IDaiJieDanView mView;
	private IHeadImageView headView;
	ConstantHelper constantHelper = new ConstantHelper();
	MyPersonalFragment mypersonal;

	/**
	 * The context must be an Activity, because doUploadBatchFile casts it when compressing the
	 * image.
	 */
	public PersonalHeadImagePresenter(Context context, IDaiJieDanView mView, IHeadImageView headView) {
		this.http = MyApplication.getHttpUtilsInstance();
		this.context = context;
		this.mView = mView;
		this.headView = headView;
	}

	public void doUploadBatchFile(String path) {

		if (NetWorkUtil.isAvailableNetWork(context)) {
			mView.showProgress();
			RequestParams params = new RequestParams();
			params.addHeader("app-requested-with", "isApp");
			params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
			params.addBodyParameter("postType", "5");
			params.addBodyParameter("userid", MyApplication.getInstance().getUserid());

			// 图片压缩后Base64编码，以逗号结尾
			String files = "";
			ByteArrayOutputStream baos = null;

			// The single image is compressed, Base64-encoded and given one trailing comma, the
			// same format the batch upload sends.
			baos = ConvertToBitmap.compress(path, (Activity)context);

			byte[] b = baos.toByteArray();
			String file = new String(Base64.encode(b, Base64.DEFAULT));
			files += file;
			files += ",";
			params.addBodyParameter("files", files);

			String url = "http://203.0.113.1/base/upLoad!doUploadBatchFile.do";

			// No cache expiry is set here, so the last value configured on the shared HttpUtils
			// applies.
			http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					mView.dissmissProgress();
					mView.showToast("上传失败");
				}

				@Override
				public void onSuccess(ResponseInfo<String> response) {
					mView.dissmissProgress();
					if (response.result != null&&"120".equals(response.result)) {
						LogOutPresenter p = new LogOutPresenter(context);
						p.LogOut();
					}else if (response.result != null && response.result.length() > 2) {
						// Any body longer than two characters counts as success; its content is
						// not parsed.
						mView.showToast("上传成功");
						mView.loadingResult(true);
					} else {
						mView.showToast("上传失败");
						// A null or short body reports failure through loadingData(null) rather
						// than loadingResult.
						mView.loadingData(null);
					}
				}
			});

		} else {
			mView.showToast("没有网络");
		}
	}

	public void queryPictureByUserId(final CircleImageView iv) {
		// No progress is shown for this query, so neither callback has anything to dismiss.
		if (NetWorkUtil.isAvailableNetWork(context)) {
			RequestParams params = new RequestParams();
			params.addHeader("app-requested-with", "isApp");
			params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
			params.addBodyParameter("userid", MyApplication.getInstance().getUserid());

			String url = "http://203.0.113.1/base/upLoad!queryPictureByUserId.do";

			http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
				}

				@Override
				public void onSuccess(ResponseInfo<String> response) {
					if (response.result != null&&"120".equals(response.result)) {
						LogOutPresenter p = new LogOutPresenter(context);
						p.LogOut();
					} else if (response.result != null && response.result.length() > 2) {
						try {
							JSONObject jsonObject = new JSONObject(response.result);
							String headUrl= jsonObject.getString("picUrl");
							// Turns each backslash into a forward slash, so a path like a\b.jpg
							// becomes a/b.jpg before it is passed to the view.
							headUrl=headUrl.replace("\\", "/");
							headView.loadingHeadImageResult(headUrl);
						} catch (Exception e) {
							// On a parse error or a missing picUrl only the stack trace is
							// printed, and headView is not called.
							e.printStackTrace();
						}
					} else {
						// A null or short body gives a toast and loadingData(null).
						mView.showToast("没有更多数据");
						mView.loadingData(null);
					}
				}
			});

		} else {
			mView.showToast("没有网络");
		}
	}
}
