/*
 * Manages an activity's group from its info screen, as the owner. Each test builds the group on
 * the backend with groupOf before the owner logs in. openGroupInfo then logs the owner in, waits
 * until the app knows the group, and opens GroupInfoActivity with the activity's id and name.
 * Invites and removals go through chooseOnChoseFriends, which runs ChoseFriendsActivity and hands
 * its result back to the info screen. Results are checked in the screen's texts, the backend's
 * member list and the group history that the relay serves to another member.
 */
package com.dalvatec.elantrapie.chat;

import static com.dalvatec.elantrapie.AppTestSupport.visibleTexts;
import static com.dalvatec.elantrapie.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import backend.BackendServer;
import backend.ChatRoutes;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.rongyun.RongManager;
import com.dalvatec.elantrapie.ui.ChoseFriendsActivity;
import com.dalvatec.elantrapie.ui.GroupAllUserActivity;
import com.dalvatec.elantrapie.ui.GroupInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Managing an activity's group from its info screen, as the group chat's title button opens it. */
@RunWith(RobolectricTestRunner.class)
public class GroupManageTest extends ChatTestBase {

    @Test
    public void theOwnerInvitesAFriendChosenOnChoseFriends() throws Exception {
        String aliceSession = newUser("Alice");
        BackendServer.User alice = userOf(aliceSession);
        String bobSession = newUser("Bob");
        String carolSession = newUser("Carol");
        BackendServer.User carol = userOf(carolSession);
        get("/account/add_friend?user_id=" + alice.id, carolSession);
        get("/account/accept_friend?user_id=" + carol.id, aliceSession);
        int activityId = groupOf(alice, userOf(bobSession));

        GroupInfoActivity group = openGroupInfo(alice, activityId);
        // With two members, cell 2 is the one whose chooser leads to an invite here.
        chooseOnChoseFriends(group, 2, "Carol");
        waitFor(() -> "好友邀请成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(visibleTexts(group.getWindow().getDecorView()).contains("全部群成员(3)"));
        // The backend's member list must now hold Carol too.
        assertTrue(ChatRoutes.of(server).groupMembers(activityId).contains(carol.id));
        String bobToken = imToken(bobSession);
        // The other member, Bob, must get the join notice in the group's history.
        waitFor(() -> relay("GET", "/im/messages?type=group&targetId=" + activityId, bobToken, null).contains("Carol 加入群组"));
    }

    @Test
    public void theOwnerRemovesAMemberChosenOnChoseFriends() throws Exception {
        BackendServer.User alice = userOf(newUser("Alice"));
        String bobSession = newUser("Bob");
        BackendServer.User bob = userOf(bobSession);
        int activityId = groupOf(alice, bob);

        GroupInfoActivity group = openGroupInfo(alice, activityId);
        // Cell 3 is the one that leads to a removal here, and Bob is picked.
        chooseOnChoseFriends(group, 3, "Bob");
        waitFor(() -> "好友删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(visibleTexts(group.getWindow().getDecorView()).contains("全部群成员(1)"));
        assertFalse(ChatRoutes.of(server).groupMembers(activityId).contains(bob.id));
        // A fresh HTTP session for Alice gives a relay token for reading her group history.
        String aliceToken = imToken(session(alice));
        waitFor(() -> relay("GET", "/im/messages?type=group&targetId=" + activityId, aliceToken, null).contains("Bob 被移出群组"));
    }

    @Test
    public void clearingTheHistoryEmptiesTheGroupChat() throws Exception {
        BackendServer.User alice = userOf(newUser("Alice"));
        String bobSession = newUser("Bob");
        int activityId = groupOf(alice, userOf(bobSession));
        send(imToken(bobSession), "group", activityId, "im:text", 3, "{\"content\":\"早上好\"}");

        GroupInfoActivity group = openGroupInfo(alice, activityId);
        String aliceToken = imToken(session(alice));
        // Checks that the message is there first, so its absence afterwards is caused by the
        // clearing.
        assertTrue(relay("GET", "/im/messages?type=group&targetId=" + activityId, aliceToken, null).contains("早上好"));
        group.findViewById(R.id.clear_all_message_item).performClick();
        // The expected toast text ends with a space and must match exactly.
        waitFor(() -> "群聊天记录删除成功 ".equals(ShadowToast.getTextOfLatestToast()));
        // The clearing must also remove the message from the history the relay returns.
        assertFalse(relay("GET", "/im/messages?type=group&targetId=" + activityId, aliceToken, null).contains("早上好"));
    }

    @Test
    public void allMembersAreListedAndSearchedByName() throws Exception {
        BackendServer.User alice = userOf(newUser("Alice"));
        int activityId = groupOf(alice, userOf(newUser("Bob")));
        // Adds Carol to the same activity, which makes three members.
        ChatRoutes.of(server).addGroupMember(activityId, "篮球", alice.id, userOf(newUser("Carol")).id);

        GroupInfoActivity group = openGroupInfo(alice, activityId);
        group.findViewById(R.id.all_groupusers).performClick();
        GroupAllUserActivity all = Robolectric.buildActivity(GroupAllUserActivity.class,
                shadowOf(group).getNextStartedActivity()).setup().get();
        assertTrue(visibleTexts(all.getWindow().getDecorView()).contains("群成员 (3)"));
        ListView list = all.findViewById(R.id.userlist_lv);
        ((EditText) all.findViewById(R.id.searchView1)).setText("car");
        waitFor(() -> list.getAdapter().getCount() == 1);
        // Builds the row from the adapter, so the check reads the filtered data and not a stale
        // row on screen.
        assertTrue(visibleTexts(list.getAdapter().getView(0, null, list)).contains("Carol"));
    }

    /** An activity's group of the owner and the member, made before the owner logs in. */
    private int groupOf(BackendServer.User owner, BackendServer.User member) {
        // Derived from the phone counter, so for phones = 5 the group id is 9205.
        int activityId = 9200 + phones;
        ChatRoutes.of(server).addGroupMember(activityId, "篮球", owner.id, member.id);
        return activityId;
    }

    /** The owner logs in and opens the group's info as the group chat's title button does. */
    private GroupInfoActivity openGroupInfo(BackendServer.User owner, int activityId) throws Exception {
        loginInApp(owner);
        // Waits until the app's group list holds this activity, that is until the login has loaded
        // the owner's groups.
        waitFor(() -> RongManager.getInstance().getGroups().stream().anyMatch(g -> g.id == activityId));
        GroupInfoActivity group = Robolectric.buildActivity(GroupInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupInfoActivity.class)
                        .putExtra("activity_id", String.valueOf(activityId)).putExtra("activity_name", "篮球")).setup().get();
        // The member grid gets its adapter only once the members are loaded.
        waitFor(() -> ((GridView) group.findViewById(R.id.user_gridview)).getAdapter() != null);
        return group;
    }

    /** Taps the grid's cell, picks the user on ChoseFriendsActivity and hands its result back. */
    private void chooseOnChoseFriends(GroupInfoActivity group, int cell, String nickname) {
        GridView grid = group.findViewById(R.id.user_gridview);
        // Clicks a cell view freshly made by the adapter, so it relies on the listener that
        // getView sets on item_iv.
        grid.getAdapter().getView(cell, null, grid).findViewById(R.id.item_iv).performClick();
        // Runs the main looper's pending work, so the chooser has been started before it is read
        // from the queue.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(group).getNextStartedActivity();
        ChoseFriendsActivity chose = Robolectric.buildActivity(ChoseFriendsActivity.class, chooser).setup().get();
        ListView list = chose.findViewById(R.id.lv_manage_apply_sport);
        // Only the first row is checked and picked, so the wanted user must be listed first.
        waitFor(() -> list.getAdapter().getCount() > 0
                && visibleTexts(list.getAdapter().getView(0, null, list)).contains(nickname));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        chose.findViewById(R.id.tv_manage_apply_sport).performClick();
        // Returns the chooser's own result code and data to the info screen through the intent
        // that started it.
        shadowOf(group).receiveResult(chooser, shadowOf(chose).getResultCode(), shadowOf(chose).getResultIntent());
    }
}
