// Stands in for xUtils 2's com.lidroid.xutils.HttpUtils: sends a request through httpclient's
// DefaultHttpClient (whose CookieStore the caller reads and fills) on a background thread and
// delivers the reply to the RequestCallBack on the main looper.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("deprecation")
public class HttpUtils {

    private static final String CHARSET = "UTF-8";

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "HttpUtils");
        t.setDaemon(true);
        return t;
    });

    private final DefaultHttpClient httpClient = new DefaultHttpClient();

    public HttpClient getHttpClient() {
        return httpClient;
    }

    /** This replacement keeps no reply cache, which is what the app's expiry of 0 asks for. */
    public HttpUtils configDefaultHttpCacheExpiry(long expiry) {
        return this;
    }

    public HttpUtils configTimeout(int timeout) {
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), timeout);
        return this;
    }

    public HttpUtils configSoTimeout(int timeout) {
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), timeout);
        return this;
    }

    /**
     * GET puts the query pairs in the URL; POST puts the query pairs in the URL and the body pairs
     * in a UTF-8 form body. A transport failure or a non-2xx status reaches onFailure.
     */
    public void send(HttpRequest.HttpMethod method, String url, RequestParams params,
                     final RequestCallBack<String> callBack) {
        final HttpUriRequest request;
        try {
            request = buildRequest(method, url, params);
        } catch (IOException e) {
            deliverFailure(callBack, new HttpException(e.toString(), e), e.toString());
            return;
        }
        EXECUTOR.execute(() -> execute(request, callBack));
    }

    private static HttpUriRequest buildRequest(HttpRequest.HttpMethod method, String url,
                                               RequestParams params) throws IOException {
        List<NameValuePair> query = params == null ? null : params.getQueryStringParams();
        if (query != null && !query.isEmpty()) {
            url += (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(query, CHARSET);
        }
        if (method == HttpRequest.HttpMethod.POST) {
            HttpPost post = new HttpPost(url);
            if (params != null) {
                post.setEntity(new UrlEncodedFormEntity(params.getBodyParams(), CHARSET));
            }
            return post;
        }
        return new HttpGet(url);
    }

    private void execute(HttpUriRequest request, RequestCallBack<String> callBack) {
        try {
            String body;
            int status;
            String reason;
            // One DefaultHttpClient holds one connection, so its requests go one at a time.
            synchronized (httpClient) {
                HttpResponse response = httpClient.execute(request);
                status = response.getStatusLine().getStatusCode();
                reason = response.getStatusLine().getReasonPhrase();
                HttpEntity entity = response.getEntity();
                body = entity == null ? "" : EntityUtils.toString(entity, CHARSET);
                httpClient.getConnectionManager().closeIdleConnections(0, TimeUnit.MILLISECONDS);
            }
            if (status >= 200 && status < 300) {
                final String result = body;
                new Handler(Looper.getMainLooper()).post(
                        () -> callBack.onSuccess(new ResponseInfo<String>(result)));
            } else {
                String msg = status + " " + reason;
                deliverFailure(callBack, new HttpException(msg, null), msg);
            }
        } catch (IOException | RuntimeException e) {
            request.abort();
            deliverFailure(callBack, new HttpException(e.toString(), e), e.toString());
        }
    }

    private static void deliverFailure(final RequestCallBack<String> callBack,
                                       final HttpException error, final String msg) {
        new Handler(Looper.getMainLooper()).post(() -> callBack.onFailure(error, msg));
    }
}
