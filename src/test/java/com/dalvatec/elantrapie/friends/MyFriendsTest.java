/*
 * Drives the screen listing the app user's friends against the in-process backend. openWithFriends
 * signs the app user in, creates two friends with nicknames starting A and B, opens the screen and
 * waits for its five rows, storing the screen and its list in fields that the tests and helpers
 * then read. One test checks that letter and header rows open nothing and that the search box
 * filters by nickname or phone prefix. The other swipes a row open, taps its delete button and
 * checks the row, its letter and the backend friendship are all gone.
 */
package com.dalvatec.elantrapie.friends;

import static com.dalvatec.elantrapie.AppTestSupport.visibleTexts;
import static com.dalvatec.elantrapie.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import backend.BackendServer;
import backend.FriendsRoutes;

import com.dalvatec.elantrapie.AppTestSupport;
import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.ui.MineFriendActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyFriendsTest {
    private BackendServer server;
    /**
     * Both are set only by openWithFriends, so row and swipeLeft work only after it has run in the
     * same test.
     */
    private MineFriendActivity screen;
    private ListView list;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
    }

    /**
     * Makes a befriended peer in two steps: the peer asks the app user, then the app user accepts
     * through its own session. Skipping the accept would leave only a pending request, which this
     * screen does not list.
     */
    private Peer friend(Peer me, String phone, String nickname) {
        Peer peer = Peer.signUp(server, phone, nickname, 1, "1", 100.0, 10.0);
        peer.get("/account/add_friend?user_id=" + me.id);
        me.get("/account/accept_friend?user_id=" + peer.id);
        return peer;
    }

    /**
     * The prefix keeps each test's phone numbers apart, since the backend is shared. With prefix
     * 137000003 the user is 13700000301 and the friends are 13700000302 and 13700000303.
     */
    private Peer openWithFriends(String prefix) {
        Peer me = Peer.appUser(server, prefix + "01", "交友者");
        friend(me, prefix + "02", "Amy");
        friend(me, prefix + "03", "Bill");
        screen = Robolectric.buildActivity(MineFriendActivity.class).setup().get();
        list = screen.findViewById(R.id.lv_experience_mine_friend);
        waitFor(() -> list.getCount() == 5);   // header, A, Amy, B, Bill
        return me;
    }

    /**
     * Defers to the row finder in FriendRequestsTest, so lookup by text works the same way in both
     * test classes.
     */
    private View row(String text) {
        return FriendRequestsTest.rowOf(list, text);
    }

    @Test
    public void lettersAndSearchByNicknameOrPhonePrefix() {
        openWithFriends("137000003");
        assertTrue(visibleTexts(list).toString(), visibleTexts(list).containsAll(List.of("A", "Amy", "B")));
        // a letter row and the header open nobody
        list.performItemClick(row("A"), list.indexOfChild(row("A")), 0);
        // Child 0 is the header row, clicked at position 0. Neither it nor the letter row may
        // start an activity.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertNull(shadowOf(screen).getNextStartedActivity());

        ((EditText) screen.findViewById(R.id.searchView1)).setText("bi");
        waitFor(() -> list.getCount() == 2);
        assertEquals("Bill", ((android.widget.TextView) list.getChildAt(1).findViewById(R.id.sport_home_name)).getText().toString());
        ((EditText) screen.findViewById(R.id.searchView1)).setText("137000003");
        waitFor(() -> list.getCount() == 3);
    }

    @Test
    public void swipeDeletesAFriend() {
        Peer me = openWithFriends("137000004");
        // The id is read before the delete so the backend's friend list can be checked afterwards.
        int amy = server.user("13700000402").id;
        View amyRow = row("Amy");
        swipeLeft(amyRow);
        View delete = findText(amyRow, "删除");
        delete.performClick();
        waitFor(() -> row("Amy") == null);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Amy was the only friend under A, so the letter row must disappear along with her row.
        assertFalse(visibleTexts(list).contains("A"));
        assertFalse(FriendsRoutes.of(server).friendsOf(me.id).contains(amy));
    }

    /**
     * Drags from x 300 to 100 at the row's vertical middle within 20 ms. The coordinates are in
     * the list's own space because the events go to the list, not the row.
     */
    private void swipeLeft(View row) {
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, y, 0));
    }

    /**
     * Depth-first search returning the first TextView whose text equals the given string exactly.
     * Returns null if nothing under root matches.
     */
    private static View findText(View root, String text) {
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = findText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
