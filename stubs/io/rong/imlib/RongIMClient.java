// Stands in for io.rong.imlib.RongIMClient of the RongCloud IM SDK (its cloud service is not to be
// had). This client connects with the token from the app's /social/token, then keeps the chat on
// the IM relay of the backend replacement (system property elantrapie.server, paths under /im/):
// sends there, polls there for new messages, and asks there for histories, conversations and
// unread counts, which the relay computes from what it stores. Callbacks arrive on the main thread.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RongIMClient {

    /**
     * Only three codes exist in this stub; the real SDK's ErrorCode has many more, each with its
     * own numeric value.
     */
    public enum ErrorCode {
        NOT_CONNECTED, NETWORK_ERROR, INVALID_REPLY
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    /**
     * onSuccess gets the connected user's id (a String). The supertype is raw, so the app's
     * subclass overrides onSuccess(Object).
     */
    @SuppressWarnings("rawtypes")
    public static abstract class ConnectCallback extends ResultCallback {
        /** The relay knows no user for the token. */
        public abstract void onTokenIncorrect();
    }

    /**
     * onSuccess gets the relay's id of the sent message (an Integer). The supertype is raw, so the
     * app's subclass overrides onSuccess(Object).
     */
    @SuppressWarnings("rawtypes")
    public static abstract class SendMessageCallback extends ResultCallback {
        /** messageId is null when the message never reached the relay. */
        public abstract void onError(Integer messageId, ErrorCode errorCode);

        @Override
        public final void onError(ErrorCode errorCode) {
            onError(null, errorCode);
        }
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
            CONNECTING, CONNECTED, DISCONNECTED, NETWORK_UNAVAILABLE, TOKEN_INCORRECT, KICKED_OFFLINE_BY_OTHER_CLIENT
        }
    }

    /** Told of each message that arrives from another user. */
    public interface OnReceiveMessageListener {
        /**
         * This stub passes only the message, where the real SDK's onReceived(Message, int left)
         * also gives the count of messages still to come and returns a boolean.
         */
        void onReceived(Message message);
    }

    private interface RelayCall<T> {
        T run(String token) throws IOException, JSONException;
    }

    private static final long POLL_INTERVAL_MS = 500;
    private static final RongIMClient instance = new RongIMClient();
    private static volatile ConnectionStatusListener connectionStatusListener;

    private final Map<String, Class<? extends MessageContent>> messageTypes = new ConcurrentHashMap<String, Class<? extends MessageContent>>();
    private final List<OnReceiveMessageListener> receiveListeners = new CopyOnWriteArrayList<OnReceiveMessageListener>();
    private final List<Runnable> changeObservers = new CopyOnWriteArrayList<Runnable>();
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "im-relay");
        thread.setDaemon(true);
        return thread;
    });

    /** Bumped by every connect and logout; work of an older connection is dropped. */
    private volatile int generation;
    private volatile String token;
    private volatile String userId;
    private volatile int session;
    private volatile int lastSeenId;
    private volatile UserInfo attachedUserInfo;
    private ScheduledFuture<?> polling;
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;

    private RongIMClient() {
        registerMessageType(TextMessage.class);
        registerMessageType(ImageMessage.class);
    }

    public static RongIMClient getInstance() {
        return instance;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    /** The type's @MessageTag value names it on the wire; received contents are rebuilt through its (byte[]) constructor. */
    public void registerMessageType(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) {
            // Here a missing tag throws IllegalArgumentException; the real SDK's
            // registerMessageType is static and throws its checked AnnotationNotFoundException
            // instead.
            throw new IllegalArgumentException(type.getName() + " has no @MessageTag");
        }
        messageTypes.put(tag.value(), type);
    }

    public void connect(final String connectToken, final ConnectCallback callback) {
        final int connection = reset();
        changeStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        worker.execute(() -> {
            try {
                JSONObject reply = RelayHttp.post("/im/connect", connectToken, new JSONObject());
                final String id;
                synchronized (this) {
                    if (connection != generation) {
                        return;
                    }
                    token = connectToken;
                    userId = id = reply.getString("userId");
                    session = reply.getInt("session");
                    lastSeenId = reply.getInt("last");
                    polling = worker.scheduleWithFixedDelay(this::poll, POLL_INTERVAL_MS, POLL_INTERVAL_MS, TimeUnit.MILLISECONDS);
                }
                changeStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                onMain(() -> {
                    if (callback != null) {
                        callback.onSuccess(id);
                    }
                    fireChanged();
                });
            } catch (RelayHttp.UnknownTokenException e) {
                changeStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
                onMain(() -> {
                    if (callback != null) {
                        callback.onTokenIncorrect();
                    }
                });
            } catch (IOException | JSONException | RuntimeException e) {
                Log.w("RongIMClient", "connect failed", e);
                changeStatus(ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE);
                onMain(() -> {
                    if (callback != null) {
                        callback.onError(e instanceof IOException ? ErrorCode.NETWORK_ERROR : ErrorCode.INVALID_REPLY);
                    }
                });
            }
        });
    }

    /** Stops polling and forgets the connection. */
    public void logout() {
        reset();
        changeStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    /** The connected user's id, null when not connected. */
    public String getCurrentUserId() {
        return userId;
    }

    /** Attached to every content sent that carries no user of its own; null attaches none. */
    public void setAttachedUserInfo(UserInfo userInfo) {
        attachedUserInfo = userInfo;
    }

    /**
     * Returns the message at once; its id is set when the relay took it. pushContent and pushData
     * are for a push service, which this replacement doesn't have.
     */
    public Message sendMessage(final Conversation.ConversationType type, final String targetId, MessageContent content,
                               String pushContent, String pushData, final SendMessageCallback callback) {
        final MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(content.getClass().getName() + " has no @MessageTag");
        }
        final String connectedToken = token;
        // The returned message carries id 0 until the relay answers, whereas the real SDK saves a
        // sent message locally first and gives it a local id at once.
        final Message message = new Message(type, targetId, content, tag.value(), userId,
                Message.MessageDirection.SEND, 0, System.currentTimeMillis());
        if (connectedToken == null) {
            onMain(() -> {
                if (callback != null) {
                    callback.onError(null, ErrorCode.NOT_CONNECTED);
                }
            });
            return message;
        }
        if (attachedUserInfo != null && content.getUserInfo() == null) {
            content.setUserInfo(attachedUserInfo);
        }
        final byte[] encoded = content.encode();
        worker.execute(() -> {
            try {
                JSONObject body = new JSONObject();
                body.put("type", type.getName());
                body.put("targetId", targetId);
                body.put("objectName", tag.value());
                body.put("flag", tag.flag());
                body.put("content", new JSONObject(new String(encoded, StandardCharsets.UTF_8)));
                JSONObject reply = RelayHttp.post("/im/send", connectedToken, body);
                message.setMessageId(reply.getInt("id"));
                message.setSentTime(reply.getLong("sentTime"));
                onMain(() -> {
                    if (callback != null) {
                        callback.onSuccess(Integer.valueOf(message.getMessageId()));
                    }
                    fireChanged();
                });
            } catch (IOException | JSONException | RuntimeException e) {
                Log.w("RongIMClient", "send failed", e);
                onMain(() -> {
                    if (callback != null) {
                        callback.onError(null, e instanceof IOException ? ErrorCode.NETWORK_ERROR : ErrorCode.INVALID_REPLY);
                    }
                });
            }
        });
        return message;
    }

    /** The conversation's messages, oldest first, without those cleared by clearMessages. */
    public void getHistoryMessages(final Conversation.ConversationType type, final String targetId, ResultCallback<List<Message>> callback) {
        // This stub fetches the whole history in one reply, while the real SDK's
        // getHistoryMessages takes an oldest message id and a count and returns one page at a
        // time.
        request(callback, false, connectedToken -> {
            JSONArray array = RelayHttp.get("/im/messages?type=" + type.getName() + "&targetId=" + RelayHttp.encode(targetId),
                    connectedToken).getJSONArray("messages");
            List<Message> messages = new ArrayList<Message>();
            for (int i = 0; i < array.length(); i++) {
                Message message = decode(array.getJSONObject(i));
                if (message != null) {
                    messages.add(message);
                }
            }
            return messages;
        });
    }

    /** The user's conversations, latest first. */
    public void getConversationList(ResultCallback<List<Conversation>> callback) {
        request(callback, false, this::fetchConversations);
    }

    public void getTotalUnreadCount(ResultCallback<Integer> callback) {
        request(callback, false, connectedToken -> {
            int total = 0;
            for (Conversation conversation : fetchConversations(connectedToken)) {
                total += conversation.getUnreadMessageCount();
            }
            return total;
        });
    }

    /** Marks everything in the conversation read; false when not connected. */
    public boolean clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        if (token == null) {
            return false;
        }
        request(null, true, connectedToken -> mark("/im/read", connectedToken, type, targetId));
        // Returns true as soon as the call is queued, without waiting for the relay; the real SDK
        // returns the outcome of clearing its own locally stored unread count.
        return true;
    }

    /** Drops the conversation from the list until a newer message arrives in it. */
    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        request(callback, true, connectedToken -> mark("/im/remove", connectedToken, type, targetId));
    }

    /** Clears the conversation's history for this user. */
    public void clearMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        request(callback, true, connectedToken -> mark("/im/clear", connectedToken, type, targetId));
    }

    /** Stores a file on the relay; onSuccess gets the address it is served back at. */
    public void uploadFile(final byte[] data, final String contentType, ResultCallback<String> callback) {
        request(callback, false, connectedToken -> RelayHttp.post("/im/file", connectedToken, data, contentType).getString("url"));
    }

    public void addOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListeners.add(listener);
    }

    public void removeOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListeners.remove(listener);
    }

    /** Run on the main thread after anything that may change conversations or unread counts. */
    public void addChangeObserver(Runnable observer) {
        changeObservers.add(observer);
    }

    public void removeChangeObserver(Runnable observer) {
        changeObservers.remove(observer);
    }

    /** Tells the change observers, e.g. after a user or group name changed. */
    public void notifyChanged() {
        onMain(this::fireChanged);
    }

    private Boolean mark(String path, String connectedToken, Conversation.ConversationType type, String targetId)
            throws IOException, JSONException {
        JSONObject body = new JSONObject();
        body.put("type", type.getName());
        body.put("targetId", targetId);
        RelayHttp.post(path, connectedToken, body);
        return Boolean.TRUE;
    }

    private List<Conversation> fetchConversations(String connectedToken) throws IOException, JSONException {
        JSONArray array = RelayHttp.get("/im/conversations", connectedToken).getJSONArray("conversations");
        List<Conversation> conversations = new ArrayList<Conversation>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            Conversation.ConversationType type = typeOf(json.getString("type"));
            if (type != null) {
                JSONObject last = json.optJSONObject("last");
                conversations.add(new Conversation(type, json.getString("targetId"), json.getInt("unread"),
                        last == null ? null : decode(last)));
            }
        }
        return conversations;
    }

    private <T> void request(final ResultCallback<T> callback, final boolean changes, final RelayCall<T> call) {
        final String connectedToken = token;
        if (connectedToken == null) {
            onMain(() -> {
                if (callback != null) {
                    callback.onError(ErrorCode.NOT_CONNECTED);
                }
            });
            return;
        }
        worker.execute(() -> {
            try {
                final T result = call.run(connectedToken);
                onMain(() -> {
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                    if (changes) {
                        fireChanged();
                    }
                });
            } catch (IOException | JSONException | RuntimeException e) {
                Log.w("RongIMClient", "relay call failed", e);
                onMain(() -> {
                    if (callback != null) {
                        callback.onError(e instanceof IOException ? ErrorCode.NETWORK_ERROR : ErrorCode.INVALID_REPLY);
                    }
                });
            }
        });
    }

    private void poll() {
        final int connection = generation;
        String connectedToken = token;
        if (connectedToken == null) {
            return;
        }
        try {
            JSONObject reply = RelayHttp.get("/im/poll?since=" + lastSeenId + "&session=" + session, connectedToken);
            if (connection != generation) {
                return;
            }
            if (reply.optBoolean("kicked")) {
                reset();
                changeStatus(ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
                return;
            }
            changeStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
            JSONArray array = reply.getJSONArray("messages");
            final List<Message> received = new ArrayList<Message>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                lastSeenId = Math.max(lastSeenId, json.getInt("id"));
                // The user's own messages are already shown where they were sent.
                if (!json.getString("senderId").equals(userId)) {
                    Message message = decode(json);
                    if (message != null) {
                        received.add(message);
                    }
                }
            }
            if (!received.isEmpty()) {
                onMain(() -> {
                    if (connection != generation) {
                        return;
                    }
                    for (Message message : received) {
                        for (OnReceiveMessageListener listener : receiveListeners) {
                            listener.onReceived(message);
                        }
                    }
                    fireChanged();
                });
            }
        } catch (RelayHttp.UnknownTokenException e) {
            if (connection == generation) {
                reset();
                changeStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
            }
        } catch (IOException | JSONException | RuntimeException e) {
            if (connection == generation) {
                changeStatus(ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE);
            }
        }
    }

    /** A relay message as a Message; null when its content type isn't registered here. */
    private Message decode(JSONObject json) throws JSONException {
        Conversation.ConversationType type = typeOf(json.getString("type"));
        Class<? extends MessageContent> contentType = messageTypes.get(json.getString("objectName"));
        // Messages of unregistered content types are dropped here, whereas the real SDK keeps such
        // a message and gives it an UnknownMessage content.
        if (type == null || contentType == null) {
            return null;
        }
        MessageContent content;
        try {
            Constructor<? extends MessageContent> constructor = contentType.getDeclaredConstructor(byte[].class);
            constructor.setAccessible(true);
            content = constructor.newInstance((Object) json.getJSONObject("content").toString().getBytes(StandardCharsets.UTF_8));
        } catch (ReflectiveOperationException e) {
            Log.w("RongIMClient", "cannot rebuild " + contentType.getName(), e);
            return null;
        }
        String sender = json.getString("senderId");
        return new Message(type, json.getString("targetId"), content, json.getString("objectName"), sender,
                sender.equals(userId) ? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE,
                json.getInt("id"), json.getLong("sentTime"));
    }

    private static Conversation.ConversationType typeOf(String name) {
        for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
            if (type.getName().equals(name.toLowerCase(Locale.ROOT))) {
                return type;
            }
        }
        return null;
    }

    private synchronized int reset() {
        generation++;
        token = null;
        userId = null;
        if (polling != null) {
            polling.cancel(false);
            polling = null;
        }
        return generation;
    }

    private synchronized void changeStatus(final ConnectionStatusListener.ConnectionStatus newStatus) {
        if (newStatus == status) {
            return;
        }
        status = newStatus;
        final ConnectionStatusListener listener = connectionStatusListener;
        if (listener != null) {
            onMain(() -> listener.onChanged(newStatus));
        }
    }

    private void fireChanged() {
        for (Runnable observer : changeObservers) {
            observer.run();
        }
    }

    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
