// Stands in for the Qiniu cloud storage that com.qiniu.android.storage.UploadManager uploads to: the form upload
// and the uploaded files.
//   POST /   multipart/form-data: token (from /upload/token), key, file
//            -> {key, hash}; a token this server did not give for that key, or no file -> {error}
//   GET  /files/<key>  the stored file (BackendServer.fileUrl(key)); 404 when no such file
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class MediaRoutes {

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern PART_TYPE = Pattern.compile("(?im)^Content-Type:\\s*(\\S+)");

    private final BackendServer backend;
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final Map<String, String> fileTypes = new HashMap<String, String>();

    private MediaRoutes(BackendServer backend) {
        this.backend = backend;
    }

    static void register(BackendServer backend, HttpServer http) {
        MediaRoutes media = new MediaRoutes(backend);
        backend.route("/", media::upload);
        http.createContext("/files/", media::serve);
    }

    private Object upload(BackendServer.Call call) throws IOException {
        Map<String, byte[]> data = new HashMap<String, byte[]>();
        Map<String, String> types = new HashMap<String, String>();
        String contentType = call.exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = contentType == null ? null : BOUNDARY.matcher(contentType);
        if (boundary == null || !contentType.startsWith("multipart/form-data") || !boundary.find()) {
            return BackendServer.map("error", "multipart/form-data expected");
        }
        parseMultipart(call.exchange.getRequestBody().readAllBytes(), boundary.group(1), data, types);
        String token = text(data, "token");
        String key = text(data, "key");
        String expected = token == null ? null : backend.uploadKeyForToken(token);
        if (expected == null) {
            return BackendServer.map("error", "bad token");
        }
        if (key == null) {
            key = expected;
        }
        if (!key.equals(expected)) {
            return BackendServer.map("error", "key doesn't match token");
        }
        byte[] file = data.get("file");
        if (file == null) {
            return BackendServer.map("error", "file is empty");
        }
        synchronized (this) {
            files.put(key, file);
            fileTypes.put(key, types.get("file"));
        }
        backend.log("stored " + key + " (" + file.length + " bytes)");
        // The hash here is Java's Arrays.hashCode of the bytes, written in hex, unlike Qiniu,
        // whose upload reply gives the file's etag, built from SHA-1 digests of the file's 4 MB
        // blocks.
        return BackendServer.map("key", key, "hash", Integer.toHexString(java.util.Arrays.hashCode(file)));
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String key = exchange.getRequestURI().getPath().substring("/files/".length());
            byte[] file;
            String type;
            synchronized (this) {
                file = files.get(key);
                type = fileTypes.get(key);
            }
            if (file == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
            exchange.sendResponseHeaders(200, file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(file);
            }
        } finally {
            exchange.close();
        }
    }

    private static String text(Map<String, byte[]> data, String name) {
        byte[] value = data.get(name);
        return value == null || value.length == 0 ? null : new String(value, StandardCharsets.UTF_8).trim();
    }

    /** Splits a multipart body into its parts' contents and content types, by part name. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, byte[]> data,
                                       Map<String, String> types) {
        // ISO-8859-1 maps every byte to one char and back, so file bytes survive the split.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int start = text.indexOf(delimiter);
        while (start >= 0) {
            int partStart = start + delimiter.length();
            if (text.startsWith("--", partStart)) {
                break;
            }
            int next = text.indexOf("\r\n" + delimiter, partStart);
            if (next < 0) {
                break;
            }
            String part = text.substring(partStart, next);
            if (part.startsWith("\r\n")) {
                part = part.substring(2);
            }
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd >= 0) {
                String partHeaders = part.substring(0, headerEnd);
                Matcher name = PART_NAME.matcher(partHeaders);
                if (name.find()) {
                    data.put(name.group(1), part.substring(headerEnd + 4).getBytes(StandardCharsets.ISO_8859_1));
                    Matcher type = PART_TYPE.matcher(partHeaders);
                    if (type.find()) {
                        types.put(name.group(1), type.group(1));
                    }
                }
            }
            start = next + 2;
        }
    }
}
