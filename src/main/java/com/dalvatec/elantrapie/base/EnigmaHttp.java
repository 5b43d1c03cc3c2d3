/*
 * Base for the app's HTTP requests: a subclass supplies urlPath, may override method, fills params
 * and callback, and calls send. send attaches the session to this instance's HttpUtils client,
 * either from cookies shared by all requests or rebuilt from the saved session id, then sends to
 * baseUrl plus the path with this object as the xUtils callback. onSuccess, when setCookie is
 * true, captures the client's cookies as the shared set and saves the session id, then reads the
 * JSON code: 1 or 2 opens the login screen and stops there. Otherwise, and on failure, only the
 * body or message reaches the callback.
 */
package com.dalvatec.elantrapie.base;

import android.content.Intent;
import android.text.TextUtils;

import com.dalvatec.elantrapie.application.PieApplication;
import com.dalvatec.elantrapie.ui.LoginActivity;
import com.dalvatec.elantrapie.util.LogUtil;
import com.dalvatec.elantrapie.util.PreferenceUtils;
import com.dalvatec.elantrapie.util.SingleToast;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class EnigmaHttp extends RequestCallBack<String> {

    /**
     * Only the cookie with this name is persisted, so send can rebuild the session after the
     * in-memory cookies are gone.
     */
    private static final String SESSIONID_NAME = "sessionid";

    /**
     * Server root read from the elantrapie.server system property, with a built-in default;
     * urlPath is appended to it unchanged.
     */
    public static String baseUrl = System.getProperty("elantrapie.server", "http://api.service.example:8000");
    /**
     * Shared by all requests; null until a response with setCookie true is captured, and again
     * after clearCookie, in which case send falls back to the stored session id.
     */
    protected static List<Cookie> cookies;

    /**
     * Clears both the in-memory cookies and the stored session id, so the next send adds no
     * session cookie.
     */
    public static void clearCookie()
    {
        cookies = null;
        PreferenceUtils.saveString(SESSIONID_NAME,"");
    }

    protected HttpUtils http;
    private boolean flag = false;
    /**
     * Subclasses set this true on requests whose response cookies should replace the shared ones.
     */
    protected boolean setCookie = false;
    protected EnigmaRequestParams params;
    protected EnigmaHttpCallback callback;



    public EnigmaHttp() {
        http = new HttpUtils();
        params = new EnigmaRequestParams();
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        if (callback != null) {
            callback.onFailure(msg);
        }
    }

    /**
     * 把已保存的Cookie加入请求
     */
    private void setCookie() {
        CookieStore cookieStore = ((DefaultHttpClient) http.getHttpClient())
                .getCookieStore();
        // Copies the shared cookies into this instance's own client, since each EnigmaHttp creates
        // its own HttpUtils.
        for (Cookie c : cookies) {
            cookieStore.addCookie(c);
        }
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        // 保存Cookie
        CookieStore cookieStore = ((DefaultHttpClient) http.getHttpClient())
                .getCookieStore();
        if (setCookie && cookieStore != null) {
            // Keeps the previous list if the store returns null; an empty store still replaces it
            // with an empty list.
            cookies = (cookieStore.getCookies() != null) ? cookieStore
                    .getCookies() : cookies;
            // Only the sessionid cookie is saved to preferences; other cookies live only in
            // memory.
            for (Cookie c : cookies) {
                if (SESSIONID_NAME.equals(c.getName())) {
                    PreferenceUtils.saveString(SESSIONID_NAME,c.getValue());

                }
            }
        }
        try {
            String jsonStr = responseInfo.result;
            JSONObject jsonObject = new JSONObject(jsonStr);
            int code = jsonObject.getInt("code");
            LogUtil.log("code","code:"+code);
            // Codes 1 and 2 mean not logged in: the login screen opens with state 2 and the
            // caller's callback is never invoked.
            if(code==1||code==2){
                SingleToast.showToast("您还没有登录");
                Intent intent = new Intent(PieApplication.getContext(),LoginActivity.class);
                // Required because the activity is started from the application context, outside
                // any activity task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("state",2);
                PieApplication.getContext().startActivity(intent);
                return;
            }
        } catch (JSONException e) {
            // A body that is not JSON or has no integer code lands here and is still passed to the
            // callback below.
            e.printStackTrace();
        }


        if (callback != null) {
            callback.onSuccess(responseInfo.result);
        }
    }

    /**
     * POST unless a subclass overrides it.
     */
    protected HttpRequest.HttpMethod method() {
        return HttpRequest.HttpMethod.POST;
    }

    protected abstract String urlPath();

    protected void send() {

        // With no shared cookies, the session is rebuilt from the stored id, scoped to baseUrl's
        // host with path /.
        if (cookies == null) {

            CookieStore cookieStore = ((DefaultHttpClient) http
                    .getHttpClient()).getCookieStore();
            String strCookieSession = PreferenceUtils.readString(SESSIONID_NAME, "");
            if (!TextUtils.isEmpty(strCookieSession)) {

                BasicClientCookie spcookie = new BasicClientCookie(
                        SESSIONID_NAME, strCookieSession);
                spcookie.setVersion(0);
                spcookie.setPath("/");
                spcookie.setDomain(android.net.Uri.parse(baseUrl).getHost());
                LogUtil.log("zx",
                        "spcookie:" + spcookie.getName());
                cookieStore.addCookie(spcookie);
            }
        } else {
            setCookie();
        }
        String url = baseUrl + urlPath();
        // Cache expiry 0 stops xUtils answering from its HTTP cache; both timeouts are 1000 * 10 =
        // 10,000 ms.
        http.configDefaultHttpCacheExpiry(0L);
        http.configTimeout(1000*10);
        http.configSoTimeout(1000*10);
        // This object is the response callback, so its onSuccess or onFailure receives the result.
        http.send(method(), url, params, this);
    }

}
