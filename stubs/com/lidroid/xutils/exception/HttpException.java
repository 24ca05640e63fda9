// Stand-in for the xUtils 2 library: a small working replacement, called members only.
package com.lidroid.xutils.exception;

/** Failure of a request: an HTTP status of 300 or more (with its code), or the I/O error behind it. */
public class HttpException extends Exception {
    public HttpException(int exceptionCode, String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
