/*
 * Tests the first screen and the main screen's mine tab under Robolectric against the in-process
 * BackendServer. Each test opens activities through open, clicks views and checks one of these:
 * which activity started next, the toast or dialog text, the stored prefs, or the records the
 * server kept. Social logins are steered by per-platform system properties, set before the click
 * and cleared in finally so later tests run without them. Tests that need a user call
 * AppTestSupport.logIn with a number from newPhone.
 */
package com.dalvatec.elantrapie.ui;

import static com.dalvatec.elantrapie.AppTestSupport.logIn;
import static com.dalvatec.elantrapie.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;
import backend.ChatRoutes;

import com.dalvatec.elantrapie.AppTestSupport;
import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.util.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;

/** The main screen and the account jobs that start on it or on the first screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Shared across all tests in one JVM, so each newPhone call yields a number not used before in
     * the run.
     */
    private static int nextPhone = 100;
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
    }

    private static String newPhone() {
        // Appends 1000 plus the counter; the first call gives "1370000" + 1100 = "13700001100".
        return "1370000" + (1000 + nextPhone++);
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup drives the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String nextStarted(Activity activity) {
        // Some screens start the next activity only after a server reply, hence the polling. peek
        // leaves the intent queued; get then consumes it, so each call reports one start.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static String dialogText() {
        // Reads the message view of the most recent dialog, which is where these screens show
        // errors such as failed authorization.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.toast_text_content)).getText().toString();
    }

    /** The main screen on its mine tab, as the app opens it for one's own avatar. */
    private static HomeActivity openMineTab() {
        HomeActivity home = open(HomeActivity.class, new Intent().putExtra("fragmentIndex", 4));
        // Runs the tasks posted to the main looper, so the mine tab's views exist before the test
        // looks them up.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void browseWithoutLoginShowsTheLoggedOutMinePanel() {
        InitialActivity initial = open(InitialActivity.class, new Intent());
        initial.findViewById(R.id.tv_inital_unlogin).performClick();
        Intent next = shadowOf(initial).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // Opens the main screen with the exact intent the first screen started, so any extras it
        // set are kept.
        HomeActivity home = open(HomeActivity.class, next);
        home.findViewById(R.id.bar_radio_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.findViewById(R.id.tv_unlogin_icon).isShown());
        home.findViewById(R.id.tv_unlogin_go_login).performClick();
        assertEquals(InitialActivity.class.getName(), nextStarted(home));
    }

    @Test
    public void qqLoginOfANewUserGoesOnToChoosingSports() {
        System.setProperty("sharesdk.QQ.userId", "qq-open-1");
        System.setProperty("sharesdk.QQ.token", "qq-token-1");
        try {
            InitialActivity initial = open(InitialActivity.class, new Intent());
            initial.findViewById(R.id.qq_login).performClick();
            assertEquals(ChoseSportEventActivity.class.getName(), nextStarted(initial));
            // The login must have created a server user carrying the QQ open id from the property.
            assertTrue(server.users().stream().anyMatch(u -> "qq-open-1".equals(u.qqOpenid)));
        } finally {
            System.clearProperty("sharesdk.QQ.userId");
            System.clearProperty("sharesdk.QQ.token");
        }
    }

    @Test
    public void wechatLoginFailsWithoutAnIdentityAndOpensTheMainScreenForACompleteUser() {
        InitialActivity initial = open(InitialActivity.class, new Intent());
        initial.findViewById(R.id.weixin_login).performClick();
        // With no Wechat identity properties set, the login fails and the failure text shows in a
        // dialog.
        waitFor(() -> "授权失败".equals(dialogText()));

        System.setProperty("sharesdk.Wechat.userId", "wx-open-1");
        System.setProperty("sharesdk.Wechat.token", "wx-token-1");
        try {
            initial.findViewById(R.id.weixin_login).performClick();
            assertEquals(ChoseSportEventActivity.class.getName(), nextStarted(initial));
            // The first Wechat login created this user and led to choosing sports. With status set
            // to 2, the same identity logging in again must lead to the main screen and store
            // login_state.
            server.users().stream().filter(u -> "wx-open-1".equals(u.wechatOpenid)).findFirst().get().status = 2;
            initial = open(InitialActivity.class, new Intent());
            initial.findViewById(R.id.weixin_login).performClick();
            assertEquals(HomeActivity.class.getName(), nextStarted(initial));
            assertTrue(PreferenceUtils.readBoolean("login_state", false));
        } finally {
            System.clearProperty("sharesdk.Wechat.userId");
            System.clearProperty("sharesdk.Wechat.token");
        }
    }

    @Test
    public void feedbackWithTextAndAPictureReachesTheServer() throws Exception {
        BackendServer.User user = logIn(newPhone());
        HomeActivity home = openMineTab();
        home.findViewById(R.id.feedback_item).performClick();
        IdeaFeedbackActivity feedback = open(IdeaFeedbackActivity.class, shadowOf(home).getNextStartedActivity());

        // Refused on the click itself, before any request, so no waiting is needed.
        feedback.findViewById(R.id.home_titltba_righttv).performClick();
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());

        // An 8×8 PNG in the cache dir stands in for a picked photo.
        File picture = new File(feedback.getCacheDir(), "feedback.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        feedback.findViewById(R.id.ib_idea_feekback_add).performClick();
        // Answers the picker directly, with request code R.id.head_pic_item and the file path in
        // photoUri.
        shadowOf(feedback).receiveResult(shadowOf(feedback).getNextStartedActivity(), R.id.head_pic_item,
                new Intent().putExtra("photoUri", picture.getPath()));
        // The screen's urlList must hold one entry, which the server's feedback record is later
        // compared against.
        waitFor(() -> feedback.urlList.size() == 1);
        ((EditText) feedback.findViewById(R.id.tv_idea_feekback_input)).setText("希望能按距离筛选");
        feedback.findViewById(R.id.home_titltba_righttv).performClick();
        waitFor(feedback::isFinishing);
        // The newest feedback is the last one in the server's list.
        BackendServer.Feedback held = server.feedbacks().get(server.feedbacks().size() - 1);
        assertEquals(user.id, held.userId);
        assertEquals("希望能按距离筛选", held.content);
        assertEquals(feedback.urlList, held.images);
    }

    @Test
    public void aboutUsShowsTheServersPage() {
        HomeActivity home = openMineTab();
        home.findViewById(R.id.us_item).performClick();
        CommonAboutActivity about = open(CommonAboutActivity.class, shadowOf(home).getNextStartedActivity());
        ShadowWebView webView = shadowOf((WebView) about.findViewById(R.id.webview));
        // The page arrives from the server and is shown with loadDataWithBaseURL, so the test
        // polls for that call.
        waitFor(() -> webView.getLastLoadDataWithBaseURL() != null);
        assertTrue(webView.getLastLoadDataWithBaseURL().data.contains("关于我们"));
    }

    @Test
    public void reportAnActivityIsHeldByTheServerAndEmptyContentIsRefused() {
        BackendServer.User user = logIn(newPhone());
        // The id travels as a string extra, while the server's report keeps it as the int 5.
        ReportAndComplaintActivity report = open(ReportAndComplaintActivity.class,
                new Intent().putExtra("activity_id", "5"));
        report.findViewById(R.id.home_titltba_righttv).performClick();
        assertEquals("举报内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) report.findViewById(R.id.tv_idea_feekback_input)).setText("发布者没有到场");
        report.findViewById(R.id.home_titltba_righttv).performClick();
        waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        BackendServer.Report held = server.reports().get(server.reports().size() - 1);
        assertEquals(user.id, held.userId);
        assertEquals(5, held.activityId);
        assertEquals("发布者没有到场", held.content);
    }

    @Test
    public void logoutReturnsToTheFirstScreen() {
        logIn(newPhone());
        HomeActivity home = openMineTab();
        home.findViewById(R.id.logout_bt).performClick();
        assertEquals(InitialActivity.class.getName(), nextStarted(home));
        // The default of true means this passes only if logout actually stored false.
        assertFalse(PreferenceUtils.readBoolean("login_state", true));
        assertTrue(home.isFinishing());
    }

    @Test
    public void unreadBadgeShowsTheServersCount() {
        BackendServer.User user = logIn(newPhone());
        // Two notices for this user, so the badge must read "2" once the count has come back from
        // the server.
        ChatRoutes.of(server).addNotice(user.id, 2, "小红", "周末羽毛球");
        ChatRoutes.of(server).addNotice(user.id, 3, "系统", "欢迎");
        HomeActivity home = openMineTab();
        TextView badge = (TextView) home.findViewById(R.id.tv_unread_push_message);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("2", badge.getText().toString());
    }

    @Test
    public void mineMenuOpensPublishedJoinedAndFriends() {
        logIn(newPhone());
        HomeActivity home = openMineTab();
        // nextStarted consumes each start, so each assertion sees only the activity its own click
        // opened.
        home.findViewById(R.id.publish_sport_event_item).performClick();
        assertEquals(MyPublishSportActivity.class.getName(), nextStarted(home));
        home.findViewById(R.id.join_time_item).performClick();
        assertEquals(MyJoinSportActivity.class.getName(), nextStarted(home));
        home.findViewById(R.id.my_friends_item).performClick();
        assertEquals(MineFriendActivity.class.getName(), nextStarted(home));
    }
}
