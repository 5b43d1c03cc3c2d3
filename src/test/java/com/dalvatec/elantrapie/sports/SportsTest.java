/*
 * Drives the app's sports screens under Robolectric against the in-process BackendServer, checking
 * both what the screens show and what the server records. Each test logs in through
 * SportsTestSupport, publishes activities with the app's own create request, then opens the home,
 * detail or comment screen. Where a test needs someone else's activity, it logs in a publisher
 * first and then a second viewer, because the latest login replaces the cookie and prefs that the
 * screens act on. Activity fields are edited in place while locked on the server object, as
 * SportsTestSupport does for users. Replies arrive asynchronously, so checks poll with waitFor.
 */
package com.dalvatec.elantrapie.sports;

import static com.dalvatec.elantrapie.AppTestSupport.visibleTexts;
import static com.dalvatec.elantrapie.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import backend.BackendServer;
import backend.SportsRoutes;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.fragment.HomeFragment;
import com.dalvatec.elantrapie.ui.CommentActivity;
import com.dalvatec.elantrapie.ui.HomeActivity;
import com.dalvatec.elantrapie.ui.SportsDetailActivity;
import com.dalvatec.elantrapie.AppTestSupport;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SportsTest {
    private BackendServer server;

    /**
     * Fetches the server before each test; tests read and edit its records directly through this
     * reference.
     */
    @Before
    public void setUp() {
        server = AppTestSupport.server();
    }

    /**
     * Simulates a pull-to-refresh drag, all at x=100 with events 10 ms apart: down at y=50, move
     * to 80, move to 400, up at 400, a 350-pixel downward pull in total.
     */
    private static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 80, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    @Test
    public void homeListShowsAnotherUsersActivityAndOpensItsDetail() throws Exception {
        SportsTestSupport.login(server, SportsTestSupport.newPhone(), "发起人甲");
        SportsRoutes.Activity north = SportsTestSupport.publish(server, "周末约羽毛球");
        synchronized (server) {
            // publish put the activity at the same fixed coordinates that login gives the viewer,
            // so this shift is what makes the listed distance non-zero.
            north.latitude += 0.01;
        }
        // The viewer logs in last, so the list is loaded as someone other than the publisher.
        SportsTestSupport.login(server, SportsTestSupport.newPhone(), "路人乙");

        // fragmentIndex 1 opens the main screen on the tab whose list this test reads.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent().putExtra("fragmentIndex", 1)).setup().get();
        View root = home.getWindow().getDecorView();
        // Polls until the list request has returned and its rows are laid out.
        waitFor(() -> visibleTexts(root).contains("周末约羽毛球"));
        // 0.01° north of the user is 1.11 km.
        assertTrue(visibleTexts(root).toString(), visibleTexts(root).contains("1.11km"));

        // A second activity appears after pulling the list down.
        SportsTestSupport.login(server, SportsTestSupport.newPhone(), "发起人丙");
        // Another publisher and then a fresh viewer, so the refreshed list is again seen by a user
        // who did not publish it.
        SportsRoutes.Activity second = SportsTestSupport.publish(server, "晚上打篮球");
        SportsTestSupport.login(server, SportsTestSupport.newPhone(), "路人乙2");
        PullToRefreshListView list = (PullToRefreshListView) root.findViewById(R.id.home_fragment_listview);
        pullDown(list);
        waitFor(() -> visibleTexts(root).contains("晚上打篮球"));

        ListView listView = list.getRefreshableView();
        // The newest activity heads the list.
        View row = listView.getChildAt(1);
        assertTrue(visibleTexts(row).contains("晚上打篮球"));
        // Clicking the row's join area should start the detail screen, with the activity id passed
        // as a string extra.
        row.findViewById(R.id.ll_join_sport_detail).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SportsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(second.id), next.getStringExtra("activity_id"));

        // A chosen city lists its own activities, however far away.
        SportsRoutes.Activity chengdu = SportsTestSupport.publish(server, "成都夜跑");
        synchronized (server) {
            // The activity gets the district code 510104, while the city picked below is sent as
            // 510100, so the check expects a city's list to include activities whose code is not
            // the city's own.
            chengdu.addressCode = "510104";
            chengdu.latitude = 30.66;
            chengdu.longitude = 104.07;
        }
        root.findViewById(R.id.home_titltbar_lefttv_location).performClick();
        // The picker started by the click is never run. The test hands HomeActivity a result
        // directly, with request code 4 and the city name and code extras.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), 4,
                new Intent().putExtra("cityName", "成都市").putExtra("code", "510100"));
        // Waits until the list shows the new city's activity and has dropped the earlier local
        // one.
        waitFor(() -> visibleTexts(root).contains("成都夜跑") && !visibleTexts(root).contains("晚上打篮球"));
        // The chosen city still holds after a restart.
        View again = Robolectric.buildActivity(HomeActivity.class,
                new Intent().putExtra("fragmentIndex", 1)).setup().get().getWindow().getDecorView();
        waitFor(() -> visibleTexts(again).contains("成都夜跑") && !visibleTexts(again).contains("晚上打篮球"));
    }

    @Test
    public void applyingAndCancellingShowsInDetailAndOnTheServer() throws Exception {
        SportsTestSupport.login(server, SportsTestSupport.newPhone(), "发起人丁");
        SportsRoutes.Activity activity = SportsTestSupport.publish(server, "一起跑步");
        // The applicant logs in last, so the detail screen and its join request act as this user.
        BackendServer.User me = SportsTestSupport.login(server, SportsTestSupport.newPhone(), "报名者戊");

        SportsDetailActivity detail = Robolectric.buildActivity(SportsDetailActivity.class,
                new Intent().putExtra("activity_id", "" + activity.id).putExtra("position", 0)).setup().get();
        View root = detail.getWindow().getDecorView();
        waitFor(() -> visibleTexts(root).contains("一起跑步"));
        Button join = (Button) root.findViewById(R.id.sport_detail_join);
        join.performClick();
        // Join first opens a confirmation dialog; only its affirm button sends the application.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_custom_dislog_affirm).performClick();
        waitFor(() -> "已报名，等待发起人通过".equals(ShadowToast.getTextOfLatestToast()));
        // The server keeps applications in a map keyed by user id; this user's entry must hold
        // JOIN_APPLIED.
        assertEquals(SportsRoutes.JOIN_APPLIED, (int) SportsRoutes.of(server).activity(activity.id).joins.get(me.id));

        // Reopened, the detail offers cancelling the application.
        SportsDetailActivity again = Robolectric.buildActivity(SportsDetailActivity.class,
                new Intent().putExtra("activity_id", "" + activity.id).putExtra("position", 0)).setup().get();
        waitFor(() -> visibleTexts(again.getWindow().getDecorView()).contains("一起跑步"));
        Button cancel = (Button) again.findViewById(R.id.sport_detail_join);
        assertEquals("取消报名", cancel.getText().toString());
        assertEquals(2, cancel.getTag());
    }

    @Test
    public void commentIsStoredAndAnEmptyOneRefused() throws Exception {
        SportsTestSupport.login(server, SportsTestSupport.newPhone(), "发起人己");
        SportsRoutes.Activity activity = SportsTestSupport.publish(server, "游泳约起来");
        SportsTestSupport.login(server, SportsTestSupport.newPhone(), "评论者庚");

        CommentActivity comment = Robolectric.buildActivity(CommentActivity.class,
                new Intent().putExtra("activity_id", "" + activity.id)).setup().get();
        View send = comment.findViewById(R.id.tv_sport_detail_comment_send);
        // The refusal is asserted without waiting, so the empty-text check happens on the click
        // itself, before any request.
        send.performClick();
        assertEquals("评论不能为空!", ShadowToast.getTextOfLatestToast());

        ((EditText) comment.findViewById(R.id.send_comment)).setText("我来！");
        send.performClick();
        // Waits until the server holds the comment, then until the screen closes itself with
        // result code 1239.
        waitFor(() -> !SportsRoutes.of(server).activity(activity.id).comments.isEmpty());
        waitFor(comment::isFinishing);
        assertEquals(1239, shadowOf(comment).getResultCode());
        assertEquals("我来！", SportsRoutes.of(server).activity(activity.id).comments.get(0).content);
    }

    @Test
    public void enterOnAKeyboardSendsTheCommentOnce() throws Exception {
        SportsTestSupport.login(server, SportsTestSupport.newPhone(), "发起人辛");
        SportsRoutes.Activity activity = SportsTestSupport.publish(server, "打乒乓球");
        SportsTestSupport.login(server, SportsTestSupport.newPhone(), "评论者壬");

        SportsDetailActivity detail = Robolectric.buildActivity(SportsDetailActivity.class,
                new Intent().putExtra("activity_id", "" + activity.id).putExtra("position", 0)).setup().get();
        waitFor(() -> visibleTexts(detail.getWindow().getDecorView()).contains("打乒乓球"));
        EditText input = (EditText) detail.findViewById(R.id.send_comment);
        input.setText("算我一个");
        // A full Enter press, down then up, as a hardware keyboard delivers it.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // The input is cleared once the send goes through. The pause then gives any duplicate send
        // time to reach the server before the count is checked.
        waitFor(() -> input.getText().length() == 0);
        Thread.sleep(500);
        assertEquals(1, SportsRoutes.of(server).activity(activity.id).comments.size());
    }
}
