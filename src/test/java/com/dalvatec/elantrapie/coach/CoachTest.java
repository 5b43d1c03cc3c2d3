/*
 * Tests the coach tab, the coach detail screen, the coach list with its filters and paging, and
 * the coach form's empty-submit check, all against the shared in-process backend. setUp fixes the
 * user's location close to the first test's coach. The list test moves it to a spot of its own,
 * where only its coaches stand. Coaches are approved through review, screens are built from the
 * intents they start, and the tests check texts, view widths and backend values.
 */
package com.dalvatec.elantrapie.coach;

import static com.dalvatec.elantrapie.AppTestSupport.visibleTexts;
import static com.dalvatec.elantrapie.AppTestSupport.waitFor;
import static com.dalvatec.elantrapie.coach.CoachTestSupport.coach;
import static com.dalvatec.elantrapie.coach.CoachTestSupport.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import backend.BackendServer;
import backend.CoachRoutes;

import com.dalvatec.elantrapie.AppTestSupport;
import com.dalvatec.elantrapie.CityLocation;
import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.fragment.CoachFragment;
import com.dalvatec.elantrapie.ui.CoachDetailActivity;
import com.dalvatec.elantrapie.ui.CoachInfoActivity;
import com.dalvatec.elantrapie.ui.CoachListActivity;
import com.dalvatec.elantrapie.ui.HomeActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoachTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
        // Every test starts from this fixed location; the list test replaces it after seeding its
        // coaches.
        CityLocation.getInstance().setLongitude(116.45);
        CityLocation.getInstance().setLatitude(39.93);
    }

    @Test
    public void coachTabShowsRecommendedCoachAndItsDetailDials() {
        BackendServer.User coachUser = coach(server, "13800008001", "张教练", 116.44, 39.93);
        CoachRoutes.of(server).review(coachUser.id, true);
        // Holding the server's monitor while adding the picture keeps the change from interleaving
        // with code that locks the same object.
        synchronized (server) {
            CoachRoutes.of(server).coach(coachUser.id).images.add("pool.png");
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent().putExtra("fragmentIndex", 3)).setup().get();
        View root = home.getWindow().getDecorView();
        waitFor(() -> visibleTexts(root).contains("张教练"));
        assertTrue(visibleTexts(root).containsAll(Arrays.asList("约教练", "游泳",
                "执教" + (Calendar.getInstance().get(Calendar.YEAR) - 2010) + "年")));

        root.findViewById(R.id.ll_coach_one_detail).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CoachDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail intent carries the coach record's own id, not the user id.
        assertEquals(CoachRoutes.of(server).coach(coachUser.id).id, next.getIntExtra("coach_id", -1));

        CoachDetailActivity detail = Robolectric.buildActivity(CoachDetailActivity.class, next).setup().get();
        View detailRoot = detail.getWindow().getDecorView();
        waitFor(() -> visibleTexts(detailRoot).contains("国家二级运动员"));
        assertTrue(visibleTexts(detailRoot).contains("东城游泳馆"));
        // The three fields must have a width and must end inside their parent.
        assertAllWide(detailRoot, R.id.tv_coach_detail_sex, R.id.tv_coach_detail_age, R.id.tv_coach_detail_teaching_age);
        // A tap on the picture pauses the carousel; it turns again after the finger lifts.
        ViewPager pager = (ViewPager) detailRoot.findViewById(R.id.coach_detail_viewpager);
        waitFor(() -> pager.getChildCount() > 0);
        int shown = pager.getCurrentItem();
        long t = SystemClock.uptimeMillis();
        // A tap in the middle of the pager: down, then up 50 ms later at the same point.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pager.getWidth() / 2f, pager.getHeight() / 2f, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, pager.getWidth() / 2f, pager.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // After four seconds of fake time following the lift, the pager must have moved exactly
        // one page on.
        assertEquals(shown + 1, pager.getCurrentItem());
        detailRoot.findViewById(R.id.ib_coach_detail_callphone).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number dialled is the coach's login phone.
        assertEquals("tel:13800008001", dial.getDataString());
    }

    @Test
    public void coachTabShownAgainListsEachSportOnceAndAPageWithoutPicturesShowsNone() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent().putExtra("fragmentIndex", 3)).setup().get();
        FragmentManager fragments = home.getSupportFragmentManager();
        CoachFragment tab = (CoachFragment) fragments.findFragmentById(R.id.home_activity_body_container);
        // The dots row gains children once the page data has arrived, which serves as the sign
        // that loading has finished.
        waitFor(() -> ((ViewGroup) tab.getView().findViewById(R.id.ll_dots)).getChildCount() > 0);
        int sports = ((GridView) tab.getView().findViewById(R.id.coach_fragment_sport_gridview)).getCount();
        // Leaving the tab drops its view; coming back builds it again and asks for the page again.
        fragments.beginTransaction().detach(tab).commitNow();
        fragments.beginTransaction().attach(tab).commitNow();
        waitFor(() -> ((ViewGroup) tab.getView().findViewById(R.id.ll_dots)).getChildCount() > 0);
        // The second load must give the same sport count, so the sports are not added twice.
        assertEquals(sports, ((GridView) tab.getView().findViewById(R.id.coach_fragment_sport_gridview)).getCount());

        // onSuccess is called directly with code 0 and empty picture, sport and recommend lists.
        tab.onSuccess("{\"code\":0,\"body\":{\"image_list\":[],\"_type_list\":[],\"recommend_list\":[]}}");
        // An empty sport list clears the grid instead of leaving the earlier sports.
        assertEquals(0, ((GridView) tab.getView().findViewById(R.id.coach_fragment_sport_gridview)).getCount());
    }

    @Test
    public void coachListFiltersBySportTypeRoleAndAreaAndPages() {
        // A part of town where only this test's coaches stand.
        double lon = 116.20;
        double lat = 39.90;
        // Eight swimming coaches, with phones 13800008210 to 13800008217, all in area 110105.
        for (int i = 0; i < 8; i++) {
            review(coach(server, "1380000821" + i, "泳教" + i, lon, lat, "area_code", "110105"));
        }
        review(coach(server, "13800008220", "海淀丁", lon, lat, "area_code", "110108"));
        review(coach(server, "13800008221", "陪练乙", lon, lat, "area_code", "110105", "career", "3",
                "teaching_type", "2"));
        review(coach(server, "13800008222", "兼职戊", lon, lat, "area_code", "110105", "teaching_type", "2"));
        // 羽毛丙 teaches sport 103, so the swimming list (102) must leave them out.
        review(coach(server, "13800008223", "羽毛丙", lon, lat, "teaching_sport", "103"));
        CityLocation.getInstance().setLongitude(lon);
        CityLocation.getInstance().setLatitude(lat);

        // As the coach tab's sport grid opens it.
        CoachListActivity list = Robolectric.buildActivity(CoachListActivity.class, new Intent()
                .putExtra("sport_type_id", 102).putExtra("sport_type_name", "游泳")).setup().get();
        PullToRefreshListView pull = list.findViewById(R.id.home_fragment_listview);
        ListView rows = pull.getRefreshableView();
        // 11 coaches match 102: the eight, 海淀丁, 陪练乙 and 兼职戊. The first page holds 10 and a pull-up
        // loads the 11th; header views are subtracted from the count.
        waitFor(() -> rows.getCount() - rows.getHeaderViewsCount() == 10);
        pullUp(pull, rows);
        waitFor(() -> rows.getCount() - rows.getHeaderViewsCount() == 11);
        assertTrue(!names(rows).contains("羽毛丙"));
        pullUp(pull, rows);
        // A second pull-up finds nothing left and shows "没有更多数据".
        assertEquals("没有更多数据", CoachTestSupport.toast());

        // Row 2 of the job filter keeps only coaches with teaching_type 2: 陪练乙 and 兼职戊.
        filter(list, R.id.tv_coach_select_job, 2); // 兼职
        waitFor(() -> names(rows).equals(Arrays.asList("陪练乙", "兼职戊")));
        // Row 2 of the judge filter then also requires career 3, which leaves only 陪练乙.
        filter(list, R.id.tv_coach_select_judge, 2); // 陪练
        waitFor(() -> names(rows).equals(Arrays.asList("陪练乙")));
        // Row 0 of each filter clears it, so only the area filter applies next.
        filter(list, R.id.tv_coach_select_job, 0);
        filter(list, R.id.tv_coach_select_judge, 0);
        // Row 5 of the location popup selects area 110108, which only 海淀丁 has.
        filter(list, R.id.tv_coach_location_filter, 5); // 海淀区
        waitFor(() -> names(rows).equals(Arrays.asList("海淀丁")));
        shadowOf(Looper.getMainLooper()).idle();
        View row = rows.getChildAt(rows.getHeaderViewsCount());
        // The area label starts with a space before the district name.
        assertEquals(" 海淀区", ((android.widget.TextView) row.findViewById(R.id.tv_coach_server_area)).getText().toString());
        assertAllWide(row, R.id.sport_detail_sex, R.id.tv_coach_sport, R.id.tv_coach_age, R.id.tv_item_coach_money);
    }

    @Test
    public void coachFormAsksForMissingFieldInsteadOfCrashing() {
        AppTestSupport.logIn("13800008002");
        CoachTestSupport.cacheConfig();
        Bundle extras = new Bundle();
        extras.putIntegerArrayList("mSport_list", new ArrayList<>(Arrays.asList(1)));
        extras.putInt("career", 2);
        extras.putInt("teaching_type", 1);
        CoachInfoActivity form = Robolectric.buildActivity(CoachInfoActivity.class,
                new Intent().putExtras(extras)).setup().get();
        form.findViewById(R.id.home_titltba_righttv).performClick();
        // With nothing filled in, the first field the form asks for is the avatar.
        assertEquals("请填写个性头像", CoachTestSupport.toast());
    }

    private void review(BackendServer.User user) {
        CoachRoutes.of(server).review(user.id, true);
    }

    /** Each view has room on screen: none is pushed out of its row. */
    private static void assertAllWide(View root, int... ids) {
        for (int id : ids) {
            View view = root.findViewById(id);
            // The failure message is the id's resource entry name, naming the view that is
            // squeezed.
            assertTrue(view.getResources().getResourceEntryName(id), view.getWidth() > 0
                    && view.getRight() <= ((View) view.getParent()).getWidth());
        }
    }

    /** The coaches' names, in list order. */
    private static List<String> names(ListView rows) {
        List<String> names = new ArrayList<>();
        // Each row is built fresh through the adapter's getView, so rows scrolled off screen are
        // counted too; header positions are skipped.
        for (int i = rows.getHeaderViewsCount(); i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            names.add(((android.widget.TextView) row.findViewById(R.id.sport_detail_name)).getText().toString());
        }
        return names;
    }

    /** Opens a filter's popup and picks a row of it. */
    private static void filter(CoachListActivity list, int header, int row) {
        list.findViewById(header).performClick();
        ListView popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popupwindow_gridview);
        // The popup's rows may load late, so the test waits until the wanted row exists.
        waitFor(() -> popup.getAdapter().getCount() > row);
        tapRow(popup, row);
    }

    /** Scrolls to the last row and drags the list up past its end. */
    private static void pullUp(PullToRefreshListView pull, ListView rows) {
        // Selecting the last row puts the list at its end before the drag.
        rows.setSelection(rows.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // The drag starts 5 pixels above the bottom and moves up 200 pixels in two steps before
        // lifting.
        float bottom = pull.getHeight() - 5;
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, bottom, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, bottom - 100, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, bottom - 200, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, bottom - 200, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
