/*
 * Sends order, payment and order-list requests for a mall screen as form POSTs and reports each
 * outcome back through IMallGorderView. Every method follows the same path: it checks connectivity
 * with NetWorkUtil, usually calls showProgress, builds RequestParams with the app-requested-with
 * and tokenId headers plus the form fields, and passes an anonymous RequestCallBack to the
 * HttpUtils from MyApplication. The callbacks run asynchronously, so each public method returns
 * before any result reaches the view. In every onSuccess, a body equal to "120" triggers
 * LogOutPresenter.LogOut() instead of parsing. Other bodies are parsed with org.json or fastjson,
 * depending on the endpoint.
 */
package com.eldabex.client.presenter;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.eldabex.client.Entity.GorderDetailsEntity;
import com.eldabex.client.Entity.GorderEntity;
import com.eldabex.client.Entity.WXOrderEntity;
import com.eldabex.client.Entity.ZFBOrderEntity;
import com.eldabex.client.MyApplication;
import com.eldabex.client.interfaces.IMallGorderView;
import com.eldabex.client.utils.NetWorkUtil;
import com.eldabex.client.utils.StringUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * Keeps the context and view passed at construction for its whole life. The view is called from
 * callbacks that can run after the calling method has returned.
 */
public class MallGorderPresenter {
	private Context context;
	private IMallGorderView mView;
	/**
	 * Fetched once when the presenter is created, so every request from this instance goes through
	 * the same HttpUtils object.
	 */
	private HttpUtils http=MyApplication.getHttpUtilsInstance();
	public MallGorderPresenter(Context context,IMallGorderView mView){
		super();
		this.context=context;
		this.mView=mView;
	}
	/** 添加一个订单 */
	public void addGorder(String goodsid, String amount,
			String originalprice, String price, String coin,
			String transport, String transportprice, String addrid,
			String receipt, String receipttitle, String standids) {
		// With no network, only a long Toast is shown through the context. showProgress and
		// loadingSureOrderResult are not called, so the view gets no result.
		if (NetWorkUtil.isAvailableNetWork(context)) {
			mView.showProgress();
			RequestParams params = new RequestParams();
			// The tokenId header is read from MyApplication when the request is built, so a token
			// changed later is used by the next call.
			params.addHeader("app-requested-with", "isApp");
			params.addHeader("tokenId", MyApplication.getInstance()
					.getTokenId());
			// All order fields are passed through as text without checks or formatting, so callers
			// must supply prices and amounts already formatted.
			params.addBodyParameter("goodsid", goodsid);
			params.addBodyParameter("amount", amount);
			params.addBodyParameter("originalprice", originalprice);
			params.addBodyParameter("price", price);
			params.addBodyParameter("coin", coin);
			params.addBodyParameter("transport", transport);
			params.addBodyParameter("transportprice", transportprice);
			params.addBodyParameter("addrid", addrid);
			params.addBodyParameter("receipt", receipt);
			params.addBodyParameter("receipttitle", receipttitle);
			params.addBodyParameter("standids", standids);
			String url = "http://203.0.113.10/gorder!addGorder.do";
			http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
				
				@Override
				public void onFailure(HttpException error, String errorMsg) {
					mView.showToast("访问失败");
					// On transport failure the view gets a toast and the progress is closed, but
					// loadingSureOrderResult is not called.
					mView.dissmissProgress();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// Progress is dismissed before any branch, so the logout path and the ignored
					// short-body path also hide it.
					mView.dissmissProgress();
					// The exact body "120" is tested before any JSON parsing and ends in LogOut
					// rather than an order result.
					if (responseInfo.result != null&&"120".equals(responseInfo.result)) {
						LogOutPresenter p=new LogOutPresenter(context);
						p.LogOut();
					}else if (responseInfo.result != null&&responseInfo.result.length()>2) {
						try {
							JSONObject jsonObject=new JSONObject(responseInfo.result);
							// msg is shown before success is read, so it appears for both
							// outcomes. If the msg key is missing, getString throws and control
							// goes to the catch without a toast.
							String msg=jsonObject.getString("msg");
							mView.showToast(msg);
							String gorderid="";
							// gorderid is read only on success; a failed order reports an empty
							// id. For example, {"success":true,"msg":"ok","gorderid":"42"} gives
							// loadingSureOrderResult(true,"42").
							if(jsonObject.getBoolean("success")){
								gorderid=jsonObject.getString("gorderid");
								mView.loadingSureOrderResult(true,gorderid);
							}else{
								mView.loadingSureOrderResult(false,gorderid);
							}
						} catch (Exception e) {
							// Malformed JSON or a missing success or gorderid key is reported as a
							// failed order with an empty id.
							mView.loadingSureOrderResult(false,"");
						}
					}
				}

			});
		} else {
			Toast.makeText(context, "没有网络,请检查您的网络！！", Toast.LENGTH_LONG).show();
		}
	}
	/** 取消一个订单 */
	public void cancleGorder(String goodsid) {
		if (NetWorkUtil.isAvailableNetWork(context)) {
			mView.showProgress();
			RequestParams params = new RequestParams();
			params.addHeader("app-requested-with", "isApp");
			params.addHeader("tokenId", MyApplication.getInstance()
					.getTokenId());
			// The argument is sent under the form key gorderid.
			params.addBodyParameter("gorderid", goodsid);
			String url = "http://203.0.113.10/gorder!cancleGorder.do";
			http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
				
				@Override
				public void onFailure(HttpException error, String errorMsg) {
					mView.showToast("访问失败");
					mView.dissmissProgress();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					mView.dissmissProgress();
					if (responseInfo.result != null&&"120".equals(responseInfo.result)) {
						LogOutPresenter p=new LogOutPresenter(context);
						p.LogOut();
					}else if (responseInfo.result != null&&responseInfo.result.length()>2) {
						try {
							JSONObject jsonObject=new JSONObject(responseInfo.result);
							String msg=jsonObject.getString("msg");
							mView.showToast(msg);
							// Same response shape as addGorder, but only the success flag reaches
							// the view through loadingResult.
							if(jsonObject.getBoolean("success")){
								mView.loadingResult(true);
							}else{
								mView.loadingResult(false);
							}
						} catch (Exception e) {
							mView.loadingResult(false);
						}
					}
				}

			});
		} else {
			Toast.makeText(context, "没有网络,请检查您的网络！！", Toast.LENGTH_LONG).show();
		}
	}
	/** 删除一个订单 */
	public void deleteGorder(String goodsid) {
		if (NetWorkUtil.isAvailableNetWork(context)) {
			mView.showProgress();
			RequestParams params = new RequestParams();
			params.addHeader("app-requested-with", "isApp");
			params.addHeader("tokenId", MyApplication.getInstance()
					.getTokenId());
			// Mirrors cancleGorder; only the endpoint differs, and the view gets the same
			// loadingResult callbacks.
			params.addBodyParameter("gorderid", goodsid);
			String url = "http://203.0.113.10/gorder!deleteGorder.do";
			http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
				
				@Override
				public void onFailure(HttpException error, String errorMsg) {
					mView.showToast("访问失败");
					mView.dissmissProgress();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					mView.dissmissProgress();
					if (responseInfo.result != null&&"120".equals(responseInfo.result)) {
						LogOutPresenter p=new LogOutPresenter(context);
						p.LogOut();
					}else if (responseInfo.result != null&&responseInfo.result.length()>2) {
						try {
							JSONObject jsonObject=new JSONObject(responseInfo.result);
							String msg=jsonObject.getString("msg");
							mView.showToast(msg);
							if(jsonObject.getBoolean("success")){
								mView.loadingResult(true);
							}else{
								mView.loadingResult(false);
							}
						} catch (Exception e) {
							mView.loadingResult(false);
						}
					}
				}

			});
		} else {
			Toast.makeText(context, "没有网络,请检查您的网络！！", Toast.LENGTH_LONG).show();
		}
	}
	/** 请求我的订单List */
	public void queryMyGorderList(int pageNo, int pageSize) {
		if (NetWorkUtil.isAvailableNetWork(context)) {
			// This method does not call showProgress, yet its callbacks and no-network branch call
			// dissmissProgress, so any indicator the caller opened is closed here.
			RequestParams params = new RequestParams();
			params.addHeader("app-requested-with", "isApp");
			params.addHeader("tokenId", MyApplication.getInstance()
					.getTokenId());
			// Page values go out as decimal strings; for example, pageNo 2 becomes "2".
			params.addBodyParameter("pageNo", pageNo + "");
			params.addBodyParameter("pageSize", pageSize + "");
			String url = "http://203.0.113.10/gorder!queryMyGorderList.do";
			http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String errorMsg) {
					mView.dissmissProgress();
					mView.showToast("访问失败");
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					mView.dissmissProgress();
					if (responseInfo.result != null&&"120".equals(responseInfo.result)) {
						LogOutPresenter p=new LogOutPresenter(context);
						p.LogOut();
					}else if (responseInfo.result != null&&responseInfo.result.length()>0) {
						try {
							// fastjson expects a JSON array of GorderEntity; an object or plain
							// text throws and shows the failure toast instead of calling
							// getResult.
							List<GorderEntity> list_gorder=JSON.parseArray(responseInfo.result, GorderEntity.class);
							mView.getResult(list_gorder);
						} catch (Exception e) {
							mView.showToast("访问失败");
						}
					}
				}

			});
		}else {
			mView.dissmissProgress();
			Toast.makeText(context, "没有网络,请检查您的网络！！", Toast.LENGTH_LONG).show();
		}
	}
	/**请求订单详情*/
	public void queryMyGorderDetails(String gorderid) {
		if (NetWorkUtil.isAvailableNetWork(context)) {
			mView.showProgress();
			RequestParams params = new RequestParams();
			params.addHeader("app-requested-with", "isApp");
			params.addHeader("tokenId", MyApplication.getInstance()
					.getTokenId());
			params.addBodyParameter("gorderid", gorderid);
			String url = "http://203.0.113.10/gorder!getGorderDetail.do";
			http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String errorMsg) {
					mView.showToast("访问失败");
					mView.dissmissProgress();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					mView.dissmissProgress();
					if (responseInfo.result != null&&"120".equals(responseInfo.result)) {
						LogOutPresenter p=new LogOutPresenter(context);
						p.LogOut();
					}else if (responseInfo.result != null&&responseInfo.result.length()>2) {
						try {
							// Parsing is delegated to JsonParser.GorderDetailsPraser. Any
							// exception it throws ends in a toast, and getGorderDetailsResult is
							// not called.
							GorderDetailsEntity entity=JsonParser.GorderDetailsPraser(context, responseInfo.result);
							mView.getGorderDetailsResult(entity);
						} catch (Exception e) {
							mView.showToast("访问失败");
						}
					}
				}

			});
		} else {
			Toast.makeText(context, "没有网络,请检查您的网络！！", Toast.LENGTH_LONG).show();
		}
	}
	/** 订单付款校验 */
	public void MallCheckPay(String out_trade_no,String paytype) {
		if (NetWorkUtil.isAvailableNetWork(context)) {
			mView.showProgress();
			RequestParams params = new RequestParams();
			params.addHeader("app-requested-with", "isApp");
			params.addHeader("tokenId", MyApplication.getInstance()
					.getTokenId());
			params.addBodyParameter("out_trade_no", out_trade_no);
			params.addBodyParameter("paytype", paytype);
			// Sets the http object's cache expiry to 7 * 1000 = 7000 ms before this send.
			// addGorder, cancleGorder, deleteGorder and the query methods never set it, so they
			// send with whatever value the object holds at that moment.
			http.configCurrentHttpCacheExpiry(7 * 1000L);
			String url = "http://203.0.113.10/gorder!checkPayByOutTradeNo.do";
			http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String errorMsg) {
					mView.dissmissProgress();
					mView.showToast("访问失败");
					// All non-answer outcomes of this check map to -2, so the view receives a
					// result on every path.
					mView.loadingCheckResult(-2);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					mView.dissmissProgress();
					if (responseInfo.result != null&&"120".equals(responseInfo.result)) {
						LogOutPresenter p=new LogOutPresenter(context);
						p.LogOut();
					}else if (responseInfo.result != null&&responseInfo.result.length()>2) {
						try {
							JSONObject jb = new JSONObject(responseInfo.result);
							// Maps the reply to a check result. A code of 0 gives 0, and any other
							// integer, such as {"code":3}, gives -1. A missing or non-integer code
							// throws and gives -2.
							int code = jb.getInt("code");
							if (code == 0) {
								mView.loadingCheckResult(0);
							}else{
								mView.loadingCheckResult(-1);
							}
						} catch (Exception e) {
							e.printStackTrace();
							mView.loadingCheckResult(-2);
						}
					}else{
						// A null body or one of two characters or fewer also yields -2.
						mView.loadingCheckResult(-2);
					}
				}

			});
		} else {
			mView.showToast("没有网络");
			// Unlike the order methods, this no-network branch reports -2 through the view, so a
			// caller waiting on loadingCheckResult is not left without an answer.
			mView.loadingCheckResult(-2);
		}
	}

	/** 生成支付宝订单 */
	public void MallCreateZFBOrder(String paytype, String total_fee,
			String body, String subject,String gorderid) {
		if (NetWorkUtil.isAvailableNetWork(context)) {
			mView.showProgress();
			RequestParams params = new RequestParams();
			params.addHeader("app-requested-with", "isApp");
			params.addHeader("tokenId", MyApplication.getInstance()
					.getTokenId());
			params.addBodyParameter("paytype", paytype);
			params.addBodyParameter("total_fee", total_fee);
			params.addBodyParameter("body", body);
			params.addBodyParameter("subject", subject);
			params.addBodyParameter("gorderid", gorderid);
			http.configCurrentHttpCacheExpiry(7 * 1000L);
			String url = "http://203.0.113.10/gorder!alipayGorder.do";
			http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String errorMsg) {
					mView.dissmissProgress();
					mView.showToast("访问失败");
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					mView.dissmissProgress();
					if (responseInfo.result != null&&"120".equals(responseInfo.result)) {
						LogOutPresenter p=new LogOutPresenter(context);
						p.LogOut();
					}else if (responseInfo.result != null&&responseInfo.result.length()>2) {
						try {
							// code and msg are both read before code is tested, so a reply without
							// msg fails through the catch even when code is "0".
							JSONObject jb = new JSONObject(responseInfo.result);
							String code = jb.getString("code");
							String msg = jb.getString("msg");
							if("0".equals(code)){
								// pay is a string holding a JSON object, which fastjson turns into
								// a ZFBOrderEntity. An empty pay value shows a toast and calls no
								// result method.
								String str_pay = jb.getString("pay");
								if (StringUtils.isEmpty(str_pay)) {
									mView.showToast("下单失败");
								}else{
									ZFBOrderEntity entity = JSON.parseObject(str_pay,ZFBOrderEntity.class);
									mView.loadingZFBResult(entity);
								}
							}else{
								// The server's msg is shown when present; an empty msg falls back
								// to the generic order-failure text.
								mView.showToast(StringUtils.isEmpty(msg)?"下单失败":msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
							mView.showToast("下单失败");
						}
					}else{
						mView.showToast("下单失败");
					}
				}

			});
		} else {
			mView.showToast("没有网络");
		}
	}

	/**生成微信订单**/
	public void MallCreateWXOrder(String paytype, String total_fee,
			String body, String attach,String gorderid) {
		if (NetWorkUtil.isAvailableNetWork(context)) {
			mView.showProgress();
			RequestParams params = new RequestParams();
			params.addHeader("app-requested-with", "isApp");
			params.addHeader("tokenId", MyApplication.getInstance()
					.getTokenId());
			params.addBodyParameter("paytype", paytype);
			params.addBodyParameter("total_fee", total_fee);
			params.addBodyParameter("body", body);
			params.addBodyParameter("attach", attach);
			// device_info and trade_type are sent with fixed values on every order of this kind;
			// only the other fields come from the caller.
			params.addBodyParameter("device_info", "WEB");
			params.addBodyParameter("trade_type", "APP");
			params.addBodyParameter("gorderid", gorderid);
			http.configCurrentHttpCacheExpiry(7 * 1000L);
			String url = "http://203.0.113.10/gorder!wechatPayOrder.do";
			http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String errorMsg) {
					mView.dissmissProgress();
					mView.showToast("访问失败");
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					mView.dissmissProgress();
					if (responseInfo.result != null&&"120".equals(responseInfo.result)) {
						LogOutPresenter p=new LogOutPresenter(context);
						p.LogOut();
					}else if (responseInfo.result != null&&responseInfo.result.length()>2) {
						try {
							JSONObject jb = new JSONObject(responseInfo.result);
							String code = jb.getString("code");
							String msg = jb.getString("msg");
							if("0".equals(code)){
								String str_pay = jb.getString("pay");
								if (StringUtils.isEmpty(str_pay)) {
									mView.showToast("下单失败");
								}else{
									// Unlike the Alipay path, the pay string is passed with the
									// context to JsonParser.WxPraser instead of fastjson. Its
									// exceptions end in the generic failure toast.
									WXOrderEntity entity = JsonParser.WxPraser(context, str_pay);
									mView.loadingWXResult(entity);
								}
							}else{
								mView.showToast(StringUtils.isEmpty(msg)?"下单失败":msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
							mView.showToast("下单失败");
						}
					}else{
						mView.showToast("下单失败");
					}
				}

			});
		} else {
			// With no network, only a toast is shown; loadingWXResult is not called.
			mView.showToast("没有网络");
		}
	}
}
