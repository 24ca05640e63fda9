/*
 * Fetches and deletes a customer's orders over HTTP and hands each outcome to one IDaiJieDanView.
 * Every public method first calls ManagerZdwz.add("全部") and checks connectivity. It then posts
 * form parameters with an app marker header and the tokenId header through the shared HttpUtils
 * instance. Responses arrive in anonymous callbacks that hide the progress indicator and log out
 * through LogOutPresenter when the body is exactly "120". Otherwise the callbacks parse the JSON
 * into OrderDJDEntity lists, status counts or a success flag. Without a network, a toast is shown
 * and no request is sent.
 */
package com.eldabex.client.presenter;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.eldabex.client.Entity.OrderDJDEntity;
import com.eldabex.client.Entity.OrderStatusNumEntity;
import com.eldabex.client.MyApplication;
import com.eldabex.client.constant.ManagerZdwz;
import com.eldabex.client.interfaces.IDaiJieDanView;
import com.eldabex.client.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the Context for connectivity checks and logout, and the view that receives every progress,
 * toast and data callback from the requests below.
 */
public class DaiJieDanPresenter {
	private  Context context;
	private  IDaiJieDanView mView;
	/**
	 * Obtained once from MyApplication when the presenter is built; every method sets its cache
	 * expiry again just before sending.
	 */
	private  HttpUtils http=MyApplication.getHttpUtilsInstance();

	public DaiJieDanPresenter(Context context,IDaiJieDanView view){
		this.context=context;
		this.mView=view;
	}
	/***
	  * 查询当前客户待接单列表
	  * @param ddzt(必须)订单状态（是 ddzt）
	  * @param jdrid(必须)客户ID（是 客户id）
	  */
	public void queryOrderListForCus(String ddzt,String jdrid){
		ManagerZdwz.add("全部");
		// Offline, this method returns after a toast without touching the progress indicator,
		// since showProgress is only called inside this branch.
		if(NetWorkUtil.isAvailableNetWork(context)){

			mView.showProgress();
			RequestParams params = new RequestParams();
			params.addHeader("app-requested-with", "isApp");
			params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
			//设置入参
			params.addBodyParameter("ddzt", ddzt);
			params.addBodyParameter("jdrid", jdrid);		
			String url = "http://203.0.113.10/cusm/order!queryOrderListForCus.do";

			// 7*1000 gives a cache expiry of 7000 milliseconds on the shared HttpUtils, set before
			// each send.
			http.configCurrentHttpCacheExpiry(7*1000);
			http.send(HttpRequest.HttpMethod.POST, url,params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					mView.dissmissProgress();
					mView.showToast("访问接口超时");
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					mView.dissmissProgress();
					// An exact body of "120" is checked before any parsing and goes to
					// LogOutPresenter.LogOut instead of the view's data callbacks.
					if(arg0.result!=null&&"120".equals(arg0.result)){
						LogOutPresenter p=new LogOutPresenter(context);
						p.LogOut();
					}
					else if(arg0.result!=null&&arg0.result.length()>2){
						try {
							List<OrderDJDEntity> cache=new ArrayList<OrderDJDEntity>();
							// The body must be a top-level JSON array; an object here throws
							// JSONException, so the catch shows a toast and loadingData is not
							// called.
							JSONArray jsonArray = new JSONArray(arg0.result);
							for(int i=0;i<jsonArray.length();i++){
								JSONObject jsonObject=jsonArray.getJSONObject(i);
								
								// getString throws when a key is absent, so one element missing
								// any of these eleven keys aborts the whole list and only the
								// catch's toast appears.
								String qdwz=jsonObject.getString("qdwz");
								String ownername=jsonObject.getString("ownername");
								String zdwz=jsonObject.getString("zdwz");
								String ddid=jsonObject.getString("ddid");
								String ddsj=jsonObject.getString("ddsj");
								// The server key containerno is stored through setGh.
								String gh=jsonObject.getString("containerno");
								String billofladingno=jsonObject.getString("billofladingno");
								// This per-item jdrid shadows the method parameter of the same
								// name inside the loop.
								String jdrid=jsonObject.getString("jdrid");
								String sfst=jsonObject.getString("sfst");
								String sfpg=jsonObject.getString("sfpg");
								String distance=jsonObject.getString("distance");
								OrderDJDEntity entity=new OrderDJDEntity();
								// Setter names differ from the JSON keys: qdwz goes to setQyg,
								// ownername to setFieldname and zdwz to setMdg.
								entity.setQyg(qdwz);
								entity.setFieldname(ownername);
								entity.setMdg(zdwz);
								entity.setDdid(ddid);
								entity.setDdsj(ddsj);
								entity.setGh(gh);
								entity.setBillofladingno(billofladingno);
								entity.setJdrid(jdrid);
								entity.setSfst(sfst);
								entity.setSfpg(sfpg);
								entity.setDistance(distance);
								cache.add(entity);
							}
							// The list is delivered once, after every element has parsed; a body
							// such as "[ ]" has length 3, passes the check and yields an empty
							// list here.
							mView.loadingData(cache);
						} catch (JSONException e) {
							e.printStackTrace();
							mView.showToast("没有更多数据");
						}
					}
					else{
						mView.showToast("没有更多数据");
						mView.loadingData(null);
					}
				}
			});

		}
		else{
			mView.showToast("没有网络");
		}	    	
	}
	/***
	  * 查询当前客户全部订单列表
	  * @param pageNo(可选) ，
	  * @param pageSize(可选),
	  * @param ddzt(必须)订单状态（是 ddzt）
	  * @param jdrid(必须)客户ID（是 客户id）
	  */
	public void queryOrderList(int pageNo,int pageSize,String ddzt,String ddzt1,String jdrid){
		ManagerZdwz.add("全部");
		// Unlike queryOrderListForCus, no showProgress call is made here, but the offline branch
		// and both callbacks still call dissmissProgress.
		if(NetWorkUtil.isAvailableNetWork(context)){

			RequestParams params = new RequestParams();
			params.addHeader("app-requested-with", "isApp");
			params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
			//设置入参
			params.addBodyParameter("pageNo", new StringBuilder(String.valueOf(pageNo)).toString());
			params.addBodyParameter("pageSize", new StringBuilder(String.valueOf(pageSize)).toString());
			params.addBodyParameter("ddzt", ddzt);
			params.addBodyParameter("ddzt1", ddzt1);
			params.addBodyParameter("jdrid", jdrid);
			// Same endpoint as queryOrderListForCus, with the paging fields and ddzt1 added to the
			// body.
			String url ="http://203.0.113.10/cusm/order!queryOrderListForCus.do";
			http.configCurrentHttpCacheExpiry(7*1000);
			http.send(HttpRequest.HttpMethod.POST, url,params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					mView.dissmissProgress();
					mView.showToast("访问接口超时");
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					mView.dissmissProgress();
					if(arg0.result!=null&&"120".equals(arg0.result)){
						LogOutPresenter p=new LogOutPresenter(context);
						p.LogOut();
					}
					else if(arg0.result!=null){
						try {
							List<OrderDJDEntity> cache=new ArrayList<OrderDJDEntity>();
							JSONArray jsonArray = new JSONArray(arg0.result);
							for(int i=0;i<jsonArray.length();i++){
								JSONObject jsonObject=jsonArray.getJSONObject(i);
								String qdwz=jsonObject.getString("qdwz");
								String ownername=jsonObject.getString("ownername");
								String zdwz=jsonObject.getString("zdwz");
								String ddid=jsonObject.getString("ddid");
								String ddsj=jsonObject.getString("ddsj");
								String gh=jsonObject.getString("containerno");
								String billofladingno=jsonObject.getString("billofladingno");
								String jdrid=jsonObject.getString("jdrid");
								// Each item must also carry ddzt, which is copied to the entity;
								// queryOrderListForCus neither reads nor requires this key.
								String ddzt=jsonObject.getString("ddzt");
								String sfst=jsonObject.getString("sfst");
								String sfpg=jsonObject.getString("sfpg");
								String distance=jsonObject.getString("distance");
								OrderDJDEntity entity=new OrderDJDEntity();
								entity.setQyg(qdwz);
								entity.setFieldname(ownername);
								entity.setMdg(zdwz);
								entity.setDdid(ddid);
								entity.setDdsj(ddsj);
								entity.setGh(gh);
								entity.setBillofladingno(billofladingno);
								entity.setJdrid(jdrid);
								entity.setDdzt(ddzt);
								entity.setSfst(sfst);
								entity.setSfpg(sfpg);
								entity.setDistance(distance);
								cache.add(entity);
							}
							mView.loadingData(cache);
						} catch (JSONException e) {
							e.printStackTrace();
							mView.showToast("没有更多数据");
						}
					}
					else{
						// Only a null body reaches this branch, and unlike queryOrderListForCus it
						// shows the toast without calling loadingData.
						mView.showToast("没有更多数据");
					}
				}
			});

		}
		else{
			mView.dissmissProgress();
			mView.showToast("没有网络");
		}	    	
	}
	
	/***
	  * 查询当前客户全部订单列表
	  * @param pageNo(可选) ，
	  * @param pageSize(可选),
	  * @param ddzt(必须)订单状态（是 ddzt）
	  * @param jdrid(必须)客户ID（是 客户id）
	  */
	public void queryOrderListNew(int pageNo,int pageSize,String ddzt,String ddzt1,String jdrid){
		ManagerZdwz.add("全部");
		if(NetWorkUtil.isAvailableNetWork(context)){

			RequestParams params = new RequestParams();
			params.addHeader("app-requested-with", "isApp");
			params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
			//设置入参
			params.addBodyParameter("pageNo", new StringBuilder(String.valueOf(pageNo)).toString());
			params.addBodyParameter("pageSize", new StringBuilder(String.valueOf(pageSize)).toString());
			params.addBodyParameter("ddzt", ddzt);
			params.addBodyParameter("ddzt1", ddzt1);
			params.addBodyParameter("jdrid", jdrid);
			// A separate endpoint whose response is a JSON object holding counts and a list, not a
			// bare array.
			String url ="http://203.0.113.10/cusm/order!queryOrderListForCusNew.do";
			http.configCurrentHttpCacheExpiry(7*1000);
			http.send(HttpRequest.HttpMethod.POST, url,params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					mView.dissmissProgress();
					mView.showToast("访问接口超时");
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					mView.dissmissProgress();
					if(arg0.result!=null&&"120".equals(arg0.result)){
						LogOutPresenter p=new LogOutPresenter(context);
						p.LogOut();
					}
					else if(arg0.result!=null){
						try {
							// Expected shape: an object with integer fields ddzt23, ddzt4, ddzt5,
							// ddzt6 and ddzt7 plus orderList; getInt throws if a count is missing
							// or not numeric, and the list is then never read.
							JSONObject jo = new JSONObject(arg0.result);
							int ddzt23=jo.getInt("ddzt23");
							int ddzt4=jo.getInt("ddzt4");
							int ddzt5=jo.getInt("ddzt5");
							int ddzt6=jo.getInt("ddzt6");
							int ddzt7=jo.getInt("ddzt7");
							OrderStatusNumEntity numEntity=new OrderStatusNumEntity();
							numEntity.setDdzt23(ddzt23);
							numEntity.setDdzt4(ddzt4);
							numEntity.setDdzt5(ddzt5);
							numEntity.setDdzt6(ddzt6);
							numEntity.setDdzt7(ddzt7);
							// getString yields the text of orderList even when it holds a nested
							// array, and that text is parsed again into a JSONArray below.
							String  orderList = jo.getString("orderList");	
							List<OrderDJDEntity> cache=new ArrayList<OrderDJDEntity>();
							JSONArray jsonArray = new JSONArray(orderList);
							// Each item needs the same twelve keys as in queryOrderList; a single
							// missing key discards the counts as well, since both are delivered
							// together.
							for(int i=0;i<jsonArray.length();i++){
								JSONObject jsonObject=jsonArray.getJSONObject(i);
								String qdwz=jsonObject.getString("qdwz");
								String ownername=jsonObject.getString("ownername");
								String zdwz=jsonObject.getString("zdwz");
								String ddid=jsonObject.getString("ddid");
								String ddsj=jsonObject.getString("ddsj");
								String gh=jsonObject.getString("containerno");
								String billofladingno=jsonObject.getString("billofladingno");
								String jdrid=jsonObject.getString("jdrid");
								String ddzt=jsonObject.getString("ddzt");
								String sfst=jsonObject.getString("sfst");
								String sfpg=jsonObject.getString("sfpg");
								String distance=jsonObject.getString("distance");
								OrderDJDEntity entity=new OrderDJDEntity();
								entity.setQyg(qdwz);
								entity.setFieldname(ownername);
								entity.setMdg(zdwz);
								entity.setDdid(ddid);
								entity.setDdsj(ddsj);
								entity.setGh(gh);
								entity.setBillofladingno(billofladingno);
								entity.setJdrid(jdrid);
								entity.setDdzt(ddzt);
								entity.setSfst(sfst);
								entity.setSfpg(sfpg);
								entity.setDistance(distance);
								cache.add(entity);
							}
							// Counts and list go to loadingNewData together; this method never
							// calls loadingData.
							mView.loadingNewData(cache,numEntity);
						} catch (JSONException e) {
							e.printStackTrace();
							mView.showToast("没有更多数据");
						}
					}
					else{
						mView.showToast("没有更多数据");
					}
				}
			});

		}
		else{
			mView.dissmissProgress();
			mView.showToast("没有网络");
		}	    	
	}
	/***
	  * 删除订单
	  * @param ddid(必须)订单ID
	  */
	public void deleteOrder(String ddid){
		ManagerZdwz.add("全部");
		if(NetWorkUtil.isAvailableNetWork(context)){

			// Shows progress before sending; each callback path dismisses it.
			mView.showProgress();
			RequestParams params = new RequestParams();
			params.addHeader("app-requested-with", "isApp");
			MyApplication.getInstance().getTokenId();
			params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
			//设置入参
			params.addBodyParameter("ddid", ddid);
			String url ="http://203.0.113.10/cusm/order!deleteOrder.do";
			http.configCurrentHttpCacheExpiry(7*1000);
			http.send(HttpRequest.HttpMethod.POST, url,params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					mView.dissmissProgress();
					mView.showToast("访问接口超时");
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					mView.dissmissProgress();
					if(arg0.result!=null&&"120".equals(arg0.result)){
						LogOutPresenter p=new LogOutPresenter(context);
						p.LogOut();
					}
					else if(arg0.result!=null){
						try {
							// Expects an object with msg and success; getBoolean throws if success
							// is missing or not a boolean.
							JSONObject jsonObject=new JSONObject(arg0.result);
							final String msg=jsonObject.getString("msg");
							final boolean success=jsonObject.getBoolean("success");
							// msg is shown in both outcomes, and only success true also calls
							// loadingResult(true) so the view can react to the removal.
							if(!success){
								mView.showToast(msg);
							}
							else{
								mView.showToast(msg);
								mView.loadingResult(true);
							}							
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
					else{
						// A null body gets the same generic toast as the list queries, and
						// loadingResult is not called.
						mView.showToast("没有更多数据");
					}
				}
			});

		}
		else{
			
			// Offline, the toast is the only effect; no progress indicator was shown, so none is
			// dismissed.
			mView.showToast("没有网络");
		}	    	
	}
}
