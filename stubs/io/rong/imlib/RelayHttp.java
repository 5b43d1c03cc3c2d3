// Part of the stand-in for the RongCloud IM client library (io.rong.imlib): the HTTP calls to the
// IM relay of the backend replacement, at the address of the system property elantrapie.server.
package io.rong.imlib;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

final class RelayHttp {

    /** The relay answered 401: it knows no user for the token. */
    static final class UnknownTokenException extends IOException {
        UnknownTokenException() {
            super("unknown token");
        }
    }

    private RelayHttp() {
    }

    static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONObject get(String pathAndQuery, String token) throws IOException {
        return call("GET", pathAndQuery, token, null, null);
    }

    static JSONObject post(String path, String token, JSONObject body) throws IOException {
        return call("POST", path, token, body.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    static JSONObject post(String path, String token, byte[] body, String contentType) throws IOException {
        return call("POST", path, token, body, contentType);
    }

    private static JSONObject call(String method, String pathAndQuery, String token, byte[] body, String contentType) throws IOException {
        String server = System.getProperty("elantrapie.server");
        if (server == null || server.isEmpty()) {
            throw new IOException("system property elantrapie.server is not set");
        }
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server + pathAndQuery).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod(method);
            connection.setRequestProperty("Authorization", "Bearer " + token);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = connection.getResponseCode();
            if (status == 401) {
                throw new UnknownTokenException();
            }
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            String text = in == null ? "" : new String(readAll(in), StandardCharsets.UTF_8);
            if (status >= 400) {
                throw new IOException("IM relay answered " + status + " " + text);
            }
            return new JSONObject(text);
        } catch (JSONException e) {
            throw new IOException("IM relay answered no JSON", e);
        } finally {
            connection.disconnect();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
