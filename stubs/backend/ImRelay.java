// Stands in for the RongCloud IM service that the io.rong SDK talks to: the backend replacement's
// chat relay under /im/. Clients authenticate with "Authorization: Bearer <token>", the token the
// app gets from /social/token (resolved through BackendServer.userIdForToken). It keeps every
// message in memory and computes conversations, histories and unread counts from them.
//   POST /im/connect                      -> {userId, session, last}   (a newer session of a user kicks the older)
//   GET  /im/poll?since=<id>&session=<n>  -> {kicked, messages:[...]}  (messages after id the user may see)
//   POST /im/send {type, targetId, objectName, flag, content:{...}} -> {id, sentTime}
//   GET  /im/messages?type=&targetId=     -> {messages:[...]}          (history after the user's clear mark)
//   GET  /im/conversations                -> {conversations:[{type, targetId, unread, last}]}, latest first
//   POST /im/read | /im/clear | /im/remove {type, targetId} -> {ok}    (marks up to the newest message)
//   POST /im/file (raw bytes)             -> {url};  GET /im/file/<n> serves them back (no token needed)
// A message: {id, type, targetId (the other side, from the asking user's view), senderId, objectName,
// content, sentTime}. A private message is seen by its sender and its target; a group message by the
// members of the activity's group (ChatRoutes), as they are when the message is read; a message to
// any other conversation by the users who sent to it or opened its history.
// Unread counts only messages from others whose flag has bit 2 (counted), after the read and clear marks.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Messages reach clients here only when they poll /im/poll with since and session, and a kicked
 * session learns of it only on its next poll; the RongCloud SDK instead keeps a long-lived
 * connection over which the service pushes new messages and kick notices.
 */
public final class ImRelay {
    private static final int COUNTED = 2;
    private static final int MAX_FILE = 10 * 1024 * 1024;

    private static final class Stored {
        int id;
        int sender;
        String type;
        String target;
        String objectName;
        int flag;
        JsonElement content;
        long sentTime;
    }

    private static final class Reply extends Exception {
        final int status;

        Reply(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final BackendServer backend;
    private final Gson gson = new Gson();
    private final List<Stored> messages = new ArrayList<Stored>();
    private final Map<Integer, Integer> sessions = new HashMap<Integer, Integer>();
    private int sessionCount;
    private final Map<String, Set<Integer>> participants = new HashMap<String, Set<Integer>>();
    private final Map<String, Integer> readMarks = new HashMap<String, Integer>();
    private final Map<String, Integer> clearMarks = new HashMap<String, Integer>();
    private final Map<String, Integer> removeMarks = new HashMap<String, Integer>();
    private final List<byte[]> files = new ArrayList<byte[]>();
    private final List<String> fileTypes = new ArrayList<String>();

    private ImRelay(BackendServer backend) {
        this.backend = backend;
    }

    public static void mount(HttpServer server, BackendServer backend) {
        final ImRelay relay = new ImRelay(backend);
        server.createContext("/im/", relay::handle);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            boolean post = "POST".equals(exchange.getRequestMethod());
            if (!post && path.startsWith("/im/file/")) {
                serveFile(exchange, path.substring("/im/file/".length()));
                return;
            }
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            Integer user = authorization != null && authorization.startsWith("Bearer ")
                    ? backend.userIdForToken(authorization.substring("Bearer ".length())) : null;
            if (user == null) {
                throw new Reply(401, "unknown token");
            }
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            JsonObject reply;
            synchronized (this) {
                if (post && path.equals("/im/file")) {
                    reply = storeFile(exchange, body);
                } else if (post && path.equals("/im/connect")) {
                    reply = connect(user);
                } else if (!post && path.equals("/im/poll")) {
                    reply = poll(user, query);
                } else if (post && path.equals("/im/send")) {
                    reply = send(user, json(body));
                } else if (!post && path.equals("/im/messages")) {
                    reply = history(user, required(query, "type"), required(query, "targetId"));
                } else if (!post && path.equals("/im/conversations")) {
                    reply = conversations(user);
                } else if (post && path.equals("/im/read")) {
                    reply = mark(readMarks, user, json(body));
                } else if (post && path.equals("/im/clear")) {
                    reply = mark(clearMarks, user, json(body));
                } else if (post && path.equals("/im/remove")) {
                    reply = mark(removeMarks, user, json(body));
                } else {
                    throw new Reply(404, "no such IM path");
                }
            }
            send(exchange, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (Reply e) {
            JsonObject error = new JsonObject();
            error.addProperty("error", e.getMessage());
            send(exchange, e.status, "application/json; charset=utf-8", gson.toJson(error).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            JsonObject error = new JsonObject();
            error.addProperty("error", String.valueOf(e));
            send(exchange, 400, "application/json; charset=utf-8", gson.toJson(error).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject connect(int user) {
        sessions.put(user, ++sessionCount);
        JsonObject reply = new JsonObject();
        reply.addProperty("userId", String.valueOf(user));
        reply.addProperty("session", sessionCount);
        reply.addProperty("last", messages.size());
        return reply;
    }

    private JsonObject poll(int user, Map<String, String> query) {
        JsonObject reply = new JsonObject();
        String session = query.get("session");
        boolean kicked = session != null && !Integer.valueOf(Integer.parseInt(session)).equals(sessions.get(user));
        reply.addProperty("kicked", kicked);
        JsonArray list = new JsonArray();
        if (!kicked) {
            String since = query.get("since");
            for (int i = since == null ? 0 : Math.max(0, Integer.parseInt(since)); i < messages.size(); i++) {
                if (visible(messages.get(i), user)) {
                    list.add(view(messages.get(i), user));
                }
            }
        }
        reply.add("messages", list);
        return reply;
    }

    private JsonObject send(int user, JsonObject body) throws Reply {
        Stored message = new Stored();
        message.sender = user;
        message.type = text(body, "type");
        message.target = text(body, "targetId");
        message.objectName = text(body, "objectName");
        message.flag = body.has("flag") ? body.get("flag").getAsInt() : 1 | COUNTED;
        if (!body.has("content") || !body.get("content").isJsonObject()) {
            throw new Reply(400, "content must be a JSON object");
        }
        message.content = body.get("content");
        Set<Integer> members = groupMembers(message.type, message.target);
        if (members != null && !members.contains(user)) {
            throw new Reply(403, "not a member of the group");
        }
        message.sentTime = System.currentTimeMillis();
        message.id = messages.size() + 1;
        if (!isPrivate(message.type)) {
            join(message.type, message.target, user);
        }
        messages.add(message);
        JsonObject reply = new JsonObject();
        reply.addProperty("id", message.id);
        reply.addProperty("sentTime", message.sentTime);
        return reply;
    }

    private JsonObject history(int user, String type, String target) {
        if (!isPrivate(type)) {
            join(type, target, user);
        }
        int cleared = mark(clearMarks, user, type, target);
        JsonArray list = new JsonArray();
        for (Stored message : messages) {
            if (message.id > cleared && inConversation(message, user, type, target)) {
                list.add(view(message, user));
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("messages", list);
        return reply;
    }

    private JsonObject conversations(int user) {
        Map<String, JsonObject> found = new LinkedHashMap<String, JsonObject>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Stored message = messages.get(i);
            if (!visible(message, user)) {
                continue;
            }
            String target = targetFor(message, user);
            String key = key(user, message.type, target);
            JsonObject conversation = found.get(key);
            if (conversation == null) {
                if (message.id <= mark(removeMarks, user, message.type, target)) {
                    continue;
                }
                conversation = new JsonObject();
                conversation.addProperty("type", message.type);
                conversation.addProperty("targetId", target);
                conversation.addProperty("unread", 0);
                conversation.add("last", null);
                found.put(key, conversation);
            }
            int cleared = mark(clearMarks, user, message.type, target);
            if (message.id > cleared && conversation.get("last").isJsonNull()) {
                conversation.add("last", view(message, user));
            }
            if (message.sender != user && (message.flag & COUNTED) != 0
                    && message.id > Math.max(cleared, mark(readMarks, user, message.type, target))) {
                conversation.addProperty("unread", conversation.get("unread").getAsInt() + 1);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject conversation : found.values()) {
            list.add(conversation);
        }
        JsonObject reply = new JsonObject();
        reply.add("conversations", list);
        return reply;
    }

    /** Sets the mark of the user's conversation to its newest message. */
    private JsonObject mark(Map<String, Integer> marks, int user, JsonObject body) throws Reply {
        String type = text(body, "type");
        String target = text(body, "targetId");
        int newest = 0;
        for (Stored message : messages) {
            if (inConversation(message, user, type, target)) {
                newest = message.id;
            }
        }
        marks.put(key(user, type, target), newest);
        JsonObject reply = new JsonObject();
        reply.addProperty("ok", true);
        return reply;
    }

    private JsonObject storeFile(HttpExchange exchange, byte[] body) throws Reply {
        if (body.length == 0) {
            throw new Reply(400, "empty file");
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        files.add(body);
        fileTypes.add(type != null ? type : "application/octet-stream");
        JsonObject reply = new JsonObject();
        reply.addProperty("url", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/im/file/" + files.size());
        return reply;
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        byte[] data;
        String type;
        synchronized (this) {
            int index;
            try {
                index = Integer.parseInt(name) - 1;
            } catch (NumberFormatException e) {
                index = -1;
            }
            if (index < 0 || index >= files.size()) {
                send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
                return;
            }
            data = files.get(index);
            type = fileTypes.get(index);
        }
        send(exchange, 200, type, data);
    }

    private boolean visible(Stored message, int user) {
        if (isPrivate(message.type)) {
            return message.sender == user || message.target.equals(String.valueOf(user));
        }
        Set<Integer> members = groupMembers(message.type, message.target);
        if (members == null) {
            members = participants.get(message.type + "|" + message.target);
        }
        return members != null && members.contains(user);
    }

    private boolean inConversation(Stored message, int user, String type, String target) {
        return message.type.equals(type) && visible(message, user) && targetFor(message, user).equals(target);
    }

    /** The conversation's target from the user's side: the other user of a private chat. */
    private static String targetFor(Stored message, int user) {
        return isPrivate(message.type) && message.sender != user ? String.valueOf(message.sender) : message.target;
    }

    private JsonObject view(Stored message, int user) {
        JsonObject json = new JsonObject();
        json.addProperty("id", message.id);
        json.addProperty("type", message.type);
        json.addProperty("targetId", targetFor(message, user));
        json.addProperty("senderId", String.valueOf(message.sender));
        json.addProperty("objectName", message.objectName);
        json.add("content", message.content);
        json.addProperty("sentTime", message.sentTime);
        return json;
    }

    /** The members of an activity's group as the backend keeps them; null for any other conversation. */
    private Set<Integer> groupMembers(String type, String target) {
        ChatRoutes chat = ChatRoutes.of(backend);
        if (chat == null || !"group".equals(type)) {
            return null;
        }
        try {
            return chat.groupMembers(Integer.parseInt(target));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private void join(String type, String target, int user) {
        String key = type + "|" + target;
        Set<Integer> members = participants.get(key);
        if (members == null) {
            members = new HashSet<Integer>();
            participants.put(key, members);
        }
        members.add(user);
    }

    private static int mark(Map<String, Integer> marks, int user, String type, String target) {
        Integer mark = marks.get(key(user, type, target));
        return mark == null ? 0 : mark;
    }

    private static String key(int user, String type, String target) {
        return user + "|" + type + "|" + target;
    }

    private static boolean isPrivate(String type) {
        return "private".equals(type);
    }

    private static String text(JsonObject body, String name) throws Reply {
        JsonElement value = body.get(name);
        if (value == null || value.isJsonNull() || value.getAsString().isEmpty()) {
            throw new Reply(400, name + " is missing");
        }
        return value.getAsString();
    }

    private static String required(Map<String, String> query, String name) throws Reply {
        String value = query.get(name);
        if (value == null || value.isEmpty()) {
            throw new Reply(400, name + " is missing");
        }
        return value;
    }

    private static JsonObject json(byte[] body) throws Reply {
        try {
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Reply(400, "body must be a JSON object");
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static byte[] readAll(InputStream in) throws IOException, Reply {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
            if (out.size() > MAX_FILE) {
                throw new Reply(413, "too large");
            }
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }
}
