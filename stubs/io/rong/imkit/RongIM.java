// Stands in for io.rong.imkit.RongIM of the RongCloud IM SDK (its UI kit): init and connect, the
// app's user and group info providers with their caches, message types and the providers that
// draw them, input extensions, unread count listeners, and starting the conversation screens
// through rong://<package>/conversation/<type>?targetId=&title= (and /subconversationlist?type=).
// The chat itself runs through io.rong.imlib.RongIMClient and the backend replacement's IM relay.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.ImageMessageItemProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RongIM {

    public interface UserInfoProvider {
        /** May answer null and hand the answer later to refreshUserInfoCache. */
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        /** May answer null and hand the answer later to refreshGroupInfoCache. */
        Group getGroupInfo(String groupId);
    }

    /** Each answers true when it handled the event itself. */
    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo user);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    /** Each answers true when it handled the event itself. */
    public interface ConversationListBehaviorListener {
        boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String targetId);

        boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String targetId);

        boolean onConversationClick(Context context, View view, UIConversation conversation);

        boolean onConversationLongClick(Context context, View view, UIConversation conversation);
    }

    public interface OnReceiveUnreadCountChangedListener {
        /** The unread total of the conversation types the listener was set for, whenever it changes. */
        void onMessageIncreased(int count);
    }

    private static RongIM instance;
    private static UserInfoProvider userInfoProvider;
    private static boolean cacheUserInfo;
    private static GroupInfoProvider groupInfoProvider;
    private static boolean cacheGroupInfo;
    private static ConversationBehaviorListener conversationBehaviorListener;
    private static ConversationListBehaviorListener conversationListBehaviorListener;
    private static final Map<Class<?>, IContainerItemProvider.MessageProvider<?>> messageProviders =
            new HashMap<Class<?>, IContainerItemProvider.MessageProvider<?>>();

    private final RongIMClient client = RongIMClient.getInstance();
    private final RongIMClientWrapper clientWrapper = new RongIMClientWrapper(client);
    private final Map<String, UserInfo> userCache = new HashMap<String, UserInfo>();
    private final Map<String, Group> groupCache = new HashMap<String, Group>();
    private final Map<Conversation.ConversationType, InputProvider.ExtendProvider[]> extendProviders =
            new HashMap<Conversation.ConversationType, InputProvider.ExtendProvider[]>();
    private final Map<OnReceiveUnreadCountChangedListener, Conversation.ConversationType[]> unreadListeners =
            new LinkedHashMap<OnReceiveUnreadCountChangedListener, Conversation.ConversationType[]>();
    private final Map<OnReceiveUnreadCountChangedListener, Integer> reportedCounts =
            new HashMap<OnReceiveUnreadCountChangedListener, Integer>();
    private UserInfo currentUserInfo;
    private boolean attachUserInfo;

    private final Runnable unreadObserver = this::refreshUnreadCounts;
    private final RongIMClient.OnReceiveMessageListener senderCollector = message -> {
        UserInfo sender = message.getContent().getUserInfo();
        if (attachUserInfo && sender != null && !TextUtils.isEmpty(sender.getName())) {
            userCache.put(sender.getUserId(), sender);
        }
    };

    private RongIM() {
    }

    /** Starts over: a connection, providers, listeners and caches of an earlier init are dropped. */
    public static void init(Context context) {
        if (instance != null) {
            instance.client.removeChangeObserver(instance.unreadObserver);
            instance.client.removeOnReceiveMessageListener(instance.senderCollector);
            instance.client.logout();
        }
        RongContext.init(context);
        userInfoProvider = null;
        groupInfoProvider = null;
        conversationBehaviorListener = null;
        conversationListBehaviorListener = null;
        messageProviders.clear();
        registerMessageTemplate(new TextMessageItemProvider());
        registerMessageTemplate(new ImageMessageItemProvider());
        instance = new RongIM();
        instance.client.addChangeObserver(instance.unreadObserver);
        instance.client.addOnReceiveMessageListener(instance.senderCollector);
    }

    /** Null before init. */
    public static RongIM getInstance() {
        return instance;
    }

    public static RongIM connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.getInstance().connect(token, callback);
        return instance;
    }

    public RongIMClientWrapper getRongIMClient() {
        return clientWrapper;
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
        cacheUserInfo = isCacheUserInfo;
    }

    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
        groupInfoProvider = provider;
        cacheGroupInfo = isCacheGroupInfo;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        conversationBehaviorListener = listener;
    }

    public static ConversationBehaviorListener getConversationBehaviorListener() {
        return conversationBehaviorListener;
    }

    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
        conversationListBehaviorListener = listener;
    }

    public static ConversationListBehaviorListener getConversationListBehaviorListener() {
        return conversationListBehaviorListener;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        RongIMClient.getInstance().registerMessageType(type);
    }

    /** The provider's @ProviderTag names the content type it draws. */
    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider<?> provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(provider.getClass().getName() + " has no @ProviderTag");
        }
        messageProviders.put(tag.messageContent(), provider);
    }

    /** The provider registered for the content's type, null when none is. */
    @SuppressWarnings("unchecked")
    public static IContainerItemProvider.MessageProvider<MessageContent> getMessageProvider(Class<? extends MessageContent> type) {
        return (IContainerItemProvider.MessageProvider<MessageContent>) messageProviders.get(type);
    }

    public void resetInputExtensionProvider(Conversation.ConversationType type, InputProvider.ExtendProvider[] providers) {
        extendProviders.put(type, providers);
    }

    public InputProvider.ExtendProvider[] getInputExtensionProviders(Conversation.ConversationType type) {
        InputProvider.ExtendProvider[] providers = extendProviders.get(type);
        return providers != null ? providers : new InputProvider.ExtendProvider[0];
    }

    /** From the cache, else from the app's provider (cached when it answers and caching was asked for). */
    public UserInfo getUserInfo(String userId) {
        UserInfo user = userCache.get(userId);
        if (user == null && userInfoProvider != null) {
            user = userInfoProvider.getUserInfo(userId);
            if (user != null && cacheUserInfo) {
                userCache.put(userId, user);
            }
        }
        return user;
    }

    /** From the cache, else from the app's provider (cached when it answers and caching was asked for). */
    public Group getGroupInfo(String groupId) {
        Group group = groupCache.get(groupId);
        if (group == null && groupInfoProvider != null) {
            group = groupInfoProvider.getGroupInfo(groupId);
            if (group != null && cacheGroupInfo) {
                groupCache.put(groupId, group);
            }
        }
        return group;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        userCache.put(userInfo.getUserId(), userInfo);
        client.notifyChanged();
    }

    public void refreshGroupInfoCache(Group group) {
        groupCache.put(group.getId(), group);
        client.notifyChanged();
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
        userCache.put(userInfo.getUserId(), userInfo);
        client.setAttachedUserInfo(attachUserInfo ? currentUserInfo : null);
    }

    /** With true, sent contents carry the current user, and users carried by received ones fill the cache. */
    public void setMessageAttachedUserInfo(boolean attach) {
        attachUserInfo = attach;
        client.setAttachedUserInfo(attach ? currentUserInfo : null);
    }

    public void setOnReceiveUnreadCountChangedListener(OnReceiveUnreadCountChangedListener listener,
                                                       Conversation.ConversationType... types) {
        unreadListeners.put(listener, types);
        reportedCounts.remove(listener);
        refreshUnreadCounts();
    }

    public void logout() {
        client.logout();
    }

    public void startPrivateChat(Context context, String targetUserId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetUserId, title);
    }

    public void startGroupChat(Context context, String groupId, String title) {
        startConversation(context, Conversation.ConversationType.GROUP, groupId, title);
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title == null ? "" : title).build();
        start(context, uri);
    }

    /** Opens the list of all conversations of one type (the list's aggregated row). */
    public void startSubConversationList(Context context, Conversation.ConversationType type) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("subconversationlist")
                .appendQueryParameter("type", type.getName()).build();
        start(context, uri);
    }

    private static void start(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void refreshUnreadCounts() {
        if (unreadListeners.isEmpty() || client.getCurrentUserId() == null) {
            return;
        }
        client.getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                for (Map.Entry<OnReceiveUnreadCountChangedListener, Conversation.ConversationType[]> entry
                        : new LinkedHashMap<OnReceiveUnreadCountChangedListener, Conversation.ConversationType[]>(unreadListeners).entrySet()) {
                    int count = 0;
                    for (Conversation conversation : conversations) {
                        for (Conversation.ConversationType type : entry.getValue()) {
                            if (conversation.getConversationType() == type) {
                                count += conversation.getUnreadMessageCount();
                            }
                        }
                    }
                    Integer reported = reportedCounts.put(entry.getKey(), count);
                    if (reported == null || reported != count) {
                        entry.getKey().onMessageIncreased(count);
                    }
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }
}
