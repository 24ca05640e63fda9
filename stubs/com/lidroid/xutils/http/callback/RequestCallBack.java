// Stand-in for the xUtils 2 library: a small working replacement, called members only.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/** Receives the outcome of a request; every method runs on the main looper. */
public abstract class RequestCallBack<T> {

    public void onStart() {
    }

    /** Download progress; total is -1 when the server sends no length. */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
