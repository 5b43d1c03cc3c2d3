/*
 * Drives the publish and edit screens under Robolectric against the in-memory backend, then checks
 * what the backend stored. The first test goes from the home screen's tab to PublishActivity. It
 * fills title, sport, time and place by running each picker screen and feeding its result back by
 * hand, publishes, and reads the activity back through SportsRoutes. The second test opens the
 * user's own activity in its detail screen and edits the title in EditPublishActivity. It then
 * checks both the server record and the reloaded detail. Each test logs in under a new phone
 * number before any screen is built.
 */
package com.dalvatec.elantrapie.ui;

import static com.dalvatec.elantrapie.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TimePicker;

import backend.BackendServer;
import backend.SportsRoutes;

import com.dalvatec.elantrapie.AppTestSupport;
import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.sports.SportsTestSupport;
import com.dalvatec.elantrapie.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Publishing from the main screen's 发布 button (package ui: the form's date popup is package-private). */
@RunWith(RobolectricTestRunner.class)
public class PublishSportTest {

    /**
     * Sets the date-and-time popup that PublishActivity has already opened, then confirms it. The
     * pickers are reached by position: the container's first child must hold a DatePicker at index
     * 0 and a TimePicker at index 1, so a layout change there breaks this helper. The month goes
     * straight from Calendar, which counts from 0, as DatePicker does.
     */
    private static void pick(PublishActivity publish, Calendar when) {
        LinearLayout container = (LinearLayout) publish.popupWindow.getContentView().findViewById(R.id.datepicker_container);
        LinearLayout picker = (LinearLayout) container.getChildAt(0);
        ((DatePicker) picker.getChildAt(0)).updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        ((TimePicker) picker.getChildAt(1)).setHour(when.get(Calendar.HOUR_OF_DAY));
        ((TimePicker) picker.getChildAt(1)).setMinute(when.get(Calendar.MINUTE));
        // Clicking finish is what makes the form check the chosen time; the caller then asserts on
        // the toast or on the shown time.
        publish.popupWindow.getContentView().findViewById(R.id.finish).performClick();
    }

    @Test
    public void publishingStoresTheChosenSportTimeAndPlace() throws Exception {
        BackendServer server = AppTestSupport.server();
        SportsTestSupport.login(server, SportsTestSupport.newPhone(), "发布者");

        // Checking the bar's 发布 radio button is what starts PublishActivity. Robolectric does not
        // launch it, so the intent is taken from the home shadow and used to build the activity.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((RadioGroup) home.findViewById(R.id.bar_radiogroup)).check(R.id.bar_radio_gone);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(PublishActivity.class.getName(), next.getComponent().getClassName());
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class, next).setup().get();
        // The form is filled only once the configuration saved under ConfigBean is non-empty, so
        // the later steps do not run ahead of that load.
        waitFor(() -> !PreferenceUtils.readString("ConfigBean", "").isEmpty());

        ((EditText) publish.findViewById(R.id.activity_title)).setText("篮球三对三");
        // The sport: the second row of the chooser is 篮球.
        publish.findViewById(R.id.publish_sport_event_item).performClick();
        Intent choose = shadowOf(publish).getNextStartedActivityForResult().intent;
        PublishChoseSportActivity2 chooser = Robolectric.buildActivity(PublishChoseSportActivity2.class, choose).setup().get();
        ListView sports = (ListView) chooser.findViewById(R.id.sport_gridView);
        // Position 1 is the second row; the stored record is later expected to carry sport id 2.
        sports.performItemClick(sports.getChildAt(1), 1, 1);
        // Robolectric does not pass results between activities, so the chooser's result code and
        // intent are delivered to the form by hand, keyed by the same request intent.
        shadowOf(publish).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals("篮球", ((android.widget.TextView) publish.findViewById(R.id.publish_show_sport_tv)).getText().toString());

        // A past time is refused, a later one taken.
        publish.findViewById(R.id.publish_time_item).performClick();
        // Two hours back is before now on any clock, so the form must refuse it, show the toast
        // and keep the popup open. Two days ahead is then accepted and fills the shown time.
        Calendar past = Calendar.getInstance();
        past.add(Calendar.HOUR_OF_DAY, -2);
        pick(publish, past);
        assertEquals("请选择当前时间以后的时间", ShadowToast.getTextOfLatestToast());
        assertTrue(publish.popupWindow.isShowing());
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DAY_OF_MONTH, 2);
        pick(publish, later);
        assertTrue(publish.publish_show_time_tv.getText().length() > 0);

        // The place comes back from the custom stadium screen.
        Intent place = new Intent().putExtra("custom_address", "朝阳公园篮球场").putExtra("area_code", "110105");
        publish.findViewById(R.id.publish_sport_location_item).performClick();
        Intent stadium = shadowOf(publish).getNextStartedActivityForResult().intent;
        assertEquals(CustomStadiumActivity.class.getName(), stadium.getComponent().getClassName());
        // The stadium screen is not run; its reply is built here with custom_address and area_code
        // 110105 and sent under the form's own customAreaResultCode.
        shadowOf(publish).receiveResult(stadium, PublishActivity.customAreaResultCode, place);

        // getNextStartedActivity removes each intent it returns, so this loop empties the queue of
        // screens opened so far. The next intent can then come only from the publish click.
        while (shadowOf(publish).getNextStartedActivity() != null) {
            // the screens opened so far
        }
        publish.findViewById(R.id.publish_sport_bt).performClick();
        waitFor(() -> shadowOf(publish).peekNextStartedActivity() != null);
        assertEquals(PublishRecommendActivity.class.getName(),
                shadowOf(publish).getNextStartedActivity().getComponent().getClassName());
        // Searches the stored activities by the test's title; if several match, the last one is
        // kept.
        SportsRoutes.Activity stored = null;
        for (SportsRoutes.Activity activity : SportsRoutes.of(server).activities()) {
            if ("篮球三对三".equals(activity.name)) {
                stored = activity;
            }
        }
        assertEquals(2, stored.sportId);
        assertEquals("朝阳公园篮球场", stored.address);
        // The initiator must be the logged-in user whose id the app saved under the preference
        // "id".
        assertEquals(PreferenceUtils.readInt("id", -1), stored.initiatorId);
    }

    @Test
    public void editingFromOnesOwnDetailIsStoredAndReloadsIt() throws Exception {
        BackendServer server = AppTestSupport.server();
        SportsTestSupport.login(server, SportsTestSupport.newPhone(), "编辑者");
        SportsRoutes.Activity activity = SportsTestSupport.publish(server, "原来的标题");
        // The detail screen gets the id as a string and status 1. The wait covers both the loaded
        // bean and the filled comment view.
        MineSportsDetailActivity detail = Robolectric.buildActivity(MineSportsDetailActivity.class,
                new Intent().putExtra("activity_id", "" + activity.id).putExtra("status", 1)).setup().get();
        waitFor(() -> detail.sportDetailBean != null && detail.tv_sport_home_who_comment.length() > 0);

        // The editor is opened with the loaded bean under the extra sportDetailBean.
        Intent edit = new Intent(detail, EditPublishActivity.class).putExtra("sportDetailBean", detail.sportDetailBean);
        EditPublishActivity editor = Robolectric.buildActivity(EditPublishActivity.class, edit).setup().get();
        EditText title = (EditText) editor.findViewById(R.id.activity_title);
        // Waiting until the old title shows makes sure the editor's own load cannot overwrite the
        // new text afterwards.
        waitFor(() -> "原来的标题".contentEquals(title.getText()));
        title.setText("改过的标题");
        editor.findViewById(R.id.home_titltba_righttv).performClick();
        waitFor(editor::isFinishing);
        assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());
        assertEquals("改过的标题", SportsRoutes.of(server).activity(activity.id).name);
        // The address must be unchanged, since only the title was edited.
        assertEquals(activity.address, SportsRoutes.of(server).activity(activity.id).address);

        // The detail's onActivityResult is called directly with the editor's result code, request
        // code 0 and no data. The test then waits for the new title to show on screen.
        detail.onActivityResult(0, shadowOf(editor).getResultCode(), null);
        waitFor(() -> AppTestSupport.visibleTexts(detail.getWindow().getDecorView()).contains("改过的标题"));
    }
}
