/*
 * Looks up drivers for the current app session by posting to the order service and handing the
 * parsed lists back to an IDriverView. Each public method follows the same path. It registers a
 * fixed entry with ManagerZdwz, checks connectivity, attaches the app marker and tokenId headers,
 * and posts asynchronously. On success it either logs out when the body is the session code,
 * parses a JSON array into entities, or reports an empty result. Results arrive only through view
 * callbacks fired from the request callback, so callers get nothing back directly and must wait
 * for loadingData, loadingResult or loadingDriverHistoryData.
 */
package com.eldabex.client.presenter;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.eldabex.client.Entity.DriverEntity;
import com.eldabex.client.Entity.DriverHistoryEntity;
import com.eldabex.client.MyApplication;
import com.eldabex.client.constant.ManagerZdwz;
import com.eldabex.client.interfaces.IDriverView;
import com.eldabex.client.utils.NetWorkUtil;
import com.eldabex.client.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryDriverPresenter {

	private Context context;
	private IDriverView mView;
	/**
	 * Taken from MyApplication rather than created here; each method changes its cache expiry
	 * right before sending.
	 */
	private HttpUtils http =MyApplication.getHttpUtilsInstance(); 
	
	public QueryDriverPresenter(Context context, IDriverView mView){
		this.context = context;
		this.mView = mView;
	}
	
	/**
	 * Fetches the driver list, filtered by queryparam when one is given, and delivers it through
	 * loadingData. Offline, only a toast is shown and loadingData is not called at all.
	 */
	public void queryDriver(String queryparam){
		// Runs before the connectivity check, so it happens even when no request is sent.
		ManagerZdwz.add("全部");

		
		if(NetWorkUtil.isAvailableNetWork(context)){
			RequestParams params =new RequestParams();
			params.addHeader("app-requested-with", "isApp");
			params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
			// When StringUtils.isEmpty reports the filter as empty, no queryparam field is posted
			// at all.
			if(!StringUtils.isEmpty(queryparam)){
				params.addBodyParameter("queryparam", queryparam);
			}
			String url = "http://203.0.113.10/order!queryDriver.do";
			// Sets the shared instance's cache expiry to 7 * 1000 = 7000 ms before this send.
			http.configCurrentHttpCacheExpiry(7* 1000);
			http.send(HttpRequest.HttpMethod.POST, url, params,new  RequestCallBack<String>() {
				
				
				@Override
				public void onFailure(HttpException error, String msg) {
					mView.showToast("访问失败");
				}
				@Override
				public void onSuccess(ResponseInfo<String> response) {
					// "120" means the session is no longer valid
					if (response.result!=null&&"120".equals(response.result)) {
						LogOutPresenter p=new LogOutPresenter(context);
						p.LogOut();
					}else if(response.result!=null&&response.result.length()>2){
						try {
							List<DriverEntity> cache = new ArrayList<DriverEntity>();
							JSONArray jsonArray = new JSONArray(response.result);
							// getString throws JSONException when value, text or account is
							// missing, so one bad element discards the whole list and the catch
							// passes null.
							for(int i= 0; i < jsonArray.length(); i++){
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								String value = jsonObject.getString("value");
								String text = jsonObject.getString("text");
								String account = jsonObject.getString("account");
								DriverEntity entity = new DriverEntity();
								entity.setText(text);
								entity.setValue(value);
								entity.setAccount(account);
								cache.add(entity);
							}
							mView.loadingData(cache);
						} catch (JSONException e) {
							e.printStackTrace();
							mView.loadingData(null);
						}
					}else{
						mView.showToast("没有更多数据");
						mView.loadingData(null);
					}

				}
			});
		}else {
			mView.showToast("没有网络");
		}
	}
	
	/**
	 * Uses the same endpoint and parsing as queryDriver, but always posts sjhm and reports through
	 * loadingResult, so the view receives it on a separate callback from the list load.
	 */
	public void queryDriverInfo(String sjhm){
		ManagerZdwz.add("全部");
		
		if(NetWorkUtil.isAvailableNetWork(context)){
			RequestParams params =new RequestParams();
			params.addHeader("app-requested-with", "isApp");
			params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
			// Added without any emptiness check, unlike queryparam in queryDriver.
			params.addBodyParameter("sjhm", sjhm);
			String url = "http://203.0.113.10/order!queryDriver.do";
			http.configCurrentHttpCacheExpiry(7* 1000);
			http.send(HttpRequest.HttpMethod.POST, url, params,new  RequestCallBack<String>() {
				
				
				@Override
				public void onFailure(HttpException error, String msg) {
					mView.showToast("访问失败");
				}
				@Override
				public void onSuccess(ResponseInfo<String> response) {
					if (response.result!=null&&"120".equals(response.result)) {
						LogOutPresenter p=new LogOutPresenter(context);
						p.LogOut();
					}else if(response.result!=null&&response.result.length()>2){
						try {
							List<DriverEntity> cache = new ArrayList<DriverEntity>();
							JSONArray jsonArray = new JSONArray(response.result);
							for(int i= 0; i < jsonArray.length(); i++){
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								String value = jsonObject.getString("value");
								String text = jsonObject.getString("text");
								String account = jsonObject.getString("account");
								DriverEntity entity = new DriverEntity();
								entity.setText(text);
								entity.setValue(value);
								entity.setAccount(account);
								cache.add(entity);
							}
							mView.loadingResult(cache);
						} catch (JSONException e) {
							e.printStackTrace();
							mView.loadingResult(null);
						}
					}else{
						mView.showToast("没有更多数据");
						mView.loadingResult(null);
					}

				}
			});
		}else {
			mView.showToast("没有网络");
		}
	}

	/**
	 * Loads driver history entries for the given fbr from a different endpoint. It delivers
	 * DriverHistoryEntity items through loadingDriverHistoryData, with a progress indicator around
	 * the request.
	 */
	public void queryDriverForCusForApp(String fbr){
		ManagerZdwz.add("全部");

		if(NetWorkUtil.isAvailableNetWork(context)){
			// Shown only after the connectivity check passes, and both callbacks dismiss it, so
			// offline it is never shown and needs no dismissal.
			mView.showProgress();
			RequestParams params =new RequestParams();
			params.addHeader("app-requested-with", "isApp");
			params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
			params.addBodyParameter("fbr", fbr);
			String url = "http://203.0.113.10/order!queryDriverForCusForApp.do";
			http.configCurrentHttpCacheExpiry(7* 1000);
			http.send(HttpRequest.HttpMethod.POST, url, params,new  RequestCallBack<String>() {


				@Override
				public void onFailure(HttpException error, String msg) {
					mView.dissmissProgress();
					mView.showToast("访问失败");
				}
				@Override
				public void onSuccess(ResponseInfo<String> response) {
					// Dismissed before branching so every success path, including logout, clears
					// the indicator.
					mView.dissmissProgress();
					if (response.result!=null&&"120".equals(response.result)) {
						LogOutPresenter p=new LogOutPresenter(context);
						p.LogOut();
					}else if(response.result!=null&&response.result.length()>2){
						try {
							List<DriverHistoryEntity> cache = new ArrayList<DriverHistoryEntity>();
							JSONArray jsonArray = new JSONArray(response.result);
							for(int i= 0; i < jsonArray.length(); i++){
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								String userid = jsonObject.getString("userid");
								String xm = jsonObject.getString("xm");
								String cph = jsonObject.getString("cph");
								String trailerbrand = jsonObject.getString("trailerbrand");
								String trailermodel = jsonObject.getString("trailermodel");
								// counts is read as a string like every other field. A missing key
								// on any element throws and turns the whole result into null.
								String counts = jsonObject.getString("counts");

								DriverHistoryEntity entity = new DriverHistoryEntity();
								entity.setUserid(userid);
								entity.setXm(xm);
								entity.setCph(cph);
								entity.setTrailerbrand(trailerbrand);
								entity.setTrailermodel(trailermodel);
								entity.setCounts(counts);

								cache.add(entity);
							}
							mView.loadingDriverHistoryData(cache);
						} catch (JSONException e) {
							e.printStackTrace();
							mView.loadingDriverHistoryData(null);
						}
					}else{
						mView.showToast("没有更多数据");
						mView.loadingDriverHistoryData(null);
					}

				}
			});
		}else {
			mView.showToast("没有网络");
		}
	}
}
