/*
 * Requests red bag amounts and coin balances for a user by posting the user id with tokenId
 * headers, and reports the results to an IRedBagView. Each method shows progress after the
 * connectivity check, dismisses it in both callbacks, and sends "120" bodies to LogOutPresenter.
 * getRedBag and getRedBagGuiBi share the view's loadingResult(success, amount, message) callback.
 * getGuiBi instead returns a coin total plus a fastjson-parsed detail list through
 * loadingGuibiResult.
 */
package com.eldabex.client.presenter;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.eldabex.client.Entity.GuibiEntity;
import com.eldabex.client.MyApplication;
import com.eldabex.client.interfaces.IRedBagView;
import com.eldabex.client.utils.NetWorkUtil;

import java.util.List;

import org.json.JSONObject;

public class RedBagPresenter {
	
	private Context context;
	private IRedBagView mView;
	private HttpUtils http =MyApplication.getHttpUtilsInstance(); 
	
	public RedBagPresenter(Context context, IRedBagView mView){
		this.context = context;
		this.mView = mView;
	}
	
	/**
	 * The reply is a JSON object whose code decides the outcome. Code 1 gives loadingResult(true,
	 * amt, msg); any other code gives loadingResult(false, null, msg), so msg reaches the view in
	 * both cases.
	 */
	public void getRedBag(String userid){
		if(NetWorkUtil.isAvailableNetWork(context)){
			RequestParams params = new RequestParams();
			params.addHeader("app-requested-with", "isApp");
			params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
			params.addBodyParameter("userid", userid);
			String url = "http://203.0.113.10/bit/bit!getBit.do";
			// Shown just before sending. The offline branch never reaches this line, so there is
			// nothing to dismiss on that path.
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
					if(response.result != null && "120".equals(response.result)){
						LogOutPresenter p=new LogOutPresenter(context);
						p.LogOut();
					}else if(response != null && response.result != null && response.result.length() > 2){
						try {
							JSONObject jsonobject = new JSONObject(response.result);
							int code = jsonobject.getInt("code");
							String msg = jsonobject.getString("msg");
							if (code == 1){
								String amt = jsonobject.getString("amt");

								mView.loadingResult(true, amt, msg);
							}else {

								mView.loadingResult(false, null, msg);
							}
						}catch (Exception e){
							e.printStackTrace();
							mView.showToast("获取失败");
						}
					}else{
						mView.showToast("获取失败");
					}
				}
			});
		}else{
			mView.showToast("没有网络");
		}
	}

	/**
	 * Reads the amt balance as a number. Zero or more counts as success and is passed on as text
	 * through Double concatenation; for example, 12.5 becomes "12.5" and 3 becomes "3.0". A
	 * negative value gives loadingResult(false, null, null), and no message is passed on either
	 * path.
	 */
	public void getRedBagGuiBi(String userid){
		if(NetWorkUtil.isAvailableNetWork(context)){
			RequestParams params = new RequestParams();
			params.addHeader("app-requested-with", "isApp");
			params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
			params.addBodyParameter("userid", userid);
			String url = "http://203.0.113.10/bit/bit!queryAmt.do";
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
					if(response.result != null && "120".equals(response.result)){
						LogOutPresenter p=new LogOutPresenter(context);
						p.LogOut();
					}else if(response != null && response.result != null && response.result.length() > 2){
						try {
							JSONObject jsonobject = new JSONObject(response.result);
							Double amt = jsonobject.getDouble("amt");
							if (amt >= 0){

								mView.loadingResult(true, amt + "", null);
							}else {

								mView.loadingResult(false, null, null);
							}
						}catch (Exception e){
							e.printStackTrace();
						}
					}else{
						mView.showToast("获取失败");
					}
				}
			});
		}else{
			mView.showToast("没有网络");
		}
	}

	/**
	 * Delivers the coin total and its itemised detail list together through loadingGuibiResult.
	 */
	public void getGuiBi(String userid){
		if(NetWorkUtil.isAvailableNetWork(context)){
			RequestParams params = new RequestParams();
			params.addHeader("app-requested-with", "isApp");
			params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
			params.addBodyParameter("userid", userid);
			String url = "http://203.0.113.10/base/coin!queryCoinForApp.do";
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
					if(response.result != null && "120".equals(response.result)){
						LogOutPresenter p=new LogOutPresenter(context);
						p.LogOut();
					}else if(response != null && response.result != null && response.result.length() > 2){
						try {
							JSONObject jsonobject = new JSONObject(response.result);
							// coindetail is read as text and then parsed again with fastjson into
							// GuibiEntity items, so it has to hold a JSON array. coin is passed on
							// as text without conversion.
							String coindetail = jsonobject.getString("coindetail");
							String coin = jsonobject.getString("coin");
							List<GuibiEntity> list = com.alibaba.fastjson.JSONObject.parseArray(coindetail, GuibiEntity.class);
							mView.loadingGuibiResult(list, coin);
						}catch (Exception e){
							e.printStackTrace();
						}
					}else{
						mView.showToast("获取失败");
					}
				}
			});
		}else{
			mView.showToast("没有网络");
		}
	}
}
