/*
 * Covers the sports screens beyond browsing: home-list paging and filters, applying and cancelling
 * on the older detail screen, accepting or refusing invitations, the publisher approving
 * applicants and cancelling, the mine-tab lists, notification lists, the sport and note choosers,
 * location-based province and city choosers, and sharing. Users are created, logged in and publish
 * through SportsTestSupport, switching identity by logging in again before each role acts. Screens
 * are opened with Robolectric, often rebuilt from the intent a parent recorded. Results are
 * checked in the UI and in the BackendServer's state through SportsRoutes.
 */
package com.dalvatec.elantrapie.sports;

import static com.dalvatec.elantrapie.AppTestSupport.visibleTexts;
import static com.dalvatec.elantrapie.AppTestSupport.waitFor;
import static com.dalvatec.elantrapie.sports.SportsTestSupport.login;
import static com.dalvatec.elantrapie.sports.SportsTestSupport.newPhone;
import static com.dalvatec.elantrapie.sports.SportsTestSupport.publish;
import static com.dalvatec.elantrapie.sports.SportsTestSupport.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;
import backend.SportsRoutes;

import com.dalvatec.elantrapie.AppTestSupport;
import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.bean.ConfigBean;
import com.dalvatec.elantrapie.http.GetConfigRequest;
import com.dalvatec.elantrapie.http.InvitePlayerRequest;
import com.dalvatec.elantrapie.http.JoinSportRequest;
import com.dalvatec.elantrapie.ui.HomeActivity;
import com.dalvatec.elantrapie.ui.MainCityChoseActivity;
import com.dalvatec.elantrapie.ui.MainCityChoseActivity2;
import com.dalvatec.elantrapie.ui.ManageApplySportActivity;
import com.dalvatec.elantrapie.ui.MineSportsDetailActivity;
import com.dalvatec.elantrapie.ui.MyJoinSportActivity;
import com.dalvatec.elantrapie.ui.MyPublishSportActivity;
import com.dalvatec.elantrapie.ui.PreSportsDetailActivity;
import com.dalvatec.elantrapie.ui.PublishChoseSportActivity;
import com.dalvatec.elantrapie.ui.PublishNoteActivity;
import com.dalvatec.elantrapie.ui.SportNotificationActivity;
import com.dalvatec.elantrapie.ui.SportsDetailActivity;
import com.dalvatec.elantrapie.ui.SystemNotificationActivity;
import com.dalvatec.elantrapie.ui.SystemNotifyDetailActivity;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.LocationHelper;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The sports jobs past browsing, applying and commenting: invitations, the publisher's side, lists and choosers. */
@RunWith(RobolectricTestRunner.class)
public class SportsJobsTest {
    /**
     * Fetched before each test; SportsRoutes.of reads the activities, joins and messages it holds.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Runs the full setup lifecycle with the given intent. Callers pass an empty Intent when
        // no extras are needed, or the intent a parent's shadow recorded.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent detailOf(SportsRoutes.Activity activity) {
        // The id travels as a string plus position 0; all three detail screens in this class are
        // opened with these extras.
        return new Intent().putExtra("activity_id", "" + activity.id).putExtra("position", 0);
    }

    private int joinStatus(SportsRoutes.Activity activity, BackendServer.User user) {
        // Reads the server's join status for this user. The map yields an Integer, so a user with
        // no entry makes the unboxing throw.
        return SportsRoutes.of(server).activity(activity.id).joins.get(user.id);
    }

    private static void affirm() {
        // Confirms through the affirm button of the latest dialog. It must follow a click that
        // opened a confirmation dialog, or it acts on whatever dialog came before.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_custom_dislog_affirm).performClick();
    }

    private static List<String> rowTexts(ListView rows) {
        List<String> texts = new ArrayList<>();
        // Every row is built fresh through getView, not just those on screen, so rows scrolled out
        // of view are checked too.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            texts.addAll(visibleTexts(rows.getAdapter().getView(i, null, rows)));
        }
        return texts;
    }

    private static void pull(View view, int fromY, int toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        // The first move steps 30 pixels in the drag direction, signum giving +1 or -1, so the
        // drag is under way before the jump to toY.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, fromY + Integer.signum(toY - fromY) * 30, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    private static void filter(Activity home, int button, int position) {
        home.findViewById(button).performClick();
        // The filter button opens a popup window; its list is looked up inside the content view,
        // and the row at position is built and clicked.
        ListView options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.popupwindow_gridview);
        options.performItemClick(options.getAdapter().getView(position, null, options), position, position);
    }

    @Test
    public void homeListPagesFiltersAndOpensOnesOwnActivity() throws Exception {
        BackendServer.User her = login(server, newPhone(), "她");
        // Her gender is written straight into the server's user record while holding the server's
        // monitor, before she publishes the first activity.
        synchronized (server) {
            her.gender = 2;
        }
        publish(server, "女生篮球", 2, 5);
        login(server, newPhone(), "我");
        publish(server, "男生篮球", 2, 90);
        // These twenty bring the total to at least 22 activities, more than the first page of 20
        // can show.
        for (int i = 0; i < 20; i++) {
            publish(server, "我的跑步" + i, 6, 120);
        }
        HomeActivity home = open(HomeActivity.class, new Intent().putExtra("fragmentIndex", 1));
        PullToRefreshListView list = home.findViewById(R.id.home_fragment_listview);
        ListView rows = list.getRefreshableView();
        // Waiting until the last one published is visible marks the first page as loaded.
        waitFor(() -> visibleTexts(rows).contains("我的跑步19"));

        // Child 1 is tapped; its activity belongs to the current user, so the own-activity detail
        // screen must be the one started.
        rows.getChildAt(1).findViewById(R.id.ll_join_sport_detail).performClick();
        assertEquals(MineSportsDetailActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Pulling up at the end of the first 20 loads the next page.
        rows.setSelection(20);
        // After selecting row 20 and idling a layout pass, the list is scrolled a further screen
        // so it rests at its end, where an upward pull is made.
        shadowOf(Looper.getMainLooper()).idle();
        rows.scrollListBy(rows.getHeight());
        // Drags from near the bottom to near the top: a pull up.
        pull(list, rows.getHeight() - 10, 10);
        // Header views are subtracted so only data rows count; more than 20 means a second page
        // arrived.
        waitFor(() -> rows.getCount() - rows.getHeaderViewsCount() > 20);

        // Each filter picks option 2 from its popup, and each wait polls the list the app reloads.
        filter(home, R.id.home_fragment_bt_age_filter, 2);
        // Row 1 is built through the adapter, so the check does not need it to be laid out.
        waitFor(() -> visibleTexts(rows.getAdapter().getView(1, null, rows)).contains("女生篮球"));
        filter(home, R.id.home_fragment_bt_sport_filter, 2);
        waitFor(() -> rowTexts(rows).contains("男生篮球") && !rowTexts(rows).contains("跑步"));
        filter(home, R.id.home_fragment_bt_sex_filter, 2);
        waitFor(() -> rowTexts(rows).contains("女生篮球") && !rowTexts(rows).contains("男生篮球"));
    }

    @Test
    public void olderDetailScreenAppliesAndCancelsTheApplication() throws Exception {
        login(server, newPhone(), "老页发起人");
        SportsRoutes.Activity activity = publish(server, "老详情页的活动");
        BackendServer.User me = login(server, newPhone(), "老页报名者");
        PreSportsDetailActivity detail = open(PreSportsDetailActivity.class, detailOf(activity));
        Button join = detail.findViewById(R.id.sport_detail_join);
        // A non-null tag on the join button is taken as the sign that the detail has loaded.
        waitFor(() -> join.getTag() != null);

        // Each press opens a confirmation dialog that affirm confirms. The first press applies and
        // the label changes; the second cancels the application and restores it.
        join.performClick();
        affirm();
        waitFor(() -> "取消报名".contentEquals(join.getText()));
        assertEquals(SportsRoutes.JOIN_APPLIED, joinStatus(activity, me));
        join.performClick();
        affirm();
        waitFor(() -> "我要报名".contentEquals(join.getText()));
        assertEquals("取消报名成功", ShadowToast.getTextOfLatestToast());
        assertEquals(SportsRoutes.JOIN_CANCELLED, joinStatus(activity, me));
        // 3158 is the result code the screen leaves for its caller after the cancellation.
        assertEquals(3158, shadowOf(detail).getResultCode());
    }

    /** Logs the host in, publishes and invites the guest; logs the guest in and opens the detail. */
    private SportsDetailActivity invitedDetail(String guestPhone, BackendServer.User guest, String title) throws Exception {
        // The host logs in, publishes and sends the invitation as the host; only then does the
        // guest log in, because the detail must be opened as the guest.
        login(server, newPhone(), "邀请人");
        SportsRoutes.Activity activity = publish(server, title);
        send(callback -> new InvitePlayerRequest().invitePlayer(guest.id, activity.id, callback));
        login(server, guestPhone, guest.nickname);
        SportsDetailActivity detail = open(SportsDetailActivity.class, detailOf(activity));
        // Waiting for the accept label confirms the screen sees the invitation before the test
        // goes on.
        waitFor(() -> "接受邀请".contentEquals(((Button) detail.findViewById(R.id.sport_detail_join)).getText()));
        return detail;
    }

    @Test
    public void acceptingAnInvitationAddsAParticipant() throws Exception {
        // The guest is logged in first only so the user exists and its id can be invited;
        // invitedDetail logs the same phone in again.
        String phone = newPhone();
        BackendServer.User guest = login(server, phone, "受邀者");
        SportsDetailActivity detail = invitedDetail(phone, guest, "邀你打网球");
        TextView count = detail.findViewById(R.id.tv_sport_home_who_join);
        assertEquals("0", count.getText().toString());

        detail.findViewById(R.id.sport_detail_join).performClick();
        waitFor(() -> "同意邀请成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", count.getText().toString());
        // 3157 with apply_count 1 is the result the screen leaves so its caller can show the new
        // count.
        assertEquals(3157, shadowOf(detail).getResultCode());
        assertEquals(1, shadowOf(detail).getResultIntent().getIntExtra("apply_count", -1));
        detail.findViewById(R.id.ll_apply_sport_count).performClick();
        // The participant list loads asynchronously and must come to show the guest's nickname.
        waitFor(() -> visibleTexts(detail.findViewById(R.id.pull_refresh_list)).contains("受邀者"));
        // The activity is looked up by name among all activities, because invitedDetail keeps its
        // activity object to itself.
        assertEquals(SportsRoutes.JOIN_ACCEPTED, (int) SportsRoutes.of(server).activities().stream()
                .filter(a -> a.name.equals("邀你打网球")).findFirst().get().joins.get(guest.id));
    }

    @Test
    public void refusingAnInvitationOffersApplying() throws Exception {
        String phone = newPhone();
        BackendServer.User guest = login(server, phone, "拒绝者");
        SportsDetailActivity detail = invitedDetail(phone, guest, "邀你去爬山");
        detail.findViewById(R.id.sport_detail_jujue).performClick();
        waitFor(() -> "拒绝邀请成功".equals(ShadowToast.getTextOfLatestToast()));
        Button join = detail.findViewById(R.id.sport_detail_join);
        // After refusing, the button offers applying instead, and its tag becomes 1.
        assertEquals("我要报名", join.getText().toString());
        assertEquals(1, join.getTag());
        assertEquals(SportsRoutes.JOIN_REFUSED, (int) SportsRoutes.of(server).activities().stream()
                .filter(a -> a.name.equals("邀你去爬山")).findFirst().get().joins.get(guest.id));
    }

    @Test
    public void publisherApprovesTheTickedApplicant() throws Exception {
        String hostPhone = newPhone();
        login(server, hostPhone, "选人的发起人");
        SportsRoutes.Activity activity = publish(server, "挑人打球");
        BackendServer.User first = login(server, newPhone(), "申请人乙");
        // Two applicants apply in turn, each while logged in. The host then logs in again so the
        // detail screen is the publisher's.
        send(callback -> new JoinSportRequest().joinSport("" + activity.id, callback));
        BackendServer.User second = login(server, newPhone(), "申请人丙");
        send(callback -> new JoinSportRequest().joinSport("" + activity.id, callback));
        login(server, hostPhone, "选人的发起人");

        MineSportsDetailActivity detail = open(MineSportsDetailActivity.class, detailOf(activity).putExtra("status", 1));
        waitFor(() -> visibleTexts(detail.getWindow().getDecorView()).contains("挑人打球"));
        // On the publisher's screen the join button opens the applicant manager, built here from
        // the intent it started.
        detail.findViewById(R.id.sport_detail_join).performClick();
        ManageApplySportActivity manage = open(ManageApplySportActivity.class, shadowOf(detail).getNextStartedActivity());
        ListView candidates = manage.findViewById(R.id.lv_manage_apply_sport);
        waitFor(() -> visibleTexts(candidates).contains("申请人丙"));
        // Only the first candidate row is ticked and it must hold the first applicant, so that
        // user alone becomes approved while the second stays applied.
        assertTrue(visibleTexts(candidates.getChildAt(0)).contains("申请人乙"));
        candidates.performItemClick(candidates.getChildAt(0), 0, 0);
        manage.findViewById(R.id.tv_manage_apply_sport).performClick();
        // Confirming finishes the manager after the server round trip, so the test waits for
        // isFinishing before checking the toast and statuses.
        waitFor(manage::isFinishing);
        assertEquals("选择候选人成功", ShadowToast.getTextOfLatestToast());
        assertEquals(SportsRoutes.JOIN_APPROVED, joinStatus(activity, first));
        assertEquals(SportsRoutes.JOIN_APPLIED, joinStatus(activity, second));
    }

    @Test
    public void cancellingOnesActivityMarksItsRowCancelled() throws Exception {
        login(server, newPhone(), "取消者");
        SportsRoutes.Activity activity = publish(server, "临时有事的活动");
        MyPublishSportActivity mine = open(MyPublishSportActivity.class, new Intent());
        ListView rows = ((PullToRefreshListView) mine.findViewById(R.id.mypublishsport_listview)).getRefreshableView();
        waitFor(() -> visibleTexts(rows).contains("临时有事的活动"));
        rows.getChildAt(1).findViewById(R.id.ll_join_sport_detail).performClick();
        // The detail was started for a result, which is how the list later learns of the cancel.
        Intent toDetail = shadowOf(mine).getNextStartedActivityForResult().intent;
        MineSportsDetailActivity detail = open(MineSportsDetailActivity.class, toDetail);
        waitFor(() -> visibleTexts(detail.getWindow().getDecorView()).contains("临时有事的活动"));

        // Cancelling asks for confirmation first. Afterwards the detail must show the cancelled
        // label and the server must mark the activity cancelled.
        detail.findViewById(R.id.ib_cancel_sports).performClick();
        affirm();
        waitFor(() -> "取消邀约成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(visibleTexts(detail.getWindow().getDecorView()).contains("活动已取消"));
        assertTrue(SportsRoutes.of(server).activity(activity.id).cancelled);
        // The detail's result code and intent are handed back to the list as if it had closed. The
        // row must show the cancelled label at once, since no wait follows.
        shadowOf(mine).receiveResult(toDetail, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertTrue(rowTexts(rows).contains("已取消"));
    }

    @Test
    public void mineTabListsWhatIPublishedAndJoined() throws Exception {
        login(server, newPhone(), "别人");
        SportsRoutes.Activity theirs = publish(server, "别人发的羽毛球");
        login(server, newPhone(), "自己");
        publish(server, "我发的足球");
        // The current user joins the other user's activity, giving the joined list an entry.
        send(callback -> new JoinSportRequest().joinSport("" + theirs.id, callback));

        HomeActivity home = open(HomeActivity.class, new Intent().putExtra("fragmentIndex", 4));
        // Idling runs posted work so the mine tab's views exist before they are clicked.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.publish_sport_event_item).performClick();
        MyPublishSportActivity published = open(MyPublishSportActivity.class, shadowOf(home).getNextStartedActivity());
        waitFor(() -> visibleTexts(published.getWindow().getDecorView()).contains("我发的足球"));
        // Each entry starts its screen from the home activity; the test rebuilds each one from the
        // intent it recorded.
        home.findViewById(R.id.join_time_item).performClick();
        MyJoinSportActivity joined = open(MyJoinSportActivity.class, shadowOf(home).getNextStartedActivity());
        waitFor(() -> visibleTexts(joined.getWindow().getDecorView()).contains("别人发的羽毛球"));
    }

    @Test
    public void activityNotificationOpensTheActivity() throws Exception {
        String hostPhone = newPhone();
        login(server, hostPhone, "被通知的人");
        SportsRoutes.Activity activity = publish(server, "等人报名");
        login(server, newPhone(), "来报名的人");
        send(callback -> new JoinSportRequest().joinSport("" + activity.id, callback));
        // The host logs back in so the notification list belongs to the publisher, who received
        // the application.
        login(server, hostPhone, "被通知的人");

        SportNotificationActivity notifications = open(SportNotificationActivity.class, new Intent());
        View root = notifications.getWindow().getDecorView();
        waitFor(() -> visibleTexts(root).contains("报名了你的活动"));
        assertTrue(visibleTexts(root).contains("来报名的人"));
        // Tapping the row must open the host's own-activity detail, with the id passed as a
        // string.
        root.findViewById(R.id.ll_notification_background).performClick();
        Intent next = shadowOf(notifications).getNextStartedActivity();
        assertEquals(MineSportsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("" + activity.id, next.getStringExtra("activity_id"));
    }

    @Test
    public void systemNotificationShowsItsPage() throws Exception {
        login(server, newPhone(), "读系统消息的人");
        // Adds a system message whose page body is HTML, with the second argument left null.
        SportsRoutes.of(server).addSystemMessage("场馆维护通知", null, "<p>周六场馆维护</p>");
        SystemNotificationActivity list = open(SystemNotificationActivity.class, new Intent());
        View root = list.getWindow().getDecorView();
        waitFor(() -> visibleTexts(root).contains("场馆维护通知"));
        root.findViewById(R.id.rl_system_notify_detail).performClick();
        SystemNotifyDetailActivity detail = open(SystemNotifyDetailActivity.class, shadowOf(list).getNextStartedActivity());
        ShadowWebView page = shadowOf((WebView) detail.findViewById(R.id.webview));
        // The detail's page may load after a request, so the test waits until the shadow has
        // recorded a loadDataWithBaseURL call.
        waitFor(() -> page.getLastLoadDataWithBaseURL() != null);
        assertEquals("<p>周六场馆维护</p>", page.getLastLoadDataWithBaseURL().data);
    }

    private static Serializable sports() {
        // Fetches the server config through the app's own request and returns the items of the
        // list whose type is 4, which both choosers receive as their items extra. Optional.get
        // throws NoSuchElementException if no such list exists.
        ConfigBean config = JsonUtils.fromJson(send(callback -> new GetConfigRequest().getConfig(callback)), ConfigBean.class);
        return (Serializable) config.body.config_list.stream().filter(list -> list.type == 4).findFirst().get().items;
    }

    @Test
    public void gridSportChooserReturnsTheTickedSport() {
        PublishChoseSportActivity chooser = open(PublishChoseSportActivity.class,
                new Intent().putExtra("items", sports()));
        GridView grid = chooser.findViewById(R.id.sport_gridView);
        // Ticking the checkbox in grid cell 1 is enough on its own: the chooser must finish after
        // the looper is idled.
        grid.getChildAt(1).findViewById(R.id.sport_item_cb).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(chooser.isFinishing());
        assertEquals(R.id.publish_sport_event_item, shadowOf(chooser).getResultCode());
        // sport_id is read back as a Serializable and compared with a boxed Integer 1, so an id
        // stored as another type would not match.
        assertEquals(1, shadowOf(chooser).getResultIntent().getSerializableExtra("sport_id"));
    }

    @Test
    public void notePresetChooserReturnsTheTappedRow() {
        PublishNoteActivity chooser = open(PublishNoteActivity.class, new Intent().putExtra("items", sports()));
        ListView rows = chooser.findViewById(R.id.age_lv);
        assertTrue(visibleTexts(rows).contains("羽毛球"));
        // Row 2 is tapped, and the note returned is its position, 2.
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        assertTrue(chooser.isFinishing());
        assertEquals(R.id.publish_note_item, shadowOf(chooser).getResultCode());
        assertEquals(2, shadowOf(chooser).getResultIntent().getIntExtra("note", -1));
    }

    /** Gives the device a fix whose address the screen's location client finds, and lets it report. */
    private static void locate(Activity screen, String province, String city) {
        // Only the province and city are filled in on the address the geocoder returns.
        Address address = new Address(Locale.CHINA);
        address.setAdminArea(province);
        address.setLocality(city);
        Context app = RuntimeEnvironment.getApplication();
        // A last known GPS fix, with default coordinates, gives the location client something to
        // geocode.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, new Location(LocationManager.GPS_PROVIDER));
        // Reaches the screen's private locationHelper and its client's geocoder by field name, so
        // renaming either field breaks this helper.
        LocationHelper helper = ReflectionHelpers.getField(screen, "locationHelper");
        shadowOf((Geocoder) ReflectionHelpers.getField(helper.getLocationClient(), "geocoder")).setFromLocation(List.of(address));
        // startLocation runs directly and the looper is idled, so the client's report lands before
        // this method returns.
        helper.startLocation();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void provinceChooserShowsTheLocatedProvinceAndReturnsItsCity() {
        MainCityChoseActivity chooser = open(MainCityChoseActivity.class, new Intent());
        locate(chooser, "广东省", "广州市");
        TextView located = chooser.findViewById(R.id.address_location_content);
        // The located line joins province and city with a space.
        assertEquals("广东省 广州市", located.getText().toString());
        // 广东 is the fifth province (安徽, 北京, 福建, 甘肃, 广东): the list scrolls to it.
        assertEquals(4, ((ListView) chooser.findViewById(R.id.address_listview)).getFirstVisiblePosition());
        // Tapping the located line must return result code 5 with the located city's code under
        // locationCode.
        located.performClick();
        assertEquals(5, shadowOf(chooser).getResultCode());
        assertEquals("440100", shadowOf(chooser).getResultIntent().getStringExtra("locationCode"));
    }

    @Test
    public void cityChooserReturnsTheLocatedCity() {
        MainCityChoseActivity2 chooser = open(MainCityChoseActivity2.class, new Intent());
        locate(chooser, "广东省", "广州市");
        // This chooser fills its list asynchronously, so the test waits for rows before tapping.
        waitFor(() -> ((ListView) chooser.findViewById(R.id.address_listview)).getCount() > 0);
        chooser.findViewById(R.id.address_location_content).performClick();
        assertTrue(chooser.isFinishing());
        // This chooser returns result code 4 with the city's name and code under cityName and
        // code, keys that differ from the province chooser's.
        assertEquals(4, shadowOf(chooser).getResultCode());
        assertEquals("广州市", shadowOf(chooser).getResultIntent().getStringExtra("cityName"));
        assertEquals("440100", shadowOf(chooser).getResultIntent().getStringExtra("code"));
    }

    @Test
    public void sharingAnActivityHandsItsLinkToThePlatform() throws Exception {
        login(server, newPhone(), "发布者");
        SportsRoutes.Activity activity = publish(server, "分享的羽毛球", 3, 60);
        login(server, newPhone(), "看客");
        SportsDetailActivity detail = open(SportsDetailActivity.class, detailOf(activity));
        // One-slot array written by the listener's onComplete and polled below.
        java.util.Map<?, ?>[] shared = new java.util.Map<?, ?>[1];
        // Only onComplete records anything, so an error or cancel leaves shared[0] null and the
        // wait below never succeeds.
        ShareSDK.getPlatform(Wechat.NAME).setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, java.util.HashMap<String, Object> result) {
                shared[0] = result;
            }

            @Override
            public void onError(Platform platform, int action, Throwable error) {
            }

            @Override
            public void onCancel(Platform platform, int action) {
            }
        });
        detail.findViewById(R.id.home_titltba_rightbt_shared).performClick();
        // The share button opens an alert dialog of platforms. Clicking item 0 must reach the
        // platform whose listener was set.
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> shared[0] != null);
        // The shared url must end with the activity's id as its activity_id value.
        assertTrue(String.valueOf(shared[0].get("url")).endsWith("activity_id=" + activity.id));
    }
}
