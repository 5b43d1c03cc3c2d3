/*
 * Checks the new-friend screen's three actions on incoming friend requests. Accepting makes both
 * users friends, refusing removes the row without a friendship, and clearing through the confirm
 * dialog empties what is left. Three peers ask the user through the backend route before the
 * screen opens. Each action is then checked on the list, on the latest toast and on the server
 * through FriendsRoutes. The other friends tests reuse rowOf.
 */
package com.dalvatec.elantrapie.friends;

import static com.dalvatec.elantrapie.AppTestSupport.visibleTexts;
import static com.dalvatec.elantrapie.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import backend.BackendServer;
import backend.FriendsRoutes;

import com.dalvatec.elantrapie.AppTestSupport;
import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.ui.MineNewFriendActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FriendRequestsTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
    }

    /**
     * Searches only the list's laid-out children, so a row outside them counts as absent. It
     * returns null when no row shows the nickname, which the tests use to wait for a row to leave.
     */
    static View rowOf(ListView list, String nickname) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (visibleTexts(list.getChildAt(i)).contains(nickname)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void requestsAreAcceptedRefusedAndCleared() {
        Peer me = Peer.appUser(server, "13700000201", "应答者");
        Peer dan = Peer.signUp(server, "13700000202", "Dan", 1, "1", 100.0, 10.0);
        Peer eve = Peer.signUp(server, "13700000203", "Eve", 2, "1", 100.0, 10.0);
        Peer fay = Peer.signUp(server, "13700000204", "Fay", 2, "1", 100.0, 10.0);
        for (Peer peer : new Peer[]{dan, eve, fay}) {
            peer.get("/account/add_friend?user_id=" + me.id);
        }

        MineNewFriendActivity screen = Robolectric.buildActivity(MineNewFriendActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MineNewFriendActivity.class).putExtra("mine", true))
                .setup().get();
        ListView list = screen.findViewById(R.id.lv_friend_apply_listView);
        // Three children means all three requests, from Dan, Eve and Fay, have been laid out.
        waitFor(() -> list.getChildCount() == 3);

        rowOf(list, "Dan").findViewById(R.id.tv_new_friend_add_text).performClick();
        // Waiting for the accepted row to leave shows the reply has been handled before the toast
        // and the server are checked.
        waitFor(() -> rowOf(list, "Dan") == null);
        assertEquals("添加好友成功", ShadowToast.getTextOfLatestToast());
        assertTrue(FriendsRoutes.of(server).friendsOf(me.id).contains(dan.id));
        assertTrue(FriendsRoutes.of(server).friendsOf(dan.id).contains(me.id));

        rowOf(list, "Eve").findViewById(R.id.tv_new_friend_refuse_add).performClick();
        waitFor(() -> rowOf(list, "Eve") == null);
        assertEquals("拒绝成功", ShadowToast.getTextOfLatestToast());
        assertFalse(FriendsRoutes.of(server).friendsOf(me.id).contains(eve.id));

        // The title's right text opens a confirm dialog, and the clear happens only on its affirm
        // button.
        screen.findViewById(R.id.home_titltba_righttv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_custom_dislog_affirm).performClick();
        waitFor(() -> list.getChildCount() == 0);
        assertEquals("清空成功", ShadowToast.getTextOfLatestToast());
        // The server must hold no applications afterwards, Fay's included, so an empty list alone
        // does not pass.
        assertTrue(FriendsRoutes.of(server).applicationsTo(me.id).isEmpty());
    }
}
