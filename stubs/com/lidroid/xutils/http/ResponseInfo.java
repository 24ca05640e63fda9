// Stand-in for the xUtils 2 library: a small working replacement, called members only.
package com.lidroid.xutils.http;

/** The outcome of a successful request: the body text, or the downloaded file. */
public final class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
