/*
 * Covers impressions, the short tags one user gives another after a shared activity. It tests the
 * screen that writes them for fellow participants and the screen that lists the user's own with a
 * count per tag. Activities are published through Peer.publishWith. Impressions are either typed
 * into the screen or sent directly with the add_impression route. Results are read back from the
 * server's my_impression reply or from the screen's texts.
 */
package com.dalvatec.elantrapie.friends;

import static com.dalvatec.elantrapie.AppTestSupport.visibleTexts;
import static com.dalvatec.elantrapie.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import backend.BackendServer;

import com.dalvatec.elantrapie.AppTestSupport;
import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.ui.AddSportFriendImpressActivity;
import com.dalvatec.elantrapie.ui.FriendImpressActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImpressionsTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
    }

    @Test
    public void impressionsGoToFellowParticipants() {
        Peer me = Peer.appUser(server, "13700000701", "发起人");
        Peer jay = Peer.signUp(server, "13700000702", "Jay", 1, "3", 100.0, 10.0);
        // The activity includes Jay, so the impression screen lists him as a fellow participant.
        int activityId = me.publishWith(jay);

        AddSportFriendImpressActivity screen = Robolectric.buildActivity(AddSportFriendImpressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddSportFriendImpressActivity.class)
                        .putExtra("activity_id", activityId).putExtra("position", 2)).setup().get();
        ListView list = screen.findViewById(R.id.lv_add_sportfriend_impress_listview);
        waitFor(() -> FriendRequestsTest.rowOf(list, "Jay") != null);
        EditText input = FriendRequestsTest.rowOf(list, "Jay").findViewById(R.id.et_add_friend_impress);
        input.setText("球技好");
        // IME_ACTION_DONE commits the typed tag into the row, and the row must show it before the
        // test submits.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(visibleTexts(list).contains("球技好"));

        screen.findViewById(R.id.tv_sport_success_impress).performClick();
        // Waiting for isFinishing ensures the screen has set its toast and result before they are
        // checked.
        waitFor(screen::isFinishing);
        assertEquals("添加印象成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1111, shadowOf(screen).getResultCode());
        assertEquals(2, shadowOf(screen).getResultIntent().getIntExtra("position", 0));
        // The tag is read as Jay sees it, from the first entry of impression_list in his own
        // my_impression reply.
        assertEquals("球技好", jay.get("/account/my_impression").getAsJsonObject("body")
                .getAsJsonArray("impression_list").get(0).getAsJsonObject().get("tag").getAsString());
    }

    @Test
    public void myImpressionsShowEachTagWithItsCount() {
        Peer me = Peer.appUser(server, "13700000711", "被评价者");
        Peer kim = Peer.signUp(server, "13700000712", "Kim", 2, "3", 100.0, 10.0);
        Peer leo = Peer.signUp(server, "13700000713", "Leo", 1, "3", 100.0, 10.0);
        int activityId = kim.publishWith(me, leo);
        // Each impression goes in the query key impression[id], with the brackets percent-encoded
        // as %5B and %5D and the tags passed through Peer.enc. Kim gives two tags and Leo gives
        // one.
        kim.get("/activity/add_impression?activity_id=" + activityId + "&impression%5B" + me.id + "%5D=" + Peer.enc("守时,爱笑"));
        leo.get("/activity/add_impression?activity_id=" + activityId + "&impression%5B" + me.id + "%5D=" + Peer.enc("守时"));

        FriendImpressActivity screen = Robolectric.buildActivity(FriendImpressActivity.class).setup().get();
        // The wait ends on 爱笑, the tag given once. The full order is then checked: each tag
        // followed by its count, with 守时 at 2 because both Kim and Leo gave it.
        waitFor(() -> visibleTexts(screen.findViewById(R.id.scrollview)).contains("爱笑"));
        List<String> texts = visibleTexts(screen.findViewById(R.id.scrollview));
        assertEquals(List.of("守时", "2", "爱笑", "1"), texts);
    }
}
