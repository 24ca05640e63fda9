/*
 * Fetches mall goods data from a server for an IMallGoodsView: the goods list, one goods item's
 * details, and one goods item's parameter list. Each public method first checks connectivity,
 * shows progress, adds the "app-requested-with" and "tokenId" headers, and sends a POST through
 * the HttpUtils client taken from MyApplication. Its callback hides progress, logs out on a body
 * of exactly "120", and otherwise parses the JSON and hands the result to a matching view method.
 * The three requests share no state besides the client, context and view, so they can be called in
 * any order.
 */
package com.eldabex.client.presenter;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.eldabex.client.Entity.GoodsDetailsEntity;
import com.eldabex.client.Entity.GoodsEntity;
import com.eldabex.client.Entity.ParameterEntity;
import com.eldabex.client.MyApplication;
import com.eldabex.client.interfaces.IMallGoodsView;
import com.eldabex.client.utils.NetWorkUtil;

import java.util.List;

public class MallGoodsPresenter {
    /**
     * Client taken from MyApplication in the constructor and reused by all three requests.
     */
    private HttpUtils http;
    private Context context;
    private IMallGoodsView mView;

    /**
     * The context serves the connectivity check, the offline Toast and the LogOutPresenter built
     * on a "120" response; mView receives every callback.
     */
    public MallGoodsPresenter(Context context, IMallGoodsView mView) {
        this.http = MyApplication.getHttpUtilsInstance();
        this.context = context;
        this.mView = mView;
    }

    /**
     * 商品列表
     */
    public void queryGoodsList() {
        // When offline, nothing is sent and no progress is shown; only a long Toast appears, and
        // the view gets no result callback.
        if (NetWorkUtil.isAvailableNetWork(this.context)) {
            mView.showProgress();
            RequestParams params = new RequestParams();
            params.addHeader("app-requested-with", "isApp");
            // The token is read on each call, so a token changed after this presenter was built is
            // still sent.
            params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
            String url = "http://203.0.113.1/goods!queryGoodsList.do";
            http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    mView.showToast("访问失败");
                    mView.dissmissProgress();
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    // Progress is hidden before the body is checked, so it closes even when no
                    // result is delivered.
                    mView.dissmissProgress();
                    // The "120" check comes before parsing, so that exact body never reaches the
                    // JSON parser.
                    if (arg0.result != null && "120".equals(arg0.result)) {
                        // 重新登录
                        LogOutPresenter p = new LogOutPresenter(context);
                        p.LogOut();
                    } else if (arg0.result != null && arg0.result.length() > 2) {
                        try {
                            List<GoodsEntity> list = JSON.parseArray(arg0.result, GoodsEntity.class);
                            mView.getResult(list);
                        } catch (Exception e) {
                            Log.e("queryGoodsList", "parse failed", e);
                            mView.showToast("访问失败");
                        }
                    }
                }

            });
        } else {
            Toast.makeText(this.context, "没有网络,请检查您的网络！！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 获取商品详情
     */
    public void queryGoodsDetail(String goodsid) {
        if (NetWorkUtil.isAvailableNetWork(this.context)) {
            mView.showProgress();
            RequestParams params = new RequestParams();
            params.addHeader("app-requested-with", "isApp");
            params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
            // The only body parameter; the server identifies the item by this goodsid.
            params.addBodyParameter("goodsid", goodsid);


            String url = "http://203.0.113.1/goods!queryGoodsDetail.do";
            http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    mView.showToast("访问失败");
                    mView.dissmissProgress();
                    // Unlike the other two requests, the details request also reports failure to
                    // the view with a null entity.
                    mView.getGoodsDetailsResult(null);
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    Log.e("queryShopList", arg0.result);
                    mView.dissmissProgress();
                    if (arg0.result != null && "120".equals(arg0.result)) {
                        // 重新登录
                        LogOutPresenter p = new LogOutPresenter(context);
                        p.LogOut();
                    } else if (arg0.result != null && arg0.result.length() > 2) {
                        try {
                            // Parsing is delegated to JsonParser, which also receives the context.
                            GoodsDetailsEntity entity = JsonParser.GoodsDetailsPraser(context, arg0.result);
                            mView.getGoodsDetailsResult(entity);
                        } catch (Exception e) {
                            Log.e("queryGoodsDetail", "parse failed", e);
                            mView.showToast("访问失败");
                            // Parse failure also yields null, but a body of two characters or
                            // fewer still produces no details callback at all.
                            mView.getGoodsDetailsResult(null);
                        }
                    }
                }

            });
        } else {
            Toast.makeText(this.context, "没有网络,请检查您的网络！！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 商品参数
     */
    public void queryConfListForApp(String goodsid) {
        if (NetWorkUtil.isAvailableNetWork(this.context)) {
            mView.showProgress();
            RequestParams params = new RequestParams();
            params.addHeader("app-requested-with", "isApp");
            params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
            params.addBodyParameter("goodsid", goodsid);

            // Same flow as the details request, but against the conf endpoint, and failures send
            // no null result to the view.
            String url = "http://203.0.113.1/conf!queryConfListForApp.do";
            http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    mView.showToast("访问失败");
                    mView.dissmissProgress();
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    Log.e("queryConfListForApp", arg0.result);
                    mView.dissmissProgress();
                    if (arg0.result != null && "120".equals(arg0.result)) {
                        // 重新登录
                        LogOutPresenter p = new LogOutPresenter(context);
                        p.LogOut();
                    } else if (arg0.result != null && arg0.result.length() > 2) {
                        try {
                            // Each array element becomes a ParameterEntity; a non-array body
                            // throws here and falls into the catch below.
                            List<ParameterEntity> list = JSON.parseArray(arg0.result, ParameterEntity.class);
                            mView.getConfListResult(list);
                        } catch (Exception e) {
                            Log.e("queryConfListForApp", "parse failed", e);
                            mView.showToast("访问失败");
                        }
                    }
                }

            });
        } else {
            // Same offline handling as the other two requests: a Toast and no callback to the
            // view.
            Toast.makeText(this.context, "没有网络,请检查您的网络！！", Toast.LENGTH_LONG).show();
        }
    }
}
