// Stand-in for the xUtils 2 library: a small working replacement, called members only.
package com.lidroid.xutils.http.client;

/** Holder of the request methods. */
public final class HttpRequest {
    private HttpRequest() {
    }

    public enum HttpMethod {
        GET, POST
    }
}
