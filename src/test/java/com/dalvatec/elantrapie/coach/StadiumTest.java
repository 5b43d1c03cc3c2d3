/*
 * Drives the stadium-choosing screens under Robolectric against the test backend: the city's
 * stadium list with its two filters, searching for a stadium and choosing it through its detail
 * and map, entering a custom stadium with a district, and the nearby-stadium and introduction
 * screens. Each test builds its first screen directly and opens each child screen from the intent
 * its parent started for a result, through CoachTestSupport.open. Results are handed back up with
 * back, innermost child first. setUp runs before each test; it starts the server, logs in, caches
 * the configuration and places the user in Beijing, and the list and nearby screens read that
 * state.
 */
package com.dalvatec.elantrapie.coach;

import static com.dalvatec.elantrapie.AppTestSupport.visibleTexts;
import static com.dalvatec.elantrapie.AppTestSupport.waitFor;
import static com.dalvatec.elantrapie.coach.CoachTestSupport.back;
import static com.dalvatec.elantrapie.coach.CoachTestSupport.open;
import static com.dalvatec.elantrapie.coach.CoachTestSupport.rowTexts;
import static com.dalvatec.elantrapie.coach.CoachTestSupport.started;
import static com.dalvatec.elantrapie.coach.CoachTestSupport.startedForResult;
import static com.dalvatec.elantrapie.coach.CoachTestSupport.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.dalvatec.elantrapie.AppTestSupport;
import com.dalvatec.elantrapie.CityLocation;
import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.ui.Address3CityActivity;
import com.dalvatec.elantrapie.ui.Address3DistrictActivity;
import com.dalvatec.elantrapie.ui.ChoseStadiumListActivity;
import com.dalvatec.elantrapie.ui.ChoseStadiumsHomeActivity;
import com.dalvatec.elantrapie.ui.CustomStadiumActivity;
import com.dalvatec.elantrapie.ui.NearStadiumsActivity;
import com.dalvatec.elantrapie.ui.NearStadiumsActivity2;
import com.dalvatec.elantrapie.ui.PublishActivity;
import com.dalvatec.elantrapie.ui.SearchStadiumsActivity;
import com.dalvatec.elantrapie.ui.ShowMapLocationActivity;
import com.dalvatec.elantrapie.ui.StadiumsIntroduceActivity;
import com.dalvatec.elantrapie.util.PreferenceUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StadiumTest {

    /**
     * Runs before every test: it starts the backend through AppTestSupport.server(), logs in, and
     * stores the configuration under ConfigBean through CoachTestSupport.cacheConfig, as the app's
     * earlier screens would.
     */
    @Before
    public void setUp() {
        AppTestSupport.server();
        AppTestSupport.logIn("13800008501");
        CoachTestSupport.cacheConfig();
        // The location is set both on the CityLocation singleton and under the city preference
        // key, so the stadium screens see Beijing at 116.45 east, 39.93 north whichever of the two
        // they read.
        CityLocation.getInstance().setLongitude(116.45);
        CityLocation.getInstance().setLatitude(39.93);
        CityLocation.getInstance().setFullCity("北京市");
        CityLocation.getInstance().setCity("北京");
        PreferenceUtils.saveString("city", "北京");
    }

    /** The stadium list as the activity editor opens it (startActivityForResult, no extras). */
    private ChoseStadiumListActivity stadiumList() {
        // The intent is empty, as the activity editor opens the list. setup() runs create, start
        // and resume, so the list's first request is already under way when this returns.
        return Robolectric.buildActivity(ChoseStadiumListActivity.class, new Intent()).setup().get();
    }

    /**
     * Checks that Beijing's stadiums appear and that 浦东体育中心 does not. Picking a district and then
     * a type narrows the rows, and both picked labels then show on the screen.
     */
    @Test
    public void stadiumListShowsTheCitysStadiumsByDistrictAndType() {
        ChoseStadiumListActivity list = stadiumList();
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.home_fragment_listview)).getRefreshableView();
        // waitFor polls until the reply has filled the adapter. rowTexts reads every adapter row,
        // so rows outside the visible area still count.
        waitFor(() -> rowTexts(rows).contains("朝阳体育馆"));
        assertTrue(rowTexts(rows).containsAll(Arrays.asList("东城游泳馆", "海淀健身中心", "朝阳公园网球场")));
        assertFalse(rowTexts(rows).contains("浦东体育中心"));

        pick(list, R.id.chose_sport_filter, 3); // 朝阳区
        waitFor(() -> rowTexts(rows).contains("朝阳公园网球场"));
        assertFalse(rowTexts(rows).contains("东城游泳馆"));
        pick(list, R.id.chose_sex_filter, 4); // 球场
        // The condition needs one row gone and another still present, so it cannot pass on the
        // list as it stood before the type filter's reply.
        waitFor(() -> !rowTexts(rows).contains("朝阳体育馆") && rowTexts(rows).contains("朝阳公园网球场"));
        // The texts of the picked rows must appear somewhere in the window, which is where the two
        // filters show their current choice.
        assertTrue(visibleTexts(list.getWindow().getDecorView()).containsAll(Arrays.asList("球场", "朝阳区")));

        tapRow(rows, 1); // the first stadium, below the pull indicator
        // startedForResult fails unless the last screen started for a result is the stadium
        // detail; the stadium's id travels to it as the int extra id.
        Intent detail = startedForResult(list, ChoseStadiumsHomeActivity.class);
        assertEquals(4, detail.getIntExtra("id", 0)); // 朝阳公园网球场
    }

    /**
     * Searching 游泳 leaves one row. Its detail shows the address and phone. Its location item
     * starts the map with the stadium's own coordinates and name. Choosing it finishes the list
     * with that stadium as the result.
     */
    @Test
    public void searchedStadiumIsShownOnItsMapAndChosen() {
        ChoseStadiumListActivity list = stadiumList();
        list.findViewById(R.id.search_item).performClick();
        SearchStadiumsActivity search = open(list, SearchStadiumsActivity.class);
        EditText field = search.findViewById(R.id.searchView_search);
        field.setText("游泳");
        field.requestFocus();
        // The field is both focused and set as the shadow's current focus before the search key is
        // sent, so code that reads getCurrentFocus finds it.
        shadowOf(search).setCurrentFocus(field);
        // onEditorAction with IME_ACTION_SEARCH acts as pressing the keyboard's search key.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView rows = search.findViewById(R.id.search_data_lv);
        // Exactly one stadium in the server's data matches the query, so a count of 1 marks the
        // reply's arrival.
        waitFor(() -> rows.getAdapter().getCount() == 1);
        tapRow(rows, 0);

        ChoseStadiumsHomeActivity stadium = open(search, ChoseStadiumsHomeActivity.class);
        View root = stadium.getWindow().getDecorView();
        waitFor(() -> visibleTexts(root).contains("东城游泳馆"));
        assertTrue(visibleTexts(root).containsAll(Arrays.asList("北京市东城区东直门南大街5号", "010-64005678")));
        stadium.findViewById(R.id.chose_gym_location_item).performClick();
        // started drains the detail's started intents until the map screen's intent appears, and
        // waits if it only comes after a reply.
        Intent map = started(stadium, ShowMapLocationActivity.class);
        // The delta 1e-9 only absorbs floating error. The latitude must be the stadium's own
        // 39.94, not the user's 39.93 from setUp.
        assertEquals(39.94, map.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals("东城游泳馆", map.getStringExtra("name"));
        // Choosing finishes the detail with a result. The next two calls then pass the results
        // back innermost first: the detail's goes to search, then search's goes to the list.
        stadium.findViewById(R.id.chose_this).performClick();
        back(search, stadium);
        back(list, search);

        assertTrue(list.isFinishing());
        // The result code is a view id, R.id.publish_sport_location_item, rather than RESULT_OK.
        assertEquals(R.id.publish_sport_location_item, shadowOf(list).getResultCode());
        Intent chosen = shadowOf(list).getResultIntent();
        // Id 2 and its name must arrive unchanged after two hand-backs, from the detail through
        // search to the list.
        assertEquals(2, chosen.getIntExtra("id", 0));
        assertEquals("东城游泳馆", chosen.getStringExtra("name"));
    }

    /**
     * A custom stadium's name, address and district travel back through two levels. The custom
     * screen returns them as custom_address and area_code, and the list returns the same code
     * under address_code.
     */
    @Test
    public void customStadiumWithItsDistrictReachesThePublishScreen() {
        ChoseStadiumListActivity list = stadiumList();
        list.findViewById(R.id.custom_stadium).performClick();
        CustomStadiumActivity custom = open(list, CustomStadiumActivity.class);
        ((EditText) custom.findViewById(R.id.custom_stadium_edit)).setText("社区篮球场");
        ((EditText) custom.findViewById(R.id.edit_custom_address_edi)).setText("朝阳路1号");
        custom.findViewById(R.id.custom_area_item).performClick();
        Address3CityActivity districts = open(custom, Address3CityActivity.class);
        tapRow(districts.findViewById(R.id.address_city_listview), 2); // 朝阳区
        Address3DistrictActivity streets = open(districts, Address3DistrictActivity.class);
        // Only the prefix 110105 of the area code is checked, so the test does not depend on which
        // street row is tapped.
        tapRow(streets.findViewById(R.id.address_city_listview), 0);
        // Results go back innermost first, streets to districts and then districts to the custom
        // screen, so confirm can read the district.
        back(districts, streets);
        back(custom, districts);
        custom.findViewById(R.id.custom_confirm).performClick();

        // PublishActivity reads this result as it stands
        Intent result = shadowOf(custom).getResultIntent();
        assertEquals(PublishActivity.customAreaResultCode, shadowOf(custom).getResultCode());
        // The address is joined as street address, a space, then stadium name: 朝阳路1号 + " " +
        // 社区篮球场.
        assertEquals("朝阳路1号 社区篮球场", result.getStringExtra("custom_address"));
        assertTrue(result.getStringExtra("area_code").startsWith("110105"));
        // the list passes it on to EditPublishActivity under address_code
        back(list, custom);
        assertEquals(PublishActivity.customAreaResultCode, shadowOf(list).getResultCode());
        assertEquals(result.getStringExtra("area_code"), shadowOf(list).getResultIntent().getStringExtra("address_code"));
        assertEquals("朝阳路1号 社区篮球场", shadowOf(list).getResultIntent().getStringExtra("custom_address"));
    }

    /**
     * Both nearby screens load stadium 1 through the id extra. The short screen hides the choose
     * button. The full screen shows the tag and the address, and its more link opens the
     * introduction.
     */
    @Test
    public void nearbyStadiumScreensShowDetailTagsAndIntroduction() {
        NearStadiumsActivity2 near = Robolectric.buildActivity(NearStadiumsActivity2.class,
                new Intent().putExtra("id", 1)).setup().get();
        waitFor(() -> visibleTexts(near.getWindow().getDecorView()).contains("朝阳体育馆"));
        // The check is for GONE, not merely INVISIBLE, so the button takes no space on the short
        // screen.
        assertEquals(View.GONE, near.findViewById(R.id.chose_this).getVisibility());

        NearStadiumsActivity full = Robolectric.buildActivity(NearStadiumsActivity.class,
                new Intent().putExtra("id", 1)).setup().get();
        View root = full.getWindow().getDecorView();
        waitFor(() -> visibleTexts(root).contains("停车场"));
        assertTrue(visibleTexts(root).contains("北京市朝阳区工体北路1号"));
        full.findViewById(R.id.more_tv).performClick();
        // The introduction screen is built from the exact intent the more link started, so the
        // test fails if that intent lacks what the screen needs to show the text.
        Activity introduce = Robolectric.buildActivity(StadiumsIntroduceActivity.class,
                started(full, StadiumsIntroduceActivity.class)).setup().get();
        assertTrue(visibleTexts(introduce.getWindow().getDecorView()).contains("综合性体育馆，设有篮球、羽毛球和乒乓球场地。"));
    }

    /** Opens a filter's popup and picks one of its rows. */
    private static void pick(ChoseStadiumListActivity list, int filter, int row) {
        // The filter opens a PopupWindow, and the application shadow keeps the latest one. Its
        // popupwindow_gridview holds a ListView, so the row is tapped as a list item.
        list.findViewById(filter).performClick();
        ListView popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popupwindow_gridview);
        tapRow(popup, row);
    }
}
