/*
 * Runs the payment screens' network calls: listing payable costs, creating Alipay or WeChat orders
 * for cost items or deposits, paying from the wallet balance, and checking whether a trade went
 * through. Each public method follows the same path. It checks the network, builds a POST with the
 * app and tokenId headers, sets a 7-second cache expiry on the HttpUtils from MyApplication, and
 * sends. The callback then routes the body to one IPayView method. A body of exactly "120" hands
 * off to LogOutPresenter instead. The only state the methods share is the view, the context and
 * the HttpUtils instance, so calls do not depend on each other's order.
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
import com.eldabex.client.Entity.MoneyDetailsEntity;
import com.eldabex.client.Entity.MoneyEntity;
import com.eldabex.client.Entity.PayEntity;
import com.eldabex.client.Entity.WXOrderEntity;
import com.eldabex.client.Entity.ZFBOrderEntity;
import com.eldabex.client.MyApplication;
import com.eldabex.client.interfaces.IPayView;
import com.eldabex.client.utils.NetWorkUtil;
import com.eldabex.client.utils.StringUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayPresenter {
	/**
	 * Receives every progress, toast and result call from the callbacks, so it must be non-null
	 * before any request completes.
	 */
	private IPayView mView;
    /**
     * Each request method resets the cache expiry on this instance just before sending, so one
     * call's setting is in force for the next.
     */
    private HttpUtils http = MyApplication.getHttpUtilsInstance();
    /**
     * Used for the connectivity check, for building LogOutPresenter on a "120" reply, and as an
     * argument to JsonParser.WxPraser.
     */
    private Context context;
	  
    public PayPresenter(Context context, IPayView view) {
    	this.context = context;
        this.mView = view;
    }
    
    /**
     * Posts the paging values and fbr, and passes the parsed PayEntity list to loadingPayData. It
     * never calls showProgress, yet every branch dismisses progress, so any indicator must be
     * shown by the caller.
     */
    public void getCastFromService(int pageNo,int pageSize,String fbr){
    	if(NetWorkUtil.isAvailableNetWork(context)){
	    	RequestParams params = new RequestParams();
	    	// The tokenId header is read from MyApplication on every call, so a token changed
	    	// after login is used by the next request.
	    	params.addHeader("app-requested-with", "isApp");
	    	params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
	    	params.addBodyParameter("pageNo", pageNo+"");
	    	params.addBodyParameter("pageSize", pageSize+"");
	    	params.addBodyParameter("fbr", fbr);
			// 7*1000 gives an expiry of 7000 milliseconds.
			http.configCurrentHttpCacheExpiry(7*1000);
			String url = "http://203.0.113.10/cost!queryPayable.do";
	        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
	        	@Override
	            public void onFailure(HttpException error, String msg) {
	                mView.dissmissProgress();
	                mView.showToast("访问失败");
	            }
	            @Override
	            public void onSuccess(ResponseInfo<String> responseInfo) {
	            	// Progress is dismissed before branching, so the logout, parse and error paths
	            	// below all leave it hidden.
	            	mView.dissmissProgress();
	            	// "120" means the session is no longer valid
	            	if(responseInfo.result != null && "120".equals(responseInfo.result)){
	            		LogOutPresenter p = new LogOutPresenter(context);
	            		p.LogOut();
	            	}else if (responseInfo.result != null) {
	                	List<PayEntity> list;
					 try {
						// Any body that is not a JSON array of PayEntity throws and ends in the
						// failure toast rather than a data callback.
						list = JSON.parseArray(responseInfo.result, PayEntity.class);
						mView.loadingPayData(list);
					} catch (Exception e) {
						e.printStackTrace();
						mView.showToast("访问失败");
					}
	            	}
	            }
	        });
    	}else{
    		// Offline, progress is dismissed anyway, matching the success and failure callbacks.
    		mView.dissmissProgress();
    		mView.showToast("没有网络");
    	}
    }
    
    /**
     * Asks the server whether a trade number was paid and reports one of three codes to
     * loadingCheckResult. It passes 0 when the server code is 0, -1 for any other server code, and
     * -2 when there is no usable reply (offline, transport failure, short body or unparseable
     * JSON).
     */
    public void CheckPay(String out_trade_no,String paytype){
    	if(NetWorkUtil.isAvailableNetWork(context)){
    		mView.showProgress();
	    	RequestParams params = new RequestParams();
	    	params.addHeader("app-requested-with", "isApp");
	    	params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
	    	params.addBodyParameter("out_trade_no", out_trade_no);
	    	params.addBodyParameter("paytype", paytype);
	    	// Writes the trade number to the log at error level before sending.
	    	Log.e("out_trade_no", out_trade_no);
			http.configCurrentHttpCacheExpiry(7*1000);
			String url = "http://203.0.113.10/cost!checkPayByOutTradeNo.do";
	        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
	        	@Override
	            public void onFailure(HttpException error, String msg) {
	                mView.dissmissProgress();
	                mView.showToast("访问失败");
	                // Sending -2 after the toast lets the view tell a transport failure apart from
	                // a server refusal, which is -1.
	                mView.loadingCheckResult(-2);
	            }
	            @Override
	            public void onSuccess(ResponseInfo<String> responseInfo) {
	            	mView.dissmissProgress();
	            	if(responseInfo.result != null && "120".equals(responseInfo.result)){
	            		LogOutPresenter p = new LogOutPresenter(context);
	            		p.LogOut();
	            	}else if (responseInfo.result != null&&responseInfo.result.length()>2) {	 
	    				try {					 
	    					JSONObject obj = new JSONObject(responseInfo.result);
	    					// getInt throws if code is missing or not a number, which the catch
	    					// turns into -2. For example, {"code":3} gives -1 and {"code":0} gives
	    					// 0.
	    					int code = obj.getInt("code");
	    					if(code == 0){
	    						mView.loadingCheckResult(0);
	    					}else{
	    						mView.loadingCheckResult(-1);
	    					}
	    				} catch (Exception e) {
	    					e.printStackTrace();
	    					mView.loadingCheckResult(-2);
	    				}						    	         
	            	}else{
	            		mView.loadingCheckResult(-2);
	            	}
	            }
	        });
    	}else{
    		mView.showToast("没有网络");
    		// showProgress sits inside the connected branch, so here -2 is reported without any
    		// indicator having been shown.
    		mView.loadingCheckResult(-2);
    	}
    }
    
    /**
     * Fetches the payable amounts for order ddid and passes a MoneyEntity list to
     * loadingMoneyData. It passes null when the body is too short or fails to parse. A transport
     * failure gives only a toast.
     */
    public void queryCostForPay_zfb(String ddid){
    	if(NetWorkUtil.isAvailableNetWork(context)){
    		mView.showProgress();
	    	RequestParams params = new RequestParams();
	    	params.addHeader("app-requested-with", "isApp");
	    	params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
	    	params.addBodyParameter("ddid", ddid);
			http.configCurrentHttpCacheExpiry(7*1000);
			String url = "http://203.0.113.10/cost!queryCostForPay.do";
	        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
	        	@Override
	            public void onFailure(HttpException error, String msg) {
	                mView.dissmissProgress();
	                mView.showToast("访问失败");
	            }
	            @Override
	            public void onSuccess(ResponseInfo<String> responseInfo) {
	            	mView.dissmissProgress();
	            	if(responseInfo.result != null && "120".equals(responseInfo.result)){
	            		LogOutPresenter p = new LogOutPresenter(context);
	            		p.LogOut();
	            	}else if (responseInfo.result != null&&responseInfo.result.length()>2) {
	                	List<MoneyEntity> list;
					 try {
						list = JSON.parseArray(responseInfo.result, MoneyEntity.class);
						mView.loadingMoneyData(list);
					} catch (Exception e) {
						e.printStackTrace();
						mView.loadingMoneyData(null);
					}
	            	}else{
	            		mView.loadingMoneyData(null);
	            	}
	            }
	        });
    	}else{
    		// Offline there is a toast but no loadingMoneyData call, so the view gets no null to
    		// react to here.
    		mView.showToast("没有网络");
    	}
    }
    
    
    /**
     * Loads the cost breakdown for order ddid into loadingMoneyDetailsData. It uses the same null
     * rules as queryCostForPay_zfb: null for a short or unparseable body, nothing on transport
     * failure or when offline.
     */
    public void getOrderDetails(String ddid){
    	if(NetWorkUtil.isAvailableNetWork(context)){
    		mView.showProgress();
	    	RequestParams params = new RequestParams();
	    	params.addHeader("app-requested-with", "isApp");
	    	params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
	    	params.addBodyParameter("ddid",ddid);
			http.configCurrentHttpCacheExpiry(7*1000);
			String url = "http://203.0.113.10/cost!queryCostByOrderId.do";
	        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
	        	@Override
	            public void onFailure(HttpException error, String msg) {
	                mView.dissmissProgress();
	                mView.showToast("访问失败");
	            }
	            @Override
	            public void onSuccess(ResponseInfo<String> responseInfo) {
	            	mView.dissmissProgress();
	            	if(responseInfo.result != null && "120".equals(responseInfo.result)){
	            		LogOutPresenter p = new LogOutPresenter(context);
	            		p.LogOut();
	            	}else if (responseInfo.result != null&&responseInfo.result.length()>2) {
	                	List<MoneyDetailsEntity> list;
					 try {						
							 // Parsing with org.json first makes a non-array body throw here. The
							 // array is then turned back into text for fastjson to map onto
							 // MoneyDetailsEntity.
							 JSONArray jsonArray = new JSONArray(responseInfo.result);
							 list = JSON.parseArray(jsonArray.toString(), MoneyDetailsEntity.class);
							 mView.loadingMoneyDetailsData(list);
						
					} catch (Exception e) {
						e.printStackTrace();
						mView.loadingMoneyDetailsData(null);
					}
	            		            	}else{	             		
	            		mView.loadingMoneyDetailsData(null);
	            	} 
	            }
	        });
    	}else{
    		mView.showToast("没有网络");
    	}
    }
    
    /**
     * Checks with the server whether the comma-joined or single orderids can still be paid. On
     * code "0" it reports loadingCheckResult(1); otherwise it toasts the server's msg. Note that 1
     * is a value CheckPay never sends.
     */
    public void getvalidIsPay(String orderids){
    	if(NetWorkUtil.isAvailableNetWork(context)){
    		mView.showProgress();
	    	RequestParams params = new RequestParams();
	    	params.addHeader("app-requested-with", "isApp");
	    	params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
	    	params.addBodyParameter("orderids", orderids);
			http.configCurrentHttpCacheExpiry(7*1000);
			String url = "http://203.0.113.10/cost!validIsPay.do";
	        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
	        	@Override
	            public void onFailure(HttpException error, String msg) {
	                mView.dissmissProgress();
	                mView.showToast("访问失败");
	            }
	            @Override
	            public void onSuccess(ResponseInfo<String> responseInfo) {
	            	mView.dissmissProgress();
	            	if(responseInfo.result != null && "120".equals(responseInfo.result)){
	            		LogOutPresenter p = new LogOutPresenter(context);
	            		p.LogOut();
	            	}else if (responseInfo.result != null&&responseInfo.result.length()>2) {
	                	 
					 try {
						JSONObject jb = new JSONObject(responseInfo.result);
						// getString also turns a numeric code into text, so both 0 and "0" in the
						// reply match the comparison below.
						String code = jb.getString("code");
						if("0".equals(code)){
							mView.loadingCheckResult(1);
						}else{
							// If msg is absent, getString throws and the catch shows the generic
							// failure toast instead.
							mView.showToast(jb.getString("msg"));
						}
					} catch (Exception e) {
						e.printStackTrace();
						mView.showToast("访问失败");
					}
	            		            	}else{	             		
	            		mView.showToast("访问失败");
	            	} 
	            }
	        });
    	}else{
    		mView.showToast("没有网络");
    	}
    }
    
    
    
    
    /**
     * Creates an Alipay order for the given cost orderids. From a reply with code "0" it parses
     * the pay field into a ZFBOrderEntity for loadingZFBResult. Any other code toasts the server
     * msg, or the order-failed text when msg is empty. Every parse failure also ends in the
     * order-failed toast.
     */
    public void CreateZFBOrder(String paytype,String total_fee,String body,String subject,String orderids){
    	if(NetWorkUtil.isAvailableNetWork(context)){
    		mView.showProgress();
	    	RequestParams params = new RequestParams();
	    	params.addHeader("app-requested-with", "isApp");
	    	params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
	    	params.addBodyParameter("paytype", paytype);
	    	params.addBodyParameter("total_fee", total_fee);
	    	params.addBodyParameter("body", body);
	    	params.addBodyParameter("subject", subject);
	    	params.addBodyParameter("orderids", orderids);
			http.configCurrentHttpCacheExpiry(7*1000);
			String url = "http://203.0.113.10/cost!alipayOrder.do";
	        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
	        	@Override
	            public void onFailure(HttpException error, String msg) {
	                mView.dissmissProgress();
	                mView.showToast("访问失败");
	            }
	            @Override
	            public void onSuccess(ResponseInfo<String> responseInfo) {
	            	mView.dissmissProgress();
	            	if(responseInfo.result != null && "120".equals(responseInfo.result)){
	            		LogOutPresenter p = new LogOutPresenter(context);
	            		p.LogOut();
	            	}else if (responseInfo.result != null && responseInfo.result.length()>2) {
					try {					 
	    					JSONObject jb = new JSONObject(responseInfo.result);
	    					String code = jb.getString("code");
	    					// optString returns an empty string when msg is missing, so a
	    					// successful reply without msg still reaches the pay handling.
	    					String msg = jb.optString("msg");
	    					if("0".equals(code)){
	    						// When pay is a nested JSON object, getString yields its JSON
	    						// text, which parseObject below reads. A missing pay throws into
	    						// the catch.
	    						String str_pay = jb.getString("pay");
	    						// An empty pay value is treated as a failed order even though code
	    						// was "0".
	    						if(StringUtils.isEmpty(str_pay)){
	    							mView.showToast("下单失败");
	    						}else{	    	
	    							// fastjson maps the pay text onto ZFBOrderEntity; a malformed
	    							// value throws and ends in the order-failed toast.
	    							ZFBOrderEntity entity = JSON.parseObject(str_pay,ZFBOrderEntity.class);    							
	    							mView.loadingZFBResult(entity);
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
    	}else{
    		mView.showToast("没有网络");
    	}
    }
    
    
    /**
     * Creates a WeChat order for the given cost orderids. It shares CreateZFBOrder's reply
     * handling, except that pay goes through JsonParser.WxPraser and the result goes to
     * loadingWXResult.
     */
    public void CreateWXOrder(String paytype,String total_fee,String body,String attach,String orderids){
    	if(NetWorkUtil.isAvailableNetWork(context)){
    		mView.showProgress();
	    	RequestParams params = new RequestParams();
	    	params.addHeader("app-requested-with", "isApp");
	    	params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
	    	params.addBodyParameter("paytype", paytype);
	    	params.addBodyParameter("total_fee", total_fee);
	    	params.addBodyParameter("body", body);
	    	params.addBodyParameter("attach", attach);
	    	// device_info and trade_type are fixed here; callers cannot change them.
	    	params.addBodyParameter("device_info", "WEB");
	    	params.addBodyParameter("trade_type", "APP");
	    	params.addBodyParameter("orderids", orderids);
			http.configCurrentHttpCacheExpiry(7*1000);
			String url = "http://203.0.113.10/cost!payOrder.do";
	        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
	        	@Override
	            public void onFailure(HttpException error, String msg) {
	                mView.dissmissProgress();
	                mView.showToast("访问失败");
	            }
	            @Override
	            public void onSuccess(ResponseInfo<String> responseInfo) {
	            	mView.dissmissProgress();
	            	if(responseInfo.result != null && "120".equals(responseInfo.result)){
	            		LogOutPresenter p = new LogOutPresenter(context);
	            		p.LogOut();
	            	}else if (responseInfo.result != null && responseInfo.result.length()>2) {
					try {					 
	    					JSONObject jb = new JSONObject(responseInfo.result);
	    					String code = jb.getString("code");
	    					// Unlike CreateZFBOrder, getString is used, so a reply lacking msg
	    					// throws even when code is "0" and ends in the order-failed toast.
	    					String msg = jb.getString("msg");
	    					if("0".equals(code)){
	    						String str_pay = jb.getString("pay");
	    						if(StringUtils.isEmpty(str_pay)){
	    							mView.showToast("下单失败");
	    						}else{	    	
	    							// The pay text and the context are handed to WxPraser, and its
	    							// result goes to the view unchecked.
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
    	}else{
    		mView.showToast("没有网络");
    	}
    }
    
    
    
   
  	  
  	  
  	  /**
  	   * Fetches the user's wallet balance and passes the purse value as a string to
  	   * loadingYEResult. It passes null for a short or unparseable body. On transport failure it
  	   * only shows a toast.
  	   */
  	  public void queryPurseByUserId(){
  		  if(NetWorkUtil.isAvailableNetWork(context)){
  			    RequestParams params = new RequestParams();
  			    params.addHeader("app-requested-with", "isApp");
  		    	params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
  				http.configCurrentHttpCacheExpiry(7*1000);
  				String url = "http://203.0.113.10/base/cus!queryPurseByUserId.do";
  				// Here progress is shown after the params are built but still before send, so the
  				// callbacks' dismiss always follows it.
  				mView.showProgress();
  				http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
  		        	@Override
  		            public void onFailure(HttpException error, String msg) {
  		                mView.dissmissProgress();
  		                mView.showToast("访问失败");
  		            }
  		            @Override
  		            public void onSuccess(ResponseInfo<String> responseInfo) {
  		            	mView.dissmissProgress();
	            			if(responseInfo.result != null && "120".equals(responseInfo.result)){
	  		            		LogOutPresenter p = new LogOutPresenter(context);
	  		            		p.LogOut();
	  		            	}else if (responseInfo.result != null&&responseInfo.result.length()>2) {
		    					try {
		    						JSONObject jb = new JSONObject(responseInfo.result);
		    						// A reply without a purse key throws in getString and is
		    						// reported as loadingYEResult(null).
		    						mView.loadingYEResult(jb.getString("purse"));
		    					} catch (Exception e) {
		    						e.printStackTrace();
		    						mView.loadingYEResult(null);
		    					}		    	         
		  		          }else{
		  		            	mView.loadingYEResult(null);
		  		            }
  		            }
  		        });
  		  }else{
  			  mView.showToast("没有网络");
  		  }
  	  }
  	  
  	  /**
  	   * Pays the given orderids from the wallet balance. The server's numeric code is passed
  	   * straight to loadingCheckResult, and -1 is used for a short or unparseable body. A
  	   * transport failure shows a payment-failed toast with no result code.
  	   */
  	  public void purseTrade(String total_fee,String orderids){
  		  if(NetWorkUtil.isAvailableNetWork(context)){
  			 // This uses the showProgress overload that takes a message, which shows a paying text
  			 // instead of the default.
  			 mView.showProgress("支付中。。。");
  			RequestParams params = new RequestParams();
  			params.addHeader("app-requested-with", "isApp");
  			params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
  			// paytype is hard-coded to "4" for this endpoint; callers only supply the amount and
  			// order ids.
  			params.addBodyParameter("paytype","4");
  			params.addBodyParameter("total_fee", total_fee);
  			params.addBodyParameter("orderids", orderids);
  			http.configCurrentHttpCacheExpiry(7*1000);
  			String url = "http://203.0.113.10/cost!purseTrade.do";
  			http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
  				@Override
  				public void onFailure(HttpException error, String msg) {
  					mView.dissmissProgress();
  					mView.showToast("支付失败");
  				}
  				@Override
  				public void onSuccess(ResponseInfo<String> responseInfo) {
  					mView.dissmissProgress();
  					Log.i("payfor:", responseInfo.result);
  					if(responseInfo.result != null && "120".equals(responseInfo.result)){
  						LogOutPresenter p = new LogOutPresenter(context);
  						p.LogOut();
  					}else if (responseInfo.result != null && responseInfo.result.length()>2) {
  						try {					 
  							JSONObject jb = new JSONObject(responseInfo.result);
  							// Whatever integer the server returns is passed through unchanged, so
  							// the view must also handle codes other than 0 and -1.
  							mView.loadingCheckResult(jb.getInt("code"));
  						} catch (Exception e) {
  							e.printStackTrace();
  							mView.loadingCheckResult(-1);
  						}						    	         
  					}else{
  						mView.loadingCheckResult(-1);
  					}
  				}
  			});
  		  }else{
  			mView.showToast("没有网络");
  		  }
  	  }
  	  
  	  
  	  
  	  /**
  	   * Creates an Alipay order for a deposit rather than for cost orders. It posts to the deposit
  	   * endpoint without orderids. Reply handling matches CreateZFBOrder, except that msg is read
  	   * with getString.
  	   */
  	  public void alipayOrder(String paytype,String total_fee,String body,String subject){
  		if(NetWorkUtil.isAvailableNetWork(context)){
	    		mView.showProgress();
		    	RequestParams params = new RequestParams();
		    	params.addHeader("app-requested-with", "isApp");
		    	params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
		    	params.addBodyParameter("paytype", paytype);
		    	params.addBodyParameter("total_fee", total_fee);
		    	params.addBodyParameter("body", body);
		    	params.addBodyParameter("subject", subject);
				http.configCurrentHttpCacheExpiry(7*1000);
				String url = "http://203.0.113.10/base/deposit!alipayOrder.do";
		        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
		        	@Override
		            public void onFailure(HttpException error, String msg) {
		                mView.dissmissProgress();
		                mView.showToast("访问失败");
		            }
		            @Override
		            public void onSuccess(ResponseInfo<String> responseInfo) {
		            	mView.dissmissProgress();
		            	if(responseInfo.result != null && "120".equals(responseInfo.result)){
		            		LogOutPresenter p = new LogOutPresenter(context);
		            		p.LogOut();
		            	}else if (responseInfo.result != null && responseInfo.result.length()>2) {
						try {					 
		    					JSONObject jb = new JSONObject(responseInfo.result);
		    					String code = jb.getString("code");
		    					// A reply without msg throws here and ends in the order-failed
		    					// toast, even when code is "0".
		    					String msg = jb.getString("msg");
		    					if("0".equals(code)){
		    						String str_pay = jb.getString("pay");
		    						if(StringUtils.isEmpty(str_pay)){
		    							mView.showToast("下单失败");
		    						}else{	    	
		    							// The deposit flow reuses ZFBOrderEntity and
		    							// loadingZFBResult, so the view cannot tell a deposit
		    							// order from a cost order by the callback alone.
		    							ZFBOrderEntity entity = JSON.parseObject(str_pay,ZFBOrderEntity.class);    							
		    							mView.loadingZFBResult(entity);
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
	    	}else{
	    		mView.showToast("没有网络");
	    	}
  	  }
  	  
	  
  	  
  	  
  	  /**
  	   * 充值
  	   */
  	  public void payOrder(String paytype,String total_fee,String body,String attach){
  		// Same request and reply handling as CreateWXOrder, but it posts to the deposit endpoint
  		// and sends no orderids.
  		if(NetWorkUtil.isAvailableNetWork(context)){
	    		mView.showProgress();
		    	RequestParams params = new RequestParams();
		    	params.addHeader("app-requested-with", "isApp");
		    	params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
		    	params.addBodyParameter("paytype", paytype);
		    	params.addBodyParameter("total_fee", total_fee);
		    	params.addBodyParameter("body", body);
		    	params.addBodyParameter("attach", attach);
		    	params.addBodyParameter("device_info", "WEB");
		    	params.addBodyParameter("trade_type", "APP");
				http.configCurrentHttpCacheExpiry(7*1000);
				String url = "http://203.0.113.10/base/deposit!payOrder.do";
		        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
		        	@Override
		            public void onFailure(HttpException error, String msg) {
		                mView.dissmissProgress();
		                mView.showToast("访问失败");
		            }
		            @Override
		            public void onSuccess(ResponseInfo<String> responseInfo) {
		            	mView.dissmissProgress();
		            	Log.i("payfor:", responseInfo.result);
		            	if(responseInfo.result != null && "120".equals(responseInfo.result)){
		            		LogOutPresenter p = new LogOutPresenter(context);
		            		p.LogOut();
		            	}else if (responseInfo.result != null && responseInfo.result.length()>2) {
						try {					 
		    					// A pay value parsed here goes to loadingWXResult, the same
		    					// callback CreateWXOrder uses.
		    					JSONObject jb = new JSONObject(responseInfo.result);
		    					String code = jb.getString("code");
		    					String msg = jb.getString("msg");
		    					if("0".equals(code)){
		    						String str_pay = jb.getString("pay");
		    						if(StringUtils.isEmpty(str_pay)){
		    							mView.showToast("下单失败");
		    						}else{	    	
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
	    	}else{
	    		mView.showToast("没有网络");
	    	}
  	  }

  	  /**
  	   * 充值验证
  	   */
	 public void checkDepositByOutTradeNo(String out_trade_no,String paytype){
		    	// Verifies a deposit by trade number and uses CheckPay's codes: 0 for a server
		    	// code of 0, -1 for any other code, and -2 when offline, on transport failure, for
		    	// a body of two characters or fewer, or when parsing fails.
		    	if(NetWorkUtil.isAvailableNetWork(context)){
		    		mView.showProgress();
			    	RequestParams params = new RequestParams();
			    	params.addHeader("app-requested-with", "isApp");
			    	params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
			    	params.addBodyParameter("out_trade_no", out_trade_no);
			    	params.addBodyParameter("paytype", paytype);
					http.configCurrentHttpCacheExpiry(7*1000);
					String url = "http://203.0.113.10/base/deposit!checkDepositByOutTradeNo.do";
			        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			        	@Override
			            public void onFailure(HttpException error, String msg) {
			                mView.dissmissProgress();
			                mView.showToast("访问失败");
			                mView.loadingCheckResult(-2);
			            }
			            @Override
			            public void onSuccess(ResponseInfo<String> responseInfo) {
			            	mView.dissmissProgress();
			            	if(responseInfo.result != null && "120".equals(responseInfo.result)){
			            		LogOutPresenter p = new LogOutPresenter(context);
			            		p.LogOut();
			            	}else if (responseInfo.result != null&&responseInfo.result.length()>2) {	 
			    				try {					 
			    					JSONObject obj = new JSONObject(responseInfo.result);
			    					// A non-numeric or missing code throws and is reported as -2,
			    					// not -1.
			    					int code = obj.getInt("code");
			    					if(code == 0){
			    						mView.loadingCheckResult(0);
			    					}else{
			    						mView.loadingCheckResult(-1);
			    					}
			    				} catch (Exception e) {
			    					e.printStackTrace();
			    					mView.loadingCheckResult(-2);
			    				}						    	         
			            	}else{
			            		mView.loadingCheckResult(-2);
			            	}
			            }
			        });
		    	}else{
		    		mView.showToast("没有网络");
		    		// As in CheckPay, progress was never shown on this offline path, and -2 still
		    		// reaches the view.
		    		mView.loadingCheckResult(-2);
		    	}
	  }
  	  
  	  
}
