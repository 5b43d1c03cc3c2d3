// Stands in for xUtils 2's com.lidroid.xutils.http.ResponseInfo: carries the reply body that
// RequestCallBack.onSuccess reads from the public field result.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
