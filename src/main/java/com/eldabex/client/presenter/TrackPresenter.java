/*
 * Fetches transport tracking details, by gorderid or by ddid, and hands a parsed TrackEntity or an
 * error code to an ITrackView. Both methods run the same sequence: a network check, showing
 * progress, adding the request headers with the current token, then a POST. Each callback
 * dismisses progress first. A "120" body goes to LogOutPresenter, and a body of two characters or
 * fewer gives a no-data toast. Longer bodies are read for "errcode", and only errcode 0 is passed
 * to JsonParser.TrackPraser. The two methods differ only in the body field and the endpoint, so a
 * change to response handling must be made in both.
 */
package com.eldabex.client.presenter;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.eldabex.client.Entity.TrackEntity;
import com.eldabex.client.MyApplication;
import com.eldabex.client.interfaces.ITrackView;
import com.eldabex.client.utils.NetWorkUtil;

import org.json.JSONObject;

public class TrackPresenter {
    private Context context;
    private ITrackView mView;
    private HttpUtils http = MyApplication.getHttpUtilsInstance();

    public TrackPresenter(Context context, ITrackView mView) {
        this.context = context;
        this.mView = mView;
    }

    public void getTrackInfo(String gorderid) {
        if (NetWorkUtil.isAvailableNetWork(context)) {
            // Progress is shown before the request is built, and every callback path dismisses it
            // first.
            mView.showProgress();
            RequestParams params = new RequestParams();
            params.addHeader("app-requested-with", "isApp");
            params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
            // The server looks up the transport by this body field; the headers above carry the
            // app marker and the token.
            params.addBodyParameter("gorderid", gorderid);
            String url = "http://203.0.113.10/transport!getTransportDetail.do";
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
                                // "" and "{}" fall to the no-data toast; only bodies of three or
                                // more characters are parsed.
                                if (arg0.result != null && arg0.result.length() > 2) {
                                    Log.i(" onSuccess:", arg0.result);
                                    try {
                                        JSONObject jo = new JSONObject(arg0.result);
                                        // getInt throws for a missing or non-numeric errcode,
                                        // which lands in the catch below.
                                        int errcode = jo.getInt("errcode");
                                        if (errcode == 0) {
                                            // The whole raw body, not jo, is handed to TrackPraser
                                            // together with the context.
                                            TrackEntity entity = JsonParser.TrackPraser(context, arg0.result);
                                            mView.loadingResult(true, entity, errcode);
                                        } else {
                                            // A nonzero code is passed straight through, e.g.
                                            // errcode 3 gives loadingResult(false, null, 3).
                                            mView.loadingResult(false, null, errcode);
                                        }
                                    } catch (Exception e) {
                                        Log.e(" onSuccess:", "parse error", e);
                                        mView.showToast("访问失败");
                                    }
                                } else {
                                    mView.showToast("没有更多数据");
                                }
                            }
                        }
                    });
        } else {
            Toast.makeText(context, "没有网络,请检查您的网络！！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same flow as getTrackInfo, but it queries by ddid against its own endpoint.
     */
    public void getTransportDetailByddid(String ddid) {
        if (NetWorkUtil.isAvailableNetWork(context)) {
            mView.showProgress();
            RequestParams params = new RequestParams();
            params.addHeader("app-requested-with", "isApp");
            params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
            params.addBodyParameter("ddid", ddid);
            String url = "http://203.0.113.10/transport!getTransportDetailByddid.do";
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
                                // Same length rule as above: two characters or fewer gives the
                                // no-data toast.
                                if (arg0.result != null && arg0.result.length() > 2) {
                                    Log.i(" onSuccess:", arg0.result);
                                    try {
                                        JSONObject jo = new JSONObject(arg0.result);
                                        int errcode = jo.getInt("errcode");
                                        // Only errcode 0 is parsed into an entity; any other code
                                        // reaches the view with a null entity.
                                        if (errcode == 0) {
                                            TrackEntity entity = JsonParser.TrackPraser(context, arg0.result);
                                            mView.loadingResult(true, entity, errcode);
                                        } else {
                                            mView.loadingResult(false, null, errcode);
                                        }
                                    } catch (Exception e) {
                                        Log.e(" onSuccess:", "parse error", e);
                                        mView.showToast("访问失败");
                                    }
                                } else {
                                    mView.showToast("没有更多数据");
                                }
                            }
                        }
                    });
        } else {
            Toast.makeText(context, "没有网络,请检查您的网络！！", Toast.LENGTH_LONG).show();
        }
    }
}
