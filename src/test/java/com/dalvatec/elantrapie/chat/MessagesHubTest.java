/*
 * Drives the messages hub in Robolectric against an in-process backend. The first test seeds a
 * notice and a private chat for Alice. It then checks that the hub shows both, with the unread
 * badge and today's date, deletes the chat by a long press, and confirms that the backend no
 * longer lists it. The second test seeds a group chat, taps the groups row and builds the group
 * sub list from the intent that tap starts. In both tests the backend data exists before the hub
 * activity is built.
 */
package com.dalvatec.elantrapie.chat;

import static com.dalvatec.elantrapie.AppTestSupport.visibleTexts;
import static com.dalvatec.elantrapie.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;
import backend.ChatRoutes;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.rongyun.SubConversationListDynamicActivtiy;
import com.dalvatec.elantrapie.ui.ChatActionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The messages hub: the three notification rows over the conversation list, and the group sub list. */
@RunWith(RobolectricTestRunner.class)
public class MessagesHubTest extends ChatTestBase {

    @Test
    public void theHubShowsNoticesAndChatsAndALongPressDeletesAChat() throws Exception {
        BackendServer.User alice = loginInApp("Alice");
        String bobSession = newUser("Bob");
        // One notice is stored for Alice before the hub opens; its text is one of the two strings
        // the first waitFor looks for.
        ChatRoutes.of(server).addNotice(alice.id, 2, "Bob", "报名了周末羽毛球");
        send(imToken(bobSession), "private", alice.id, "im:text", 3, "{\"content\":\"约吗\"}");

        ChatActionActivity hub = Robolectric.buildActivity(ChatActionActivity.class).setup().get();
        View root = hub.getWindow().getDecorView();
        waitFor(() -> visibleTexts(root).contains("报名了周末羽毛球") && visibleTexts(root).contains("约吗"));
        // Only one notice was seeded, so the sport unread badge reads "1".
        assertEquals("1", ((TextView) hub.findViewById(R.id.tv_unread_sport_message_count)).getText().toString());
        assertTrue(visibleTexts(root).contains("Bob"));
        // The pattern ends in a space, so the date must be followed by a separator, and whatever
        // time comes after it is not compared.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd ", java.util.Locale.US).format(new java.util.Date());
        assertTrue(((TextView) hub.findViewById(R.id.tv_chat_sport_notification_time)).getText().toString().startsWith(today));

        ListView list = listIn(root);
        // The long-click listener is called directly instead of through a touch; row 0 is the only
        // conversation seeded in this test.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        // Confirming the latest dialog is what triggers the delete; the wait below needs both the
        // success toast and the chat text gone from the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_custom_dislog_affirm).performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && !visibleTexts(root).contains("约吗"));
        // The backend's own conversation list is checked as well, so the delete must reach the
        // server and not only drop the row.
        assertFalse(relay("GET", "/im/conversations", imToken(session(alice)), null).contains("\"targetId\":\"" + userOf(bobSession).id + "\""));
    }

    @Test
    public void theGroupsRowOpensMyGroupsWithEachGroupsChat() throws Exception {
        String aliceSession = newUser("Alice");
        BackendServer.User alice = userOf(aliceSession);
        String bobSession = newUser("Bob");
        int activityId = 9700 + phones;
        ChatRoutes.of(server).addGroupMember(activityId, "夜跑", alice.id, userOf(bobSession).id);
        loginInApp(alice);
        send(imToken(bobSession), "group", activityId, "im:text", 3, "{\"content\":\"今晚集合\"}");

        ChatActionActivity hub = Robolectric.buildActivity(ChatActionActivity.class).setup().get();
        View root = hub.getWindow().getDecorView();
        waitFor(() -> visibleTexts(root).contains("群组"));
        ListView list = listIn(root);
        // A plain item click on row 0, the groups row, starts another activity; that intent is
        // captured rather than run.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent sub = shadowOf(hub).getNextStartedActivity();
        // The sub list is addressed by a URI with type=group, and the same intent builds that
        // activity below.
        assertEquals("rong://com.dalvatec.elantrapie/subconversationlist?type=group", sub.getData().toString());

        SubConversationListDynamicActivtiy groups = Robolectric.buildActivity(SubConversationListDynamicActivtiy.class, sub).setup().get();
        View shown = groups.getWindow().getDecorView();
        // The group's name and its latest message must both show, so the sub list loads each
        // group's last chat.
        waitFor(() -> visibleTexts(shown).containsAll(java.util.Arrays.asList("我的群组", "夜跑", "今晚集合")));
    }
}
