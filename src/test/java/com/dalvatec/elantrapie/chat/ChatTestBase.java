/*
 * Holds what the chat tests share: making users over HTTP, logging one into the app, and calling
 * the IM relay as any user. newUser counts up a phone number and asks for a login code, then logs
 * in over HTTP. It remembers each session cookie with its phone, so phoneOf and userOf can find
 * the backend's user again. imToken turns a session into a relay token, and relay and send use
 * that token as a Bearer header. The static finders walk the view tree depth first and return the
 * first match or null.
 */
package com.dalvatec.elantrapie.chat;

import static com.dalvatec.elantrapie.AppTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.dalvatec.elantrapie.AppTestSupport;
import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.ui.LoginActivity;

import io.rong.imlib.RongIMClient;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** What the chat tests share: users made over HTTP, the app's login, and the IM relay. */
abstract class ChatTestBase {
    /**
     * Counts the phone numbers used so far. It is static, so it keeps rising across tests in one
     * run, and test classes use it to make distinct numbers and group ids.
     */
    static int phones;
    /**
     * Maps each session cookie to the phone it logged in. It is static and only grows, and phoneOf
     * returns null for a cookie that is not in it.
     */
    private static final Map<String, String> sessions = new HashMap<>();
    BackendServer server;

    @Before
    public void setUp() {
        // Takes the backend from AppTestSupport before each test.
        server = AppTestSupport.server();
    }

    BackendServer.User loginInApp(String nickname) throws Exception {
        // Makes the user over HTTP first, then logs the same user in again through the app.
        return loginInApp(server.user(phoneOf(newUser(nickname))));
    }

    /** Logs the user in on LoginActivity and waits until the app is connected to the IM relay. */
    BackendServer.User loginInApp(BackendServer.User user) throws Exception {
        get("/account/login_code?phone=" + user.phone, null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_phonenum)).setText(user.phone);
        ((EditText) login.findViewById(R.id.login_password)).setText(server.lastCode(user.phone));
        login.findViewById(R.id.login).performClick();
        // The login counts as done only once the IM client reports this user's id as a String.
        waitFor(() -> String.valueOf(user.id).equals(RongIMClient.getInstance().getCurrentUserId()));
        return user;
    }

    String lastPhone() {
        // Pads the counter to four digits, so for phones = 7 this gives "13900000007". From 10000
        // on the number grows by a digit.
        return "1390000" + String.format("%04d", phones);
    }

    /** A new account logged in over HTTP; returns its session cookie. */
    String newUser(String nickname) throws Exception {
        // Counts up before lastPhone is read, so lastPhone returns the new number from here until
        // the next user.
        phones++;
        String phone = lastPhone();
        get("/account/login_code?phone=" + phone, null);
        String session = session(phone, server.lastCode(phone));
        // The nickname is set on the backend's record after the login made the user.
        server.user(phone).nickname = nickname;
        return session;
    }

    BackendServer.User userOf(String session) {
        return server.user(phoneOf(session));
    }

    /**
     * Asks for a new code and logs in again, giving a further session for a user who already
     * exists.
     */
    String session(BackendServer.User user) throws Exception {
        get("/account/login_code?phone=" + user.phone, null);
        return session(user.phone, server.lastCode(user.phone));
    }

    private String session(String phone, String code) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/account/login?phone=" + phone + "&code=" + code).openConnection();
        c.getResponseCode();
        // Keeps only the first part of Set-Cookie, the name=value pair, and drops attributes such
        // as path.
        String cookie = c.getHeaderField("Set-Cookie").split(";")[0];
        sessions.put(cookie, phone);
        return cookie;
    }

    String phoneOf(String session) {
        return sessions.get(session);
    }

    String imToken(String session) throws Exception {
        // Reads body.token out of the JSON answer.
        return new JSONObject(get("/social/token", session)).getJSONObject("body").getString("token");
    }

    String get(String path, String cookie) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        return read(c);
    }

    /**
     * Any failure is rethrown as an AssertionError, which is unchecked, so callers declare
     * nothing. This is how the waitFor lambdas call it.
     */
    String relay(String method, String path, String token, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("Authorization", "Bearer " + token);
            // A body is written only when one is given. GET calls pass null.
            if (body != null) {
                c.setDoOutput(true);
                OutputStream out = c.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            return read(c);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Sends a message through the relay as the token's user. */
    void send(String token, String type, Object targetId, String objectName, int flag, String content) {
        // targetId is always quoted as a String, and content is inserted as it is, so it must
        // already be a JSON object. For example, type "group", target 9201, flag 3 and content
        // {"content":"hi"} give
        // {"type":"group","targetId":"9201","objectName":"im:text","flag":3,"content":{"content":"hi"}}.
        relay("POST", "/im/send", token, "{\"type\":\"" + type + "\",\"targetId\":\"" + targetId
                + "\",\"objectName\":\"" + objectName + "\",\"flag\":" + flag + ",\"content\":" + content + "}");
    }

    private static String read(HttpURLConnection c) throws Exception {
        // From status 400 up the error stream is read instead, so an error answer comes back as
        // its body rather than an exception.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString("UTF-8");
    }

    static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void clickButton(View view, String text) {
        View button = find(view, text);
        assertTrue("no " + text, button != null);
        button.performClick();
    }

    static View find(View view, String text) {
        // The text must match exactly. Buttons are TextViews too, so this also finds buttons by
        // their label.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void clickDialogButton(String text) {
        // Looks only at the dialog shown last.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        clickButton(dialog.getWindow().getDecorView(), text);
    }

    static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = listIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
