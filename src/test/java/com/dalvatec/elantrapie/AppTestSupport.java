package com.dalvatec.elantrapie;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.LoginInfo;
import com.dalvatec.elantrapie.http.LoginRequest;
import com.dalvatec.elantrapie.http.RegisterRequest;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.PreferenceUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: one backend replacement for the whole run (EnigmaHttp reads the server
 * setting once), waiting for replies on the main looper, and the texts a person sees.
 */
public final class AppTestSupport {

    private static BackendServer server;

    private AppTestSupport() {
    }

    /** Starts the backend replacement once and points the app at it; clears the app's session. */
    public static synchronized BackendServer server() {
        if (server == null) {
            try {
                server = BackendServer.start(0);
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
            System.setProperty("elantrapie.server", server.url());
        }
        EnigmaHttp.clearCookie();
        return server;
    }

    /**
     * Logs the app in as the phone's user (made on first login) through its LoginRequest, keeping
     * the prefs LoginActivity keeps; returns the server's user.
     */
    public static BackendServer.User logIn(String phone) {
        String[] reply = new String[1];
        EnigmaHttpCallback done = new EnigmaHttpCallback() {
            @Override
            public void onSuccess(String result) {
                reply[0] = result;
            }

            @Override
            public void onFailure(String msg) {
                reply[0] = msg;
            }
        };
        new RegisterRequest("/account/login_code").register(
                Arrays.<NameValuePair>asList(new BasicNameValuePair("phone", phone)), done);
        waitFor(() -> reply[0] != null);
        reply[0] = null;
        new LoginRequest().login(phone, server.lastCode(phone), done);
        waitFor(() -> reply[0] != null);
        LoginInfo info = JsonUtils.fromJson(reply[0], LoginInfo.class);
        PreferenceUtils.saveInt("id", info.body.id);
        PreferenceUtils.saveString("nickname", info.body.nickname);
        PreferenceUtils.saveBoolean("login_state", true);
        return server.user(phone);
    }

    /** Runs the main looper until the condition holds (replies arrive from other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the shown text views below root. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** A device store that the tests fill: it answers queries only. */
    public abstract static class QueryOnlyProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
