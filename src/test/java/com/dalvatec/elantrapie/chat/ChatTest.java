package com.dalvatec.elantrapie.chat;

import static com.dalvatec.elantrapie.AppTestSupport.visibleTexts;
import static com.dalvatec.elantrapie.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import backend.BackendServer;
import backend.ChatRoutes;

import com.dalvatec.elantrapie.AppTestSupport;
import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.rongyun.ConversationActivity;
import com.dalvatec.elantrapie.rongyun.RongManager;
import com.dalvatec.elantrapie.ui.GroupInfoActivity;
import com.dalvatec.elantrapie.ui.InitialActivity;
import com.dalvatec.elantrapie.ui.LoginActivity;
import com.dalvatec.elantrapie.ui.MyAllGroupListActivity;
import com.dalvatec.elantrapie.util.SingleToast;

import io.rong.imlib.RongIMClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private static int phones;
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
    }

    // ---- jobs ----

    @Test
    public void privateMessageFromAnotherUserRaisesUnreadUntilTheChatIsOpened() throws Exception {
        BackendServer.User a = loginInApp("Alice");
        String bSession = newUser("Bob");
        BackendServer.User b = server.user(phoneOf(bSession));
        String bToken = imToken(bSession);

        relay("POST", "/im/send", bToken, "{\"type\":\"private\",\"targetId\":\"" + a.id
                + "\",\"objectName\":\"im:text\",\"flag\":3,\"content\":{\"content\":\"你好 Alice\"}}");
        waitFor(() -> RongManager.getInstance().getPrivateUnreadCount() == 1);

        Activity chat = Robolectric.buildActivity(ConversationActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("rong://com.dalvatec.elantrapie/conversation/private?targetId=" + b.id + "&title=Bob"))).setup().get();
        View root = chat.getWindow().getDecorView();
        waitFor(() -> visibleTexts(root).contains("你好 Alice"));
        assertTrue(visibleTexts(root).contains("Bob"));
        waitFor(() -> RongManager.getInstance().getPrivateUnreadCount() == 0);

        EditText input = findEditText(root);
        input.setText("你好 Bob");
        clickButton(root, "发送");
        waitFor(() -> relay("GET", "/im/messages?type=private&targetId=" + a.id, bToken, null).contains("你好 Bob"));
    }

    @Test
    public void groupChatShowsMembersAndTheOwnerRenamesAndLeavesIt() throws Exception {
        BackendServer.User a = loginInApp("Alice");
        String bSession = newUser("Bob");
        BackendServer.User b = server.user(phoneOf(bSession));
        int activityId = 9000 + phones;
        ChatRoutes.of(server).addGroupMember(activityId, "羽毛球", a.id, b.id);

        MyAllGroupListActivity list = Robolectric.buildActivity(MyAllGroupListActivity.class).setup().get();
        waitFor(() -> visibleTexts(list.getWindow().getDecorView()).contains("1个群"));
        assertTrue(visibleTexts(list.getWindow().getDecorView()).contains("羽毛球"));
        list.findViewById(R.id.group_item_ll).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals("rong://com.dalvatec.elantrapie/conversation/group?targetId=" + activityId + "&title=%E7%BE%BD%E6%AF%9B%E7%90%83",
                opened.getData().toString());

        // B's notice shows in the group chat, centred.
        relay("POST", "/im/send", imToken(bSession), "{\"type\":\"group\",\"targetId\":\"" + activityId
                + "\",\"objectName\":\"liandong:groupStatus\",\"flag\":1,\"content\":{\"content\":\"Carol 加入群组\"}}");
        Activity chat = Robolectric.buildActivity(ConversationActivity.class, opened).setup().get();
        waitFor(() -> visibleTexts(chat.getWindow().getDecorView()).contains("Carol 加入群组"));
        chat.findViewById(R.id.home_titltba_rightbt).performClick();
        Intent info = shadowOf(chat).getNextStartedActivity();

        GroupInfoActivity group = Robolectric.buildActivity(GroupInfoActivity.class, info).setup().get();
        waitFor(() -> visibleTexts(group.getWindow().getDecorView()).contains("全部群成员(2)"));
        assertTrue(visibleTexts(group.getWindow().getDecorView()).contains("Bob"));

        group.findViewById(R.id.group_name_item).performClick();
        shadowOf(group).receiveResult(shadowOf(group).getNextStartedActivity(),
                R.id.group_name_tv, new Intent().putExtra("activity_name", "周末羽毛球"));
        waitFor(() -> "群组名称修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("周末羽毛球", ChatRoutes.of(server).group(activityId).name);

        group.findViewById(R.id.leave_group_bt).performClick();
        clickDialogButton("是");
        waitFor(() -> group.isFinishing());
        assertFalse(ChatRoutes.of(server).groupMembers(activityId).contains(a.id));
    }

    @Test
    public void loginElsewhereLogsThisDeviceOut() throws Exception {
        loginInApp("Alice");
        Activity home = Robolectric.buildActivity(com.dalvatec.elantrapie.ui.HomeActivity.class).setup().get();
        while (shadowOf(home).getNextStartedActivity() != null) {
            // drops the screens the login opened
        }
        // The same account connects to the relay from another client with its own token.
        relay("POST", "/im/connect", imToken(session(server.user(lastPhone()))), "{}");
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(InitialActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- rules and error paths ----

    @Test
    public void aRemovedMemberNoLongerReceivesTheGroupsMessages() throws Exception {
        String aSession = newUser("Ann");
        String bSession = newUser("Ben");
        BackendServer.User b = server.user(phoneOf(bSession));
        BackendServer.User a = server.user(phoneOf(aSession));
        int activityId = 9500 + phones;
        ChatRoutes.of(server).addGroupMember(activityId, "跑步", a.id, b.id);
        String bToken = imToken(bSession);
        assertTrue(get("/activity/remove_chat_user?activity_id=" + activityId + "&user_list=" + b.id + ",", bSession)
                .contains("\"code\":3"));
        get("/activity/remove_chat_user?activity_id=" + activityId + "&user_list=" + b.id + ",", aSession);
        relay("POST", "/im/send", imToken(aSession), "{\"type\":\"group\",\"targetId\":\"" + activityId
                + "\",\"objectName\":\"im:text\",\"flag\":3,\"content\":{\"content\":\"secret\"}}");
        assertFalse(relay("GET", "/im/poll?since=0", bToken, null).contains("secret"));
        assertTrue(get("/activity/set_chat_name?activity_id=" + activityId + "&name=x", bSession).contains("12115"));
    }

    // ---- helpers ----

    private BackendServer.User loginInApp(String nickname) throws Exception {
        String session = newUser(nickname);
        BackendServer.User user = server.user(phoneOf(session));
        get("/account/login_code?phone=" + user.phone, null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_phonenum)).setText(user.phone);
        ((EditText) login.findViewById(R.id.login_password)).setText(server.lastCode(user.phone));
        login.findViewById(R.id.login).performClick();
        waitFor(() -> String.valueOf(user.id).equals(RongIMClient.getInstance().getCurrentUserId()));
        return user;
    }

    private String lastPhone() {
        return "1390000" + String.format("%04d", phones);
    }

    /** A new account logged in over HTTP; returns its session cookie. */
    private String newUser(String nickname) throws Exception {
        phones++;
        String phone = lastPhone();
        get("/account/login_code?phone=" + phone, null);
        String session = session(phone, server.lastCode(phone));
        server.user(phone).nickname = nickname;
        return session;
    }

    private String session(BackendServer.User user) throws Exception {
        get("/account/login_code?phone=" + user.phone, null);
        return session(user.phone, server.lastCode(user.phone));
    }

    private String session(String phone, String code) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/account/login?phone=" + phone + "&code=" + code).openConnection();
        c.getResponseCode();
        String cookie = c.getHeaderField("Set-Cookie").split(";")[0];
        sessions.put(cookie, phone);
        return cookie;
    }

    private final java.util.Map<String, String> sessions = new java.util.HashMap<>();

    private String phoneOf(String session) {
        return sessions.get(session);
    }

    private String imToken(String session) throws Exception {
        return new JSONObject(get("/social/token", session)).getJSONObject("body").getString("token");
    }

    private String get(String path, String cookie) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        return read(c);
    }

    private String relay(String method, String path, String token, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("Authorization", "Bearer " + token);
            if (body != null) {
                c.setDoOutput(true);
                OutputStream out = c.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            return read(c);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String read(HttpURLConnection c) throws Exception {
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString("UTF-8");
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void clickButton(View view, String text) {
        View button = find(view, text);
        assertTrue("no " + text, button != null);
        button.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void clickDialogButton(String text) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        clickButton(dialog.getWindow().getDecorView(), text);
    }
}
