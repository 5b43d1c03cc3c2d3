/*
 * Drives the chat screens end to end under Robolectric against the test backend, whose users,
 * groups and IM relay run over HTTP. Each test makes its users through ChatTestBase: newUser logs
 * in over HTTP only, and loginInApp logs in through the app and waits until the IM client is
 * connected as that user. Messages are then posted or read as the other side with relay and send.
 * Screens are opened from the intents the app starts, and checks wait on visible texts, toasts or
 * the backend's own records. Group ids are derived from the shared phone counter, so one run's
 * tests get different groups.
 */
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
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;
import backend.ChatRoutes;
import backend.CoachRoutes;

import com.dalvatec.elantrapie.AppTestSupport;
import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.rongyun.ConversationActivity;
import com.dalvatec.elantrapie.rongyun.RongManager;
import com.dalvatec.elantrapie.ui.CoachDetailActivity;
import com.dalvatec.elantrapie.ui.GroupInfoActivity;
import com.dalvatec.elantrapie.ui.HomeActivity;
import com.dalvatec.elantrapie.ui.InitialActivity;
import com.dalvatec.elantrapie.ui.MyAllGroupListActivity;
import com.dalvatec.elantrapie.ui.PhotoActivity;
import com.dalvatec.elantrapie.ui.SplashActivity;
import com.dalvatec.elantrapie.ui.TAhomepageActivity;
import com.dalvatec.elantrapie.util.PreferenceUtils;

import io.rong.imlib.RongIMClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ChatTest extends ChatTestBase {
    // ---- jobs ----

    @Test
    public void theStartConnectsAStoredLoginToChat() {
        // Bumps the shared counter first, so lastPhone names a number that no earlier test in this
        // run has used.
        phones++;
        // Logs in through AppTestSupport rather than the login screen, so the splash screen starts
        // with a stored login.
        BackendServer.User user = AppTestSupport.logIn(lastPhone());
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Advances the main looper's clock by two seconds, so any work the splash screen posted
        // with a delay up to that long gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // The splash screen alone must bring the IM client up as the stored user.
        waitFor(() -> String.valueOf(user.id).equals(RongIMClient.getInstance().getCurrentUserId()));
    }

    @Test
    public void aPrivateMessageRaisesTheHomeBadge() throws Exception {
        BackendServer.User a = loginInApp("Alice");
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TextView badge = home.findViewById(R.id.tv_unread_push_message);
        // Bob sends his message over the relay, so the app can only learn of it through its IM
        // connection. One unread message must show as "1".
        send(imToken(newUser("Bob")), "private", a.id, "im:text", 3, "{\"content\":\"在吗\"}");
        waitFor(() -> badge.getVisibility() == View.VISIBLE && "1".contentEquals(badge.getText()));
    }

    @Test
    public void privateMessageFromAnotherUserRaisesUnreadUntilTheChatIsOpened() throws Exception {
        BackendServer.User a = loginInApp("Alice");
        String bSession = newUser("Bob");
        BackendServer.User b = server.user(phoneOf(bSession));
        String bToken = imToken(bSession);

        // This body is the one send would build: targetId is quoted, and content is a nested JSON
        // object.
        relay("POST", "/im/send", bToken, "{\"type\":\"private\",\"targetId\":\"" + a.id
                + "\",\"objectName\":\"im:text\",\"flag\":3,\"content\":{\"content\":\"你好 Alice\"}}");
        // The count is checked before the chat is opened, so the drop to zero below comes from
        // opening it.
        waitFor(() -> RongManager.getInstance().getPrivateUnreadCount() == 1);

        Activity chat = Robolectric.buildActivity(ConversationActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("rong://com.dalvatec.elantrapie/conversation/private?targetId=" + b.id + "&title=Bob"))).setup().get();
        View root = chat.getWindow().getDecorView();
        waitFor(() -> visibleTexts(root).contains("你好 Alice"));
        ListView list = listIn(root);
        // The sender's name replaces the bare id once the app's provider has fetched it.
        waitFor(() -> "Bob".contentEquals(((TextView) ((ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(1)).getChildAt(0)).getText()));
        // Opening the conversation and showing the message must clear the private unread count.
        waitFor(() -> RongManager.getInstance().getPrivateUnreadCount() == 0);

        EditText input = findEditText(root);
        input.setText("你好 Bob");
        clickButton(root, "发送");
        // Reads the history from Bob's side with his token, so the reply must have gone through
        // the relay and not only into the app's own list.
        waitFor(() -> relay("GET", "/im/messages?type=private&targetId=" + a.id, bToken, null).contains("你好 Bob"));
    }

    @Test
    public void aPictureSentInAChatReachesTheOtherAndOpensLarge() throws Exception {
        BackendServer.User a = loginInApp("Alice");
        String bSession = newUser("Bob");
        Activity chat = Robolectric.buildActivity(ConversationActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("rong://com.dalvatec.elantrapie/conversation/private?targetId=" + userOf(bSession).id + "&title=Bob"))).setup().get();
        View root = chat.getWindow().getDecorView();
        clickButton(root, "图片");
        // The picker that the "图片" button started is taken from the queue, so it can be answered
        // below.
        Intent pick = shadowOf(chat).getNextStartedActivity();
        File picture = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "sent.png");
        // Writes a real 64x48 PNG into the external cache dir, so the upload has a readable file
        // behind the returned Uri.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", picture);
        // Hands the file back as the picker's result, as if the user had chosen it.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        String bToken = imToken(bSession);
        // Bob's history must hold an image message before the bubble is checked.
        waitFor(() -> relay("GET", "/im/messages?type=private&targetId=" + a.id, bToken, null).contains("im:image"));

        ListView list = listIn(root);
        waitFor(() -> list.getChildCount() == 1);
        ((ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(1)).getChildAt(1).performClick();
        Intent photo = shadowOf(chat).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), photo.getComponent().getClassName());
        // The photo extra must be the backend's /im/file/ URL, so the large view loads the
        // uploaded copy and not the local file.
        assertTrue(photo.getParcelableExtra("photo").toString().startsWith(server.url() + "/im/file/"));
    }

    @Test
    public void groupChatShowsMembersAndTheOwnerRenamesAndLeavesIt() throws Exception {
        BackendServer.User a = loginInApp("Alice");
        String bSession = newUser("Bob");
        BackendServer.User b = server.user(phoneOf(bSession));
        int activityId = 9000 + phones;
        // The group has the activity's id and the name "羽毛球", and holds both Alice and Bob.
        ChatRoutes.of(server).addGroupMember(activityId, "羽毛球", a.id, b.id);

        MyAllGroupListActivity list = Robolectric.buildActivity(MyAllGroupListActivity.class).setup().get();
        waitFor(() -> visibleTexts(list.getWindow().getDecorView()).contains("1个群"));
        assertTrue(visibleTexts(list.getWindow().getDecorView()).contains("羽毛球"));
        list.findViewById(R.id.group_item_ll).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        // The expected link carries the activity id as targetId and the group name percent-encoded
        // in the title.
        assertEquals("rong://com.dalvatec.elantrapie/conversation/group?targetId=" + activityId + "&title=%E7%BE%BD%E6%AF%9B%E7%90%83",
                opened.getData().toString());

        // B's notice shows in the group chat, centred.
        relay("POST", "/im/send", imToken(bSession), "{\"type\":\"group\",\"targetId\":\"" + activityId
                + "\",\"objectName\":\"liandong:groupStatus\",\"flag\":1,\"content\":{\"content\":\"Carol 加入群组\"}}");
        // Builds the chat from the exact intent the list started, so it tests the list's link as
        // well.
        Activity chat = Robolectric.buildActivity(ConversationActivity.class, opened).setup().get();
        waitFor(() -> visibleTexts(chat.getWindow().getDecorView()).contains("Carol 加入群组"));
        chat.findViewById(R.id.home_titltba_rightbt).performClick();
        // The title bar's right button starts the group info screen. Its intent is reused to build
        // that screen.
        Intent info = shadowOf(chat).getNextStartedActivity();

        GroupInfoActivity group = Robolectric.buildActivity(GroupInfoActivity.class, info).setup().get();
        // Waits for the member count the info screen loads from the backend: two members means
        // both were fetched.
        waitFor(() -> visibleTexts(group.getWindow().getDecorView()).contains("全部群成员(2)"));
        assertTrue(visibleTexts(group.getWindow().getDecorView()).contains("Bob"));

        group.findViewById(R.id.group_name_item).performClick();
        // Answers the rename screen with R.id.group_name_tv as the result code and the new name in
        // activity_name.
        shadowOf(group).receiveResult(shadowOf(group).getNextStartedActivity(),
                R.id.group_name_tv, new Intent().putExtra("activity_name", "周末羽毛球"));
        waitFor(() -> "群组名称修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The backend's group must hold the new name, not only the screen.
        assertEquals("周末羽毛球", ChatRoutes.of(server).group(activityId).name);
        // The chat screen, still alive, must pick up the new name in its title too.
        waitFor(() -> "周末羽毛球".contentEquals(((TextView) chat.findViewById(R.id.home_titlebar_text)).getText()));

        group.findViewById(R.id.leave_group_bt).performClick();
        // Leaving asks for confirmation in a dialog, which is answered with "是".
        clickDialogButton("是");
        waitFor(() -> group.isFinishing());
        // Alice, the owner, must be gone from the backend's member list after leaving.
        assertFalse(ChatRoutes.of(server).groupMembers(activityId).contains(a.id));
    }

    @Test
    public void loginElsewhereLogsThisDeviceOut() throws Exception {
        loginInApp("Alice");
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Empties the queue of started activities, so the next one seen can only come from the
        // kick-out.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // drops the screens the login opened
        }
        // The same account connects to the relay from another client with its own token.
        relay("POST", "/im/connect", imToken(session(server.user(lastPhone()))), "{}");
        // peek leaves the intent queued, so the next line can read and check it.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        // Being logged in elsewhere must send this device back to InitialActivity.
        assertEquals(InitialActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- rules and error paths ----

    @Test
    public void aRemovedMemberNoLongerReceivesTheGroupsMessages() throws Exception {
        // Both users exist only over HTTP, and neither is logged in on the app.
        String aSession = newUser("Ann");
        String bSession = newUser("Ben");
        BackendServer.User b = server.user(phoneOf(bSession));
        BackendServer.User a = server.user(phoneOf(aSession));
        int activityId = 9500 + phones;
        // Ann's id comes first, as the owner; Ben is the member.
        ChatRoutes.of(server).addGroupMember(activityId, "跑步", a.id, b.id);
        // Ben's token is fetched while he is still a member. It is used after he is removed.
        String bToken = imToken(bSession);
        // Ben asking to remove himself must be refused with code 3. read returns error bodies too,
        // so the body can be checked. The user_list ends with a comma.
        assertTrue(get("/activity/remove_chat_user?activity_id=" + activityId + "&user_list=" + b.id + ",", bSession)
                .contains("\"code\":3"));
        get("/activity/remove_chat_user?activity_id=" + activityId + "&user_list=" + b.id + ",", aSession);
        relay("POST", "/im/send", imToken(aSession), "{\"type\":\"group\",\"targetId\":\"" + activityId
                + "\",\"objectName\":\"im:text\",\"flag\":3,\"content\":{\"content\":\"secret\"}}");
        // since=0 polls Ben's whole history, so nothing from after his removal can slip through.
        assertFalse(relay("GET", "/im/poll?since=0", bToken, null).contains("secret"));
        // A removed member renaming the group must get an answer containing 12115.
        assertTrue(get("/activity/set_chat_name?activity_id=" + activityId + "&name=x", bSession).contains("12115"));
    }

    /** Logs Alice in with a complete profile, so that the screens that need login_state let her chat. */
    private void loginCompleteUser() throws Exception {
        BackendServer.User alice = userOf(newUser("Alice"));
        // Set on the backend's record before the app logs in, so the login reads the changed
        // profile.
        alice.status = 2;
        loginInApp(alice);
        // The screens below read login_state, so the test waits until the login has stored it.
        waitFor(() -> PreferenceUtils.readBoolean("login_state", false));
    }

    /** The conversation screen the activity asked for last, checked to be a private chat with the user. */
    private static void assertChatOpened(Activity from, BackendServer.User with) {
        Intent chat;
        // Skips started screens that carry no data Uri, and stops at the first one that has one.
        do {
            chat = shadowOf(from).getNextStartedActivity();
        } while (chat != null && chat.getData() == null);
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("/conversation/private", chat.getData().getPath());
        assertEquals(String.valueOf(with.id), chat.getData().getQueryParameter("targetId"));
        assertEquals(ConversationActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(chat, 0).activityInfo.name);
    }

    @Test
    public void chatFromAnotherUsersPageOpensTheirConversation() throws Exception {
        BackendServer.User bob = userOf(newUser("Bob"));
        loginCompleteUser();
        TAhomepageActivity page = Robolectric.buildActivity(TAhomepageActivity.class,
                new Intent().putExtra("id", bob.id)).setup().get();
        TextView title = page.findViewById(R.id.home_titlebar_text);
        // The title turns into Bob's nickname once the page has loaded him, and only then is the
        // chat button pressed.
        waitFor(() -> "Bob".contentEquals(title.getText()));
        page.findViewById(R.id.chat_item).performClick();
        assertChatOpened(page, bob);
        // The page finishes itself after opening the chat.
        assertTrue(page.isFinishing());
    }

    @Test
    public void chatFromACoachsDetailOpensTheirConversation() throws Exception {
        String session = newUser("Bob");
        BackendServer.User bob = userOf(session);
        get("/coach/update?real_name=%E5%BC%A0%E6%95%99%E7%BB%83&career=2&teaching_type=1&teaching_sport=102", session);
        // The application is approved, so Bob is listed as a coach.
        CoachRoutes.of(server).review(bob.id, true);
        loginCompleteUser();
        CoachDetailActivity detail = Robolectric.buildActivity(CoachDetailActivity.class, new Intent()
                .putExtra("coach_id", Integer.parseInt(CoachRoutes.coachIdOf(server, bob)))).setup().get();
        waitFor(() -> visibleTexts(detail.getWindow().getDecorView()).contains("张教练"));
        detail.findViewById(R.id.ib_coach_detail_message).performClick();
        assertChatOpened(detail, bob);
    }
}
