// Stand-in for the Qiniu upload SDK (com.qiniu.android.http.ResponseInfo): how an upload request ended.
package com.qiniu.android.http;

public final class ResponseInfo {

    /** No answer from the upload host. */
    public static final int NetworkError = -1;
    /** The file to upload couldn't be read. */
    public static final int InvalidFile = -3;

    /** The HTTP status, or one of the negative codes above. */
    public final int statusCode;
    /** The reason given by the upload host ("error" of its JSON reply) or the failure, else null. */
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }

    @Override
    public String toString() {
        return "ResponseInfo [statusCode=" + statusCode + ", error=" + error + "]";
    }
}
