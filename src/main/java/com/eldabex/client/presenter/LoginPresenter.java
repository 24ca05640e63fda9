/*
 * Sends the account requests of the login and registration screens and reports each outcome to an
 * IBaseView. Each public method checks connectivity, shows progress and posts form fields with the
 * app-requested-with header. In its callback it dismisses progress before anything else. A reply
 * is parsed as JSON with a boolean success field. On success the view gets loadingResult with a
 * per-request code (login 1, SMS 2, register 3, reset 4, modify 0); otherwise the server's msg is
 * shown as a toast. Only login stores data, saving the parsed UserEntity in MyApplication.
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
import com.eldabex.client.Entity.UserEntity;
import com.eldabex.client.MyApplication;
import com.eldabex.client.interfaces.IBaseView;
import com.eldabex.client.utils.CodeSMSUtil;
import com.eldabex.client.utils.NetWorkUtil;

import org.json.JSONObject;

public class LoginPresenter {
    private HttpUtils http = MyApplication.getHttpUtilsInstance();
	private Context context;
	/**
	 * Receives every progress, toast and result call; all output of this presenter goes through
	 * it.
	 */
	private IBaseView mView;
	/**
	 * The context is only used for the connectivity checks; the view handles all display.
	 */
	public LoginPresenter(Context context, IBaseView mView) {
		this.context = context;
		this.mView = mView;
	}

	/**
	 * Posts the account and password with a fixed usertype value. The reply body is parsed twice:
	 * once into UserEntity and once as a JSONObject for success and msg.
	 */
	public void login(final String account, String password) {
		if (NetWorkUtil.isAvailableNetWork(context)) {
			RequestParams params = new RequestParams();
			 params.addHeader("app-requested-with","isApp");
	         params.addBodyParameter("account", account);
	         params.addBodyParameter("password", password);
	         params.addBodyParameter("usertype", "6");
	         // Progress is shown only after the parameters are built, and both callbacks dismiss
	         // it first.
	         mView.showProgress();
	         String url = "http://203.0.113.10/login!login.do";
	         // The callback runs after the request finishes; login itself returns right after
	         // sending.
	         http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
	        	 @Override
	             public void onFailure(HttpException error, String msg) {
	        		 mView.dissmissProgress();
            	 	mView.showToast("登陆失败");
	             }
	             @Override
	             public void onSuccess(ResponseInfo<String> responseInfo) {
	            	 mView.dissmissProgress();
	            	 try {
	                	 
						// A null or empty body skips both branches, so the user only sees the
						// progress disappear, with no toast and no result.
						if (responseInfo.result != null && responseInfo.result.length() > 0) {
	            			 // Parsing into UserEntity happens before success is checked. A body
	            			 // that fastjson cannot map lands in the catch and shows the failure
	            			 // toast, even when the server sent an error message.
	            			 UserEntity mE = JSON.parseObject(responseInfo.result, UserEntity.class);
	            			 JSONObject jsonObject = new JSONObject(responseInfo.result);
	            			 // getBoolean also accepts the strings true and false, but a missing
	            			 // key throws and reaches the catch.
	            			 boolean success = jsonObject.getBoolean("success");
	            			 
	                         if (!success) {
	                        	 String msg=jsonObject.getString("msg");
	                        	 mView.showToast(msg);
	                         } else {
	                        	 mView.showToast("登陆成功");
	                        	 // Saving comes before loadingResult(1), so the user data is
	                        	 // already stored in MyApplication when the view handles the
	                        	 // result.
	                        	 MyApplication.getInstance().saveUserData(mE);
	                        	 mView.loadingResult(1);
	                         }
	            		 } 
	            	 }catch (Exception e) {
	            		 mView.showToast("登陆失败");
	            	 }
	         	 }
	    	});
		} else {
			// Without a network no request is sent and progress is never shown, so there is
			// nothing to dismiss.
			mView.showToast("没有网络");
		}
	}
	/**
	 * Registers an account with the SMS check code and salesman fields, plus fixed usertype and
	 * logintype values; success reports code 3. Unlike login, an empty body shows the failure
	 * toast.
	 */
	public void regAccount(String password, final String account, String checkno, String salesman) {
		if (NetWorkUtil.isAvailableNetWork(context)) {
			RequestParams params = new RequestParams();
			params.addHeader("app-requested-with","isApp");
	        params.addBodyParameter("account", account);
	        params.addBodyParameter("password", password);
	        params.addBodyParameter("checkno", checkno);
	        params.addBodyParameter("salesman", salesman);
			params.addBodyParameter("usertype", "6");
			params.addBodyParameter("logintype", "app");
	        mView.showProgress();
	        String url = "http://203.0.113.10/login!regAccount.do";
	        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
	        	@Override
	            public void onFailure(HttpException error, String msg) {
	        		mView.dissmissProgress();
	                mView.showToast("注册失败");
	            }
	            @Override
	            public void onSuccess(ResponseInfo<String> responseInfo) {
	            	mView.dissmissProgress();
	            	if(responseInfo.result != null && responseInfo.result.length() > 0){
	            		try {
	            			// A missing success or msg key throws a JSONException, which the catch
	            			// reports as a failed registration.
	            			JSONObject jsonObject = new JSONObject(responseInfo.result);
	            			boolean success = jsonObject.getBoolean("success");
	            			if(success){
	            				mView.loadingResult(3);
	            			}else{
	            				String msg=jsonObject.getString("msg");
	                       	 	mView.showToast(msg);
	            			}
	            		} catch (Exception e) {
	            			mView.showToast("注册失败");
	            		}
	            	}else{
	            		mView.showToast("注册失败");
	            	}
	            }
	       });
		} else {
			mView.showToast("没有网络");
		}
	}
	/**
	 * Requests an SMS code with only the plain account field. Success reports code 2, the same
	 * code getCodeSMS uses, so the view cannot tell the two apart.
	 */
	public void getSMS(String acount) {
		if (NetWorkUtil.isAvailableNetWork(context)) {
			RequestParams params = new RequestParams();
			params.addHeader("app-requested-with","isApp");
	        params.addBodyParameter("accountReg", acount);
	        mView.showProgress();
	        String url = "http://203.0.113.10/login!getSMS.do";
	        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
	        	@Override
	            public void onFailure(HttpException error, String msg) {
	        		mView.dissmissProgress();
	                mView.showToast("访问失败");
	            }
	            @Override
	            public void onSuccess(ResponseInfo<String> responseInfo) {
	            	mView.dissmissProgress();
	            	if(responseInfo.result != null && responseInfo.result.length() > 0){
	            		try {
	            			JSONObject jsonObject = new JSONObject(responseInfo.result);
	            			boolean success = jsonObject.getBoolean("success");
	            			if(success){
	            				mView.loadingResult(2);
	            			}else{
	            				String msg=jsonObject.getString("msg");
	                       	 	mView.showToast(msg);
	            			}
	            		} catch (Exception e) {
	            			mView.showToast("短信发送失败");
	            		}
	            	}else{
	            		mView.showToast("短信发送失败");
	            	}
	            }
	       });
		} else {
			mView.showToast("没有网络");
		}
	}
	/**
	 * Same flow and result code as getSMS, but posts to a different endpoint. It also adds a
	 * second field, accountEncrypto, which CodeSMSUtil.encryptBase64 derives from the account.
	 */
	public void getCodeSMS(String acount) {
		if (NetWorkUtil.isAvailableNetWork(context)) {
			RequestParams params = new RequestParams();
			params.addHeader("app-requested-with","isApp");
			params.addBodyParameter("accountReg", acount);
			params.addBodyParameter("accountEncrypto", CodeSMSUtil.encryptBase64(acount,"SMS_ENCRYPT_KEY"));
	        mView.showProgress();
	        String url = "http://203.0.113.10/login!getCodeSMSForApp.do";
	        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
	        	@Override
	            public void onFailure(HttpException error, String msg) {
	        		mView.dissmissProgress();
	                mView.showToast("访问失败");
	            }
	            @Override
	            public void onSuccess(ResponseInfo<String> responseInfo) {
	            	mView.dissmissProgress();
	            	if(responseInfo.result != null && responseInfo.result.length() > 0){
	            		try {
	            			JSONObject jsonObject = new JSONObject(responseInfo.result);
	            			boolean success = jsonObject.getBoolean("success");
	            			if(success){
	            				mView.loadingResult(2);
	            			}else{
	            				String msg=jsonObject.getString("msg");
	                       	 	mView.showToast(msg);
	            			}
	            		} catch (Exception e) {
	            			mView.showToast("短信发送失败");
	            		}
	            	}else{
	            		mView.showToast("短信发送失败");
	            	}
	            }
	       });
		} else {
			mView.showToast("没有网络");
		}
	}
	/**
	 * Resets a password with the account, the new password and the SMS check code, all under
	 * r-prefixed field names; success reports code 4.
	 */
	public void reSetpwd(String password, String raccount, String rcheckno) {
		if (NetWorkUtil.isAvailableNetWork(context)) {
			RequestParams params = new RequestParams();
			params.addHeader("app-requested-with","isApp");
			params.addBodyParameter("raccount", raccount);
			params.addBodyParameter("rpassword", password);
			params.addBodyParameter("rcheckno", rcheckno);
	        mView.showProgress();
	        String url = "http://203.0.113.10/login!reSetpwd.do";
	        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
	        	@Override
	            public void onFailure(HttpException error, String msg) {
	        		mView.dissmissProgress();
	                mView.showToast("访问失败");
	            }
	            @Override
	            public void onSuccess(ResponseInfo<String> responseInfo) {
	            	mView.dissmissProgress();
	            	// An empty body here is reported as a failed change, as in register and the
	            	// SMS methods.
	            	if(responseInfo.result != null && responseInfo.result.length() > 0){
	            		try {
	            			JSONObject jsonObject = new JSONObject(responseInfo.result);
	            			boolean success = jsonObject.getBoolean("success");
	            			if(success){
	            				mView.loadingResult(4);
	            			}else{
	            				String msg=jsonObject.getString("msg");
	                       	 	mView.showToast(msg);
	            			}
	            		} catch (Exception e) {
	            			mView.showToast("密码修改失败");
	            		}
	            	}else{
	            		mView.showToast("密码修改失败");
	            	}
	            }
	       });
		}
	}
	/**
	 * Unlike the other requests here, this one sends the stored tokenId header. It posts password,
	 * rpassword and oldpassword as given.
	 */
	public void modifyPwd(String password, String rpassword , String oldpassword) {
		if (NetWorkUtil.isAvailableNetWork(context)) {
			RequestParams params = new RequestParams();
			params.addHeader("app-requested-with","isApp");
			params.addHeader("tokenId",MyApplication.getInstance().getTokenId());
			params.addBodyParameter("password", password);
			params.addBodyParameter("rpassword", rpassword);
			params.addBodyParameter("oldpassword", oldpassword);
	        mView.showProgress();
	        String url = "http://203.0.113.10/login!modifyPwd.do";
	        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
	        	@Override
	            public void onFailure(HttpException error, String msg) {
	        		mView.dissmissProgress();
	                mView.showToast("访问失败");
	            }
	            @Override
	            public void onSuccess(ResponseInfo<String> responseInfo) {
	            	mView.dissmissProgress();
	            	if(responseInfo.result != null && responseInfo.result.length() > 0){
	            		try {
	            			JSONObject jsonObject = new JSONObject(responseInfo.result);
	            			boolean success = jsonObject.getBoolean("success");
	            			if(success){
	            				// Here the server's msg is shown on success too, before
	            				// loadingResult(0).
	            				String msg = jsonObject.getString("msg");
	            				mView.showToast(msg);
	            				mView.loadingResult(0);
	            			}else{
	            				String msg=jsonObject.getString("msg");
	                       	 	mView.showToast(msg);
	            			}
	            		} catch (Exception e) {
	            			mView.showToast("密码修改失败");
	            		}
	            	}else{
	            		mView.showToast("密码修改失败");
	            	}
	            }
	       });
		}
	}
}
