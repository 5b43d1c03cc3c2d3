/*
 * Puts the app into a logged-in state and creates server data through the app's own HTTP classes.
 * login asks the server for a login code, reads it back with server.lastCode, and logs in with
 * LoginRequest. It then writes the login prefs, completes the profile on the server and fixes the
 * app's location. publish sends /activity/create and finds the new record by title. Both block on
 * the app's callback API through send. publish acts as whoever logged in last, so login must come
 * first.
 */
package com.dalvatec.elantrapie.sports;

import static com.dalvatec.elantrapie.AppTestSupport.waitFor;

import backend.BackendServer;
import backend.SportsRoutes;

import com.dalvatec.elantrapie.CityLocation;
import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.LoginInfo;
import com.dalvatec.elantrapie.http.LoginRequest;
import com.dalvatec.elantrapie.http.ParamsBaseRequest;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.PreferenceUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

/** Logging in through the app's LoginRequest and publishing through its /activity/create request. */
public final class SportsTestSupport {
    /**
     * Used both as the logged-in user's location and as every published activity's position, so a
     * fresh activity is at distance zero from the user.
     */
    public static final double LONGITUDE = 116.40;
    public static final double LATITUDE = 39.90;
    /**
     * Starts at 13900000000 plus a time-derived offset times 100, for example offset 123456 gives
     * 13912345600, so separate runs are unlikely to begin at the same number.
     */
    private static long nextPhone = 13900000000L + (System.nanoTime() % 1000000) * 100;

    private SportsTestSupport() {
    }

    public static String newPhone() {
        // Returns the current value and then increments it, so each call within a run gives a
        // distinct number.
        return String.valueOf(nextPhone++);
    }

    /** Logs the app in as a user with a completed profile, keeping the prefs LoginActivity keeps. */
    public static BackendServer.User login(BackendServer server, String phone, String nickname) throws Exception {
        // Drops the previous user's session cookie, so this login starts without it.
        EnigmaHttp.clearCookie();
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + "/account/login_code?phone=" + phone).openConnection();
        // Reading the whole body lets the code request finish, so that server.lastCode(phone) has
        // a code to return.
        try (InputStream in = connection.getInputStream()) {
            in.readAllBytes();
        }
        String reply = send(callback -> new LoginRequest().login(phone, server.lastCode(phone), callback));
        LoginInfo info = JsonUtils.fromJson(reply, LoginInfo.class);
        PreferenceUtils.saveBoolean("login_state", true);
        PreferenceUtils.saveInt("id", info.body.id);
        PreferenceUtils.saveString("nickname", nickname);
        BackendServer.User user = server.user(phone);
        synchronized (server) {
            user.nickname = nickname;
            user.gender = 1;
            user.status = 2;
        }
        CityLocation.getInstance().setLongitude(LONGITUDE);
        CityLocation.getInstance().setLatitude(LATITUDE);
        return user;
    }

    /** Publishes an activity as the logged-in user, an hour from now at stadium 1, sport id 1. */
    public static SportsRoutes.Activity publish(BackendServer server, String title) {
        return publish(server, title, 1, 60);
    }

    /** Publishes an activity of the sport as the logged-in user, minutes from now at stadium 1. */
    public static SportsRoutes.Activity publish(BackendServer server, String title, int sportId, int minutes) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("activity_name", title));
        // Formatted in the JVM's default time zone. For the default 60 minutes, the date is
        // 60*60*1000L = 3,600,000 ms ahead; the long literal keeps the product in long arithmetic.
        pairs.add(new BasicNameValuePair("time", new SimpleDateFormat("yyyyMMdd HH:mm", Locale.US)
                .format(new Date(System.currentTimeMillis() + minutes * 60 * 1000L))));
        pairs.add(new BasicNameValuePair("amount", "2"));
        pairs.add(new BasicNameValuePair("charge_type", "1"));
        pairs.add(new BasicNameValuePair("gender", "3"));
        pairs.add(new BasicNameValuePair("longitude", LONGITUDE + ""));
        pairs.add(new BasicNameValuePair("latitude", LATITUDE + ""));
        pairs.add(new BasicNameValuePair("sport_type", "1"));
        pairs.add(new BasicNameValuePair("sport_id", "" + sportId));
        pairs.add(new BasicNameValuePair("address", "1"));
        String reply = send(callback -> new ParamsBaseRequest("/activity/create").executeWithParams(pairs, callback));
        // Returns the first activity whose name matches, so titles must be unique on the server or
        // an older activity with the same title comes back.
        for (SportsRoutes.Activity activity : SportsRoutes.of(server).activities()) {
            if (activity.name.equals(title)) {
                return activity;
            }
        }
        throw new AssertionError("not published: " + reply);
    }

    /** Sends one of the app's requests as the logged-in user and answers its reply once it arrived. */
    public static String send(Consumer<EnigmaHttpCallback> request) {
        // A one-element array lets the anonymous callback store the reply that this method then
        // reads.
        String[] reply = {null};
        request.accept(new EnigmaHttpCallback() {
            @Override
            public void onSuccess(String result) {
                reply[0] = result;
            }

            @Override
            public void onFailure(String errorMsg) {
                // A failure message is returned exactly like a success, so callers can only tell
                // the two apart by content.
                reply[0] = errorMsg;
            }
        });
        // Polls until either callback has stored a non-null string.
        waitFor(() -> reply[0] != null);
        return reply[0];
    }
}
