/*
 * Sends a user's profile fields to a server to create or update them, asks whether the user is
 * verified, loads the stored profile into an entity, and uploads images as Base64 text. Each
 * public method first checks the network, shows progress on the view, and builds RequestParams
 * with an app marker header and the session token from MyApplication. It then posts asynchronously
 * through the HttpUtils instance shared via MyApplication. Each callback hides the progress and
 * reports to IPersonalChangInfoView through toasts and integer codes passed to loadingResult. A
 * body that is exactly "120" makes each callback call LogOutPresenter instead of parsing.
 */
package com.eldabex.client.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.eldabex.client.Entity.PersonalInformationChangeSave;
import com.eldabex.client.MyApplication;
import com.eldabex.client.utils.ConvertToBitmap;
import com.eldabex.client.utils.NetWorkUtil;
import com.eldabex.client.view.IPersonalChangInfoView;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalChangInformationPresenter {

	private HttpUtils http;
	private Context context;
	// view的接口
	private IPersonalChangInfoView mView;
	/**
	 * Created once and refilled by every successful queryCusInfoByUserId, so the view receives the
	 * same object on each call.
	 */
	PersonalInformationChangeSave entity = new PersonalInformationChangeSave();

	/**
	 * The context must be an Activity for doUploadBatchFile, which casts it when compressing
	 * images.
	 */
	public PersonalChangInformationPresenter(Context context, IPersonalChangInfoView mView) {
		this.http = MyApplication.getHttpUtilsInstance();
		this.context = context;
		this.mView = mView;
	}

	/**
	 * 保存个人信息
	 */
	public void saveCusInfo(String pname, String creditno, String legalname, String mobile, String tel, String email,
			String comaddress, String remark, String companyname, String emaillist) {
		// Without a network only a toast is shown; no progress is started and no request is sent.
		if (NetWorkUtil.isAvailableNetWork(context)) {
			mView.showProgress();
			RequestParams params = new RequestParams();
			params.addHeader("app-requested-with", "isApp");
			params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
			params.addBodyParameter("pname", pname);
			params.addBodyParameter("creditno", creditno);
			params.addBodyParameter("legalname", legalname);
			params.addBodyParameter("mobile", mobile);
			params.addBodyParameter("tel", tel);
			params.addBodyParameter("email", email);
			params.addBodyParameter("emailList", emaillist);
			params.addBodyParameter("comaddress", comaddress);
			params.addBodyParameter("remark", remark);
			params.addBodyParameter("companyname", companyname);
			// The account comes from the user id stored in MyApplication, not from the arguments.
			params.addBodyParameter("account", MyApplication.getInstance().getUserid());

			String url = "http://203.0.113.1/base/cus!saveCusInfo.do";
			// Sets a 10000 ms cache expiry on the HttpUtils instance, which is shared through
			// MyApplication, so it also holds for later requests that don't set their own.
			http.configCurrentHttpCacheExpiry(10000L);
			http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					mView.dissmissProgress();
					mView.showToast("访问接口异常");
				}

				@Override
				public void onSuccess(ResponseInfo<String> response) {
					mView.dissmissProgress();
					// This check must come before the length test: "120" has three characters, so
					// it would otherwise reach the JSON parser, fail, and show the save-failed
					// toast.
					if (response.result != null&&"120".equals(response.result)) {
						LogOutPresenter p = new LogOutPresenter(context);
						p.LogOut();
					}
					else if (response.result != null && response.result.length() > 2) {
						// Reached only for bodies longer than two characters, so null, empty and
						// "{}" all go to the final else.
						try {
							JSONObject jsonObject = new JSONObject(response.result);
							String success = jsonObject.getString("success");
							// getString turns the value into text, so a numeric 0 also matches;
							// any other value, such as true or 1, counts as saved.
							if ("0".equals(success)) {
								mView.showToast("保存失败");
							} else {
								mView.showToast("保存成功");
								// Code 4 is sent only after the success toast.
								mView.loadingResult(4);
							}
						} catch (Exception e) {
							mView.showToast("保存失败");
						}
					} else {
						mView.showToast("保存失败");
					}
				}
			});
		} else {
			mView.showToast("没有网络");
		}
	}

	/**
	 * 修改个人信息
	 */
	public void updateCusInfoForApp(String userid,String pname, String creditno, String legalname, String mobile, String tel, String email,
			String comaddress, String remark, String companyname, String emaillist) {
		if (NetWorkUtil.isAvailableNetWork(context)) {
			mView.showProgress();
			RequestParams params = new RequestParams();
			params.addHeader("app-requested-with", "isApp");
			params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
			// The account is sent as a query string from the userid argument, while the other
			// fields go in the form body.
			params.addQueryStringParameter("account", userid);
			params.addBodyParameter("pname", pname);
			params.addBodyParameter("creditno", creditno);
			params.addBodyParameter("legalname", legalname);
			params.addBodyParameter("mobile", mobile);
			params.addBodyParameter("tel", tel);
			params.addBodyParameter("email", email);
			params.addBodyParameter("emailList", emaillist);
			params.addBodyParameter("comaddress", comaddress);
			params.addBodyParameter("remark", remark);
			params.addBodyParameter("companyname", companyname);

			String url = "http://203.0.113.1/base/cus!updateCusInfoForApp.do";
			// No cache expiry is set here, so the last value configured on the shared HttpUtils
			// applies.
			http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					mView.dissmissProgress();
					mView.showToast("访问接口异常");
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
							String success = jsonObject.getString("success");
							// The same string comparison as in saveCusInfo; any value other than
							// "0" counts as success.
							if ("0".equals(success)) {
								mView.showToast("资料修改失败");
							} else {
								mView.showToast("资料修改成功！");
								// Code 5 marks a successful update.
								mView.loadingResult(5);
							}
						} catch (Exception e) {
							mView.showToast("资料修改失败");
						}
					} else {
						mView.showToast("资料修改失败");
					}
				}
			});
		} else {
			mView.showToast("没有网络");
		}
	}

	/**
	 * 根据用户的userid判断是否认证
	 */
	public void queryCusStatusByUserId(String userid) {
		if (NetWorkUtil.isAvailableNetWork(context)) {
			mView.showProgress();
			RequestParams params = new RequestParams();
			params.addHeader("app-requested-with", "isApp");
			params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
			// The query parameter uses the user id stored in MyApplication.
			params.addQueryStringParameter("userid", MyApplication.getInstance().getUserid());

			String url = "http://203.0.113.1/base/cus!queryCusStatusByUserId.do";
			http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					mView.dissmissProgress();
					mView.showToast("访问接口异常");
				}

				@Override
				public void onSuccess(ResponseInfo<String> response) {
					mView.dissmissProgress();
					if (response.result != null&&"120".equals(response.result)) {
						LogOutPresenter p = new LogOutPresenter(context);
						p.LogOut();
					}
					else if (response.result != null && response.result.length() > 2) {
						// A null or short body only hides the progress; no toast or loadingResult
						// follows.
						try {
							JSONObject jsonObject = new JSONObject(response.result);
							String success = jsonObject.getString("success");
							// Only the exact text "true" gives code 1; false, 0 or any other value
							// gives code 0.
							if ("true".equals(success)) {//已经实名认证
								mView.loadingResult(1);
							} else {
								mView.loadingResult(0);
							}
						} catch (Exception e) {
							// On a parse error only a toast is shown, and loadingResult is not
							// called.
							mView.showToast("数据解析异常");
						}
					}
				}
			});
		} else {
			mView.showToast("没有网络");
		}
	}
	
	
	/**
	 * 根据用户的userid查询资料
	 */
	public void queryCusInfoByUserId(String userid) {
		if (NetWorkUtil.isAvailableNetWork(context)) {
			mView.showProgress();
			RequestParams params = new RequestParams();
			params.addHeader("app-requested-with", "isApp");
			params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
			// The lookup uses the userid argument, unlike queryCusStatusByUserId.
			params.addQueryStringParameter("userid", userid);

			String url = "http://203.0.113.1/base/cus!queryCusInfoByUserId.do";
			http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					mView.dissmissProgress();
					mView.showToast("访问接口异常");
				}

				@Override
				public void onSuccess(ResponseInfo<String> response) {
					mView.dissmissProgress();
					if (response.result != null&&"120".equals(response.result)) {
						LogOutPresenter p = new LogOutPresenter(context);
						p.LogOut();
					}
					else if (response.result != null && response.result.length() > 2) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response.result);
							// getString throws when a key is absent, so all eleven keys must be
							// present or the whole load falls into the catch and gives code 2.
							String pname = jsonObject.getString("pname");
						    String userid = jsonObject.getString("userid");
							String creditno = jsonObject.getString("creditno");
							String legalname = jsonObject.getString("legalname");
							String email = jsonObject.getString("email");
							String mobile = jsonObject.getString("mobile");
							String tel = jsonObject.getString("tel");
							String comaddress = jsonObject.getString("comaddress");
							String remark = jsonObject.getString("remark");
							String companyname  = jsonObject.getString("companyname");
							String emailList  = jsonObject.getString("emailList");
							
                            // Maps server names to entity setters: creditno goes to IdNum,
                            // legalname to FirmName and comaddress to FirmPlace.
                            entity.setName(pname);
							entity.setUserId(userid);
							entity.setIdNum(creditno);
							entity.setFirmName(legalname);
							entity.seteMail(email);
							entity.setPhoneNum(mobile);
							entity.setTeleNum(tel);
							entity.setFirmPlace(comaddress);
							entity.setReMark(remark);
							entity.setCompanyName(companyname);
							entity.setEmailList(emailList);
							
							// The entity is handed over before code 3, so the view has the data by
							// the time it sees that code.
							mView.getPersonalInfoResult(entity);
							mView.loadingResult(3);
						} catch (Exception e) {
							// A parse failure and a short or null body both end in code 2.
							mView.loadingResult(2);
						}
					}else{
						mView.loadingResult(2);
					}
				}
			});
		} else {
			mView.showToast("没有网络");
		}
	}

	public void doUploadBatchFile(String creditno, String cusID, List<String> list_path) {
		// Needs non-empty creditno and cusID and at least one path; a null list throws at size()
		// instead of reaching the "params is empty!" toast.
		if (!TextUtils.isEmpty(creditno) && !TextUtils.isEmpty(cusID) && list_path.size() >= 1) {
			if (NetWorkUtil.isAvailableNetWork(context)) {
				mView.showProgress();
				RequestParams params = new RequestParams();
				params.addHeader("app-requested-with", "isApp");
				params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
				params.addBodyParameter("postType", "3");
				params.addBodyParameter("creditno", creditno);
				params.addBodyParameter("cusID", cusID);

				// 图片压缩后Base64编码，以逗号结尾拼接
				String files = "";
				ByteArrayOutputStream baos = null;
				// Each path is compressed via ConvertToBitmap, Base64-encoded and followed by a
				// comma; two images A and B give "A,B,", with a trailing comma.
				for (int i = 0; i < list_path.size(); i++) {

					String path = list_path.get(i);
					baos = ConvertToBitmap.compress(path, (Activity)context);

					byte[] b = baos.toByteArray();
					// Base64.DEFAULT wraps its output into lines, so each encoded image may
					// contain line breaks.
					String file = new String(Base64.encode(b, Base64.DEFAULT));
					files += file;
					files += ",";
				}
				params.addBodyParameter("files", files);

				String url = "http://203.0.113.1/base/upLoad!doUploadBatchFile.do";

				// 缓存有效期20秒
				http.configCurrentHttpCacheExpiry(20000L);
				http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						mView.dissmissProgress();
						mView.showToast("访问失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						mView.dissmissProgress();
						if (response.result != null&&"120".equals(response.result)) {
							LogOutPresenter p = new LogOutPresenter(context);
							p.LogOut();
						}else if (response.result != null && response.result.length() > 2) {
							try {
								JSONObject jsonObject = new JSONObject(response.result);
								String msg = jsonObject.getString("msg");
								// getBoolean accepts a JSON boolean or the text "true"/"false";
								// the server's msg is shown in both cases, followed by code 6 or
								// 7.
								boolean success = jsonObject.getBoolean("success");
								if(success){
									mView.showToast(msg);
									mView.loadingResult(6);
								}else{
									mView.showToast(msg);
									mView.loadingResult(7);
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
								mView.showToast("数据解析异常");
							}
							
						}else{
							mView.showToast("提交失败");
						}
					}
				});
			} else {
				mView.showToast("没有网络");
			}
		} else {
			mView.showToast("params is empty!");
		}
	}

}
