// Stand-in for the Qiniu upload SDK (com.qiniu.android.storage.UploadManager): uploads a file to the upload host
// with a form upload, off the main thread, and reports the end to the UpCompletionHandler on the main looper.
// The upload host is the app's server setting (system property elantrapie.server), whose backend replacement
// takes the form (token, key, file) at "/" and answers {key, hash} or {error}.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

public final class UploadManager {

    private static final String SERVER_SETTING = "elantrapie.server";

    /**
     * The options argument is ignored here, unlike the SDK, which takes the MIME type, extra
     * params, progress handler and cancel signal from it.
     */
    public void put(final String filePath, final String key, final String token,
                    final UpCompletionHandler completionHandler, UploadOptions options) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResponseInfo info;
                JSONObject response = null;
                String host = System.getProperty(SERVER_SETTING);
                try {
                    // The whole file is read into memory and sent as one form upload whatever its
                    // size, unlike the SDK, which switches to a resumable block upload above its
                    // size threshold.
                    byte[] file = Files.readAllBytes(new File(filePath).toPath());
                    if (host == null) {
                        info = new ResponseInfo(ResponseInfo.NetworkError, "no upload host: " + SERVER_SETTING + " is not set");
                    } else {
                        // One attempt only, to one host; the SDK retries a failed request and may
                        // move to a backup upload host.
                        HttpURLConnection connection = post(host, token, key, new File(filePath).getName(), file);
                        int status = connection.getResponseCode();
                        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                        String body = in == null ? "" : new String(readAll(in), StandardCharsets.UTF_8);
                        connection.disconnect();
                        String error = null;
                        try {
                            response = new JSONObject(body);
                            error = response.has("error") ? response.optString("error") : null;
                        } catch (JSONException e) {
                            error = "reply is not JSON: " + body;
                        }
                        info = new ResponseInfo(status, error);
                    }
                } catch (IOException e) {
                    info = new ResponseInfo(e instanceof java.nio.file.NoSuchFileException
                            ? ResponseInfo.InvalidFile : ResponseInfo.NetworkError, e.toString());
                }
                final ResponseInfo result = info;
                final JSONObject reply = response;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        completionHandler.complete(key, result, reply);
                    }
                });
            }
        }, "upload " + key).start();
    }

    private static HttpURLConnection post(String host, String token, String key, String fileName, byte[] file)
            throws IOException {
        String boundary = UUID.randomUUID().toString();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        field(body, boundary, "token", null, token.getBytes(StandardCharsets.UTF_8));
        if (key != null) {
            field(body, boundary, "key", null, key.getBytes(StandardCharsets.UTF_8));
        }
        field(body, boundary, "file", fileName, file);
        body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));

        HttpURLConnection connection = (HttpURLConnection) new URL(host + "/").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(30000);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        connection.setFixedLengthStreamingMode(body.size());
        try (OutputStream out = connection.getOutputStream()) {
            body.writeTo(out);
        }
        return connection;
    }

    private static void field(ByteArrayOutputStream body, String boundary, String name, String fileName, byte[] value)
            throws IOException {
        StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
                .append("Content-Disposition: form-data; name=\"").append(name).append('"');
        if (fileName != null) {
            String type = URLConnection.guessContentTypeFromName(fileName);
            head.append("; filename=\"").append(fileName.replace("\"", "")).append("\"\r\n")
                    .append("Content-Type: ").append(type != null ? type : "application/octet-stream");
        }
        head.append("\r\n\r\n");
        body.write(head.toString().getBytes(StandardCharsets.UTF_8));
        body.write(value);
        body.write("\r\n".getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
