/*
 * Loads pages of a user's orders and submits an order evaluation, reporting through
 * IDaiJieDanView. queryOrderListForCus posts paging and status filters, turns the JSON array reply
 * into OrderDJDEntity objects and passes the whole list to loadingData. myViewCommit posts a
 * rating with evaluationtype "2" and reports the server's success flag through loadingResult. Both
 * send POSTs carrying the isApp and tokenId headers through the HttpUtils instance from
 * MyApplication, and both treat a reply of exactly "120" as a logout.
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
import com.eldabex.client.MyApplication;
import com.eldabex.client.constant.ManagerZdwz;
import com.eldabex.client.interfaces.IDaiJieDanView;
import com.eldabex.client.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryOrderPresenter {
	private Context context;
	private IDaiJieDanView mView;
	private  HttpUtils http=MyApplication.getHttpUtilsInstance();
	public HistoryOrderPresenter(Context context,IDaiJieDanView mView)
	{
		this.context=context;
		this.mView=mView;
	}

	/**
	 * Never calls showProgress itself, yet dismisses progress on every outcome, including no
	 * network. Any progress the caller opened is therefore closed here.
	 */
	public void queryOrderListForCus(int pageNo,int pageSize,String ddzt,String ddzt1,String userId)
	{
		ManagerZdwz.add("全部");
		if(NetWorkUtil.isAvailableNetWork(context))
		{

			RequestParams params=new RequestParams();
			params.addHeader("app-requested-with","isApp");
			params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
			// pageNo and pageSize are sent as decimal strings; page 2 of size 10 posts "2" and
			// "10". userId is sent under the key jdrid.
			params.addBodyParameter("pageNo",new StringBuilder().append(pageNo).toString());
			params.addBodyParameter("pageSize",new StringBuilder().append(pageSize).toString());
			params.addBodyParameter("ddzt",ddzt);
			params.addBodyParameter("ddzt1",ddzt1);
			params.addBodyParameter("jdrid",userId);
			String url = "http://203.0.113.69/cusm/order!queryOrderListForCus.do";
			http.configCurrentHttpCacheExpiry(1000*7);
			http.send(HttpRequest.HttpMethod.POST, url,params,new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException exception, String msg) {
					mView.dissmissProgress();
					mView.showToast("访问接口超时");

				}

				@Override
				public void onSuccess(ResponseInfo<String> res) {
				mView.dissmissProgress();
					if(res.result != null && "120".equals(res.result))
					{
						LogOutPresenter logOutPresenter=new LogOutPresenter(context);
						logOutPresenter.LogOut();
					}else if (res.result != null)
					{
						// Any non-null body other than "120" is parsed as an array, with no length
						// check. "[]" yields an empty list passed to loadingData, while an object
						// or plain text throws and shows the parse-failure toast.
						try {
							List<OrderDJDEntity> dataListEntity =new ArrayList<OrderDJDEntity>();
							JSONArray data = new JSONArray(res.result);
							for (int i = 0; i < data.length(); i++) {
								// Each element must carry every key read below. One missing key
								// throws and aborts the whole page, so loadingData is not called.
								JSONObject jj = data.getJSONObject(i);
								String qdwz=jj.getString("qdwz");
								String ownername=jj.getString("ownername");
								String zdwz=jj.getString("zdwz");
								String ddid=jj.getString("ddid");
								String ddsj=jj.getString("ddsj");
								// The entity's setter names differ from the JSON keys: containerno
								// goes to setGh, qdwz to setQyg, zdwz to setMdg and ownername to
								// setFieldname.
								String gh=jj.getString("containerno");
								String billofladingno=jj.getString("billofladingno");
								String jdrid=jj.getString("jdrid");
								String yfje=jj.getString("yfje");
								String ddzt=jj.getString("ddzt");
								String isjudge=jj.getString("isjudge");
								String sfst=jj.getString("sfst");
								String sfpg=jj.getString("sfpg");
								String distance=jj.getString("distance");
								OrderDJDEntity dwEntitys=new OrderDJDEntity();
								dwEntitys.setQyg(qdwz);
								dwEntitys.setFieldname(ownername);
								dwEntitys.setMdg(zdwz);
								dwEntitys.setDdid(ddid);
								dwEntitys.setDdsj(ddsj);
								dwEntitys.setGh(gh);
								dwEntitys.setBillofladingno(billofladingno);
								dwEntitys.setJdrid(jdrid);
								dwEntitys.setYfje(yfje);
								dwEntitys.setDdzt(ddzt);
								dwEntitys.setIsjudge(isjudge);
								dwEntitys.setSfst(sfst);
								dwEntitys.setSfpg(sfpg);
								dwEntitys.setDistance(distance);
								dataListEntity.add(dwEntitys);
							}
							// The list is delivered once, after all elements have parsed, in the
							// server's order.
							mView.loadingData(dataListEntity);
						} catch (JSONException e) {

							e.printStackTrace();
							mView.showToast("数据解析失败");
						}
					}else{
						mView.showToast("没有更多数据");
					}
				}
			});
		}else{
			mView.dissmissProgress();
			mView.showToast("没有网络");
		}

	}



	public void myViewCommit(String desccontent,String plevel,String ddid)
	{
		if(NetWorkUtil.isAvailableNetWork(context))
		{

			// A null description is sent as an empty string, so the desccontent parameter always
			// has a value.
			if(desccontent == null){
				desccontent = "";
			}
			mView.showProgress();
			RequestParams params=new RequestParams();
			params.addHeader("app-requested-with","isApp");
			params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
			params.addBodyParameter("desccontent",desccontent);
			params.addBodyParameter("plevel", plevel);
			params.addBodyParameter("evaluationtype","2");
			params.addBodyParameter("ddid", ddid);
			String url = "http://203.0.113.69/base/evaluation!saveEvaluationInfo.do";
			http.configCurrentHttpCacheExpiry(1000*7);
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
					}else if (res.result != null && res.result.length() > 2)
					{
						try {
							JSONObject jsonObject = new JSONObject(res.result);

							String mes = jsonObject.getString("msg");
							boolean isTrue = jsonObject.getBoolean("success");
							// Both outcomes show the server's msg. loadingResult gets true or
							// false to match the success flag, and false also on a malformed
							// reply, but not for bodies of two characters or fewer.
							if(isTrue){
								mView.showToast(mes);
								mView.loadingResult(true);
							}else{
								mView.loadingResult(false);
								mView.showToast(mes);
							}
						} catch (Exception e) {

							e.printStackTrace();
							mView.loadingResult(false);
							mView.showToast("评价失败");
						}
					}else{
						mView.showToast("没有更多数据");
					}
				}
			});
		}else{

			// No progress was shown on this path, so nothing is dismissed.
			mView.showToast("没有网络");
		}
	}

}
