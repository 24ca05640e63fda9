// Stand-in for the xUtils 2 library: a small working replacement, called members only.
package com.lidroid.xutils.exception;

/** Failure of a request: an HTTP status of 300 or more (with its code), or the I/O error behind it. */
public class HttpException extends Exception {
    private final int exceptionCode;

    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause);
        this.exceptionCode = 0;
    }

    /** The HTTP status code, or 0 when the request failed without a response. */
    public int getExceptionCode() {
        return exceptionCode;
    }
}
