/*
 * Tests the coach page under the mine tab. In the first test, a refused coach sees the review
 * state and edits the profile through the stadium and type pickers. In the second, a coach adds,
 * deletes and reorders photos and saves them. Both open HomeActivity on the mine tab with item 1
 * preselected and wait for the coach's name. They then reach the coach child fragment's view
 * through the nested fragment managers. Results are checked against the coach record stored in the
 * backend, not just against the screen.
 */
package com.dalvatec.elantrapie.coach;

import static com.dalvatec.elantrapie.AppTestSupport.visibleTexts;
import static com.dalvatec.elantrapie.AppTestSupport.waitFor;
import static com.dalvatec.elantrapie.coach.CoachTestSupport.back;
import static com.dalvatec.elantrapie.coach.CoachTestSupport.open;
import static com.dalvatec.elantrapie.coach.CoachTestSupport.picture;
import static com.dalvatec.elantrapie.coach.CoachTestSupport.started;
import static com.dalvatec.elantrapie.coach.CoachTestSupport.startedForResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.GridView;

import backend.BackendServer;
import backend.CoachRoutes;

import com.dalvatec.elantrapie.AppTestSupport;
import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.fragment.MineFragmentChildCoach;
import com.dalvatec.elantrapie.ui.CoachEditImageActivity;
import com.dalvatec.elantrapie.ui.CoachInfoEditActivity;
import com.dalvatec.elantrapie.ui.CoachStadiumsActivity;
import com.dalvatec.elantrapie.ui.CoachTypeActivity;
import com.dalvatec.elantrapie.ui.HomeActivity;
import com.dalvatec.elantrapie.ui.takeheadphoto.TakePhoto2Activity;
import com.dalvatec.elantrapie.util.PreferenceUtils;
import com.dalvatec.elantrapie.util.getimage.ViewPagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CoachPageTest {

    /**
     * The backend shared through AppTestSupport; coach records are seeded and read back through
     * CoachRoutes.of(server).
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
        CoachTestSupport.cacheConfig();
    }

    /** The mine tab on its coach page; returns that page's view once the coach is shown. */
    private View coachPage(HomeActivity home, String name) {
        // Waiting for the name first means the coach child fragment has been added, so the search
        // below can find it.
        waitFor(() -> visibleTexts(home.getWindow().getDecorView()).contains(name));
        // The coach page is a child of one of the home activity's fragments, so the search goes
        // two levels deep and returns the first MineFragmentChildCoach it finds.
        for (Fragment mine : home.getSupportFragmentManager().getFragments()) {
            for (Fragment child : mine.getChildFragmentManager().getFragments()) {
                if (child instanceof MineFragmentChildCoach) {
                    return child.getView();
                }
            }
        }
        // Reached only when no top-level fragment hosts a MineFragmentChildCoach child.
        throw new AssertionError("no coach page");
    }

    private HomeActivity mineTab() {
        // Saved before the activity is built so that the mine fragment starts on item 1, where
        // coachPage expects the coach page.
        PreferenceUtils.saveInt("MineFragmentCurrentItem", 1);
        return Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("fragmentIndex", 4)).setup().get();
    }

    @Test
    public void refusedCoachSeesTheReviewAndEditsTheProfile() {
        // The extra key and value pairs fill the avatar and the three credential pictures, so the
        // avatar tap below has a file to open.
        BackendServer.User user = CoachTestSupport.coach(server, "13800008401", "钱教练", 116.3, 39.9,
                "avatar", "face.png", "id_front_url", "front.png", "id_back_url", "back.png",
                "certificate_url", "certificate.png");
        // false records a refused review; the page must show "审核未通过", and the status must still be
        // REFUSED after the edit.
        CoachRoutes.of(server).review(user.id, false);
        HomeActivity home = mineTab();
        View page = coachPage(home, "钱教练");
        assertTrue(visibleTexts(page).containsAll(Arrays.asList("审核未通过", "东城游泳馆", "国家二级运动员")));
        page.findViewById(R.id.iv_coach_detail_icon11).performClick();
        Intent avatar = started(home, ViewPagerActivity.class);
        // The viewer is given a two-entry list whose second entry is the avatar's full URL built
        // by server.fileUrl.
        assertEquals(Arrays.asList("", server.fileUrl("face.png")), avatar.getSerializableExtra("list"));

        page.findViewById(R.id.home_titltba_rightbt).performClick();
        // The edit screen is built from the intent the page started, so it receives whatever
        // extras the page passed.
        CoachInfoEditActivity edit = Robolectric.buildActivity(CoachInfoEditActivity.class,
                started(home, CoachInfoEditActivity.class)).setup().get();
        assertEquals("钱教练", ((EditText) edit.findViewById(R.id.edit_coach_nickname_edt)).getText().toString());
        edit.findViewById(R.id.edit_coach_stadiums_item).performClick();
        // Each picker is opened from the form and handed back with back before the next click, so
        // its choice is on the form when it is submitted.
        CoachStadiumsActivity stadiums = open(edit, CoachStadiumsActivity.class);
        ((EditText) stadiums.findViewById(R.id.coach_stadiums_edt)).setText("朝阳体育馆");
        stadiums.findViewById(R.id.home_titltba_righttv).performClick();
        back(edit, stadiums);
        edit.findViewById(R.id.edit_coach_type_item).performClick();
        CoachTypeActivity career = open(edit, CoachTypeActivity.class);
        // Picking coach_type_peilian is what stores career 3, as asserted below.
        career.findViewById(R.id.coach_type_peilian).performClick();
        back(edit, career);
        edit.findViewById(R.id.home_titltba_righttv).performClick();

        // The save button closes the edit screen once the server has answered, so the test waits
        // for isFinishing before reading the record.
        waitFor(() -> edit.isFinishing());
        assertEquals("提交成功", CoachTestSupport.toast());
        CoachRoutes.Coach coach = CoachRoutes.of(server).coach(user.id);
        assertEquals("朝阳体育馆", coach.stadiums);
        assertEquals(3, coach.career);
        // The introduction was not edited, so its seeded value must survive the save.
        assertEquals("国家二级运动员", coach.introduce);
        // Saving an edit keeps the refused status instead of sending the coach back into review.
        assertEquals(CoachRoutes.REFUSED, coach.checkStatus);
        // The coach page itself refreshes to show the new stadium once the edit screen has closed.
        waitFor(() -> visibleTexts(page).contains("朝阳体育馆"));
    }

    @Test
    public void coachPhotosAreAddedDeletedReorderedAndSaved() throws Exception {
        BackendServer.User user = CoachTestSupport.coach(server, "13800008402", "孙教练", 116.3, 39.9);
        // Two photos are added straight to the stored record before the page loads them.
        CoachRoutes.of(server).coach(user.id).images.addAll(Arrays.asList("pool1.png", "pool2.png"));
        HomeActivity home = mineTab();
        View page = coachPage(home, "孙教练");
        page.findViewById(R.id.coach_edit_image_bt).performClick();
        CoachEditImageActivity photos = Robolectric.buildActivity(CoachEditImageActivity.class,
                started(home, CoachEditImageActivity.class)).setup().get();
        GridView grid = photos.findViewById(R.id.CoachdragGridView);
        assertEquals(3, grid.getAdapter().getCount()); // two photos and the add cell
        // A height above 50 shows that the cells were laid out at real size, which the drag later
        // needs in order to aim at a cell's centre.
        assertTrue(grid.getChildAt(0).findViewById(R.id.coach_edit_item_iv).getHeight() > 50);

        // Cell 2 is the add cell that follows the two photos.
        grid.getChildAt(2).findViewById(R.id.coach_edit_addimage_iv).performClick();
        // The photo screen's result is delivered by hand, with request code R.id.head_pic_item and
        // a picture URI.
        shadowOf(photos).receiveResult(startedForResult(photos, TakePhoto2Activity.class), R.id.head_pic_item,
                new Intent().putExtra("photoUri", picture("pool3.png")));
        // settle lets the grid lay out again, so getChildAt reflects the new photo.
        settle();
        grid.getChildAt(0).findViewById(R.id.coach_edit_del_ib).performClick(); // pool1
        settle();
        // After pool1 is deleted the grid is [pool2, new, add]; dragging cell 1 onto cell 0 gives
        // [new, pool2].
        drag(grid, 1, 0); // the new photo before pool2
        photos.findViewById(R.id.home_titltba_righttv).performClick();

        waitFor(() -> photos.isFinishing());
        assertEquals("修改保存成功", CoachTestSupport.toast());
        ArrayList<String> images = new ArrayList<>(CoachRoutes.of(server).coach(user.id).images);
        assertEquals(2, images.size());
        // The new photo is stored under its uploaded .png name without an http prefix, while pool2
        // keeps the full URL from server.fileUrl.
        assertTrue(images.get(0), images.get(0).endsWith(".png") && !images.get(0).startsWith("http"));
        assertEquals(server.fileUrl("pool2.png"), images.get(1));
    }

    private static void settle() {
        // Runs the main-looper tasks that fall due within the next 50 ms of fake time, enough for
        // the layout passes and short delays these steps wait on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** A long press on one cell, then the finger moves onto another and lifts. */
    private static void drag(GridView grid, int from, int to) {
        View source = grid.getChildAt(from);
        View target = grid.getChildAt(to);
        // The touch points are cell centres; getLeft and getTop are relative to the grid, which is
        // the view that receives the events.
        float x = source.getLeft() + source.getWidth() / 2f;
        float y = source.getTop() + source.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // All the events share downTime t, so the grid handles them as one gesture.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // the finger is held: the grid's tap check, then its long press
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(
                ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 50));
        float tx = target.getLeft() + target.getWidth() / 2f;
        float ty = target.getTop() + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The move jumps to the target's centre in a single step, and the lift 10 ms later drops
        // the dragged cell there.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, now, MotionEvent.ACTION_MOVE, tx, ty, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, now + 10, MotionEvent.ACTION_UP, tx, ty, 0));
        settle();
    }
}
