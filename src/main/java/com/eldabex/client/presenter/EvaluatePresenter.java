/*
 * Fetches and submits driver evaluations for an IEvaluateView. Each public method checks
 * connectivity and posts form fields, with the isApp and tokenId headers, to a judge endpoint
 * through xUtils HttpUtils. Results come back in the request callbacks, not as return values. The
 * three fetch methods parse the JSON reply into an EvaluateEntity and pass it to
 * loadingDataResult. saveJudge posts a rating and calls loadingResult(true) when the server
 * reports success. In every onSuccess, a body of exactly "120" is handled by
 * LogOutPresenter.LogOut, and nothing is parsed.
 */
package com.eldabex.client.presenter;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.eldabex.client.Entity.EvaluateEntity;
import com.eldabex.client.Entity.EvaluateInfoItemEntity;
import com.eldabex.client.Entity.EvaluateItemEntity;
import com.eldabex.client.MyApplication;
import com.eldabex.client.constant.ManagerZdwz;
import com.eldabex.client.interfaces.IEvaluateView;
import com.eldabex.client.utils.NetWorkUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EvaluatePresenter {
	private Context context;
	private IEvaluateView mView;
	/**
	 * Client from MyApplication; the cache-expiry setting each fetch makes is applied to this
	 * instance before its request is sent.
	 */
	private  HttpUtils http=MyApplication.getHttpUtilsInstance();
	/**
	 * The context serves the connectivity checks and the LogOutPresenter construction; the view
	 * receives every progress, toast and data callback.
	 */
	public EvaluatePresenter(Context context,IEvaluateView mView)
	{
		this.context=context;
		this.mView=mView;
	}

	/**
	 * 获取评价信息
	 * @param orderid
	 * @param userid
	 */
	public void getJudgeDriverInfo(String orderid,String userid)
	{
		// Runs before the connectivity check, so it happens even when no request is sent.
		ManagerZdwz.add("全部");
		// Offline, no request goes out and no progress is shown, only a toast.
		if(NetWorkUtil.isAvailableNetWork(context))
		{
			// Each callback branch below calls dissmissProgress before anything else, so this
			// indicator is closed on failure, logout, parse error or success.
			mView.showProgress();
			RequestParams params=new RequestParams();
			params.addHeader("app-requested-with","isApp");
			params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
			params.addBodyParameter("orderid",orderid);
			params.addBodyParameter("csid", userid);
			String url = "http://203.0.113.69/cusm/judge!getJudgeDriverInfo.do";
			// 1000*7 sets a 7000 ms cache expiry on the client for this request.
			http.configCurrentHttpCacheExpiry(1000*7);
			http.send(HttpRequest.HttpMethod.POST, url,params,new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException exception, String msg) {
					mView.dissmissProgress();
					mView.showToast("访问失败");
				}

				@Override
				public void onSuccess(ResponseInfo<String> res) {
					mView.dissmissProgress();
					// The exact body "120" is treated as a logout signal, and the reply is not
					// parsed.
					if(res.result != null && "120".equals(res.result))
					{
						LogOutPresenter logOutPresenter=new LogOutPresenter(context);
						logOutPresenter.LogOut();
					}else if (res.result != null && res.result.length() > 2)
					{
						// This branch is reached only for bodies longer than two characters. A
						// reply of "{}" or "[]" (length 2) therefore falls to the no-data toast
						// instead.
						try {
							EvaluateEntity entity=new EvaluateEntity();
							JSONObject jsonObject = new JSONObject(res.result);
							// getString throws JSONException if any of these keys is absent. The
							// catch then skips loadingDataResult and shows the failure toast.
							String sfst=jsonObject.getString("sfst");
							String username=jsonObject.getString("username");
							String ordercount=jsonObject.getString("ordercount");
							String cph=jsonObject.getString("cph");
							String userid=jsonObject.getString("userid");
							String score=jsonObject.getString("score");
							String myscore=jsonObject.getString("myscore");
							String sumscore=jsonObject.getString("sumscore");
							String trustscore=jsonObject.getString("trustscore");
							// tags is itself a JSON object string holding two arrays, judgeCust
							// and judgeDriver. fastjson parses them into EvaluateItemEntity lists
							// stored as list_cust and list_driver.
							String res1=jsonObject.getString("tags");
							JSONObject jo=new JSONObject(res1);
							String custom=jo.getString("judgeCust");
							String driver=jo.getString("judgeDriver");
							List<EvaluateItemEntity> list_cust=  JSON.parseArray(custom, EvaluateItemEntity.class);
							List<EvaluateItemEntity> list_driver=  JSON.parseArray(driver, EvaluateItemEntity.class);
							entity.setSfst(sfst);
							entity.setUsername(username);
							entity.setOrdercount(ordercount);
							entity.setCph(cph);
							entity.setUserid(userid);
							entity.setScore(score);
							entity.setMyscore(myscore);
							entity.setList_cust(list_cust);
							entity.setList_driver(list_driver);
							entity.setSumscore(sumscore);
							entity.setTrustscore(trustscore);
							// The view receives the entity only after every key and both arrays
							// have parsed.
							mView.loadingDataResult(entity);
						} catch (JSONException e) {
							e.printStackTrace();
							mView.showToast("获取失败");
						}
					}else{
						mView.showToast("没有更多数据");
					}
				}
			});
		}else{
			mView.showToast("没有网络");
		}
	}

	/**
	 * Same flow as getJudgeDriverInfo, but only csid is sent and myscore is not read. Here tags is
	 * directly the array of EvaluateItemEntity, stored only as list_driver, so list_cust stays
	 * unset.
	 */
	public void getDriverInfoToJudge(String userid)
	{
		ManagerZdwz.add("全部");
		if(NetWorkUtil.isAvailableNetWork(context))
		{
			mView.showProgress();
			RequestParams params=new RequestParams();
			params.addHeader("app-requested-with","isApp");
			params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
			params.addBodyParameter("csid", userid);
			String url = "http://203.0.113.69/cusm/judge!getDriverInfoToJudge.do";
			http.configCurrentHttpCacheExpiry(1000*7);
			http.send(HttpRequest.HttpMethod.POST, url,params,new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException exception, String msg) {
					mView.dissmissProgress();
					mView.showToast("访问失败");
				}

				@Override
				public void onSuccess(ResponseInfo<String> res) {
					mView.dissmissProgress();
					if(res.result != null && "120".equals(res.result))
					{
						LogOutPresenter logOutPresenter=new LogOutPresenter(context);
						logOutPresenter.LogOut();
					}else if (res.result != null && res.result.length() > 2)
					{
						try {
							EvaluateEntity entity=new EvaluateEntity();
							JSONObject jsonObject = new JSONObject(res.result);
							String sfst=jsonObject.getString("sfst");
							String username=jsonObject.getString("username");
							String ordercount=jsonObject.getString("ordercount");
							String cph=jsonObject.getString("cph");
							String userid=jsonObject.getString("userid");
							String score=jsonObject.getString("score");
							String sumscore=jsonObject.getString("sumscore");
							String trustscore=jsonObject.getString("trustscore");
							String res1=jsonObject.getString("tags");
							// tags is parsed straight as an array here, with no
							// judgeCust/judgeDriver wrapper object.
							List<EvaluateItemEntity> list_driver=  JSON.parseArray(res1, EvaluateItemEntity.class);
							entity.setSfst(sfst);
							entity.setUsername(username);
							entity.setOrdercount(ordercount);
							entity.setCph(cph);
							entity.setUserid(userid);
							entity.setScore(score);
							entity.setList_driver(list_driver);
							entity.setSumscore(sumscore);
							entity.setTrustscore(trustscore);
							mView.loadingDataResult(entity);
						} catch (JSONException e) {
							e.printStackTrace();
							mView.showToast("获取失败");
						}
					}else{
						mView.showToast("没有更多数据");
					}
				}
			});
		}else{
			mView.showToast("没有网络");
		}
	}

	/**
	 * Posts a rating for an order, with usertype fixed to "6" and csid taken from userid. Unlike
	 * the fetches, it sets no cache expiry and calls no ManagerZdwz.add.
	 */
	public void saveJudge(String userid,String orderid,String score,String content,String contentids,String byuser)
	{
		if(NetWorkUtil.isAvailableNetWork(context))
		{
			RequestParams params=new RequestParams();
			params.addHeader("app-requested-with","isApp");
			params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
			params.addBodyParameter("csid", userid);
			params.addBodyParameter("orderid",orderid);
			params.addBodyParameter("score", score);
			params.addBodyParameter("content", content);
			params.addBodyParameter("contentids", contentids);
			params.addBodyParameter("usertype", "6");
			params.addBodyParameter("byuser", byuser);
			String url = "http://203.0.113.69/cusm/judge!saveJudge.do";
			// Progress is shown only after the parameters are built, just before the send.
			mView.showProgress();
			http.send(HttpRequest.HttpMethod.POST, url,params,new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException exception, String msg) {
					mView.dissmissProgress();
					mView.showToast("评价失败");
				}

				@Override
				public void onSuccess(ResponseInfo<String> res) {
					mView.dissmissProgress();
					if(res.result != null && "120".equals(res.result))
					{
						LogOutPresenter logOutPresenter=new LogOutPresenter(context);
						logOutPresenter.LogOut();
					}else if (res != null && res.result != null && res.result.length() > 2) {
						try {
							JSONObject jsonobject = new JSONObject(res.result);
							// The server's msg is shown whether success is true or false; only
							// true calls loadingResult(true). A missing msg or success key lands
							// in the catch, which shows the rating-failure toast.
							String msgstring = jsonobject.getString("msg");
							mView.showToast(msgstring);
							boolean sus = jsonobject.getBoolean("success");
							if(sus){
								mView.loadingResult(true);
							}
						} catch (Exception e) {
							e.printStackTrace();
							mView.showToast("评价失败");
						}
					} else {
						mView.showToast("获取失败");

					}
				}
			});
		}else{
			mView.showToast("没有网络");
		}
	}

	/**
	 * Loads a driver profile by jdrid. Its tags array is parsed into EvaluateInfoItemEntity items
	 * set as list_info, and neither list_cust nor list_driver is set.
	 */
	public void getDriverInfo(String jdrid)
	{
		ManagerZdwz.add("全部");
		if(NetWorkUtil.isAvailableNetWork(context))
		{
			mView.showProgress();
			RequestParams params=new RequestParams();
			params.addHeader("app-requested-with","isApp");
			params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
			params.addBodyParameter("jdrid",jdrid);
			String url = "http://203.0.113.69/cusm/judge!getDriverInfo.do";
			http.configCurrentHttpCacheExpiry(1000*7);
			http.send(HttpRequest.HttpMethod.POST, url,params,new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException exception, String msg) {
					mView.dissmissProgress();
					mView.showToast("访问失败");
				}

				@Override
				public void onSuccess(ResponseInfo<String> res) {
					// String.valueOf keeps the log call working when result is null, logging the
					// text "null".
					Log.i("<<<<<请求成功！！！！>>>>>",String.valueOf(res.result));
					mView.dissmissProgress();
					if(res.result != null && "120".equals(res.result))
					{
						LogOutPresenter logOutPresenter=new LogOutPresenter(context);
						logOutPresenter.LogOut();
					}else if (res.result != null && res.result.length() > 2)
					{
						try {
							EvaluateEntity entity=new EvaluateEntity();
							JSONObject jsonObject = new JSONObject(res.result);
							String sfst=jsonObject.getString("sfst");
							String username=jsonObject.getString("username");
							String ordercount=jsonObject.getString("ordercount");
							String cph=jsonObject.getString("cph");
							String userid=jsonObject.getString("userid");
							String score=jsonObject.getString("score");
							String sumscore=jsonObject.getString("sumscore");
							String trustscore=jsonObject.getString("trustscore");
							String res1=jsonObject.getString("tags");
							// A different item type from the other fetches, so a view must read
							// list_info rather than the tag lists for this call.
							List<EvaluateInfoItemEntity> list_info=  JSON.parseArray(res1, EvaluateInfoItemEntity.class);
							entity.setSfst(sfst);
							entity.setUsername(username);
							entity.setOrdercount(ordercount);
							entity.setCph(cph);
							entity.setUserid(userid);
							entity.setScore(score);
							entity.setList_info(list_info);
							entity.setSumscore(sumscore);
							entity.setTrustscore(trustscore);
							mView.loadingDataResult(entity);
						} catch (JSONException e) {
							e.printStackTrace();
							mView.showToast("获取失败");
						}
					}else{
						mView.showToast("没有更多数据");
					}
				}
			});
		}else{
			mView.showToast("没有网络");
		}
	}
}
