/*
 * Ends the user session: LogOut tells the server when a network is available, then Exit clears the
 * local login state and opens LoginActivity. LogOut does nothing when LoginActivity is already on
 * top. Otherwise it posts the logout request with the stored tokenId. It calls Exit from both the
 * failure and the success callback, or directly when there is no network, so the local logout
 * never waits on what the server replies.
 */
package com.eldabex.client.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.eldabex.client.MyApplication;
import com.eldabex.client.activity.LoginActivity;
import com.eldabex.client.activity.MainActivity;
import com.eldabex.client.utils.ActivityUtil;
import com.eldabex.client.utils.NetWorkUtil;

public class LogOutPresenter {
    private HttpUtils http = MyApplication.getHttpUtilsInstance();
	private Context context;

    public LogOutPresenter(Context context) {
        this.context = context;
    }

    public void LogOut() {
       // Locking on the context serializes concurrent LogOut calls made with the same context
       // object.
       synchronized (context){
           if ( !ActivityUtil.isTopActivy(context,"com.eldabex.client.activity.LoginActivity")) {
               if (NetWorkUtil.isAvailableNetWork(context)) {
                   RequestParams params = new RequestParams();
                   params.addHeader("app-requested-with", "isApp");
                   params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
                   String url = "http://203.0.113.10/login!logout.do";
                   http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                       @Override
                       public void onFailure(HttpException error, String msg) {
                           Exit();
                       }

                       @Override
                       public void onSuccess(ResponseInfo<String> responseInfo) {
                           Exit();
                       }
                   });
               } else {
                   Exit();
               }
           }
       }

	}
	
	/**
	 * Requires an Activity context, because the start call below casts the context to Activity.
	 */
	public void Exit(){
		MyApplication.getInstance().logout();
        MainActivity.SendOrderIsRefring = true;
		Intent intent = new Intent(context, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		((Activity) context).startActivity(intent);

	}
}
