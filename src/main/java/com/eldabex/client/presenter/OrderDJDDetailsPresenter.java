/*
 * Loads one order's details and sends order changes and bill applications to the server, reporting
 * back to an IOrderDJDView. Each public method follows the same path. It calls ManagerZdwz.add,
 * checks the network, shows progress, builds a POST with the app header and the session token from
 * MyApplication, and sends it asynchronously through the HttpUtils field. Each success callback
 * first dismisses progress. It then handles the body in one of three ways: an exact "120" is a
 * logout signal, a body longer than two characters is parsed as JSON, and anything shorter counts
 * as empty. Results reach the view through showToast, loadingData and loadingResult.
 */
package com.eldabex.client.presenter;

import android.content.Context;
import android.util.Log;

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
import com.eldabex.client.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDJDDetailsPresenter {

	/**
	 * Obtained from MyApplication rather than created here, so settings made on it, such as the
	 * cache expiry below, stay on this object for later requests sent through it.
	 */
	private HttpUtils http = MyApplication.getHttpUtilsInstance();
	private IOrderDJDView mView;
	/**
	 * Used for the network check and to build a LogOutPresenter when the server answers "120".
	 */
	private Context context;

	public OrderDJDDetailsPresenter(Context context, IOrderDJDView mView) {
		this.context = context;
		this.mView = mView;
	}

	/**
	 * 按订单ID查询订单详情
	 * 
	 * @param ddid
	 *            订单ID
	 */
	public void queryOrderByOrderID(String ddid) {
		// Runs before the network check, so it happens even when the method then stops with the
		// no-network toast.
		ManagerZdwz.add("全部");

		// When offline, only a toast is shown: there is no progress indicator and no loadingData
		// call, so the view keeps what it already had.
		if (NetWorkUtil.isAvailableNetWork(context)) {
			mView.showProgress();
			RequestParams params = new RequestParams();
			params.addHeader("app-requested-with", "isApp");
			// The token is read from MyApplication on every call, not stored in this presenter.
			params.addHeader("tokenId",
					MyApplication.getInstance().getTokenId());

			params.addBodyParameter("ddid", ddid);

			// 设置请求的缓存时间
			http.configCurrentHttpCacheExpiry(1000 * 7);
			String url = "http://203.0.113.10/cusm/order!queryOrderByOrderID.do";

			// send returns at once and the callbacks below run later, so no code in this method
			// waits for the response.
			http.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							// Every transport failure lands here and shows the same timeout
							// message; loadingData is not called on this path.
							mView.dissmissProgress();
							mView.showToast("访问接口超时");
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							mView.dissmissProgress();
							// The exact body "120" ends the session through LogOutPresenter
							// instead of being parsed, and no other view callback follows.
							if (arg0.result != null && "120".equals(arg0.result)) {
								LogOutPresenter p = new LogOutPresenter(context);
								p.LogOut(); // 退出登录

							} else if (arg0.result != null
									&& arg0.result.length() > 2) {
								// Reached only for bodies of three or more characters; a body such
								// as "{}" (length 2) or an empty one falls to the final else
								// branch.
								try {
									List<DaiJieDanEntity> cache = new ArrayList<DaiJieDanEntity>();
									JSONObject jobj = new JSONObject(
											arg0.result);

									// getString throws JSONException for any absent key, so every
									// listed field must be present in the reply. A JSON null comes
									// back as the text "null", which is why several numeric fields
									// below are compared against that string.
									String qdwz = jobj.getString("qdwz"), portid = jobj
											.getString("portid"), zdwz = jobj
											.getString("zdwz"), ddsj = jobj
											.getString("ddsj"), fbsj = jobj
											.getString("fbsj"), hwmc = jobj
											.getString("hwmc"), gxbh = jobj
											.getString("gxbh"), dhhm = jobj
											.getString("dhhm"), sl = jobj
											.getString("sl"), zl = jobj
											.getString("zl"), jdrid = jobj
											.getString("jdrid"), companyname = jobj
											.getString("companyname"), orderaddress = jobj
											.getString("orderaddress"), containerowner = jobj
											.getString("containerowner"), ownername = jobj
											.getString("ownername"), remark = jobj
											.getString("remark"), fbr = jobj
											.getString("fbr"), number = jobj
											.getString("number"), lxr = jobj
											.getString("lxr"), email = jobj
											.getString("email"), yfje = jobj
											.getString("yfje"), bdf = jobj
											.getString("bdf"), mtf = jobj
											.getString("mtf"), volume = jobj
											.getString("volume"),

									loadingType = jobj.getString("loadingtype");

									String sfst = jobj.getString("sfst");
									String sfpg = jobj.getString("sfpg");
									String sfsj = jobj.getString("sfsj");
									String sjhm = jobj.getString("sjhm");
									String dangerous = jobj
											.getString("dangerous");
									String sffp = jobj.getString("sffp");
									String invoicetype = jobj
											.getString("invoicetype");
									String billofladingno = jobj
											.getString("billofladingno");
									String containerno = jobj
											.getString("containerno");
									String sealno = jobj.getString("sealno");
									String othercontainerno = jobj
											.getString("othercontainerno");
									String othersealno = jobj
											.getString("othersealno");
									String xm = jobj.getString("xm");
									String cph = jobj.getString("cph");
									String account = jobj.getString("account");
									String distance = jobj.getString("distance");
									String zdlocation = jobj
											.getString("zdlocation");
									String addrlocation = jobj
											.getString("addrlocation");
									String qdlocation = jobj
											.getString("qdlocation");
									// Unlike the getString calls, getInt fails on a null or
									// non-numeric value, which sends the whole parse into the
									// catch block.
									int billstatus = jobj.getInt("billstatus");
									String amount = jobj.getString("amount");
									String ccid = jobj.getString("ccid");
									DaiJieDanEntity dadie = new DaiJieDanEntity();

									dadie.setQdwz(qdwz);
									dadie.setPortid(portid);
									dadie.setZdwz(zdwz);
									dadie.setDdsj(ddsj);

									dadie.setFbsj(fbsj);
									dadie.setHwmc(hwmc);
									dadie.setGxbh(gxbh);
									dadie.setDhhm(dhhm);
									// Numeric fields are parsed only when they are not the literal
									// "null". For example, sl "3" sets 3, "null" leaves the
									// entity's default, and "abc" throws NumberFormatException,
									// which the catch turns into the parse-error path.
									if (sl != null && !"null".equals(sl)) {
										dadie.setSl(Integer.parseInt(sl));
									}
									if (zl != null && !"null".equals(zl)) {
										dadie.setZl(zl);
									}
									dadie.setCompanyname(companyname);
									dadie.setOrderaddress(orderaddress);
									dadie.setContainerowner(containerowner);
									dadie.setOwnerName(ownername);
									dadie.setRemark(remark);
									dadie.setFbr(fbr);
									if (number != null && !"null".equals(number)) {
										dadie.setNumber(Integer
												.parseInt(number));
									}
									dadie.setLxr(lxr);
									dadie.setEmail(email);
									if (yfje != null && !"null".equals(yfje)) {
										dadie.setYfje(Double.parseDouble(yfje));
									}
									if (bdf != null && !"null".equals(bdf)) {
										dadie.setBdf(Double.parseDouble(bdf));
									}
									if (mtf != null && !"null".equals(mtf)) {
										dadie.setMtf(Double.parseDouble(mtf));
									}
									if (volume != null && !"null".equals(volume)) {
										dadie.setVolume(Integer
												.parseInt(volume));
									}
									dadie.setLoadingtype(loadingType);
									// These flags are guarded by StringUtils.isEmpty rather than
									// by the "null" comparison; any non-numeric text that passes
									// the check throws NumberFormatException.
									if (!StringUtils.isEmpty(sfst))
										dadie.setSfst(Integer.parseInt(sfst));
									if (!StringUtils.isEmpty(sfpg))
										dadie.setSfpg(Integer.parseInt(sfpg));
									if (!StringUtils.isEmpty(sfsj))
										dadie.setSfsj(Integer.parseInt(sfsj));
									dadie.setSjhm(sjhm);
									if (!StringUtils.isEmpty(dangerous))
										dadie.setDangerous(Integer
												.parseInt(dangerous));
									if (!StringUtils.isEmpty(sffp))
										dadie.setSffp(Integer.parseInt(sffp));
									dadie.setInvoicetype(invoicetype);

									// ddid comes from the method argument, not from the response.
									dadie.setDdid(ddid);
									dadie.setJdrid(jdrid);
									dadie.setBillofladingno(billofladingno);

									dadie.setContainerno(containerno);
									dadie.setSealno(sealno);
									dadie.setOthercontainerno(othercontainerno);
									dadie.setOthersealno(othersealno);
									dadie.setXm(xm);

									dadie.setAccount(account);
									dadie.setCph(cph);
									dadie.setBillstatus(billstatus);

									dadie.setDistance(distance);
									dadie.setZdlocation(zdlocation);
									dadie.setAddrlocation(addrlocation);

									dadie.setQdlocation(qdlocation);
									dadie.setAmount(amount);
									dadie.setCcid(ccid);

									cache.add(dadie);
									// The single parsed order is delivered wrapped in a
									// one-element list.
									mView.loadingData(cache);// cache为解析出的订单数据
								} catch (JSONException | NumberFormatException e) {
									e.printStackTrace();
									mView.showToast("数据解析异常");
									// On any parse failure the view gets null, the same signal as
									// an empty reply, after a parse-error toast.
									mView.loadingData(null);
								}
							} else {
								mView.showToast("没有更多数据");
								mView.loadingData(null);// post请求成功，但没有获取到数据
							}
						}
					});
		} else {
			mView.showToast("没有网络");
		}

	}

	/**
	 * Posts ddfy and ddsj to the updateOrder endpoint and reports the outcome only as a toast; the
	 * server's msg is shown when success is false.
	 */
	public void updateOrder(String ddfy, String ddsj) {
		ManagerZdwz.add("全部");

		if (NetWorkUtil.isAvailableNetWork(context)) {
			mView.showProgress();
			RequestParams params = new RequestParams();
			params.addHeader("app-requested-with", "isApp");
			params.addHeader("tokenId",
					MyApplication.getInstance().getTokenId());

			params.addBodyParameter("ddfy", ddfy);
			params.addBodyParameter("ddsj", ddsj);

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
									JSONObject jb = new JSONObject(arg0.result);
									// A reply without a success key throws JSONException and shows
									// the parse-error toast instead.
									if (jb.getBoolean("success")) {
										mView.showToast("订单修改成功!");
									} else {
										mView.showToast(jb.getString("msg"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
									mView.showToast("数据解析异常");
								}

							} else {
								mView.showToast("没有更多数据");
								// Although this method loads no order data, a short reply still
								// clears the view through loadingData(null).
								mView.loadingData(null);// post请求成功，但没有获取到数据
							}
						}
					});
		} else {
			mView.showToast("没有网络");
		}

	}

	/**
	 * Posts ddid and addrid to applyBill. The server's msg is always shown, and
	 * loadingResult(true) is sent only when success is true; no loadingResult call is made
	 * otherwise.
	 */
	public void applyBill(String ddid, String addrid) {
		ManagerZdwz.add("全部");

		if (NetWorkUtil.isAvailableNetWork(context)) {
			mView.showProgress();
			RequestParams params = new RequestParams();
			params.addHeader("app-requested-with", "isApp");
			params.addHeader("tokenId",
					MyApplication.getInstance().getTokenId());

			params.addBodyParameter("ddid", ddid);
			params.addBodyParameter("addrid", addrid);
			String url = "http://203.0.113.10/cusm/order!applyBill.do";

			// 设置请求的缓存时间
			http.configCurrentHttpCacheExpiry(1000 * 7);

			http.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							// Logs the failure text under a fixed tag before showing the same
							// timeout toast as the other methods.
							Log.e("获取列表接口异常:", arg1);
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
									JSONObject jb = new JSONObject(arg0.result);
									// msg is read before success, so a reply without msg fails
									// parsing even when success is true.
									String msg = jb.getString("msg");
									mView.showToast(msg);
									if (jb.getBoolean("success")) {
										mView.loadingResult(true);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									mView.showToast("数据解析异常");
								}
							} else {
								mView.showToast("没有更多数据");
								mView.loadingData(null);// post请求成功，但没有获取到数据
							}
						}
					});
		} else {
			mView.showToast("没有网络");
		}

	}

}
