/*
 * Sends order state changes and image uploads for an order to a remote server and reports the
 * outcome to an IUpdateStateView. Each public method follows the same order after any argument
 * checks: check the network (toast and stop if there is none), show progress, build a POST with
 * the app-requested-with and tokenId headers plus its own form fields, set the cache expiry, then
 * send asynchronously. Every callback dismisses progress. A body of exactly "120" is handed to
 * LogOutPresenter, and a longer body is parsed as JSON with a boolean success flag whose value
 * goes to loadingResult or, for one operation, to afterUploadContainerno.
 */
package com.eldabex.client.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.eldabex.client.MyApplication;
import com.eldabex.client.utils.FileUtil;
import com.eldabex.client.utils.NetWorkUtil;
import com.eldabex.client.view.IUpdateStateView;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateStatePresenter {
    /**
     * Receives every toast, progress change and result, including from callbacks that run after
     * the calling method has returned.
     */
    private IUpdateStateView mView;
    private  HttpUtils http;
    /**
     * Used for the network check and to build LogOutPresenter when the server answers "120".
     */
    private Context context;

    public UpdateStatePresenter(Context context, IUpdateStateView mView) {
        // The HttpUtils comes from MyApplication, and each method's cache-expiry call is made on
        // this same instance just before its send.
        this.http = MyApplication.getHttpUtilsInstance();
        this.context = context;
        this.mView = mView;
    }

    /**
     * Posts the reduced image for path file1 under the field file1, together with the order id
     * ddid. file1 is a path string that FileUtil.getSmallImgFile turns into a File.
     */
    public void upload(String file1,String ddid) {
        if(NetWorkUtil.isAvailableNetWork(context)){
            File file = FileUtil.getSmallImgFile(file1);
            // A null or missing file stops here, before showProgress, so there is no progress to
            // dismiss and no request is sent.
            if(file==null||!file.exists()){
                mView.showToast("文件不存在");
                return;
            }
            mView.showProgress();
            RequestParams params = new RequestParams();
            // Every request in this class carries these two headers. The token is read from
            // MyApplication at call time, so the current value is sent.
            params.addHeader("app-requested-with", "isApp");
            params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
            params.addBodyParameter("file1", file);
            params.addBodyParameter("ddid", ddid);
            params.addBodyParameter("logintpye", "app");
            String url = "http://203.0.113.10/base/upLoad!doUploadFile.do";
            // 1000 * 7 gives 7000 ms, which is also used by updateState. The other three methods
            // use 10000 ms.
            http.configCurrentHttpCacheExpiry(1000 * 7);
            http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException exception, String message) {
                    exception.printStackTrace();
                    mView.dissmissProgress();
                    // A transport failure ends with a toast only, and loadingResult is not called
                    // on this path.
                    mView.showToast("访问失败");
                }

                @Override
                public void onSuccess(ResponseInfo<String> response) {
                    mView.dissmissProgress();
                    // The exact string "120" is checked before any JSON parsing and triggers
                    // LogOutPresenter.LogOut(). Neither a toast nor loadingResult follows.
                    if(response.result!=null&&"120".equals(response.result)){
                        LogOutPresenter p = new LogOutPresenter(context);
                        p.LogOut();
                    }else if(response.result != null && response.result.length() > 2) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.result);
                            // getBoolean throws JSONException if success is absent or not
                            // convertible to a boolean, which lands in the catch below with
                            // loadingResult(false).
                            if(jsonObject.getBoolean("success")) {
                                mView.showToast("确认成功");
                                mView.loadingResult(true);
                            }else{
                                // If msg is missing, getString throws before the toast, and the
                                // catch below still calls loadingResult(false) exactly once.
                                mView.showToast(jsonObject.getString("msg"));
                                mView.loadingResult(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mView.showToast("异常");
                            mView.loadingResult(false);
                        }
                    } else {
                        mView.showToast("上传失败");
                        mView.loadingResult(false);
                    }
                }
            });
        }else{
            mView.showToast("没有网络");
        }
    }

    /**
     * Posts a state change for order orderID, with userid sent as jdrid. Unlike the later methods,
     * the arguments are not checked for emptiness. Response handling matches upload except for the
     * text of the final failure toast.
     */
    public void updateState(String orderOperate,String orderID,String userid) {
        if(NetWorkUtil.isAvailableNetWork(context)){
            mView.showProgress();
            RequestParams params = new RequestParams();
            params.addHeader("app-requested-with", "isApp");
            params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
            params.addBodyParameter("orderOperate",orderOperate);
            params.addBodyParameter("ddid", orderID);
            params.addBodyParameter("jdrid", userid);
            String url = "http://203.0.113.10/cusm/order!updateOrderInfoBySJApp.do";
            http.configCurrentHttpCacheExpiry(1000 * 7);
            http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException exception, String message) {
                    exception.printStackTrace();
                    mView.dissmissProgress();
                    mView.showToast("访问失败");
                }

                @Override
                public void onSuccess(ResponseInfo<String> response) {
                    mView.dissmissProgress();
                    if(response.result!=null&&"120".equals(response.result)){
                        LogOutPresenter p = new LogOutPresenter(context);
                        p.LogOut();
                    }else if(response.result != null && response.result.length() > 2) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.result);
                            if(jsonObject.getBoolean("success")) {
                                mView.showToast("确认成功");
                                mView.loadingResult(true);
                            }else{
                                mView.showToast(jsonObject.getString("msg"));
                                mView.loadingResult(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mView.showToast("异常");
                            mView.loadingResult(false);
                        }
                    } else {
                        mView.showToast("更改失败");
                        mView.loadingResult(false);
                    }
                }
            });
        }else{
            mView.showToast("没有网络");
        }
    }

    /**
     * Uploads an image with a container number for an order. orderOperate is final because the
     * callback reads it to decide which view method receives the result.
     */
    public void uploadContainerno(String orderID,String containerno,String path,final String orderOperate) {
        // TextUtils.isEmpty is true for null or "", so any missing argument stops here before
        // progress is shown.
        if(TextUtils.isEmpty(orderID)||TextUtils.isEmpty(containerno)||TextUtils.isEmpty(path)||TextUtils.isEmpty(orderOperate)){
            mView.showToast("params is empty!");
            return;
        }
        if (NetWorkUtil.isAvailableNetWork(context)) {
            // showProgress, the file lookup and the send are all inside this try. An exception
            // thrown before send returns therefore still dismisses progress. There is no existence
            // check on the file here, unlike upload.
            try {
                mView.showProgress();
                File file = FileUtil.getSmallImgFile(path);
                RequestParams params = new RequestParams();
                params.addHeader("app-requested-with", "isApp");
                params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
                params.addBodyParameter("ddid",orderID);
                params.addBodyParameter("containerno",containerno);
                params.addBodyParameter("postType", "2");
                params.addBodyParameter("swfUploadFile",file);
                params.addBodyParameter("orderOperate",orderOperate);
                String url = "http://203.0.113.10/base/upLoad!doUploadBatchFile.do";
                // 1000 * 10 gives 10000 ms.
                http.configCurrentHttpCacheExpiry(1000 * 10);
                http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException exception, String message) {
                        exception.printStackTrace();
                        mView.dissmissProgress();
                        mView.showToast("访问超时");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        mView.dissmissProgress();
                        if (response.result != null && "120".equals(response.result)) {
                            LogOutPresenter p = new LogOutPresenter(context);
                            p.LogOut();
                        } else if (response.result != null && response.result.length() > 2) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.result);
                                if(jsonObject.getBoolean("success")){
                                    // With orderOperate "getContainer", every outcome goes to
                                    // afterUploadContainerno, and any other value goes to
                                    // loadingResult. For example, "getContainer" with
                                    // {"success":true} calls afterUploadContainerno(true). No
                                    // toast is shown for a server result here, only the boolean is
                                    // passed on.
                                    if("getContainer".equals(orderOperate)){
                                        mView.afterUploadContainerno(true);
                                    }else {
                                        mView.loadingResult(true);
                                    }
                                }else {
                                    if("getContainer".equals(orderOperate)){
                                        mView.afterUploadContainerno(false);
                                    }else {
                                        mView.loadingResult(false);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if("getContainer".equals(orderOperate)){
                                    mView.afterUploadContainerno(false);
                                }else {
                                    mView.loadingResult(false);
                                }
                            }
                        } else {
                            // A null or short body counts as failure for both targets.
                            if("getContainer".equals(orderOperate)){
                                mView.afterUploadContainerno(false);
                            }else {
                                mView.loadingResult(false);
                            }
                        }
                    }
                });
            } catch (Exception e) {
                // Reached only for exceptions raised synchronously while setting up or starting
                // the request. Errors after that arrive through onFailure.
                mView.showToast("提交失败");
                mView.dissmissProgress();
            }
        } else {
            mView.showToast("没有网络");
        }
    }

    /**
     * Uploads amount amt with the image at path for order ddid, using fixed postType, costtype and
     * orderOperate values. It posts to the same batch-upload endpoint as uploadContainerno.
     */
    public void uploadMoney(String amt, String ddid, String path) {
        if(TextUtils.isEmpty(amt)||TextUtils.isEmpty(ddid)||TextUtils.isEmpty(path)){
            mView.showToast("params is empty!");
            return;
        }
        if(NetWorkUtil.isAvailableNetWork(context)) {
            mView.showProgress();
            File file = FileUtil.getSmallImgFile(path);
            RequestParams params = new RequestParams();
            params.addHeader("app-requested-with", "isApp");
            params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
            params.addBodyParameter("postType", "9");
            params.addBodyParameter("amt", amt);
            params.addBodyParameter("ddid", ddid);
            params.addBodyParameter("costtype", "2");
            params.addBodyParameter("swfUploadFile", file);
            params.addBodyParameter("orderOperate", "sendHasOrderCost");
            http.configCurrentHttpCacheExpiry(10 * 1000);
            String url = "http://203.0.113.10/base/upLoad!doUploadBatchFile.do";
            http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException exception, String message) {
                    mView.dissmissProgress();
                    mView.showToast("访问超时");
                }

                @Override
                public void onSuccess(ResponseInfo<String> response) {
                    mView.dissmissProgress();
                    if (response.result != null && "120".equals(response.result)) {
                        LogOutPresenter p = new LogOutPresenter(context);
                        p.LogOut();
                    } else if (response.result != null && response.result.length() > 2) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.result);
                            // msg is read before success, so a reply without msg throws even when
                            // success is true. It then ends in the catch with a toast only.
                            String msg = jsonObject.getString("msg");
                            if (jsonObject.getBoolean("success")) {
                                mView.showToast(msg);
                                mView.loadingResult(true);
                            } else {
                                mView.showToast(msg);
                                mView.loadingResult(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // On a parse failure the view gets a toast but no loadingResult call.
                            mView.showToast("数据解析异常");
                        }
                    } else {
                        // A null body or one of at most two characters also ends with a toast
                        // only, without loadingResult.
                        mView.showToast("提交失败");
                    }
                }
            });
        }else{
            mView.showToast("没有网络");
        }
    }

    /**
     * Sends only the order id with a fixed orderOperate to the same update endpoint as
     * updateState, with no file attached. Response handling matches uploadMoney, including the
     * early read of msg.
     */
    public void uploadNoMoney(String ddid) {
        if(TextUtils.isEmpty(ddid)){
            mView.showToast("params is empty!");
            return;
        }
        if (NetWorkUtil.isAvailableNetWork(context)) {
            mView.showProgress();
            RequestParams params = new RequestParams();
            params.addHeader("app-requested-with", "isApp");
            params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
            params.addBodyParameter("ddid", ddid);
            params.addBodyParameter("orderOperate", "sendOrderCost");
            String url = "http://203.0.113.10/cusm/order!updateOrderInfoBySJApp.do";
            http.configCurrentHttpCacheExpiry(10 * 1000);
            http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException exception, String message) {
                    exception.printStackTrace();
                    mView.dissmissProgress();
                    mView.showToast("访问超时");
                }

                @Override
                public void onSuccess(ResponseInfo<String> response) {
                    mView.dissmissProgress();
                    if (response.result != null && "120".equals(response.result)) {
                        LogOutPresenter p = new LogOutPresenter(context);
                        p.LogOut();
                    } else if (response.result != null && response.result.length() > 2) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.result);
                            String msg = jsonObject.getString("msg");
                            if (jsonObject.getBoolean("success")) {
                                mView.showToast(msg);
                                mView.loadingResult(true);
                            } else {
                                mView.showToast(msg);
                                mView.loadingResult(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mView.showToast("数据解析异常");
                        }
                    } else {
                        mView.showToast("提交失败");
                    }
                }
            });
        } else {
            mView.showToast("没有网络");
        }
    }

}
