/*
 * Opens another user's page for a peer who has set an avatar and published one activity, then
 * follows each thing it offers. The profile line, the friend request and its toast, the avatar
 * viewer intent and the list of published activities are checked in turn. The published-activities
 * screen is built from the exact intent the page started, so the user_id it carries is what drives
 * that list.
 */
package com.dalvatec.elantrapie.friends;

import static com.dalvatec.elantrapie.AppTestSupport.visibleTexts;
import static com.dalvatec.elantrapie.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;
import backend.FriendsRoutes;

import com.dalvatec.elantrapie.AppTestSupport;
import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.ui.OthersPublishSportActivity;
import com.dalvatec.elantrapie.ui.TAhomepageActivity;
import com.dalvatec.elantrapie.util.getimage.ViewPagerActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserPageTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
    }

    @Test
    public void profileFriendRequestAvatarAndPublishedActivities() {
        Peer me = Peer.appUser(server, "13700000601", "访客");
        Peer ivy = Peer.signUp(server, "13700000602", "Ivy", 2, "1,2", 100.0, 10.0);
        // The avatar is stored under a bare file name; the page is expected to show it through
        // server.fileUrl.
        ivy.get("/account/update?avatar=ivy.png");
        // One published activity is what makes the page read 已约运动1次 and gives the activities list
        // a row.
        ivy.publishWith();

        TAhomepageActivity page = Robolectric.buildActivity(TAhomepageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TAhomepageActivity.class).putExtra("id", ivy.id))
                .setup().get();
        TextView title = page.findViewById(R.id.home_titlebar_text);
        // The title shows the nickname only after the profile has loaded, so it marks when the
        // rest of the page is ready.
        waitFor(() -> "Ivy".contentEquals(title.getText()));
        List<String> texts = visibleTexts(page.getWindow().getDecorView());
        // Gender, age and constellation are joined with slashes on one line, and the sports on
        // another.
        assertTrue(texts.toString(), texts.containsAll(List.of("女/00后/白羊座", "IT/互联网", "足球/篮球", "已约运动1次", "加为好友")));

        page.findViewById(R.id.add_friends_item).performClick();
        waitFor(() -> FriendsRoutes.of(server).applicationsTo(ivy.id).contains(me.id));
        waitFor(() -> "请等待 “Ivy” 验证 ".equals(ShadowToast.getTextOfLatestToast()));

        page.findViewById(R.id.mine_icon).performClick();
        // The avatar opens ViewPagerActivity with a two-element list: an empty string followed by
        // the avatar's full URL.
        Intent avatar = shadowOf(page).getNextStartedActivity();
        assertEquals(ViewPagerActivity.class.getName(), avatar.getComponent().getClassName());
        assertEquals(List.of("", server.fileUrl("ivy.png")), avatar.getSerializableExtra("list"));

        page.findViewById(R.id.ta_publish_sport_event_item).performClick();
        Intent published = shadowOf(page).getNextStartedActivity();
        assertEquals(ivy.id, published.getIntExtra("user_id", 0));
        // Building the next screen from the captured intent checks that its user_id alone is
        // enough to load Ivy's activities.
        OthersPublishSportActivity list = Robolectric.buildActivity(OthersPublishSportActivity.class, published).setup().get();
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.mypublishsport_listview)).getRefreshableView();
        waitFor(() -> visibleTexts(rows).contains("周末羽毛球"));
    }
}
