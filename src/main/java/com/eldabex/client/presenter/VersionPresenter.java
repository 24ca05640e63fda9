/*
 * Asks the server for the latest version record and hands it to an IVersionView as a
 * VersionEntity. queryLastVersion posts a fixed type field without the tokenId header. It reads
 * versionno, versionname, isautoupdate and downloadurl from the JSON reply and calls LoadingResult
 * once all four are read.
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
import com.eldabex.client.Entity.VersionEntity;
import com.eldabex.client.MyApplication;
import com.eldabex.client.interfaces.IVersionView;
import com.eldabex.client.utils.NetWorkUtil;

import org.json.JSONObject;

public class VersionPresenter {
    private HttpUtils http;
    private Context context;
    private IVersionView mView;
    public VersionPresenter(Context context,IVersionView mView) {
        this.http = MyApplication.getHttpUtilsInstance();
        this.context = context;
        this.mView = mView;
    }
    /**
     * With no network, nothing is sent and nothing is shown. The view is called only on a fully
     * parsed reply.
     */
    public void queryLastVersion() {
        if(NetWorkUtil.isAvailableNetWork(context)){
            RequestParams params = new RequestParams();
            params.addHeader("app-requested-with", "isApp");
            params.addBodyParameter("type","2");
            String url = "http://203.0.113.10/secreq/update!queryLastVersion.do";
            http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException exception, String message) {
                    Toast.makeText(context,"版本号获取失败",Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSuccess(ResponseInfo<String> response) {
                    // A null response, a null body, or a body of at most two characters is ignored
                    // silently, with no toast and no LoadingResult.
                    if(response!=null&&response.result!=null&&response.result.length()>2){
                        try {
                            JSONObject jsonObject = new JSONObject(response.result);
                            // getInt throws if the value is missing or not numeric, and getString
                            // only if the key is missing. Either way the broad catch shows the
                            // same toast as a transport failure.
                            int versionno = jsonObject.getInt("versionno");
                            String versionname = jsonObject.getString("versionname");
                            int isautoupdate = jsonObject.getInt("isautoupdate");
                            String downloadurl = jsonObject.getString("downloadurl");
                            // The entity is filled only after all four reads succeed, so the view
                            // never receives a partly filled one.
                            VersionEntity entity = new VersionEntity();
                            entity.setVersionno(versionno);
                            entity.setVersionname(versionname);
                            entity.setIsautoupdate(isautoupdate);
                            entity.setDownloadurl(downloadurl);
                            mView.LoadingResult(entity);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(context,"版本号获取失败",Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        }
    }

}
