package com.dalvatec.elantrapie.rongyun;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.dalvatec.elantrapie.bean.BaseGroupInfo;
import com.dalvatec.elantrapie.http.GetMyGroupRequest;
import com.dalvatec.elantrapie.http.ParamsBaseRequest;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Description:融云消息管理类
 *
 */
public class RongManager {
    public interface LoginFailureListener {
        void onNetFailure(String msg);
        void onFailureOther(String msg);
    }
    public interface ConnectListener {
        void connectOnSuccess(String id);
        void connectOnError(RongIMClient.ErrorCode code);
        void connectOnTokenIncorr();
    }

    /**
     * Counts failed token attempts for one login; connect resets it to 0, and ConnectHandler asks
     * for a new token only while it stays below 2.
     */
    int tokenRetryCount;

    private static RongManager instance;

    /**
     * Shared by every caller. connectRongIM adds the logged-in user, and UserInfoFetcher adds a
     * placeholder for each unknown id, so entries are only ever added.
     */
    static List<UserInfo> userInfoCache = new ArrayList<UserInfo>();

    /**
     * Set by the unread listeners that ConnectHandler registers after connecting; both counts stay
     * 0 until then.
     */
    int privateUnreadCount;
    int groupUnreadCount;

    List<BaseGroupInfo> groups = new ArrayList<BaseGroupInfo>();

    // 拉取融云Token
    void requestToken(final com.dalvatec.elantrapie.bean.UserInfo info, final LoginFailureListener loginFailureListener, final ConnectListener connectListener){
        ParamsBaseRequest request = new ParamsBaseRequest("/social/token");
        request.execute(new TokenCallback(this, info, connectListener, loginFailureListener));
    }

    /**
     * Null nickname and avatar are replaced on the caller's own object, so
     * ConnectHandler.onConnected later builds its UserInfo from the same non-null values.
     */
    void connectRongIM(String token, com.dalvatec.elantrapie.bean.UserInfo info, final ConnectListener connectListener) {
        if (info.nickname == null) {
            info.nickname = "";
        }
        if (info.avatar == null) {
            info.avatar = "";
        }

        // Each call appends another entry for the current user; UserInfoFetcher answers with the
        // first entry whose id matches.
        userInfoCache.add(new UserInfo("" + info.id, info.nickname, Uri.parse(info.avatar)));

        RongIM.connect(token, new ConnectHandler(this, info, connectListener));
    }

    private void registerConnectionListener(final Context context) {
        RongIM.getInstance().getRongIMClient();
        RongIMClientWrapper.setConnectionStatusListener(new ConnectionStatusHandler(this, context));
    }

    public static List<UserInfo> getUserInfoCache() {
        return userInfoCache;
    }

    /**
     * Description:获取融云userinfo
     */
    private void registerUserInfoProvider() {
        RongIM.setUserInfoProvider(new UserInfoFetcher(this), true);
    }

    /**
     * Description:群组信息
     */
    private void registerGroupInfoProvider() {
        RongIM.setGroupInfoProvider(new GroupInfoFetcher(this), true);
    }

    /**
     * Description:监听会话界面事件
     */
    private void registerConversationBehaviorListener() {
        RongIM.setConversationBehaviorListener(new ConversationBehaviorHandler(this));
    }

    private void registerConversationListListener() {
        RongIM.setConversationListBehaviorListener(new ConversationListClickListener(this));
    }

    /**
     * Private and group chats get the same image and camera extensions, but each type gets its own
     * array of provider instances.
     */
    final void resetInputProviders() {
        InputProvider.ExtendProvider[] groupProviders = {new ImageInputProvider(RongContext.getInstance()),
                new CameraInputProvider(RongContext.getInstance())};
        InputProvider.ExtendProvider[] privateProviders = {new ImageInputProvider(RongContext.getInstance()),
                new CameraInputProvider(RongContext.getInstance())};

        RongIM.getInstance().resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, privateProviders);
        RongIM.getInstance().resetInputExtensionProvider(Conversation.ConversationType.GROUP, groupProviders);
    }

    /**
     * Description:注册消息
     */
    public void registerMessageTypes(Context context) {
        // A registration failure is only printed; the connection listener below is registered
        // either way.
        try {
            RongIM.registerMessageType(ShareLocationMessage.class);
            RongIM.registerMessageTemplate(new ShareLocationProvider());

            RongIM.registerMessageType(GroupStatusMessage.class);
            RongIM.registerMessageTemplate(new GroupStatusMessageProvider());
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.registerConnectionListener(context);
    }
    /**
     * The token request starts first, and the providers are registered straight after without
     * waiting for it. The group list is fetched so GroupInfoFetcher has groups to match. The retry
     * count is reset so each login gets its own retry.
     */
    public void connect(Context context, com.dalvatec.elantrapie.bean.UserInfo info, LoginFailureListener loginFailureListener, final ConnectListener connectListener) {
        tokenRetryCount = 0;
        requestToken(info, loginFailureListener, connectListener);
        this.registerUserInfoProvider();
        this.registerGroupInfoProvider();
        this.registerConversationBehaviorListener();
        this.registerConversationListListener();
        GetMyGroupRequest request = new GetMyGroupRequest();
        request.getMyGroup(new MyGroupsCallback(this));
    }

    public void startPrivateChat(Context context, String targetUserId, String title){
        if(RongIM.getInstance() == null){
            return;
        }
        // Every activity held in ConversationActivity.activityMap is finished before the new
        // private chat opens.
        if(ConversationActivity.activityMap != null && ConversationActivity.activityMap.size() > 0){
            for (Map.Entry<Conversation.ConversationType, FragmentActivity> iterator : ConversationActivity.activityMap.entrySet()) {
                iterator.getValue().finish();
            }
        }
        RongIM.getInstance().startPrivateChat(context, targetUserId, title);
    }

    public void refreshRongUserInfo(com.dalvatec.elantrapie.bean.UserInfo info) {
        if (RongIM.getInstance() != null) {
            RongIM.getInstance().refreshUserInfoCache(new io.rong.imlib.model.UserInfo("" + info.id, info.nickname, Uri.parse(info.avatar)));
        }
    }
    // 删除会话
    public void removeConversation(Conversation.ConversationType type, String targetId){
        RongIM.getInstance().getRongIMClient().removeConversation(type, targetId, new ClearResultCallback(this));
    }
    public void clearMessages(Conversation.ConversationType conversationType, String targetId, RongIMClient.ResultCallback<Boolean> resultCallback){
        if(RongIM.getInstance() == null){
            return;
        }
        RongIM.getInstance().getRongIMClient().clearMessages(conversationType, targetId, resultCallback);
    }
    public void refreshGroupInfoCache(Group group){
        if(RongIM.getInstance() == null){
            return;
        }
        RongIM.getInstance().refreshGroupInfoCache(group);
    }
    public void refreshUserInfoCache(io.rong.imlib.model.UserInfo userInfo){
        if(RongIM.getInstance() == null){
            return;
        }
        RongIM.getInstance().refreshUserInfoCache(userInfo);
    }
    /**
     * Replaces the list reference rather than its contents; GroupInfoFetcher reads whichever list
     * is set at lookup time.
     */
    public void setGroups(List<BaseGroupInfo> groups) {
        this.groups = groups;
    }

    /**
     * 群组成员加减的消息
     * @param groupId 群组id
     * @param inOrOut 1:加入群， 0:移出群
     * @param userList 加入或移出的群用户
     */
    public void sendGroupStatusMessage(String groupId, List<com.dalvatec.elantrapie.bean.UserInfo> userList, int inOrOut) {
        // A null or empty list sends nothing.
        if (userList == null || userList.size() < 1) {
            return;
        }
        // Example: nicknames "A" and "B" give "A,B,". With inOrOut 1 the trailing comma becomes "
        // 加入群组", giving "A,B 加入群组". Any value other than 0 or 1 keeps the trailing comma and still
        // sends.
        StringBuffer data = new StringBuffer();
        for (int i = 0; i < userList.size(); i++) {
            data.append(userList.get(i).nickname + ",");
        }
        if (inOrOut == 1) {
            data.replace(data.length() - 1, data.length(), " 加入群组");
        } else if (inOrOut == 0) {
            data.replace(data.length() - 1, data.length(), " 被移出群组");
        }
        // The text is already built at this point; without an instance and client it is dropped
        // and nothing is sent.
        if (RongIM.getInstance() == null || RongIM.getInstance().getRongIMClient() == null) {
            return;
        }
        GroupStatusMessage msg = GroupStatusMessage.obtain(data.toString());

        RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.GROUP, groupId, msg, null, null, new MessageSendCallback(this));
    }

    public void startGroupChat(Context context, String targetUserId, String title){
        if (RongIM.getInstance() != null) {
            RongIM.getInstance().startGroupChat(context, targetUserId, title);
        }
    }

    /**
     * True only means the instance and client objects exist; the connection status itself is not
     * checked.
     */
    public boolean isConnected(){
        if(RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null){
            return true;
        }
        return false;
    }
    public void logout(){
        if (RongIM.getInstance() != null) {
            RongIM.getInstance().logout();
        }
    }

    private RongManager() {
    }

    public List<BaseGroupInfo> getGroups() {
        return groups;
    }

    /**
     * The instance is created on the first call; the lock only guards that first creation.
     */
    public static RongManager getInstance() {
        if (instance == null) {
            synchronized (RongManager.class) {
                if (instance == null) {
                    instance = new RongManager();
                }
            }

        }
        return instance;
    }

    public int getPrivateUnreadCount() {
        return privateUnreadCount;
    }

    public int getGroupUnreadCount() {
        return groupUnreadCount;
    }

}
