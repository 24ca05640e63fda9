/*
 * Reads a wallet balance, pages of deposit history and the deposit amount options by posting
 * tokenId-authenticated requests, and passes the results to an IRechargeView. Each method checks
 * connectivity, posts asynchronously and hands a body of exactly "120" to LogOutPresenter. Parsing
 * differs between them. The balance is pulled from one JSON field with org.json, while both lists
 * are mapped straight onto entity classes by fastjson. This class only ever dismisses the progress
 * indicator, never shows it, so any indicator around queryDepositHistory or queryDepositLists must
 * be shown by the caller.
 */
package com.eldabex.client.presenter;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.eldabex.client.Entity.RechargeEntity;
import com.eldabex.client.Entity.RechargeMoneyEntity;
import com.eldabex.client.MyApplication;
import com.eldabex.client.interfaces.IRechargeView;
import com.eldabex.client.utils.NetWorkUtil;

import java.util.List;

import org.json.JSONObject;

public class RechargePresenter {
    private Context context;
    private IRechargeView mView;
    private HttpUtils http =MyApplication.getHttpUtilsInstance();
    public RechargePresenter(Context context, IRechargeView mView){
        this.context = context;
        this.mView = mView;
    }

    /**
     * Posts only the headers, with no body fields, and reports the purse field through
     * loadingYEResult.
     */
    public void queryPurseByUserId(){
        if(NetWorkUtil.isAvailableNetWork(context)){
            RequestParams params = new RequestParams();
            params.addHeader("app-requested-with", "isApp");
            params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
            http.configCurrentHttpCacheExpiry(7 * 1000);
            String url = "http://203.0.113.10/base/cus!queryPurseByUserId.do";
            http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    mView.showToast("访问失败");
                }

                @Override
                public void onSuccess(ResponseInfo<String> response) {
                    if (response.result != null && "120".equals(response.result)) {
                        LogOutPresenter p=new LogOutPresenter(context);
                        p.LogOut();
                    }else if(response.result != null && response.result.length() > 2){
                        try {
                            JSONObject jb = new JSONObject(response.result);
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
     * Requests one page of deposit records. page and pageSize are sent as decimal strings; for
     * example, page 3 and pageSize 10 become "3" and "10".
     */
    public void queryDepositHistory(int page, int pageSize){
        if(NetWorkUtil.isAvailableNetWork(context)){
            RequestParams params = new RequestParams();
            params.addHeader("app-requested-with", "isApp");
            params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
            params.addBodyParameter("page", page + "");
            params.addBodyParameter("pageSize", pageSize + "");

            // Unlike queryPurseByUserId, no cache expiry is configured before this send.
            String url = "http://203.0.113.10/base/deposit!queryDepositHistory.do";
            http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    mView.dissmissProgress();
                    mView.showToast("获取失败");
                }

                @Override
                public void onSuccess(ResponseInfo<String> response) {
                    // Dismissed before branching so the logout and error paths also clear it.
                    mView.dissmissProgress();
                    if(response.result != null && "120".equals(response.result)){
                        LogOutPresenter p=new LogOutPresenter(context);
                        p.LogOut();
                    }else if(response != null && response.result != null && response.result.length() > 0){
                        try {
                            List<RechargeEntity> list = com.alibaba.fastjson.JSONObject.parseArray(response.result, RechargeEntity.class);
                            mView.loadingRechargeResult(list);
                        }catch (Exception e){
                            e.printStackTrace();
                            mView.showToast("获取失败");
                        }
                    }else{
                        mView.showToast("获取失败");
                    }
                }
            });
        }else{
            // The offline path still dismisses any indicator the caller may have shown.
            mView.dissmissProgress();
            mView.showToast("没有网络");
        }
    }

    /**
     * Fetches the deposit amount options and delivers them through loadingRechargeMoneyResult.
     */
    public void queryDepositLists(){
        if(NetWorkUtil.isAvailableNetWork(context)){
            RequestParams params = new RequestParams();
            params.addHeader("app-requested-with", "isApp");
            params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
            String url = "http://203.0.113.10/base/deposit!queryDepositLists.do";
            http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    mView.dissmissProgress();
                    mView.showToast("获取失败");
                }

                @Override
                public void onSuccess(ResponseInfo<String> response) {
                    // Unlike queryDepositHistory, the success path does not dismiss progress; only
                    // onFailure does.
                    if(response.result != null && "120".equals(response.result)){
                        LogOutPresenter p=new LogOutPresenter(context);
                        p.LogOut();
                    }else if(response != null && response.result != null && response.result.length() > 2){
                        try {
                            List<RechargeMoneyEntity> list = com.alibaba.fastjson.JSONObject.parseArray(response.result, RechargeMoneyEntity.class);
                            mView.loadingRechargeMoneyResult(list);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else{
                        mView.showToast("获取失败");
                    }
                }
            });
        }else{
            mView.showToast("没有网络");
        }
    }
}
