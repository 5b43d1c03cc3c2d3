// Stands in for xUtils 2's com.lidroid.xutils.exception.HttpException: the error handed to
// RequestCallBack.onFailure for a transport failure or a non-2xx reply.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
