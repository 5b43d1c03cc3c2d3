package com.dalvatec.elantrapie.friends;

import static com.dalvatec.elantrapie.AppTestSupport.waitFor;

import backend.BackendServer;

import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.http.LoginRequest;
import com.dalvatec.elantrapie.util.PreferenceUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Another person using the backend replacement over HTTP with a session of their own, and the
 * sign-in of the app's own user through the app's LoginRequest.
 */
final class Peer {
    final BackendServer server;
    final int id;
    private final String cookie;

    private Peer(BackendServer server, int id, String cookie) {
        this.server = server;
        this.id = id;
        this.cookie = cookie;
    }

    /** Signs up with an SMS code, fills the profile and stands at the given place. */
    static Peer signUp(BackendServer server, String phone, String nickname, int gender, String sports,
                       double longitude, double latitude) {
        call(server, null, "/account/login_code?phone=" + phone);
        String[] cookie = new String[1];
        JsonObject login = call(server, cookie, "/account/login?phone=" + phone + "&code=" + server.lastCode(phone));
        Peer peer = new Peer(server, login.getAsJsonObject("body").get("id").getAsInt(), cookie[0]);
        peer.get("/account/update?nickname=" + enc(nickname) + "&gender=" + gender + "&age=1&constellation=1&career=1"
                + "&sport_list=" + sports);
        peer.get("/account/update_location?longitude=" + longitude + "&latitude=" + latitude);
        return peer;
    }

    /** Signs the app's own user up like a peer, then logs the app in through its LoginRequest. */
    static Peer appUser(BackendServer server, String phone, String nickname) {
        // Far from where the tests put the people nearby (Beijing), so that it is in no one's list.
        Peer me = signUp(server, phone, nickname, 1, "1", 121.47, 31.23);
        call(server, null, "/account/login_code?phone=" + phone);
        AtomicReference<String> reply = new AtomicReference<>();
        new LoginRequest().login(phone, server.lastCode(phone), new EnigmaHttpCallback() {
            @Override
            public void onSuccess(String result) {
                reply.set(result);
            }

            @Override
            public void onFailure(String msg) {
                reply.set(msg);
            }
        });
        waitFor(() -> reply.get() != null);
        PreferenceUtils.saveBoolean("login_state", true);
        PreferenceUtils.saveInt("id", me.id);
        return me;
    }

    /** Publishes an activity near Beijing and takes the given users in; answers its id. */
    int publishWith(Peer... joiners) {
        int activityId = get("/activity/create?activity_name=" + enc("周末羽毛球") + "&time=2099010110:00&amount=4"
                + "&charge_type=1&gender=3&longitude=116.4&latitude=39.9&sport_id=3&custom_address=" + enc("体育馆"))
                .getAsJsonObject("body").get("activity_id").getAsInt();
        StringBuilder ids = new StringBuilder();
        for (Peer joiner : joiners) {
            joiner.get("/activity/apply?activity_id=" + activityId);
            ids.append(joiner.id).append(',');
        }
        if (joiners.length > 0) {
            get("/activity/applying_approve?activity_id=" + activityId + "&user_list=" + ids);
        }
        return activityId;
    }

    JsonObject get(String pathAndQuery) {
        return call(server, new String[]{cookie}, pathAndQuery);
    }

    static String enc(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    private static JsonObject call(BackendServer server, String[] cookie, String pathAndQuery) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + pathAndQuery).openConnection();
            if (cookie != null && cookie[0] != null) {
                connection.setRequestProperty("Cookie", cookie[0]);
            }
            try (InputStream in = connection.getInputStream()) {
                String setCookie = connection.getHeaderField("Set-Cookie");
                if (cookie != null && setCookie != null) {
                    cookie[0] = setCookie.split(";")[0];
                }
                JsonObject reply = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                if (reply.get("code").getAsInt() != 0) {
                    throw new AssertionError(pathAndQuery + ": " + reply);
                }
                return reply;
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
