/*
 * Asks the server for a user's status and sends order commit, order update and draft save
 * requests, then reports each outcome to an IStatusView. Every public method first checks network
 * availability; with no network it only shows a toast and sends nothing. Otherwise it POSTs
 * through the shared HttpUtils instance and handles the reply in an anonymous callback. A body of
 * exactly "120" is routed to LogOutPresenter.LogOut, and any other body is parsed as JSON.
 * getStatus builds its own RequestParams with headers, while the three order methods send
 * caller-built params and bracket the request with showProgress and dissmissProgress.
 */
package com.eldabex.client.presenter;

import android.content.Context;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.eldabex.client.MyApplication;
import com.eldabex.client.interfaces.IStatusView;
import com.eldabex.client.utils.NetWorkUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusPresenter {

    private Context context;
    private IStatusView mView;
    /**
     * Taken from MyApplication when the presenter is built; the cache-expiry calls in OrderModify
     * and saveDraft configure this same instance.
     */
    private HttpUtils http = MyApplication.getHttpUtilsInstance();

    public StatusPresenter(Context context, IStatusView mView) {
        this.context = context;
        this.mView = mView;
    }

    /**
     * isSendOrder plays no part in the request; it is passed through unchanged to
     * loadingStatusResult so the view knows why the status was asked for.
     */
    public void getStatus(String userid, final boolean isSendOrder) {
        if (!NetWorkUtil.isAvailableNetWork(context)) {
            Toast.makeText(context, "没有网络,请检查您的网络！！", Toast.LENGTH_LONG).show();
        } else {
            RequestParams params = new RequestParams();

            params.addHeader("app-requested-with", "isApp");
            // The token is read from MyApplication at call time, so a token set after construction
            // is still sent.
            params.addHeader("tokenId", MyApplication.getInstance().getTokenId());

            params.addBodyParameter("userid", userid);
            String url = "http://203.0.113.10/base/cus!queryCusStatusByUserId.do";
            http.send(HttpRequest.HttpMethod.POST, url, params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            Toast.makeText(context, "访问失败", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                            // Checked before any parsing, so a "120" body reaches LogOut and never
                            // the view.
                            if (arg0.result != null && "120".equals(arg0.result)) {
                                LogOutPresenter p = new LogOutPresenter(context);
                                p.LogOut();
                            } else {
                                // Bodies of two characters or fewer, such as "" or "{}", are
                                // skipped without parsing, and the view gets no callback.
                                if (arg0.result != null && arg0.result.length() > 2) {
                                    try {
                                        JSONObject json = new JSONObject(arg0.result);
                                        // getString also coerces a number, so {"audit":1} and
                                        // {"audit":"1"} both give "1" and then 1 after parseInt.
                                        String sfsh = json.getString("audit");
                                        mView.loadingStatusResult(true, Integer.parseInt(sfsh), isSendOrder);
                                    } catch (Exception e) {
                                        mView.showToast("解析失败");
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * params are sent as given; headers and body fields are the caller's to add.
     */
    public void OrderCommit(RequestParams params) {
        if (!NetWorkUtil.isAvailableNetWork(context)) {
            Toast.makeText(context, "没有网络,请检查您的网络！！", Toast.LENGTH_LONG).show();
        } else {
            String url = "http://203.0.113.10/cusm/order!saveOrderDomain.do";
            // Progress starts only after the network check, and both callbacks dismiss it before
            // doing anything else, so no path leaves it showing.
            mView.showProgress();
            http.send(HttpRequest.HttpMethod.POST, url, params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            mView.dissmissProgress();
                            mView.showToast("访问失败");
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                            mView.dissmissProgress();
                            if (arg0.result != null && "120".equals(arg0.result)) {
                                LogOutPresenter p = new LogOutPresenter(context);
                                p.LogOut();
                            } else {
                                try {
                                    // There is no length guard here, so a body that is not a JSON
                                    // object throws JSONException, which is handled below.
                                    JSONObject json = new JSONObject(arg0.result);
                                    // Only success true reaches commitResult, carrying the "ddid"
                                    // string; success false gives the view no call.
                                    if (json.getBoolean("success")) {
                                        mView.commitResult(true, json.getString("ddid"));
                                    }
                                } catch (JSONException e) {
                                    mView.showToast("解析失败");
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        }
    }

    public void OrderModify(RequestParams params) {
        if (!NetWorkUtil.isAvailableNetWork(context)) {
            Toast.makeText(context, "没有网络,请检查您的网络！！", Toast.LENGTH_LONG).show();
        } else {
            String url = "http://203.0.113.10/cusm/order!updateOrder.do";
            mView.showProgress();
            // Sets a 20 000 ms cache expiry (1000*20) on the shared instance just before this
            // send.
            http.configCurrentHttpCacheExpiry(1000*20);
            http.send(HttpRequest.HttpMethod.POST, url, params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            mView.dissmissProgress();
                            mView.showToast("修改失败");
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                            mView.dissmissProgress();
                            if (arg0.result != null && "120".equals(arg0.result)) {
                                LogOutPresenter p = new LogOutPresenter(context);
                                p.LogOut();
                            } else {
                                try {
                                    JSONObject json = new JSONObject(arg0.result);
                                    // The "msg" is shown before success is tested, so it appears
                                    // for both outcomes; a missing "msg" throws JSONException and
                                    // skips modifyResult.
                                    mView.showToast(json.get("msg").toString());
                                    if (json.getBoolean("success")) {
                                        mView.modifyResult(true);
                                    }
                                } catch (JSONException e) {
                                    mView.showToast("解析失败");
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Follows the same flow as OrderModify, differing only in the endpoint, the failure toast and
     * the view method saveResult.
     */
    public void saveDraft(RequestParams params) {
        if (!NetWorkUtil.isAvailableNetWork(context)) {
            Toast.makeText(context, "没有网络,请检查您的网络！！", Toast.LENGTH_LONG).show();
        } else {
            String url = "http://203.0.113.10/cusm/order!saveDraft.do";
            mView.showProgress();
            http.configCurrentHttpCacheExpiry(1000*20);
            http.send(HttpRequest.HttpMethod.POST, url, params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            mView.dissmissProgress();
                            mView.showToast("保存失败");
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                            mView.dissmissProgress();
                            if (arg0.result != null && "120".equals(arg0.result)) {
                                LogOutPresenter p = new LogOutPresenter(context);
                                p.LogOut();
                            } else {
                                try {
                                    JSONObject json = new JSONObject(arg0.result);
                                    mView.showToast(json.get("msg").toString());
                                    if (json.getBoolean("success")) {
                                        mView.saveResult(true);
                                    }
                                } catch (JSONException e) {
                                    mView.showToast("解析失败");
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        }
    }
}
