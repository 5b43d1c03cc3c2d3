/*
 * Covers three screens reached from recommended users, plus the friend picker used when building a
 * group. usersInfo builds the RecommendableUsersInfo that the recommend screens receive as the
 * "usersInfo" extra, from the backend's own JSON for each chosen user. The tests tap a row's
 * button and then check both the button's new text and the backend record. One test rebinds a row
 * to another user while its request is pending, so the button must end up belonging to the new
 * user.
 */
package com.dalvatec.elantrapie.friends;

import static com.dalvatec.elantrapie.AppTestSupport.visibleTexts;
import static com.dalvatec.elantrapie.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;
import backend.FriendsRoutes;

import com.dalvatec.elantrapie.AppTestSupport;
import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.bean.RecommendableUsersInfo;
import com.dalvatec.elantrapie.bean.UserInfo;
import com.dalvatec.elantrapie.ui.ChoseFriendsActivity;
import com.dalvatec.elantrapie.ui.PublishRecommendActivity;
import com.dalvatec.elantrapie.ui.RegisterRecommendActivity;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecommendTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
    }

    /** What /activity/create and /account/update answer, as the callers pass it on. */
    private RecommendableUsersInfo usersInfo(int activityId, Peer... users) {
        // Each user is turned into the backend's JSON for that user, so the rows carry the same
        // fields a real reply would.
        List<Object> rows = new ArrayList<>();
        for (Peer user : users) {
            rows.add(server.userJson(server.userById(user.id)));
        }
        String reply = "{\"code\":0,\"body\":{\"activity_id\":" + activityId + ",\"recommendable_users\":"
                + new Gson().toJson(rows) + "}}";
        // Parsed through the app's own JsonUtils, so the bean is built exactly as the screens'
        // callers build it. An activityId of 0 is used where no activity is involved.
        return JsonUtils.fromJson(reply, RecommendableUsersInfo.class);
    }

    @Test
    public void publisherInvitesARecommendedUser() {
        Peer me = Peer.appUser(server, "13700000801", "邀请人");
        Peer max = Peer.signUp(server, "13700000802", "Max", 1, "3", 100.0, 10.0);
        // With no joiners, publishWith only creates the activity and skips the approve call.
        int activityId = me.publishWith();
        PublishRecommendActivity screen = Robolectric.buildActivity(PublishRecommendActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PublishRecommendActivity.class)
                        .putExtra("usersInfo", usersInfo(activityId, max))).setup().get();
        TextView info = screen.findViewById(R.id.showinfo_tv);
        waitFor(() -> info.getText().toString().startsWith("您的邀约信息已经发送给"));

        ListView list = screen.findViewById(R.id.recommend_lv);
        Button invite = FriendRequestsTest.rowOf(list, "Max").findViewById(R.id.sport_home_recommend);
        invite.performClick();
        // Inviting asks for confirmation first; the affirm button of the latest dialog confirms
        // it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_custom_dislog_affirm).performClick();
        // Done only once the button reads 已邀请 and the backend lists Max as invited to this
        // activity.
        waitFor(() -> "已邀请".contentEquals(invite.getText()));
        assertTrue(FriendsRoutes.of(server).invited(activityId).contains(max.id));
    }

    @Test
    public void newUserAsksARecommendedUserToBeFriends() {
        Peer me = Peer.appUser(server, "13700000811", "新用户");
        Peer ned = Peer.signUp(server, "13700000812", "Ned", 1, "3", 100.0, 10.0);
        RegisterRecommendActivity screen = Robolectric.buildActivity(RegisterRecommendActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RegisterRecommendActivity.class)
                        .putExtra("usersInfo", usersInfo(0, ned))).setup().get();
        ListView list = screen.findViewById(R.id.recommend_lv);
        TextView follow = FriendRequestsTest.rowOf(list, "Ned").findViewById(R.id.ib_add_friend_icon);
        follow.performClick();
        // Following sends a friend request, and the button reads 等待验证 once the reply arrives.
        waitFor(() -> "等待验证".contentEquals(follow.getText()));
        assertTrue(FriendsRoutes.of(server).applicationsTo(ned.id).contains(me.id));
    }

    @Test
    public void aRowScrolledOntoAnotherUserOffersToFollowThatUser() {
        Peer me = Peer.appUser(server, "13700000831", "新用户");
        Peer ned = Peer.signUp(server, "13700000832", "Ned", 1, "3", 100.0, 10.0);
        Peer pia = Peer.signUp(server, "13700000833", "Pia", 2, "3", 100.0, 10.0);
        RegisterRecommendActivity screen = Robolectric.buildActivity(RegisterRecommendActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RegisterRecommendActivity.class)
                        .putExtra("usersInfo", usersInfo(0, ned, pia))).setup().get();
        ListView list = screen.findViewById(R.id.recommend_lv);
        // Ned is at position 0 and Pia at 1, in the order passed to usersInfo.
        View row = FriendRequestsTest.rowOf(list, "Ned");
        TextView follow = row.findViewById(R.id.ib_add_friend_icon);
        follow.performClick();
        // The list hands Ned's row to Pia, as scrolling does, while the request is on its way.
        list.getAdapter().getView(1, row, list);
        // The success toast is for Ned's request, but the reused button now belongs to Pia. It
        // must stay enabled and clickable and still read 关注 rather than show Ned's state.
        waitFor(() -> "申请好友成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(follow.isEnabled() && follow.isClickable());
        assertEquals("关注", follow.getText().toString());
        // A second tap must go to Pia, the user the row now shows.
        follow.performClick();
        waitFor(() -> "等待验证".contentEquals(follow.getText()));
        assertTrue(FriendsRoutes.of(server).applicationsTo(pia.id).contains(me.id));
    }

    @Test
    public void friendsArePickedForAGroup() {
        Peer me = Peer.appUser(server, "13700000821", "群主");
        Peer oli = Peer.signUp(server, "13700000822", "Oli", 1, "3", 100.0, 10.0);
        // Oli asks and the app user accepts, so Oli appears in the friend list the picker loads.
        oli.get("/account/add_friend?user_id=" + me.id);
        me.get("/account/accept_friend?user_id=" + oli.id);
        // An empty member list means no one is preselected or excluded.
        Bundle members = new Bundle();
        members.putSerializable("userlist", new ArrayList<UserInfo>());
        ChoseFriendsActivity screen = Robolectric.buildActivity(ChoseFriendsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChoseFriendsActivity.class)
                        .putExtra("requestCode", 1).putExtra("userlist", members)).setup().get();
        ListView list = screen.findViewById(R.id.lv_manage_apply_sport);
        waitFor(() -> FriendRequestsTest.rowOf(list, "Oli") != null);
        list.performItemClick(FriendRequestsTest.rowOf(list, "Oli"), 0, 0);
        screen.findViewById(R.id.tv_manage_apply_sport).performClick();
        // The result code echoes requestCode 1. user_list is each picked id followed by a comma,
        // for example "42," for one friend with id 42.
        assertEquals(1, shadowOf(screen).getResultCode());
        assertEquals(oli.id + ",", shadowOf(screen).getResultIntent().getStringExtra("user_list"));
    }
}
