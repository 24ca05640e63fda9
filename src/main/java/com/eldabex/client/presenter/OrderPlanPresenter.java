/*
 * Fetches paged order lists and deletes orders over HTTP POST for an IPlanView, turning each
 * server reply into calls on that view. Each public method first calls ManagerZdwz.add and then
 * checks connectivity through NetWorkUtil. It builds RequestParams with the app marker header and
 * the token from MyApplication, and sends them through the HttpUtils object held in http. The two
 * list queries parse a JSON array into DaiJieDanEntity objects and pass the list to loadingData.
 * deleteOrder reads a msg/success object and reports through showToast and loadingResult. A reply
 * of exactly "120" from any endpoint goes to LogOutPresenter instead of the view.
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
import com.eldabex.client.interfaces.IPlanView;
import com.eldabex.client.utils.NetWorkUtil;
import com.eldabex.client.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderPlanPresenter{
    
    /**
     * Used for the connectivity check and to build LogOutPresenter; it is also captured by the
     * asynchronous callbacks, so it is referenced after each method returns.
     */
    private Context context;
    /**
     * Receives every outcome: progress dismissal, toasts, loaded lists and the delete result.
     * Callbacks use it when the response arrives, so it must still be usable then.
     */
    private IPlanView mView;
    /**
     * Taken from MyApplication once, when the presenter is built, and used by all three methods;
     * its cache expiry is set again before each send.
     */
    private HttpUtils http = MyApplication.getHttpUtilsInstance();
    
    
    /**
     * Both arguments are stored as given with no null checks, so a null view fails only when a
     * method or callback first calls it.
     */
    public OrderPlanPresenter(Context context, IPlanView mView) {
        this.context = context;
        this.mView = mView;
    }
    
    /**
     * Requests one page of plan orders; pageNo and pageSize are sent as decimal text, e.g. 2 and
     * 10 become "2" and "10". The result reaches the view later through loadingData, not as a
     * return value. This method calls dissmissProgress on every outcome but never calls
     * showProgress.
     */
    public void queryPlanForApp(int pageNo,int pageSize){
        // Runs before the connectivity check, so it happens even when no request is sent.
        ManagerZdwz.add("全部");
        if (NetWorkUtil.isAvailableNetWork(context)) {
            RequestParams params = new RequestParams();
            // Every request in this class carries these two headers; the token is read from
            // MyApplication on each call, not at construction, so the current token is always the
            // one sent.
            params.addHeader("app-requested-with", "isApp");
            params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
            params.addBodyParameter("pageNo", pageNo + "");
            params.addBodyParameter("pageSize", pageSize + "");
            // Sets a 7000 ms cache expiry for the next request; because the setting lives on the
            // HttpUtils object, each method sets it right before its own send.
            http.configCurrentHttpCacheExpiry(7000);
            String url = "http://203.0.113.10/cusm/order!queryPlanForApp.do";
            // The send is asynchronous: this method returns at once, and the view is updated only
            // from onFailure or onSuccess.
            http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException exception, String msg) {
                    // Any transport failure, not only a timeout, ends here with the same timeout
                    // toast; the view gets no loadingData call on this path.
                    mView.dissmissProgress();
                    mView.showToast("访问接口超时");
                }

                @Override
                public void onSuccess(ResponseInfo<String> response) {
                    mView.dissmissProgress();
                    // The exact text "120" is checked before any parsing, so it never reaches the
                    // JSON parser; LogOutPresenter handles it and the view receives no list.
                    if(response.result != null && "120".equals(response.result)){
                        LogOutPresenter p = new LogOutPresenter(context);
                        p.LogOut();
                    }else if(response.result != null && response.result.length()>2){
                        try {
                            // Filled in server order and handed to the view only after every
                            // element has parsed, so a single bad row discards the whole page.
                            List<DaiJieDanEntity> cache = new ArrayList<DaiJieDanEntity>();
                            // A body that is not a JSON array, or an element that is not an
                            // object, throws JSONException here or at getJSONObject and ends in
                            // the catch below.
                            JSONArray jsonArray = new JSONArray(response.result);
                            for(int i = 0;i<jsonArray.length();i++){
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // getString throws JSONException when a key is missing and turns a
                                // JSON null into the text "null", which is why the numeric fields
                                // below are compared against "null" before parsing.
                                String ddid = jsonObject.getString("ddid");
                                String qdwz =jsonObject.getString("qdwz");
                                String portid =jsonObject.getString("portid");
                                String zdwz =jsonObject.getString("zdwz");
                                String ddsj =jsonObject.getString("ddsj");
                                String fbsj =jsonObject.getString("fbsj");
                                String hwmc =jsonObject.getString("hwmc");
                                String gxbh = jsonObject.getString("gxbh");
                                String dhhm = jsonObject.getString("dhhm");
                                String sl = jsonObject.getString("sl");
                                String zl = jsonObject.getString("zl");
                                String jdrid = jsonObject.getString("jdrid");
                                String companyname= jsonObject.getString("companyname");
                                String orderaddress= jsonObject.getString("orderaddress");
                                String containerowner= jsonObject.getString("containerowner");
                                String ownername= jsonObject.getString("ownername");
                                String remark= jsonObject.getString("remark");
                                String fbr= jsonObject.getString("fbr");
                                String number= jsonObject.getString("number");
                                String lxr= jsonObject.getString("lxr");
                                String email= jsonObject.getString("email");
                                String yfje= jsonObject.getString("yfje");
                                String bdf= jsonObject.getString("bdf");
                                String mtf= jsonObject.getString("mtf");
                                String volume = jsonObject.getString("volume");
                                // The JSON key is the lower-case "loadingtype" even though the
                                // local is camel-cased; the key must match the server's spelling.
                                String loadingType= jsonObject.getString("loadingtype");
                                
                                String sfst= jsonObject.getString("sfst");
                                String sfpg= jsonObject.getString("sfpg");
                                String sfsj= jsonObject.getString("sfsj");
                                String sjhm= jsonObject.getString("sjhm");
                                String dangerous= jsonObject.getString("dangerous");
                                String sffp= jsonObject.getString("sffp");
                                String invoicetype= jsonObject.getString("invoicetype");
                                
                                String billofladingno= jsonObject.getString("billofladingno");
                                String containerno= jsonObject.getString("containerno");
                                String sealno= jsonObject.getString("sealno");
                                String othercontainerno= jsonObject.getString("othercontainerno");
                                String othersealno= jsonObject.getString("othersealno");
                                String distance= jsonObject.getString("distance");
                                String zdlocation= jsonObject.getString("zdlocation");
                                String addrlocation= jsonObject.getString("addrlocation");
                                String qdlocation= jsonObject.getString("qdlocation");

                                
                                // Text fields are copied unchanged. Only counts, amounts and flags
                                // are converted, and each is left at the entity's default when the
                                // server sends null.
                                DaiJieDanEntity entity = new DaiJieDanEntity();
                                entity.setDdid(ddid);
                                entity.setQdwz(qdwz);
                                entity.setPortid(portid);
                                entity.setZdwz(zdwz);
                                entity.setDdsj(ddsj);
                                entity.setFbsj(fbsj);
                                entity.setHwmc(hwmc);
                                entity.setGxbh(gxbh);
                                entity.setDhhm(dhhm);
                                // Example: "5" sets sl to 5, "null" leaves it unset, and "5.0"
                                // throws NumberFormatException, which the catch turns into the
                                // parse-failure toast.
                                if(sl!=null && !"null".equals(sl)){
                                    entity.setSl(Integer.parseInt(sl));
                                }
                                // zl stays text but is still skipped when it is "null", unlike the
                                // other text fields, which may be stored as the literal "null".
                                if(zl!=null && !"null".equals(zl)){
                                    entity.setZl(zl);
                                }
                                entity.setCompanyname(companyname);
                                entity.setOrderaddress(orderaddress);
                                entity.setContainerowner(containerowner);
                                entity.setOwnerName(ownername);
                                entity.setRemark(remark);
                                entity.setFbr(fbr);
                                if(number!=null && !"null".equals(number)){
                                    entity.setNumber(Integer.parseInt(number));
                                }
                                entity.setLxr(lxr);
                                entity.setEmail(email);
                                // Amounts parse as double, so "12.5" is accepted here, while the
                                // same text in an integer field such as number or volume would
                                // fail the page.
                                if(yfje!=null && !"null".equals(yfje)){
                                    entity.setYfje(Double.parseDouble(yfje));
                                }
                                if(bdf!=null && !"null".equals(bdf)){
                                    entity.setBdf(Double.parseDouble(bdf));
                                }
                                if(mtf!=null && !"null".equals(mtf)){
                                    entity.setMtf(Double.parseDouble(mtf));
                                }
                                if(volume!=null && !"null".equals(volume)){
                                    entity.setVolume(Integer.parseInt(volume));
                                }
                                entity.setLoadingtype(loadingType);
                                
                                // These flags are guarded by StringUtils.isEmpty rather than the
                                // "null" comparison; any value that passes the guard but is not an
                                // integer is caught only by the NumberFormatException handler.
                                if(!StringUtils.isEmpty(sfst)){
                                    entity.setSfst(Integer.parseInt(sfst));
                                }
                                if(!StringUtils.isEmpty(sfpg)){
                                    entity.setSfpg(Integer.parseInt(sfpg));
                                }
                                if(!StringUtils.isEmpty(sfsj)){
                                    entity.setSfsj(Integer.parseInt(sfsj));
                                }
                                entity.setSjhm(sjhm);
                                if(!StringUtils.isEmpty(dangerous)){
                                    entity.setDangerous(Integer.parseInt(dangerous));
                                }
                                if(!StringUtils.isEmpty(sffp)){
                                    entity.setSffp(Integer.parseInt(sffp));
                                }
                                entity.setInvoicetype(invoicetype);
                                entity.setJdrid(jdrid);
                                
                                entity.setBillofladingno(billofladingno);
                                entity.setContainerno(containerno);
                                entity.setSealno(sealno);
                                entity.setOthercontainerno(othercontainerno);
                                entity.setOthersealno(othersealno);
                                entity.setDistance(distance);
                                entity.setZdlocation(zdlocation);
                                entity.setAddrlocation(addrlocation);
                                entity.setQdlocation(qdlocation);
                                cache.add(entity);
                            }
                            // Reached only after the loop finishes; an array with zero objects
                            // never gets here because "[]" was routed to the empty-page branch.
                            mView.loadingData(cache);
                            
                        } catch (JSONException | NumberFormatException e) {
                            // On parse failure the view receives null from loadingData, while an
                            // empty page receives an empty list, so the two cases arrive as
                            // different values.
                            e.printStackTrace();
                            mView.showToast("数据解析失败");
                            mView.loadingData(null);
                        }
                    }else {
                        // Reached for a null result or a body of two characters or fewer; the view
                        // gets the no-more-data toast and an empty list.
                        mView.showToast("没有更多数据");
                        mView.loadingData(new ArrayList<DaiJieDanEntity>());
                    }
                }
            });
        } else {
            // Offline path: no request is sent and loadingData is not called.
            mView.dissmissProgress();
            mView.showToast("没有网络");
        }
    }
    /***
     * 取消订单，删除订单
     * @param ddid 订单ID
     * **/
    public void deleteOrder(String ddid){
        // Cancels or deletes the order with the given ddid; ManagerZdwz.add runs first, before the
        // connectivity check. Unlike the list queries, this method calls showProgress itself once
        // the network is available. The outcome comes back asynchronously through showToast and,
        // on success, loadingResult(true).
        ManagerZdwz.add("全部");
        if (NetWorkUtil.isAvailableNetWork(context)) {
            mView.showProgress();
            RequestParams params = new RequestParams();
            params.addHeader("app-requested-with", "isApp");
            MyApplication.getInstance().getTokenId();
            params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
            // ddid is sent as given; no null or empty check is made here.
            params.addBodyParameter("ddid", ddid);
            String url = "http://203.0.113.10/cusm/order!deleteOrder.do";
            http.configCurrentHttpCacheExpiry(7000);
            // The HTTP call and failure handling match queryPlanForApp; only the endpoint, the
            // body and the reply shape differ.
            http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException exception, String msg) {
                    mView.dissmissProgress();
                    mView.showToast("访问接口超时");
                }

                @Override
                public void onSuccess(ResponseInfo<String> response) {
                    mView.dissmissProgress();
                    // The same "120" reply check as the list queries, done before any JSON
                    // parsing.
                    if(response.result != null && "120".equals(response.result)){
                        LogOutPresenter p = new LogOutPresenter(context);
                        p.LogOut();
                    }else if(response.result != null){
                        try {
                            // The body must be a JSON object with a string msg and a boolean
                            // success; a missing key or a non-object body throws JSONException and
                            // gives the parse-failure toast.
                            JSONObject jsonObject = new JSONObject(response.result);
                            String msg = jsonObject.getString("msg");
                            boolean success = jsonObject.getBoolean("success");
                            // The server's msg is shown in both cases. Only a true success also
                            // calls loadingResult(true); this method never calls loadingResult
                            // with false.
                            if(!success){
                                mView.showToast(msg);
                            }else{
                                mView.showToast(msg);
                                mView.loadingResult(true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // On parse failure the view gets only the toast and no loadingResult
                            // call.
                            mView.showToast("数据解析失败");
                        }
                    }else{
                        // Only a null result reaches this branch, since any non-null body is
                        // parsed above.
                        mView.showToast("没有更多数据");
                    }
                }
            });
        } else {
            // Offline path: only a toast is shown, and showProgress was never called because it
            // sits inside the connected branch.
            mView.showToast("没有网络");
        }
    };
    
    
    /**
       * 被取消订单
       */
      public void queryCancelOrderForApp(int pageNo,int pageSize){
          // Requests one page of cancelled orders with the same parameters, headers, reply
          // handling and entity mapping as queryPlanForApp; only the endpoint path differs. The
          // parsing is repeated field for field, so a change to one mapping must be made in both
          // methods to keep the two lists consistent.
          ManagerZdwz.add("全部");
          if (NetWorkUtil.isAvailableNetWork(context)) {
              RequestParams params = new RequestParams();
              params.addHeader("app-requested-with", "isApp");
              params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
              params.addBodyParameter("pageNo", pageNo + "");
              params.addBodyParameter("pageSize", pageSize + "");
              http.configCurrentHttpCacheExpiry(7000);
              // This endpoint path is the only difference in the request from the plan query.
              String url = "http://203.0.113.10/cusm/order!queryCancelOrderForApp.do";
              http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                  @Override
                  public void onFailure(HttpException exception, String msg) {
                      mView.dissmissProgress();
                      mView.showToast("访问接口超时");
                  }

                  @Override
                  public void onSuccess(ResponseInfo<String> response) {
                      mView.dissmissProgress();
                      // A "120" reply goes to LogOutPresenter before parsing, as in the other two
                      // methods.
                      if(response.result != null && "120".equals(response.result)){
                          LogOutPresenter p = new LogOutPresenter(context);
                          p.LogOut();
                      }else if(response.result != null && response.result.length()>2){
                          try {
                              // Handed to the view only when every element parses, so one
                              // malformed row discards the page.
                              List<DaiJieDanEntity> cache = new ArrayList<DaiJieDanEntity>();
                              JSONArray jsonArray = new JSONArray(response.result);
                              for(int i = 0;i<jsonArray.length();i++){
                                  JSONObject jsonObject = jsonArray.getJSONObject(i);
                                  String ddid = jsonObject.getString("ddid");
                                  String qdwz =jsonObject.getString("qdwz");
                                  String portid =jsonObject.getString("portid");
                                  String zdwz =jsonObject.getString("zdwz");
                                  String ddsj =jsonObject.getString("ddsj");
                                  String fbsj =jsonObject.getString("fbsj");
                                  String hwmc =jsonObject.getString("hwmc");
                                  String gxbh = jsonObject.getString("gxbh");
                                  String dhhm = jsonObject.getString("dhhm");
                                  String sl = jsonObject.getString("sl");
                                  String zl = jsonObject.getString("zl");
                                  String jdrid = jsonObject.getString("jdrid");
                                  String companyname= jsonObject.getString("companyname");
                                  String orderaddress= jsonObject.getString("orderaddress");
                                  String containerowner= jsonObject.getString("containerowner");
                                  String ownername= jsonObject.getString("ownername");
                                  String remark= jsonObject.getString("remark");
                                  String fbr= jsonObject.getString("fbr");
                                  String number= jsonObject.getString("number");
                                  String lxr= jsonObject.getString("lxr");
                                  String email= jsonObject.getString("email");
                                  String yfje= jsonObject.getString("yfje");
                                  String bdf= jsonObject.getString("bdf");
                                  String mtf= jsonObject.getString("mtf");
                                  String volume = jsonObject.getString("volume");
                                  String loadingType= jsonObject.getString("loadingtype");
                                  
                                  String sfst= jsonObject.getString("sfst");
                                  String sfpg= jsonObject.getString("sfpg");
                                  String sfsj= jsonObject.getString("sfsj");
                                  String sjhm= jsonObject.getString("sjhm");
                                  String dangerous= jsonObject.getString("dangerous");
                                  String sffp= jsonObject.getString("sffp");
                                  String invoicetype= jsonObject.getString("invoicetype");
                                  
                                  String billofladingno= jsonObject.getString("billofladingno");
                                  String containerno= jsonObject.getString("containerno");
                                  String sealno= jsonObject.getString("sealno");
                                  String othercontainerno= jsonObject.getString("othercontainerno");
                                  String othersealno= jsonObject.getString("othersealno");
                                  String distance= jsonObject.getString("distance");
                                  String zdlocation= jsonObject.getString("zdlocation");
                                  String addrlocation= jsonObject.getString("addrlocation");
                                  String qdlocation= jsonObject.getString("qdlocation");

                                  DaiJieDanEntity entity = new DaiJieDanEntity();
                                  entity.setDdid(ddid);
                                  entity.setQdwz(qdwz);
                                  entity.setPortid(portid);
                                  entity.setZdwz(zdwz);
                                  entity.setDdsj(ddsj);
                                  entity.setFbsj(fbsj);
                                  entity.setHwmc(hwmc);
                                  entity.setGxbh(gxbh);
                                  entity.setDhhm(dhhm);
                                  if(sl!=null && !"null".equals(sl)){
                                      entity.setSl(Integer.parseInt(sl));
                                  }
                                  if(zl!=null && !"null".equals(zl)){
                                      entity.setZl(zl);
                                  }
                                  entity.setCompanyname(companyname);
                                  entity.setOrderaddress(orderaddress);
                                  entity.setContainerowner(containerowner);
                                  entity.setOwnerName(ownername);
                                  entity.setRemark(remark);
                                  entity.setFbr(fbr);
                                  if(number!=null && !"null".equals(number)){
                                      entity.setNumber(Integer.parseInt(number));
                                  }
                                  entity.setLxr(lxr);
                                  entity.setEmail(email);
                                  if(yfje!=null && !"null".equals(yfje)){
                                      entity.setYfje(Double.parseDouble(yfje));
                                  }
                                  if(bdf!=null && !"null".equals(bdf)){
                                      entity.setBdf(Double.parseDouble(bdf));
                                  }
                                  if(mtf!=null && !"null".equals(mtf)){
                                      entity.setMtf(Double.parseDouble(mtf));
                                  }
                                  if(volume!=null && !"null".equals(volume)){
                                      entity.setVolume(Integer.parseInt(volume));
                                  }
                                  entity.setLoadingtype(loadingType);
                                  
                                  if(!StringUtils.isEmpty(sfst)){
                                      entity.setSfst(Integer.parseInt(sfst));
                                  }
                                  if(!StringUtils.isEmpty(sfpg)){
                                      entity.setSfpg(Integer.parseInt(sfpg));
                                  }
                                  if(!StringUtils.isEmpty(sfsj)){
                                      entity.setSfsj(Integer.parseInt(sfsj));
                                  }
                                  entity.setSjhm(sjhm);
                                  if(!StringUtils.isEmpty(dangerous)){
                                      entity.setDangerous(Integer.parseInt(dangerous));
                                  }
                                  if(!StringUtils.isEmpty(sffp)){
                                      entity.setSffp(Integer.parseInt(sffp));
                                  }
                                  entity.setInvoicetype(invoicetype);
                                  entity.setJdrid(jdrid);
                                  
                                  entity.setBillofladingno(billofladingno);
                                  entity.setContainerno(containerno);
                                  entity.setSealno(sealno);
                                  entity.setOthercontainerno(othercontainerno);
                                  entity.setOthersealno(othersealno);
                                  entity.setDistance(distance);
                                  entity.setZdlocation(zdlocation);
                                  entity.setAddrlocation(addrlocation);
                                  entity.setQdlocation(qdlocation);
                                  
                                  cache.add(entity);
                              }
                              // Reached only with at least one parsed entity, because empty arrays
                              // were filtered out by the length test.
                              mView.loadingData(cache);
                              
                          } catch (JSONException | NumberFormatException e) {
                              // The view receives null on parse failure, while an empty page
                              // receives an empty list.
                              e.printStackTrace();
                              mView.showToast("数据解析失败");
                              mView.loadingData(null);
                          }
                      }else {
                          // Reached for a null result or a short body; the view gets an empty list
                          // with the no-more-data toast.
                          mView.showToast("没有更多数据");
                          mView.loadingData(new ArrayList<DaiJieDanEntity>());
                      }
                  }
              });
          } else {
              // Offline path: no request is sent and loadingData is not called.
              mView.dissmissProgress();
              mView.showToast("没有网络");
          }
      }
    
}
