/*
 * Drives the nearby-people part of the home screen against the in-process backend, with the shared
 * CityLocation singleton pinned to Beijing's centre before each test. FriendsRoutes.setNearbyStyle
 * picks what the screen shows: style 1 is the list and style 2 the map. People are signed up at
 * chosen coordinates before the screen opens, so the distances shown follow from them. The tests
 * cover the row contents and sending a friend request, pull-down reload and the gender filter,
 * paging on pull-up, and the map's markers opening a person's page.
 */
package com.dalvatec.elantrapie.friends;

import static com.dalvatec.elantrapie.AppTestSupport.visibleTexts;
import static com.dalvatec.elantrapie.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.RadioButton;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;
import backend.FriendsRoutes;

import com.amap.api.maps2d.MapView;
import com.dalvatec.elantrapie.AppTestSupport;
import com.dalvatec.elantrapie.CityLocation;
import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.bean.UserInfo;
import com.dalvatec.elantrapie.fragment.NearFragment;
import com.dalvatec.elantrapie.ui.HomeActivity;
import com.dalvatec.elantrapie.ui.TAhomepageActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NearbyTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
        // the device stands at the centre of Beijing
        CityLocation.getInstance().setLongitude(116.397428);
        CityLocation.getInstance().setLatitude(39.90923);
    }

    /**
     * fragmentIndex 0 asks HomeActivity to open on the nearby fragment.
     */
    private HomeActivity openNearby() {
        Intent intent = new Intent().putExtra("fragmentIndex", 0);
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    /** The row of the person, scrolled into view; null while the list doesn't hold them. */
    private static View rowOf(ListView list, String nickname) {
        // Searches the adapter data rather than the children, because the person may be scrolled
        // out of view. Once found, it selects the position and forces a measure and layout so a
        // child view exists at that position.
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof UserInfo && nickname.equals(((UserInfo) item).nickname)) {
                list.setSelection(i);
                list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
                list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
                // Children are indexed from the first visible position. For example, item 7 with
                // first visible 5 is child 2.
                return list.getChildAt(i - list.getFirstVisiblePosition());
            }
        }
        return null;
    }

    @Test
    public void listShowsPeopleAroundAndSendsAFriendRequest() {
        // Style 1 makes the nearby part open as a list, which is why the title's right toggle
        // reads 地图 here and 列表 in the map test.
        FriendsRoutes.of(server).setNearbyStyle(1);
        Peer me = Peer.appUser(server, "13700000101", "近邻甲");
        // Ann stands a few metres from the device's spot and Ben about 1.6 km away, which gives
        // the 0.06km and 1.61km shown in their rows.
        Peer ann = Peer.signUp(server, "13700000102", "Ann", 2, "1,2,3,4", 116.3980, 39.9095);
        Peer.signUp(server, "13700000103", "Ben", 1, "1", 116.4100, 39.9200);

        HomeActivity home = openNearby();
        ListView list = ((PullToRefreshListView) home.findViewById(R.id.near_fragment_listview)).getRefreshableView();
        waitFor(() -> rowOf(list, "Ann") != null && rowOf(list, "Ben") != null);
        assertTrue(visibleTexts(rowOf(list, "Ben")).toString(), visibleTexts(rowOf(list, "Ben")).contains("1.61km"));

        View annRow = rowOf(list, "Ann");
        List<String> texts = visibleTexts(annRow);
        // The row shows labels derived from the profile fields signUp sets (age, constellation and
        // career each 1) and from Ann's four sport ids, but the fourth sport name is expected to
        // be absent.
        assertTrue(texts.toString(), texts.containsAll(List.of("00后", "白羊座", "IT/互联网", "0.06km", "足球", "篮球", "羽毛球")));
        assertFalse(texts.contains("乒乓球"));
        assertEquals("地图", ((TextView) home.findViewById(R.id.home_titltba_righttv)).getText().toString());

        TextView add = annRow.findViewById(R.id.user_add_friends_tv);
        add.performClick();
        // Waits for both the backend record of the request and the toast that names the person
        // asked.
        waitFor(() -> FriendsRoutes.of(server).applicationsTo(ann.id).contains(me.id));
        waitFor(() -> "请等待  “Ann” 验证 ".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pullingReloadsAndTheGenderFilterNarrowsTheList() {
        FriendsRoutes.of(server).setNearbyStyle(1);
        Peer.appUser(server, "13700000121", "近邻丙");
        Peer.signUp(server, "13700000122", "Pat", 2, "5", 116.3976, 39.9093);
        HomeActivity home = openNearby();
        PullToRefreshListView pull = home.findViewById(R.id.near_fragment_listview);
        ListView list = pull.getRefreshableView();
        waitFor(() -> rowOf(list, "Pat") != null);

        // Quin signs up after the first load, so he can only appear through the reload below.
        Peer.signUp(server, "13700000123", "Quin", 1, "5", 116.3975, 39.9092);
        long t = SystemClock.uptimeMillis();
        // A 350 px downward drag from near the top of the list, which the pull-to-refresh view
        // turns into a reload.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 400, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 400, 0));
        waitFor(() -> rowOf(list, "Quin") != null);

        // The left title button opens the filter popup; right_rb is then confirmed. Afterwards
        // gender-1 Quin must vanish while gender-2 Pat stays.
        home.findViewById(R.id.home_titltbar_lefttv).performClick();
        waitFor(() -> shadowOf(home.getApplication()).getLatestPopupWindow() != null);
        View popup = shadowOf(home.getApplication()).getLatestPopupWindow().getContentView();
        ((RadioButton) popup.findViewById(R.id.right_rb)).performClick();
        popup.findViewById(R.id.confirm).performClick();
        waitFor(() -> rowOf(list, "Quin") == null);
        assertTrue(rowOf(list, "Pat") != null);
        // genderFilter is static and outlives the activity, so it is set back to 3 here for the
        // later tests.
        NearFragment.genderFilter = 3;
    }

    @Test
    public void pullingUpAtTheEndLoadsTheNextPage() {
        FriendsRoutes.of(server).setNearbyStyle(1);
        Peer.appUser(server, "13700000131", "近邻丁");
        // Eleven people around a place of their own (Chengdu), so that the other tests' people stay apart.
        for (int i = 0; i < 11; i++) {
            // Phones run 13700000140 to 13700000150, and each person is 0.0001° of longitude east
            // of the last.
            Peer.signUp(server, "137000001" + (40 + i), "邻居" + i, 1, "5", 104.0660 + i * 0.0001, 30.5720);
        }
        // CityLocation is a singleton shared by all tests, so its Beijing position is saved here
        // and restored in finally even if the test fails.
        CityLocation location = CityLocation.getInstance();
        double longitude = location.getLongitude();
        double latitude = location.getLatitude();
        location.setLongitude(104.0660);
        location.setLatitude(30.5720);
        try {
            HomeActivity home = openNearby();
            PullToRefreshListView pull = home.findViewById(R.id.near_fragment_listview);
            ListView list = pull.getRefreshableView();
            // The first page holds ten of the eleven people, so one is left for the next page.
            waitFor(() -> list.getCount() - list.getHeaderViewsCount() == 10);

            // Selecting the last row, letting the main looper lay it out and scrolling by a whole
            // height puts the list at its end, so an upward drag counts as pull-up rather than a
            // scroll.
            list.setSelection(list.getCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
            list.scrollListBy(list.getHeight());
            long t = SystemClock.uptimeMillis();
            // Starts 10 px above the view's bottom and drags up to y 10 in two moves, ending with
            // the release.
            int bottom = pull.getHeight() - 10;
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, bottom, 0));
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, bottom - 30, 0));
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 10, 0));
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 10, 0));
            waitFor(() -> list.getCount() - list.getHeaderViewsCount() == 11);
        } finally {
            location.setLongitude(longitude);
            location.setLatitude(latitude);
        }
    }

    @Test
    public void mapStyleShowsAMarkerPerPersonAndOpensTheirPage() {
        // Style 2 makes the nearby part open on the map, so the toggle reads 列表 and the map view
        // is shown.
        FriendsRoutes.of(server).setNearbyStyle(2);
        Peer.appUser(server, "13700000111", "近邻乙");
        Peer cat = Peer.signUp(server, "13700000112", "Cat", 2, "5", 116.3972, 39.9093);

        HomeActivity home = openNearby();
        TextView toggle = home.findViewById(R.id.home_titltba_righttv);
        waitFor(() -> "列表".contentEquals(toggle.getText()));
        MapView map = home.findViewById(R.id.realtime_map);
        assertTrue(map.isShown());
        waitFor(() -> !map.getMap().getMapScreenMarkers().isEmpty());
        int markers = map.getMap().getMapScreenMarkers().size();

        // to the list and back: the markers are drawn again, not added twice
        toggle.performClick();
        toggle.performClick();
        // Switching to the list and back must leave the marker count unchanged, so a repeat draw
        // does not add markers twice.
        assertEquals(markers, map.getMap().getMapScreenMarkers().size());

        com.amap.api.maps2d.model.Marker catMarker = null;
        for (com.amap.api.maps2d.model.Marker marker : map.getMap().getMapScreenMarkers()) {
            // Each marker carries the person's id as its object, boxed as an Integer, which is how
            // Cat's marker is told apart.
            if (Integer.valueOf(cat.id).equals(marker.getObject())) {
                catMarker = marker;
            }
        }
        // The click is sent straight to the map fragment's marker listener, found by tag under the
        // first fragment's child manager. The started intent must open Cat's page with her id.
        assertTrue(catMarker != null);
        ((com.amap.api.maps2d.AMap.OnMarkerClickListener) home.getSupportFragmentManager()
                .getFragments().get(0).getChildFragmentManager().findFragmentByTag("NearPersonOnMapFragment"))
                .onMarkerClick(catMarker);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(TAhomepageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(cat.id, next.getIntExtra("id", 0));
    }
}
