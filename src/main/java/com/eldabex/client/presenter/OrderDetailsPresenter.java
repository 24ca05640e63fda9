/*
 * Fetches one order's full details by order ID for an IOrderDJDView. queryOrderByOrderID checks
 * connectivity, shows progress and posts the ID with the app and token headers. The xUtils
 * callback then turns the JSON object reply into a single DaiJieDanEntity, delivered as a
 * one-element list. A reply of exactly "120" hands off to LogOutPresenter instead. Parse errors,
 * short replies and request failures end with a toast or a null list, so the view must accept null
 * from loadingData.
 */
package com.eldabex.client.presenter;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.eldabex.client.Entity.DaiJieDanEntity;
import com.eldabex.client.MyApplication;
import com.eldabex.client.constant.ManagerZdwz;
import com.eldabex.client.interfaces.IOrderDJDView;
import com.eldabex.client.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailsPresenter {

	private Context context;
	private IOrderDJDView mView;
	/**
	 * Taken from MyApplication when the presenter is built; the cache expiry set in each query is
	 * applied to this object.
	 */
	private HttpUtils http=MyApplication.getHttpUtilsInstance();

	public OrderDetailsPresenter(Context context, IOrderDJDView mView) {
		this.context = context;
		this.mView = mView;
	}

	//根据订单ID查询订单详情
	public void queryOrderByOrderID(String ddid) {
		
		// Runs before the connectivity check, so it happens even when no request is sent.
		ManagerZdwz.add("全部");
		// When offline, only a toast is shown: no progress is started and loadingData is not
		// called.
		if (NetWorkUtil.isAvailableNetWork(context)) {
			mView.showProgress();
			RequestParams params = new RequestParams();
			params.addHeader("app-requested-with", "isApp");
    		// The token is read at call time, so each query sends whatever token MyApplication
    		// holds at that moment.
    		params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
			String url = "http://203.0.113.10/cusm/order!queryOrderByOrderID.do";
			
			params.addBodyParameter("ddid", ddid);// 订单ID

			// 7 * 1000 = 7000 ms; the expiry is set on the HttpUtils object, not on this request's
			// params.
			http.configCurrentHttpCacheExpiry(7 * 1000);
			http.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
                            
							// Progress is dismissed first in both callbacks, matching the
							// showProgress call above.
							mView.dissmissProgress();
							mView.showToast("访问接口超时");

						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							mView.dissmissProgress();
							// The literal body "120" is a signal rather than data. It is checked
							// before the length test because "120" would pass that test and then
							// fail as a JSON object.
							if (responseInfo.result!=null&&"120".equals(responseInfo.result)) {
								LogOutPresenter p = new LogOutPresenter(context);
								p.LogOut();
							} else if (responseInfo.result!=null&&responseInfo.result.length()>2) {
								try {
									List<DaiJieDanEntity> cache = new ArrayList<DaiJieDanEntity>();
									JSONObject jsonObject = new JSONObject(responseInfo.result);
										                   // Each getString throws JSONException if the key is
										                   // missing. With org.json, a JSON null comes back as
										                   // the text "null", which is why later steps compare
										                   // against that string.
										                   String qdwz=jsonObject.getString("qdwz");
										                   String zdwz=jsonObject.getString("zdwz");
										                   String ddsj=jsonObject.getString("ddsj");
										                   String fbsj=jsonObject.getString("fbsj");
										                   String hwmc=jsonObject.getString("hwmc");
										                   String gxbh=jsonObject.getString("gxbh");
										                   String dhhm=jsonObject.getString("dhhm");
										                   String sl=jsonObject.getString("sl");
										                   String zl=jsonObject.getString("zl");
										                   String companyname=jsonObject.getString("companyname");
										                   String orderaddress=jsonObject.getString("orderaddress");
										                   String containerowner=jsonObject.getString("containerowner");
										                   String ownername=jsonObject.getString("ownername");
										                   String remark=jsonObject.getString("remark");
										                   String fbr=jsonObject.getString("fbr");
										                   String number=jsonObject.getString("number");
										                   String lxr=jsonObject.getString("lxr");
										                   String email=jsonObject.getString("email");
										                   String yfje=jsonObject.getString("yfje");
										                               String volume=jsonObject.getString("volume");
									                                   String loadingType=jsonObject.getString("loadingtype");
									                                   String sfst=jsonObject.getString("sfst");
									                                   String sfsj=jsonObject.getString("sfsj");
									                                   String dangerous=jsonObject.getString("dangerous");
									                                   String sffp=jsonObject.getString("sffp");
									                                   String invoicetype=jsonObject.getString("invoicetype");
									                                   


										        DaiJieDanEntity entity = new DaiJieDanEntity();
										        
										        entity.setQdwz(qdwz);
										        entity.setZdwz(zdwz);

										        entity.setDdsj(ddsj);
										        entity.setFbsj(fbsj);
										        entity.setHwmc(hwmc);
										        entity.setGxbh(gxbh);
										        entity.setDhhm(dhhm);
										        // For optional numbers, a "null" value leaves the
										        // entity's field unset. Otherwise parseInt runs, so
										        // "3" becomes 3 and "3.5" throws
										        // NumberFormatException.
										        if(sl!=null&&!"null".equals(sl)){
										        entity.setSl(Integer.parseInt(sl));}
										        if(zl!=null&&!"null".equals(zl)){
										        entity.setZl(zl);}
										        entity.setCompanyname(companyname);
										        entity.setOrderaddress(orderaddress);
										        entity.setContainerowner(containerowner);
										        entity.setOwnerName(ownername);
										        
										        entity.setRemark(remark);
										        entity.setFbr(fbr);
										        if(number!=null&&!"null".equals(number)){
										        entity.setNumber(Integer.parseInt(number));
										        }
										        entity.setLxr(lxr);
										        entity.setEmail(email);
										        if(yfje!=null&&!"null".equals(yfje)){
										        entity.setYfje(Double.parseDouble(yfje));
										        }
										        if(volume!=null&&!"null".equals(volume)){
										        entity.setVolume(Integer.parseInt(volume));
										        }
										        entity.setLoadingtype(loadingType);
									                   // These four are parsed without the "null" check. A
									                   // null or non-integer value here raises
									                   // NumberFormatException, and the view receives null
									                   // instead of the entity.
									                   entity.setSfst(Integer.parseInt(sfst));
									                   entity.setSfsj(Integer.parseInt(sfsj));
									                   entity.setDangerous(Integer.parseInt(dangerous));
									                   entity.setSffp(Integer.parseInt(sffp));
									                   entity.setInvoicetype(invoicetype);
									                 cache.add(entity);
										      // The list holds exactly one entity here; it is a
										      // list only to fit loadingData.
										      mView.loadingData(cache);
								} catch (JSONException | NumberFormatException e) {
									e.printStackTrace();
									// Any parse failure discards the whole entity and reports
									// null, with no toast.
									mView.loadingData(null);
								}

							} else {
								mView.showToast("没有更多数据");
								mView.loadingData(null);
							}
						}
					});
		}else{
			mView.showToast("没有网络");
		}
	}
}
